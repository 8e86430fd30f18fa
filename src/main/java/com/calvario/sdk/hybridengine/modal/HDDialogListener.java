package com.calvario.sdk.hybridengine.modal;

import android.app.Activity;
import android.view.View;

/**
 * Host dialog used by ModalHybrid.dialog instead of the plain AlertDialog.
 */
public interface HDDialogListener {
    void alert(Activity activity, String title, String message, String confirm, String cancel,
               View.OnClickListener confirmListener, View.OnClickListener cancelListener);
}
