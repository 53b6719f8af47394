/*
 * Checks the library tab against the test backend. Opening the tab syncs the server list into
 * ProductCache, server deletions and expiry remove downloaded page folders, and pull-to-refresh
 * brings in purchases the cache lacks; the second test walks from the library list to the viewer.
 * TestBackend.await polls a condition because each sync finishes asynchronously after the tab
 * changes.
 */
package app.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.ixvotor.android.harlequin.MainActivity;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.Reader;
import com.ixvotor.android.harlequin.Screen;
import com.ixvotor.android.harlequin.TestBackend;
import com.ixvotor.android.harlequin.customui.tab.TabMain.TAB_INDEX;
import com.ixvotor.android.harlequin.viewer.ComicViewerActivity;

import api.request.BuyVolumesRequest;
import api.request.OrderRequest;
import app.store.ProductCache;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;

/** My library: the server's list synced on opening the tab (IF530), deletion on the server (IF531). */
@RunWith(RobolectricTestRunner.class)
public class MyLibraryTest {

    private static File downloadedPage(MainActivity main, String oid) throws IOException {
        // Creates a folder named "." plus the oid under filesDir holding one empty page, so the
        // test can see whether a sync removes it; the folder, not the page, is returned.
        File dir = new File(main.getFilesDir(), "." + oid);
        dir.mkdirs();
        File page = new File(dir, "001.jpg");
        page.createNewFile();
        return dir;
    }

    @Test
    public void libraryTabSyncsTheServerListAndDropsDeletedAndExpiredDownloads() throws Exception {
        MainActivity main = Reader.signIn();
        ProductCache cache = new ProductCache();
        main.selTabMain(TAB_INDEX.LIBRARY);
        // Both volumes must be synced before their oids are read, or selectVolume returns null and
        // getOid throws.
        TestBackend.await(() -> cache.selectVolume("rose", 2) != null && cache.selectVolume("moon", 1) != null);
        String rose2 = cache.selectVolume("rose", 2).getOid(), moon1 = cache.selectVolume("moon", 1).getOid();
        File rose2Files = downloadedPage(main, rose2), moon1Files = downloadedPage(main, moon1);

        Reader.Reply deleted = new Reader.Reply();
        // Removes rose volume 2 on the server only; the local cache keeps it until the next tab
        // sync.
        new OrderRequest(main, rose2 + ",", deleted).request();
        assertEquals("ok", deleted.await().how);

        // Leaving and re-entering the tab starts a new sync, and idleFor runs main-looper work
        // posted within the next 500 ms.
        main.selTabMain(TAB_INDEX.HOME);
        main.selTabMain(TAB_INDEX.LIBRARY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestBackend.await(() -> cache.selectVolume("rose", 2) == null);
        assertFalse(rose2Files.exists());
        // The expired rental stays listed, its downloaded pages are gone.
        assertNotNull(cache.selectVolume("moon", 1));
        assertFalse(moon1Files.exists());

        // Bought on another device: the first pull shows the search bar, the next one syncs the list.
        Reader.Reply bought = new Reader.Reply();
        new BuyVolumesRequest(main, bought).request("moon", "2", "S", false, 1500, "");
        // Deleting the new oid from the cache leaves the server holding a volume the device lacks;
        // null is passed for the other two arguments.
        cache.deleteOid(bought.await().json.optJSONArray("product_list").optJSONObject(0).optString("oid"), null, null);
        TestBackend.await(() -> cache.selectVolume("moon", 2) == null);
        SwipeRefreshLayout refresh = main.getCurrentFragment().getView().findViewById(R.id.swipe_refresh_layout);
        View list = refresh.findViewById(R.id.swipe_target);
        Screen.pull(list);
        Screen.pull(list);
        assertTrue(refresh.isRefreshing());
        // On a device the spinner (the layout's last child) ends its animation through
        // View.onAnimationEnd, whose listener starts the refresh; the host's animation runner does not call it.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(refresh.getChildAt(refresh.getChildCount() - 1));
        // Only after the spinner's animation end does the refresh sync run and bring moon volume 2
        // back into the cache.
        TestBackend.await(() -> cache.selectVolume("moon", 2) != null);
    }

    @Test
    public void aWorkTappedInTheLibraryListsItsVolumesAndOneOpensInTheViewer() {
        MainActivity main = Reader.signIn();
        main.selTabMain(TAB_INDEX.LIBRARY);
        View root = main.getWindow().getDecorView();
        // Waits for the synced title to appear before clicking, because the list fills only after
        // the tab's sync.
        TestBackend.await(() -> Screen.find(root, "장미의 약속") != null);
        Screen.click(root, "장미의 약속");
        // Tapping the work opens its volume list, where this volume title is clicked.
        Screen.click(root, "2권 - 약속");
        // On mobile data the viewer opens once the notice is accepted.
        Screen.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "네");
        Intent viewer = Screen.started(main);
        assertEquals(ComicViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer intent must carry the cached oid of rose volume 2 in its "oid" extra.
        assertEquals(new ProductCache().selectVolume("rose", 2).getOid(), viewer.getStringExtra("oid"));
    }
}
