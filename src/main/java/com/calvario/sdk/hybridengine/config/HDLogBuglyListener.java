package com.calvario.sdk.hybridengine.config;

/**
 * Listener held by HEConfig; nothing in the tree calls it yet.
 */
public interface HDLogBuglyListener {
}
