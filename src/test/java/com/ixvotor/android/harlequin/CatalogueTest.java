/*
 * Checks the full product-list sync into the Realm store, and also provides sync and STORE_DATA to
 * DetailTest. sync clears the shared replies list, runs one HostProductListRequest and waits until
 * any callback adds an entry, so each test reads exactly that request's outcome as a string.
 */
package com.ixvotor.android.harlequin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import api.request.HostProductListRequest;
import app.model2.BookRecord;
import app.network.BaseRequest;
import app.network.RequestCallback;
import app.store.ProductRepository;
import app.store.RealmManager;
import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    static final String STORE_DATA = "src/test/resources/store/store-data.json";
    /**
     * Static and shared with DetailTest's use of sync, so sync must clear it before each request.
     */
    static final List<String> replies = new ArrayList<>();

    static void sync() {
        replies.clear();
        new HostProductListRequest(RuntimeEnvironment.getApplication(), new RequestCallback() {
            public void onSuccess(BaseRequest request, JSONObject response) { replies.add("ok"); }
            // Errors are recorded as code plus message, for example "9999 02:00~04:00" in the
            // maintenance case.
            public void onError(BaseRequest request, int code, String msg) { replies.add(code + " " + msg); }
            public void onFailure(BaseRequest request) { replies.add("failure"); }
            public void onNetWorkFailure(BaseRequest request) { replies.add("network"); }
        }).request();
        TestBackend.await(() -> !replies.isEmpty());
    }

    @Test
    public void syncReplacesTheLocalCatalogue() {
        Realm realm = RealmManager.getRealmInstanse();
        // A record missing from the server list is written first, so the test can show that sync
        // replaces the store rather than merging into it.
        realm.beginTransaction();
        BookRecord old = new BookRecord();
        old.setSubdir("gone");
        old.setTitle("지난 작품");
        realm.insertOrUpdate(old);
        realm.commitTransaction();

        sync();
        assertEquals("[ok]", replies.toString());
        ProductRepository repository = new ProductRepository();
        assertEquals(2, repository.selectProdListTotalCnt());
        assertNull(repository.selectSubdir("gone"));
        BookRecord rose = repository.selectSubdir("rose");
        assertEquals("장미의 약속", rose.getTitle());
        assertEquals(3, rose.getVol_sum());
    }

    @Test
    public void maintenanceIsReportedAndTheCatalogueKept() {
        sync();
        // The first sync fills the store, and maintenance is switched on only for the second sync,
        // whose error must leave those 2 products in place.
        TestBackend.get().setMaintenance("02:00~04:00");
        sync();
        assertEquals("[9999 02:00~04:00]", replies.toString());
        assertEquals(2, new ProductRepository().selectProdListTotalCnt());
    }
}
