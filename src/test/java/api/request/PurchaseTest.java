/*
 * Drives the purchase and download-permission requests against the test backend, then checks both
 * the replies and what ProductCache holds afterwards. buy and permission each wrap one request and
 * block on Reader.Reply.await, so every step has finished before the next assertion.
 */
package api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ixvotor.android.harlequin.MainActivity;
import com.ixvotor.android.harlequin.Reader;
import com.ixvotor.android.harlequin.TestBackend;

import app.model2.ProductItem;
import app.store.ProductCache;

/** Buying volumes (IF505, IF509) and the download permission (IF504_V2). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private static Reader.Reply buy(MainActivity main, String subdir, String volNos, int price) {
        Reader.Reply reply = new Reader.Reply();
        new BuyVolumesRequest(main, reply).request(subdir, volNos, "S", false, price, "");
        // Returns the answered reply, whose how, code and json fields the tests read directly.
        return reply.await();
    }

    private static Reader.Reply permission(MainActivity main, String oid, String subdir, int volNo, boolean preview) {
        Reader.Reply reply = new Reader.Reply();
        new DownloadAuthRequest(main, reply).request(oid, subdir, "" + volNo, "", preview);
        return reply.await();
    }

    @Test
    public void buyingDebitsTheBalanceAndAShortfallIsRefused() {
        MainActivity main = Reader.signIn();

        Reader.Reply info = new Reader.Reply();
        new VolumeBuyRequest(main, info).request("rose", "3", "S");
        assertEquals("ok", info.await().how);
        assertNotNull(info.json.optJSONObject("buy_info"));

        // Buying moon volumes 1 and 2 for 3000 leaves a balance of 0, so rose volume 3 at 900 is
        // short by exactly the 900 the notice later names.
        Reader.Reply bought = buy(main, "moon", "1,2", 3000);
        assertEquals("ok", bought.how);
        assertEquals(0, TestBackend.get().getBalance("reader1"));
        ProductItem moon2 = new ProductCache().selectVolume("moon", 2);
        // The test expects product_list index 1 to be volume 2, meaning the reply keeps the order
        // of "1,2".
        assertEquals(bought.json.optJSONArray("product_list").optJSONObject(1).optString("oid"), moon2.getOid());

        Reader.Reply shortInfo = new Reader.Reply();
        new VolumeBuyRequest(main, shortInfo).request("rose", "3", "S");
        // With the balance at 0, the info request itself now answers 508, and the notice is the
        // same one the refused buy gets.
        assertEquals(508, shortInfo.await().code);
        assertEquals("앱머니 900원이 부족합니다.\n충전하시겠습니까?", Reader.notice());

        Reader.Reply refused = buy(main, "rose", "3", 900);
        assertEquals("error", refused.how);
        assertEquals(508, refused.code);
        assertEquals("앱머니 900원이 부족합니다.\n충전하시겠습니까?", Reader.notice());
        // A refused buy must leave nothing cached for the volume.
        assertNull(new ProductCache().selectVolume("rose", 3));
    }

    @Test
    public void permissionSavesOwnedVolumesAndOffersTheRest() {
        MainActivity main = Reader.signIn();

        // With oid "0", an owned volume answers 200 and is saved with the reply's oid and a page
        // count of 6.
        Reader.Reply owned = permission(main, "0", "rose", 2, false);
        assertEquals(200, owned.code);
        ProductItem saved = new ProductCache().selectVolume("rose", 2);
        assertEquals(owned.json.optJSONObject("product_info").optString("oid"), saved.getOid());
        assertEquals(6, saved.getPage_sum());

        Reader.Reply notOwned = permission(main, "0", "rose", 3, false);
        // A volume that is not owned still comes back "ok", but with code 506 and buy_info, and
        // nothing is cached.
        assertEquals("ok", notOwned.how);
        assertEquals(506, notOwned.code);
        assertNotNull(notOwned.json.optJSONObject("buy_info"));
        assertNull(new ProductCache().selectVolume("rose", 3));
    }

    @Test
    public void expiredRentalIsRefused() {
        MainActivity main = Reader.signIn();
        Reader.Reply sync = new Reader.Reply();
        new ProductSyncRequest(main, sync).request();
        sync.await();
        // The oid is taken from the synced cache, so the request names the stored moon volume 1.
        String oid = new ProductCache().selectVolume("moon", 1).getOid();

        Reader.Reply expired = permission(main, oid, "moon", 1, false);
        assertEquals("error", expired.how);
        assertEquals(401, expired.code);
        assertEquals("이용기간이 만료된 작품입니다.", Reader.notice());
    }

    @Test
    public void previewGivesOnlyTheFreePagesAndNoneWithoutThem() {
        MainActivity main = Reader.signIn();

        Reader.Reply preview = permission(main, "0", "rose", 3, true);
        JSONObject info = preview.json.optJSONObject("product_info");
        // A preview reply carries oid "0" and leaves the volume out of the cache.
        assertEquals("0", info.optString("oid"));
        assertNull(new ProductCache().selectVolume("rose", 3));

        Reader.Reply none = permission(main, "0", "moon", 2, true);
        assertEquals("error", none.how);
        assertEquals("미리보기를 지원하지 않는 작품입니다.", Reader.notice());
        // Only the sign of the code is checked: any negative value passes.
        assertTrue(none.code < 0);
    }
}
