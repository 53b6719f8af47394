/*
 * Robolectric tests of ComicViewerActivity over a reader signed in against the TestBackend. Most
 * tests first sync the library and take volume 2 of rose from the ProductCache, then open the
 * viewer with its oid and wait for the pager adapter and the page files in the app's files
 * directory. Bookmarks are checked both in HQApplication's list and by asking the server for the
 * volume's bookmark list. Other tests cover a preview opened from a product sent in the intent, a
 * volume whose pages are partly on disk, the two-page spread on a landscape tablet, and that a
 * destroyed viewer ignores download broadcasts.
 */
package com.ixvotor.android.harlequin.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.MainActivity;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.Reader;
import com.ixvotor.android.harlequin.TestBackend;
import com.ixvotor.android.harlequin.model.data.ProductVO;
import com.ixvotor.android.harlequin.viewer.bookmark.BookmarklistActivity;

import api.request.DownloadAuthRequest;
import api.request.ProductSyncRequest;
import api.request.VolumeRequest;
import app.store.ProductCache;
import download.DownloadQueueManager;

import java.io.File;
import java.time.Duration;

/** The viewer: a volume of the library shown page by page, bookmarks kept on the server (IF537-IF539), a preview limited to its free pages. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    /**
     * Asks the server for volume 2 of rose and counts the entries of its bookmark list, so the
     * check does not depend on the app's local copy.
     */
    private static int serverBookmarks(MainActivity main) {
        Reader.Reply list = new Reader.Reply();
        new VolumeRequest(main, list).setSubdir("rose").setVol_no(2).request();
        return list.await().json.optJSONArray("bookmark_list").length();
    }

    /** A page image the pager shows, decoded from its stored file. */
    private static BitmapDrawable shownPage(ViewPager pager) {
        // Only pages the pager has attached are scanned; the result is null until one of them has
        // a decoded bitmap, which makes it usable as a wait condition.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = pager.getChildAt(i).findViewById(R.id.iv_photo);
            if (page != null && page.getDrawable() instanceof BitmapDrawable) {
                return (BitmapDrawable) page.getDrawable();
            }
        }
        return null;
    }

    @Test
    public void volumeOpensWithItsPagesAndBookmarksAreAddedListedAndDeleted() {
        MainActivity main = Reader.signIn();
        String oid = rose2(main);

        ComicViewerActivity viewer = Robolectric.buildActivity(ComicViewerActivity.class, new Intent().putExtra("oid", oid)).setup().get();
        ViewPager pager = viewer.findViewById(R.id.vp_comic);
        // The downloaded pages of a volume are stored in a hidden directory named after its oid.
        File dir = new File(main.getFilesDir(), "." + oid);
        TestBackend.await(() -> dir.list() != null && dir.list().length == 6);
        // The viewer reloads 200 ms after the download reports.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Pages run from the last (position 0) to the first, where a new volume opens.
        assertEquals(6, pager.getAdapter().getCount());
        TestBackend.await(() -> shownPage(pager) != null);
        // The width is read from the bitmap the page view now holds, so it must have been decoded
        // from a stored page file.
        assertEquals(60, shownPage(pager).getBitmap().getWidth());

        // The bookmark is first awaited in the app's list, then confirmed on the server with a
        // separate request.
        viewer.findViewById(R.id.ibtn_page_bookmark).performClick();
        TestBackend.await(() -> HQApplication.getBookmarkList().size() == 1);
        assertEquals(1, serverBookmarks(main));

        BookmarklistActivity list = Robolectric.buildActivity(BookmarklistActivity.class).setup().get();
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.lv_bookmark)).getAdapter().getItemCount());
        // Edit mode, select all, delete, then confirm in the dialog; both the local list and the
        // server count must drop to zero.
        list.findViewById(R.id.btn_edit).performClick();
        list.findViewById(R.id.btn_total_sel).performClick();
        list.findViewById(R.id.btn_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        TestBackend.await(() -> HQApplication.getBookmarkList().isEmpty());
        assertEquals(0, serverBookmarks(main));
    }

    @Test
    public void previewShowsAndStoresOnlyTheFreePages() {
        MainActivity main = Reader.signIn();
        Reader.Reply preview = new Reader.Reply();
        new DownloadAuthRequest(main, preview).request("0", "rose", "3", "", true);
        // The product info from the preview reply is given to the viewer directly, so no library
        // sync is needed for this test.
        ProductVO vo = new ProductVO().update(preview.await().json.optJSONObject("product_info"));

        ComicViewerActivity viewer = Robolectric.buildActivity(ComicViewerActivity.class,
                new Intent().putExtra("prodVO", vo).putExtra("isAuth", true)).setup().get();
        ViewPager pager = viewer.findViewById(R.id.vp_comic);
        File dir = new File(main.getFilesDir(), ".0");
        // The wait needs both conditions: the adapter has been set and exactly two page files have
        // been written.
        TestBackend.await(() -> pager.getAdapter() != null && dir.list() != null && dir.list().length == 2);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(dir.list().length == 2);
        TestBackend.await(() -> shownPage(pager) != null);
    }

    /** The reader's volume 2 of rose (6 pages), synced into the library; returns its oid. */
    private static String rose2(MainActivity main) {
        new ProductSyncRequest(main, new Reader.Reply()).request();
        // The sync completes asynchronously, so the cache is polled until the volume appears
        // before its oid is read.
        TestBackend.await(() -> new ProductCache().selectVolume("rose", 2) != null);
        return new ProductCache().selectVolume("rose", 2).getOid();
    }

    @Test
    public void aVolumeWithThreePagesLeftOpensOnceTheyArrive() throws Exception {
        MainActivity main = Reader.signIn();
        String oid = rose2(main);
        File dir = new File(main.getFilesDir(), "." + oid);
        dir.mkdirs();
        // Worked example: %03d pads the page number to three digits, so the files are 001.jpg,
        // 002.jpg and 003.jpg, all empty.
        for (int page = 1; page <= 3; page++) {
            new File(dir, String.format("%03d.jpg", page)).createNewFile();
        }

        ComicViewerActivity viewer = Robolectric.buildActivity(ComicViewerActivity.class, new Intent().putExtra("oid", oid)).setup().get();
        ViewPager pager = viewer.findViewById(R.id.vp_comic);
        TestBackend.await(() -> pager.getAdapter() != null);
        // The adapter still counts all six pages although only three files exist on disk.
        assertEquals(6, pager.getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void onALandscapeTabletReleasingTheSeekBarKeepsTheSpread() {
        MainActivity main = Reader.signIn();
        String oid = rose2(main);
        ComicViewerActivity viewer = Robolectric.buildActivity(ComicViewerActivity.class, new Intent().putExtra("oid", oid)).setup().get();
        ViewPager pager = viewer.findViewById(R.id.vp_comic);
        TestBackend.await(() -> pager.getAdapter() != null);
        // In this layout two pages share one item, so the six pages give 6 / 2 = 3 spreads.
        assertEquals(3, pager.getAdapter().getCount());
        int spread = pager.getCurrentItem();

        SeekBar seekBar = viewer.findViewById(R.id.sb_progress);
        // The listener is called directly, as when a drag on the seek bar ends; the pager must
        // stay on the same spread.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(spread, pager.getCurrentItem());
    }

    @Test
    public void aClosedViewerNoLongerHearsItsDownload() {
        MainActivity main = Reader.signIn();
        String oid = rose2(main);
        ActivityController<ComicViewerActivity> controller = Robolectric.buildActivity(ComicViewerActivity.class, new Intent().putExtra("oid", oid)).setup();
        SeekBar seekBar = controller.get().findViewById(R.id.sb_progress);
        ViewPager pager = controller.get().findViewById(R.id.vp_comic);
        TestBackend.await(() -> pager.getAdapter() != null);
        // The activity is taken through pause, stop and destroy before the broadcast is sent.
        controller.pause().stop().destroy();
        int shown = seekBar.getSecondaryProgress();

        // Reports two more downloaded pages than the seek bar shows; if the destroyed viewer still
        // received it, the secondary progress would move.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("downloading").putExtra("oid", oid).putExtra(DownloadQueueManager.INTENT_PARAM_DOWNPAGE, shown + 2));
        // Runs the main looper so that the local broadcast is delivered before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, seekBar.getSecondaryProgress());
    }
}
