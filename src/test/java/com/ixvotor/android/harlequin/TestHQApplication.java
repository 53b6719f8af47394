package com.ixvotor.android.harlequin;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.lang.reflect.Field;

import app.prefs.SharedPreferenceManager;

/**
 * The application as the host installs it: Robolectric picks this class up in place of
 * HQApplication for every test. A device always gives an installed package its signing
 * certificate, which Robolectric does not, and HQApplication hashes it at start-up. The app's
 * server is the backend stand-in, fresh for every test (TestBackend). Each test is a fresh process:
 * the preference singleton, kept in a static across tests, is dropped so it reads this test's store.
 */
public class TestHQApplication extends HQApplication {

    public static final byte[] SIGNING_CERTIFICATE = "harlequin test signing certificate".getBytes();

    @Override
    public void onCreate() {
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        info.signatures = new Signature[] {new Signature(SIGNING_CERTIFICATE)};
        TestBackend.reset();
        try {
            Field instance = SharedPreferenceManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
