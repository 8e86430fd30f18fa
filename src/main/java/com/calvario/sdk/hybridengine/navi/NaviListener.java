package com.calvario.sdk.hybridengine.navi;

/**
 * Listener held by NaviManager; nothing in the tree calls it yet.
 */
public interface NaviListener {
}
