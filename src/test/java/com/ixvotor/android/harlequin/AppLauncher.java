/*
 * Runs the app's start-up path under Robolectric and dumps every resulting window. start builds
 * SplashActivity from a launcher intent, then repeatedly idles the main looper and builds
 * whichever activity the top one started, until none is started. Afterwards each activity and each
 * dialog still showing goes to show, which prints the visible texts and writes a PNG numbered in
 * that order.
 */
package com.ixvotor.android.harlequin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a device would, with Robolectric as the host:
 * mvn -B -q test -Dtest=AppLauncher [-Dharlequin.data=FILE]
 * The backend stand-in runs on a loopback port with the data file (TestHQApplication), the launcher
 * intent starts SplashActivity, activities it starts are brought up in turn, and each window's texts
 * are printed and drawn to target/start-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws IOException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<Activity> windows = new ArrayList<>();
        Activity top = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        while (top != null) {
            windows.add(top);
            // Idling runs the work the activity posted, so any start it makes after setup is
            // recorded before startNext reads it.
            shadowOf(Looper.getMainLooper()).idle();
            top = startNext(top);
        }
        int n = 0;
        for (Activity activity : windows) {
            // n counts across both activities and dialogs, so file numbers follow start order
            // first and dialog order after.
            show("activity " + activity.getClass().getSimpleName(), activity.getWindow().getDecorView(), ++n);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs remain in the shown list, so only those still showing are drawn.
            if (dialog.isShowing()) {
                show("dialog", dialog.getWindow().getDecorView(), ++n);
            }
        }
    }

    /** What the system does with the activity an activity starts. */
    private static Activity startNext(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        shadow.getNextStartedActivityForResult(); // a start for a result is also recorded here
        Intent next = shadow.getNextStartedActivity();
        // No further start, or an implicit intent without a component, ends the chain.
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            // A component naming an unknown class fails the run instead of ending the chain
            // quietly.
            throw new IllegalStateException(e);
        }
    }

    private static void show(String title, View root, int n) throws IOException {
        System.out.println("== " + title + " (target/start-" + n + ".png)");
        printTexts(root);
        // Width and height are kept at 1 or more because createBitmap rejects 0, as for a window
        // that has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create the target folder, so the folder must already exist, as
        // it does under a Maven build.
        try (FileOutputStream out = new FileOutputStream("target/start-" + n + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // A view that is not visible skips its whole subtree, so hidden branches print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
