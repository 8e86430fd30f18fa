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

import backend.BackendServer;

/**
 * The README's start command: the host (Robolectric) creates the Application from the manifest,
 * launches the launcher activity, follows the activities it starts and prints what each screen
 * shows. With -Dstart.agree=true it taps "agree" on the privacy dialog and launches again.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    static {
        try {
            System.setProperty("hdteach.serviceUrl", new BackendServer().start(0));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void start() throws Exception {
        Intent next = new Intent(RuntimeEnvironment.getApplication(),
                Class.forName("com.calvario.client.activity.LoadingActivity"));
        for (int step = 0; next != null && step < 5; step++) {
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            }
            System.out.println("== " + activity.getClass().getName());
            print(activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("   [dialog]");
                print(dialog.getWindow().getDecorView());
                if (Boolean.getBoolean("start.agree")) {
                    System.out.println("   (tap agree)");
                    dialog.findViewById(activity.getResources().getIdentifier("confirm_view", "id",
                            activity.getPackageName())).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    next = new Intent(activity, Class.forName("com.calvario.client.activity.LoadingActivity"));
                    continue;
                }
            }
            next = shadowOf(activity).getNextStartedActivity();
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
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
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
