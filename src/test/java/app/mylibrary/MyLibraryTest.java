package app.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ixvotor.android.harlequin.MainActivity;
import com.ixvotor.android.harlequin.Reader;
import com.ixvotor.android.harlequin.TestBackend;
import com.ixvotor.android.harlequin.customui.tab.TabMain.TAB_INDEX;

import api.request.OrderRequest;
import app.store.ProductCache;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

/** My library: the server's list synced on opening the tab (IF530), deletion on the server (IF531). */
@RunWith(RobolectricTestRunner.class)
public class MyLibraryTest {

    private static File downloadedPage(MainActivity main, String oid) throws IOException {
        File dir = new File(main.getFilesDir(), "." + oid);
        dir.mkdirs();
        File page = new File(dir, "001.jpg");
        page.createNewFile();
        return dir;
    }

    @Test
    public void libraryTabSyncsTheServerListAndDropsDeletedAndExpiredDownloads() throws IOException {
        MainActivity main = Reader.signIn();
        ProductCache cache = new ProductCache();
        main.selTabMain(TAB_INDEX.LIBRARY);
        TestBackend.await(() -> cache.selectVolume("rose", 2) != null && cache.selectVolume("moon", 1) != null);
        String rose2 = cache.selectVolume("rose", 2).getOid(), moon1 = cache.selectVolume("moon", 1).getOid();
        File rose2Files = downloadedPage(main, rose2), moon1Files = downloadedPage(main, moon1);

        Reader.Reply deleted = new Reader.Reply();
        new OrderRequest(main, rose2 + ",", deleted).request();
        assertEquals("ok", deleted.await().how);

        main.selTabMain(TAB_INDEX.HOME);
        main.selTabMain(TAB_INDEX.LIBRARY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestBackend.await(() -> cache.selectVolume("rose", 2) == null);
        assertFalse(rose2Files.exists());
        // The expired rental stays listed, its downloaded pages are gone.
        assertNotNull(cache.selectVolume("moon", 1));
        assertFalse(moon1Files.exists());
    }
}
