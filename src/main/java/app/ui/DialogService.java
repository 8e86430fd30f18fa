/*
 * Interface gathering calls for progress indicators, toasts and confirm-style dialogs; each
 * implementation decides how they look. The overloads differ in listener type
 * (View.OnClickListener or DialogInterface.OnClickListener), in where the title, button texts and
 * listeners sit, and in whether back press may dismiss. Adjacent parameters often share a type,
 * such as several Strings in a row, so swapped arguments still compile. Callers must match
 * positions carefully.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;

public interface DialogService {
    void showProgressDialog(String message);
    void showProgressDialog(String message, boolean cancelable, DialogInterface.OnCancelListener onCancelListener);
    void dismissProgressDialog();
    void dismissAllDialogs();
    boolean isLoadingShowing();
    void clearPendingDialogs();
    void toast(String message, int duration);
    void showViewDialog(String title, String message, View.OnClickListener confirmClickListener, String confirmText, View.OnClickListener cancelClickListener, boolean backPressEnabled);
    void showDialogClickListeners(String title, String message, String confirmText, DialogInterface.OnClickListener confirmClickListener, String cancelText, DialogInterface.OnClickListener cancelClickListener, boolean backPressEnabled);
    void showClickDialog(String title, String message, String confirmText, View.OnClickListener confirmClickListener, String cancelText, View.OnClickListener cancelClickListener, boolean backPressEnabled);
    void showButtonDialog(String imageUrl, String secondImageUrl, String title, String message, View.OnClickListener confirmClickListener, View.OnClickListener cancelClickListener);
    void showButtonDialogCancelable(String title, String message, String confirmText, String cancelText, View.OnClickListener confirmClickListener, View.OnClickListener cancelClickListener, boolean backPressEnabled);
    /**
     * buttonDisabled and backPressEnabled are adjacent booleans, so swapping them compiles without
     * error.
     */
    void showButtonDialogFull(String imageUrl, String secondImageUrl, String title, String message, View.OnClickListener confirmClickListener, View.OnClickListener cancelClickListener, boolean buttonDisabled, boolean backPressEnabled);
    void alert(String title, String message, String confirmButton, DialogInterface.OnClickListener confirmClickListener, String cancelButton, DialogInterface.OnClickListener cancelClickListener);
}
