package com.calvario.sdk.hybridengine.modal;

import android.app.Activity;

/**
 * Host toast used by ModalHybrid.toast for plain messages.
 */
public interface ModalListener {
    void toast(Activity activity, String message);
}
