package com.calvario.sdk.cache.interceptor;

/**
 * Custom resource interceptor that an app may hand to HDCacheConfig.Builder.setResourceInterceptor.
 * No caller defines or reads any member yet.
 */
public interface ResourceInterceptor {
}
