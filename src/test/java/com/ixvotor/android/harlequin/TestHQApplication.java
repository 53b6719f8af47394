package com.ixvotor.android.harlequin;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.provider.Settings;

import com.android.volley.RequestQueue;

import java.lang.reflect.Field;
import java.util.Map;

import download.DownloadQueueManager;
import download.PageDownloader;
import io.realm.Realm;

import app.network.BaseRequest;
import app.prefs.SharedPreferenceManager;

/**
 * The application as the host installs it: Robolectric picks this class up in place of
 * HQApplication for every test. A device always gives an installed package its signing
 * certificate, which Robolectric does not, and HQApplication hashes it at start-up; a device also
 * has an ANDROID_ID, which the push and version calls send. The app's
 * server is the backend stand-in, fresh for every test (TestBackend).
 */
public class TestHQApplication extends HQApplication {

    public static final byte[] SIGNING_CERTIFICATE = "harlequin test signing certificate".getBytes();

    @Override
    public void onCreate() {
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        info.signatures = new Signature[] {new Signature(SIGNING_CERTIFICATE)};
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        TestBackend.reset();
        freshProcess();
        super.onCreate();
    }

    /**
     * Every test is a fresh start of the app, as a new process would be: the app's singletons and the
     * in-memory Realm stand-in kept in static fields by an earlier test are dropped.
     */
    private static void freshProcess() {
        try {
            RequestQueue queue = (RequestQueue) field(BaseRequest.class, "requestQueue").get(null);
            if (queue != null) {
                queue.stop();
            }
            field(BaseRequest.class, "requestQueue").set(null, null);
            field(SharedPreferenceManager.class, "instance").set(null, null);
            field(DownloadQueueManager.class, "instance").set(null, null);
            field(PageDownloader.class, "instance").set(null, null);
            ((Map<?, ?>) field(Realm.class, "tables").get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
