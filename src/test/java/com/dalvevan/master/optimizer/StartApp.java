/*
 * Boots the app in Robolectric from its launch intent and lets the main looper run for a while. It
 * then prints every visible, non-empty text on the home screen and on any dialog showing above it.
 * The print helper walks the view tree depth first.
 */
package com.dalvevan.master.optimizer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start command (see README): starts the app in Robolectric as Android does, with MyApp as the
 * application and the activity that the manifest's MAIN/LAUNCHER entry resolves to, then prints
 * the texts that the home screen shows. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Asks the package manager for the launcher intent, so the started activity follows the
        // manifest rather than a hard-coded class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> home = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, and makes it visible.
        Activity activity = Robolectric.buildActivity(home, launch).setup().get();
        // Runs the tasks posted up to three seconds ahead on the main looper's clock before the
        // screen is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Home screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog over it:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private static void print(View view, String indent) {
        // Returning here skips a hidden view together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The same indent is passed down, so nesting doesn't show in the output.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
