/*
 * Receives the channel tag a user tapped in the share dialog.
 */
package com.calvario.client.share;

/**
 * 分享UI回调
 */
public interface ShareUIListener {

    void onClick(String type);
}
