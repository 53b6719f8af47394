package com.ixvotor.android.harlequin;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

/**
 * The application as the host installs it: Robolectric picks this class up in place of
 * HQApplication for every test. A device always gives an installed package its signing
 * certificate, which Robolectric does not, and HQApplication hashes it at start-up. The app's
 * server is the backend stand-in, fresh for every test (TestBackend).
 */
public class TestHQApplication extends HQApplication {

    public static final byte[] SIGNING_CERTIFICATE = "harlequin test signing certificate".getBytes();

    @Override
    public void onCreate() {
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        info.signatures = new Signature[] {new Signature(SIGNING_CERTIFICATE)};
        TestBackend.reset();
        super.onCreate();
    }
}
