package com.calvario.sdk.picture.listener;

/**
 * Picture download callback held by HDPictureManager (set/get only; nothing calls into it yet).
 */
public interface HDDownloadListener {
}
