/*
 * Acts as the user on screen for the tests: finds visible texts, clicks or taps them, pulls lists
 * and waits for the app's pending work. Every action ends with settle, which advances the main
 * looper in small steps while real time passes for worker threads. find and collect walk the view
 * tree depth first and skip any subtree that is not visible, so hidden views never match. login
 * ties these together by filling in the login form, confirming a user switch if the app asks for
 * one and waiting until the login screen finishes.
 */
package com.ixvotor.android.harlequin;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvotor.android.harlequin.customui.loading.LoadingIndicatorActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What a user does on screen: reads the visible texts, taps a text, waits for the app to settle. */
public final class Screen {

    private Screen() {
    }

    /** Lets replies arrive and delayed UI work run (the app posts some updates hundreds of ms later). */
    public static void settle() {
        // Forty rounds each move the main looper 50 ms ahead, 2 s of looper time in all, and sleep
        // 15 ms so replies from worker threads can be posted and run in the next round.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The visible texts of the text views with this id under root, in screen order. */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // An invisible view hides its whole subtree, so nothing under it is collected.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString());
        // Children are visited in index order and depth first, which gives the screen order of the
        // texts.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // The match is exact text equality, and the first match in depth-first order wins.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Clicks the first visible text (or the clickable view around it), then settles. */
    public static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull("no visible '" + text + "'", v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    /** A finger tap on the text, delivered through the window (for lists that read touches), then settles. */
    static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no visible '" + text + "'", v);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The touch lands on the centre of the view; a view at (100, 200) that is 80 wide and 40
        // high is touched at (140, 220).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up go to the root view at the same point 50 ms apart, so the window dispatches
        // them as a real tap.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** A finger pull down from the middle of the view, delivered through the window, then settles. */
    public static void pull(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves 10 ms apart each go 15 px lower, reaching 300 px below the start at t+200,
        // and the up event comes at t+250 at that same point.
        for (int i = 1; i <= 20; i++) {
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * 15, 0));
        }
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y + 300, 0));
        settle();
    }

    /** Waits for the activity to start another one, past the loading indicator that requests show, and returns that intent. */
    public static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        // Each call of getNextStartedActivity takes the next started intent, so loading-indicator
        // starts are used up and skipped until another activity starts.
        TestBackend.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && !next[0].getComponent().getClassName().equals(LoadingIndicatorActivity.class.getName()));
        return next[0];
    }

    /** Signs a user in through the login screen. */
    static void login(String id, String password) {
        com.ixvotor.android.harlequin.ui.setting.login.LoginActivity login =
                org.robolectric.Robolectric.buildActivity(com.ixvotor.android.harlequin.ui.setting.login.LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.et_id)).setText(id);
        ((android.widget.EditText) login.findViewById(R.id.et_pwd)).setText(password);
        // The id and password are typed into the form before the login button is clicked, which
        // starts the server request.
        login.findViewById(R.id.btn_login).performClick();
        settle();
        // After another user: "다른 사용자로 로그인 시 이전 데이터가 초기화됩니다." → 로그인
        if (!login.isFinishing()) click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "로그인");
        // The sign-in is complete only when the login screen finishes.
        TestBackend.await(login::isFinishing);
    }
}
