package download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.ixvotor.android.harlequin.MainActivity;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.Reader;
import com.ixvotor.android.harlequin.TestBackend;
import com.ixvotor.android.harlequin.model.data.IF530;
import com.ixvotor.android.harlequin.viewer.utils.ContentDecryptor;

import api.request.BuyVolumesRequest;
import api.request.ProductSyncRequest;
import app.store.ProductCache;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Downloading owned volumes through the queue: pages stored encrypted, refusals, cancel, the queue moving on. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private final List<String> events = new ArrayList<>();

    private MainActivity signInAndSync() {
        MainActivity main = Reader.signIn();
        new ProductSyncRequest(main, new Reader.Reply()).request();
        TestBackend.await(() -> new ProductCache().selectVolume("rose", 2) != null);
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getAction() + " " + intent.getStringExtra("oid") + (intent.hasExtra("code") ? " " + intent.getIntExtra("code", 0) : ""));
            }
        }, filter("downloadComplete", "downloadFault", "downloadCancel", "downloadAllComplete"));
        return main;
    }

    private static IntentFilter filter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        return filter;
    }

    private static IF530 volume(String subdir, int volNo) {
        return new IF530(new ProductCache().selectVolume(subdir, volNo));
    }

    /** The mobile-data notice comes first; the reader goes on. */
    private static void confirmMobileData() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
    }

    @Test
    public void pagesAreStoredEncryptedAndDecryptToTheServedImages() throws Exception {
        MainActivity main = signInAndSync();
        IF530 rose2 = volume("rose", 2);

        DownloadQueueManager.getInstance(main).download_One(rose2);
        confirmMobileData();
        TestBackend.await(() -> events.contains("downloadAllComplete " + rose2.getOid()));

        File dir = new File(main.getFilesDir(), "." + rose2.getOid());
        assertEquals(6, dir.list().length);
        ContentDecryptor decryptor = new ContentDecryptor(main);
        for (int page = 1; page <= 6; page++) {
            File stored = new File(dir, String.format("%03d.jpg", page));
            byte[] served;
            try (InputStream in = new URL(TestBackend.get().getBaseUrl() + String.format("/content/sd/rose/2/%03d.jpg", page)).openStream()) {
                served = in.readAllBytes();
            }
            assertFalse(Arrays.equals(served, Files.readAllBytes(stored.toPath())));
            assertArrayEquals(served, decryptor.getCipherDecrypt(stored.getPath(), stored.length()).readAllBytes());
        }
    }

    @Test
    public void queueMovesPastARefusedVolumeAndSkipsACancelledOne() {
        MainActivity main = signInAndSync();
        Reader.Reply bought = new Reader.Reply();
        new BuyVolumesRequest(main, bought).request("rose", "3", "S", false, 900, "");
        bought.await();
        IF530 moon1 = volume("moon", 1), rose3 = volume("rose", 3), rose2 = volume("rose", 2);

        DownloadQueueManager queue = DownloadQueueManager.getInstance(main);
        queue.download_Multi(new ArrayList<>(Arrays.asList(moon1, rose3, rose2)));
        confirmMobileData();
        assertTrue(queue.cancelCurrent(rose2.getOid()));
        TestBackend.await(() -> events.contains("downloadAllComplete " + rose3.getOid()));

        assertEquals(Arrays.asList("downloadCancel " + rose2.getOid(), "downloadFault " + moon1.getOid() + " 401",
                "downloadComplete " + rose3.getOid(), "downloadAllComplete " + rose3.getOid()), events);
        assertEquals(6, new File(main.getFilesDir(), "." + rose3.getOid()).list().length);
        assertFalse(new File(main.getFilesDir(), "." + rose2.getOid()).exists());
        assertFalse(new File(main.getFilesDir(), "." + moon1.getOid()).exists());
    }
}
