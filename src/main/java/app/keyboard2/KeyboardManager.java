/*
 * Declares the keyboard operations that an Activity, Context or Dialog can request: hiding and
 * showing the soft keyboard, asking whether it is open or active, and watching it open and close
 * through a KeyboardStateListener. The ListenerHandle returned by observeKeyboard ends that watch.
 * Overloads without a flag leave the choice of default to the implementation.
 */
package app.keyboard2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

public interface KeyboardManager extends KeyboardBase {
    void hideKeyboard(Activity activity);

    ListenerHandle observeKeyboard(Activity activity, KeyboardStateListener listener);

    void hideSoftInput(Context context, View view, int flag);

    void hideSoftInput(Context context, View view);

    boolean isKeyboardActive(Context context);

    boolean isKeyboardOpen(Activity activity);

    void showSoftInput(Context context, EditText view);

    void showSoftInput(Context context, EditText view, int flag);

    void showSoftInputInDialog(Dialog dialog, EditText editText);

    void showSoftInputInDialog(Dialog dialog, EditText editText, int flag);
}
