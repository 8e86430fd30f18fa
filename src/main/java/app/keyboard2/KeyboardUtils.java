/*
 * Implements KeyboardManager on top of InputMethodManager and window geometry, and adds static
 * helpers for one-off EditText calls. The input method is not asked whether the keyboard is
 * visible. isKeyboardOpen and the listener built by observeKeyboard both work it out by comparing
 * the root view's height with the window's visible display frame, and count a gap above the
 * threshold as an open keyboard. observeKeyboard attaches that check to the content view's layout
 * observer and returns a WeakListenerHandle that removes it. The flagged show and hide methods do
 * nothing when given a null context, dialog or view.
 */
package app.keyboard2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calvario.client.aliyun.AppUtils;

public class KeyboardUtils implements KeyboardManager {
    /**
     * How much taller than the visible frame, in dp, the root view must be for the keyboard to
     * count as shown.
     */
    public static final int KEYBOARD_THRESHOLD_DP = 50;

    @SuppressLint({"WrongConstant"})
    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Precondition: setContentView has already run, so the content frame has a child. Otherwise
     * getChildAt(0) returns null and callers that use the result fail.
     */
    public static View getContentView(Activity activity) {
        ViewGroup container = activity.findViewById(android.R.id.content);
        return container.getChildAt(0);
    }

    @Override
    public void hideKeyboard(Activity activity) {
        // The decor view's token stands for the whole window, so the keyboard is hidden no matter
        // which view has focus.
        View v = activity.getWindow().getDecorView();
        if (v != null) {
            this.hideSoftInput(activity, v);
        }

    }

    @Override
    public boolean isKeyboardOpen(Activity activity) {
        Rect outRect = new Rect();
        View contentView = getContentView(activity);
        int threshold = Math.round(AppUtils.dp2px(activity, KEYBOARD_THRESHOLD_DP));
        contentView.getWindowVisibleDisplayFrame(outRect);
        // Example: with a root height of 2000 px, a visible frame of 1200 px and a threshold of
        // 150 px, the gap is 800 > 150, so the keyboard counts as open.
        return contentView.getRootView().getHeight() - outRect.height() > threshold;
    }

    @Override
    public void hideSoftInput(Context context, View view) {
        // A flag of 0 puts no condition on the hide request.
        this.hideSoftInput(context, view, 0);
    }

    @Override
    public void hideSoftInput(Context context, View view, int flag) {
        if (context != null && view != null) {
            InputMethodManager inputMethodManager = getInputMethodManager(context);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), flag);
        }

    }

    @Override
    public boolean isKeyboardActive(Context context) {
        InputMethodManager inputMethodManager = getInputMethodManager(context);
        // This reports whether the input method is connected to a view in this process, not
        // whether the keyboard is visible; isKeyboardOpen answers that.
        return inputMethodManager.isActive();
    }

    @Override
    public ListenerHandle observeKeyboard(Activity activity, KeyboardStateListener listener) {
        // Both arguments are checked before anything is registered, so a failing call leaves no
        // listener behind.
        if (activity == null) {
            throw new NullPointerException("activity");
        } else if (listener == null) {
            throw new NullPointerException("");
        } else {
            // 捕获contentView
            View contentView = getContentView(activity);
            ViewTreeObserver.OnGlobalLayoutListener globalListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                // This starts as false, so a first layout with the keyboard closed sends no
                // callback. If the keyboard is already open at registration, the first layout
                // reports true.
                public boolean keyboardOpen = false;
                public final Rect visibleFrame = new Rect();
                // Computed once when the listener is built, from the content view's context.
                public final int threshold = Math.round(AppUtils.dp2px(contentView.getContext(), KEYBOARD_THRESHOLD_DP));

                @Override
                public void onGlobalLayout() {
                    // The same Rect is refilled on every layout, so no new object is made per
                    // pass.
                    contentView.getWindowVisibleDisplayFrame(this.visibleFrame);
                    int topHeight = contentView.getRootView().getHeight() - this.visibleFrame.height();
                    System.out.println("topHeight:" + topHeight);
                    boolean open = topHeight > this.threshold;
                    // Only changes of state reach the listener, so repeated layouts while the
                    // keyboard stays open send nothing more.
                    if (open != this.keyboardOpen) {
                        this.keyboardOpen = open;
                        listener.onStateChanged(this.keyboardOpen);
                    }

                }
            };
            // The listener stays on this observer until unregister is called on the returned
            // handle.
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(globalListener);
            return new WeakListenerHandle(activity, globalListener);
        }
    }

    public static void showKeyboard(EditText et) {
        try {
            InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Requests the keyboard, then toggles it with SHOW_FORCED. Any exception, including
            // one from a null EditText, is printed and swallowed.
            imm.showSoftInput(et, 2);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showSoftInput(Context context, EditText view) {
        // The overload without a flag uses SHOW_IMPLICIT.
        this.showSoftInput(context, view, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void showSoftInput(Context context, EditText view, int flag) {
        if (context != null && view != null) {
            InputMethodManager inputMethodManager = getInputMethodManager(context);
            inputMethodManager.showSoftInput(view, flag);
        }

    }

    @Override
    public void showSoftInputInDialog(Dialog dialog, EditText editText) {
        this.showSoftInputInDialog(dialog, editText, 4);
    }

    @Override
    public void showSoftInputInDialog(Dialog dialog, EditText editText, int flag) {
        if (dialog != null && editText != null) {
            Window window = dialog.getWindow();
            // The window's soft input mode is set before the field takes focus. Nothing is sent to
            // InputMethodManager directly.
            window.setSoftInputMode(flag);
            editText.requestFocus();
        }

    }

    public static void hideKeyboard(EditText et) {
        try {
            InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides only while the input method reports itself active; otherwise the call does
            // nothing.
            if (imm.isActive())
                imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
