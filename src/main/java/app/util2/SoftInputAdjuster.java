/*
 * Resizes an activity's content view to the area left visible while the soft keyboard is open. The
 * constructor takes the first child of android.R.id.content and registers a global layout
 * listener. On each layout pass, the listener compares the window's visible frame height with the
 * last one seen and sets the child's layout height when it changes. The height recorded on the
 * first layout pass is the size restored when the keyboard closes.
 */
package app.util2;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftInputAdjuster {
    public View contentView;
    public int fullHeight;
    public boolean initialLayoutPending = true;
    public FrameLayout.LayoutParams contentLayoutParams;
    public int visibleHeight;
    public int statusBarHeight;
    public Activity activity;

    public SoftInputAdjuster(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        this.activity = activity;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        this.contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (initialLayoutPending) {
                    fullHeight = contentView.getHeight();
                    initialLayoutPending = false;
                }

                adjustContentHeight();
            }
        });

        this.contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void attach(Activity activity) {
        new SoftInputAdjuster(activity);
    }

    private void adjustContentHeight() {
        int visibleFrameHeight = getVisibleFrameHeight();
        if (visibleFrameHeight != visibleHeight) {
            View rootView = contentView.getRootView();
            int rootHeight = rootView.getHeight();

            int keyboardHeight = rootHeight - visibleFrameHeight;

            // Example: root 2000 px and visible frame 1200 give a keyboard of 800, which is above
            // 500, so the height becomes 1200 plus the status bar height; a gap of 500 or less
            // counts as closed.
            if (keyboardHeight > rootHeight / 4) {       //软键盘弹起
                contentLayoutParams.height = (rootHeight - keyboardHeight) + statusBarHeight;

            } else {                                     //键盘收起
                contentLayoutParams.height = fullHeight;
            }

            contentView.requestLayout();

            visibleHeight = visibleFrameHeight;
        }
    }

    private int getVisibleFrameHeight() {
        Rect rect = new Rect();

        contentView.getWindowVisibleDisplayFrame(rect);

        return rect.bottom - rect.top;
    }
}
