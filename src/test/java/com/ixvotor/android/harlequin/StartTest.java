package com.ixvotor.android.harlequin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import app.prefs.SharedPreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchShowsAccessNoticeThenPermissionsThenTamperDialog() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        SplashActivity splash = controller.get();
        ShadowActivity shadowSplash = shadowOf(splash);

        // No stored consent: the access notice comes first, for request 10001.
        ShadowActivity.IntentForResult notice = shadowSplash.getNextStartedActivityForResult();
        assertEquals(AppAccessibilityActivity.class.getName(), notice.intent.getComponent().getClassName());
        assertEquals(10001, notice.requestCode);

        AppAccessibilityActivity access = Robolectric.buildActivity(AppAccessibilityActivity.class, notice.intent).setup().get();
        access.findViewById(R.id.btn_ok).performClick();
        assertTrue(access.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(access).getResultCode());
        shadowSplash.receiveResult(notice.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        // Consent stored; API 33+ asks for the images permission with request code 2.
        assertTrue(SharedPreferenceManager.getInstance(splash).isAppAccess());
        ShadowActivity.PermissionsRequest request = shadowSplash.getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);
        shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
        splash.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        // The signing-key check refuses this build: the tamper dialog, whose button ends the app.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("위변조된 앱입니다.\n앱을 종료합니다.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
