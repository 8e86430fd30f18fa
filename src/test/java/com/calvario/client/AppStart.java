/*
 * Drives the app through its start-up screens under Robolectric and prints what each screen shows
 * instead of asserting. start() begins at LoadingActivity and builds each activity that the
 * previous one launched. For up to five rounds per screen it idles, prints the visible texts, and
 * then either follows the next started activity or handles the latest dialog. With the start.agree
 * system property set, it first grants storage and location permissions and then clicks each
 * dialog's confirm_view, remembering the tapped dialog so it is not tapped twice. The walk stops
 * after eight activities, at an intent without a component, or when a screen neither starts an
 * activity nor shows a new dialog.
 */
package com.calvario.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: with the backend stand-in running where the build's setting points
 * the app, the host (Robolectric) creates the Application from the manifest,
 * launches the launcher activity, follows the activities it starts and prints what each screen
 * shows. With -Dstart.agree=true it taps "agree" on the dialogs (privacy consent, permission
 * prompts) and follows the start-up chain on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Called before any activity is built.
        TestBackend.get();
        Intent next = new Intent(RuntimeEnvironment.getApplication(),
                Class.forName("com.calvario.client.activity.LoadingActivity"));
        Dialog tapped = null;
        if (Boolean.getBoolean("start.agree")) {
            // These are granted up front so the app's permission checks find them held.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // There are at most eight hops, so activities that keep starting each other cannot loop
        // forever.
        for (int step = 0; next != null && step < 8; step++) {
            // An implicit intent, for example one for a system settings page, has no component
            // class to build, so the walk ends there.
            if (next.getComponent() == null) {
                System.out.println("== (the app asks the system: " + next.getAction() + ")");
                break;
            }
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // Cleared so that the inner loop runs until this screen starts an activity.
            next = null;
            for (int round = 0; next == null && round < 5; round++) {
                idle();
                System.out.println("== " + activity.getClass().getName());
                print(activity.getWindow().getDecorView());
                next = shadowOf(activity).getNextStartedActivity();
                Dialog dialog = ShadowDialog.getLatestDialog();
                // A started activity wins over any dialog; the continue ends the inner loop
                // because next is now set.
                if (next != null) {
                    continue;
                }
                // There is nothing new to act on: no dialog, the dialog already tapped, or one
                // that was dismissed.
                if (dialog == null || dialog == tapped || !dialog.isShowing()) {
                    break;
                }
                System.out.println("   [dialog]");
                print(dialog.getWindow().getDecorView());
                View agree = dialog.findViewById(activity.getResources().getIdentifier("confirm_view", "id",
                        activity.getPackageName()));
                // Without start.agree, dialogs are only printed. A dialog with no confirm_view
                // also ends the walk.
                if (!Boolean.getBoolean("start.agree") || agree == null) {
                    break;
                }
                System.out.println("   (tap " + ((android.widget.TextView) agree).getText() + ")");
                // Remembered so that if the click leaves the same dialog showing, the next round
                // stops instead of tapping it again.
                tapped = dialog;
                agree.performClick();
            }
        }
    }

    /**
     * Lets requests (on their own threads) and timers run: 3 s of real time, with the main looper
     * run in between.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            // Each pass advances the main looper's clock by 500 ms and sleeps 100 ms of real time.
            // The 30 passes give 15 s of simulated time against 3 s of real time.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Thread.sleep(100);
        }
    }

    private static void print(View view) {
        List<String> lines = new ArrayList<>();
        collect(view, lines);
        for (String line : lines) {
            System.out.println("   " + line);
        }
    }

    private static void collect(View view, List<String> lines) {
        // An invisible view hides its whole subtree, so none of its children are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Buttons and any clickable TextView are labelled "button" and the rest "text"; a
            // clickable TextView reading "Agree" prints as "button: Agree".
            String kind = view instanceof android.widget.Button || view.isClickable() ? "button" : "text";
            lines.add(kind + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), lines);
            }
        }
    }
}
