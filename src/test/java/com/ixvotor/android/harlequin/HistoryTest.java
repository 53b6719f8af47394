/*
 * Drives the History tab of MainActivity under Robolectric and checks its reading-history,
 * favourite and bookmark lists against both the visible rows and the backend's own lists. Each
 * test first seeds the backend, either through the app's ProductInfoRequest or by posting straight
 * to API paths. It then opens the tab with open, which fills the shared main and root fields that
 * every later helper reads. A logged-out case checks the tab's login prompt instead of a list.
 */
package com.ixvotor.android.harlequin;

import static com.ixvotor.android.harlequin.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import api.request.ProductInfoRequest;
import com.ixvotor.android.harlequin.ui.setting.login.LoginActivity;

/** The History tab: reading history, favourites and bookmarks of the example reader (rose: oid 1001, moon: oid 1002). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class HistoryTest {

    /**
     * Set only by open and read by titles and fabMenu, so open must run before either helper in
     * every test.
     */
    MainActivity main;
    View root;

    @Before
    public void syncCatalogue() {
        // The lists show local catalogue rows, which the start-up sync (SplashActivity) fills.
        CatalogueTest.sync();
    }

    /**
     * Clicks the History tab button and waits with settle before any list is read. It also keeps
     * the decor view so fabMenu and the delete steps can find views that sit outside the list.
     */
    void open(MainActivity activity) {
        main = activity;
        root = main.getWindow().getDecorView();
        main.findViewById(R.id.ibt_history).performClick();
        settle();
    }

    /**
     * Titles of the rows in lv_prod in display order, so a sort's result can be compared exactly
     * and an unsorted list as a set.
     */
    List<String> titles() {
        return texts(main.findViewById(R.id.lv_prod), R.id.tv_title);
    }

    /**
     * Reads a list straight from the backend as reader1, so a deletion is proven on the server and
     * not only on screen. The key is the JSON array field, which differs per list: "list",
     * "favorite_list" or "bookmark_list".
     */
    static JSONArray server(String path, String key) throws Exception {
        return LoginTest.post(path, "uid", "reader1").getJSONArray(key);
    }

    /**
     * Opens the floating action menu, then clicks the entry whose visible text equals item.
     */
    void fabMenu(String item) {
        main.findViewById(R.id.btn_fab_main).performClick();
        click(root, item);
    }

    @Test
    public void readingHistoryListsReadTitlesSortsAndDeletesTheSelected() throws Exception {
        // Each request must answer 200 before the tab opens, so the history exists on the server
        // when the list first loads.
        MainActivity signedIn = Reader.signIn();
        for (String oid : new String[] {"1001", "1002"}) {
            Reader.Reply reply = new Reader.Reply();
            new ProductInfoRequest(RuntimeEnvironment.getApplication(), reply).request(oid); // the viewer's IF506 on opening a volume
            assertEquals(200, reply.await().code);
        }
        open(signedIn);
        // Compared as sets because this test does not fix the default order; the sort below makes
        // the order exact.
        assertEquals(new HashSet<>(Arrays.asList("장미의 약속", "달빛 아래서")), new HashSet<>(titles()));
        fabMenu("정렬 최근 본 순");
        // The sort options live in their own dialog, so the option is clicked in the latest
        // dialog's decor view rather than in root.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "작품명순");
        assertEquals(Arrays.asList("달빛 아래서", "장미의 약속"), titles());

        fabMenu("삭제 관리");
        click(root, "전체선택");
        click(root, "삭제");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "삭제하기");
        // After select-all and confirmed delete, the server's history, the screen list and the
        // empty-state view must all agree.
        assertEquals(0, server("user/use-history/list", "list").length());
        assertEquals(Arrays.asList(), titles());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void favouritesAndBookmarksListTheirTitlesAndDeleteByLongPressOrSelection() throws Exception {
        // Favourites and bookmarks are seeded before sign-in so the tab loads them on first open.
        // The moon bookmark's bid is kept to prove later which bookmark survived.
        LoginTest.post("user/favorite/add", "uid", "reader1", "subdir", "rose");
        LoginTest.post("user/favorite/add", "uid", "reader1", "subdir", "moon");
        LoginTest.post("user/bookmark/add", "uid", "reader1", "subdir", "rose", "vol_no", "2", "page", "3");
        int moonBid = LoginTest.post("user/bookmark/add", "uid", "reader1", "subdir", "moon", "vol_no", "1", "page", "1").getInt("bid");
        open(Reader.signIn());

        main.findViewById(R.id.ibt_zzim).performClick();
        settle();
        assertEquals(new HashSet<>(Arrays.asList("장미의 약속", "달빛 아래서")), new HashSet<>(titles()));
        fabMenu("정렬 찜한 최근순");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "업데이트순");
        assertEquals(Arrays.asList("장미의 약속", "달빛 아래서"), titles());
        // The long-click listener sits on an ancestor of the title text, so the loop climbs
        // parents until it reaches a long-clickable view.
        View row = find(main.findViewById(R.id.lv_prod), "달빛 아래서");
        while (!row.isLongClickable()) row = (View) row.getParent();
        row.performLongClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "찜 한 작품 목록에서 삭제");
        assertEquals(Arrays.asList("장미의 약속"), titles());
        // The server list is re-read after the long-press delete, so the check covers more than
        // the visible row.
        assertEquals(1, server("user/favorite/list", "favorite_list").length());
        assertEquals("rose", server("user/favorite/list", "favorite_list").getJSONObject(0).getString("subdir"));

        main.findViewById(R.id.ibt_bookmark).performClick();
        settle();
        View list = main.findViewById(R.id.lv_prod);
        // Bookmark rows use their own title, volume and page views. Volume and page of the same
        // row index are joined, then compared as a set because the row order is not fixed here.
        assertEquals(new HashSet<>(Arrays.asList("장미의 약속", "달빛 아래서")), new HashSet<>(texts(list, R.id.tv_bookmark_title)));
        assertEquals(new HashSet<>(Arrays.asList("2권 3페이지", "1권 1페이지")), new HashSet<>(Arrays.asList(
                texts(list, R.id.tv_bookmark_volume).get(0) + " " + texts(list, R.id.tv_bookmark_page).get(0),
                texts(list, R.id.tv_bookmark_volume).get(1) + " " + texts(list, R.id.tv_bookmark_page).get(1))));
        fabMenu("삭제 관리");
        // In delete mode a tap selects one row, so only rose's bookmark is deleted and moon's bid
        // must be the one left.
        tap(root, "장미의 약속");
        click(root, "삭제");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "삭제하기");
        assertEquals(Arrays.asList("달빛 아래서"), texts(list, R.id.tv_bookmark_title));
        JSONArray left = server("user/bookmark/list", "bookmark_list");
        assertEquals(1, left.length());
        assertEquals(moonBid, left.getJSONObject(0).getInt("bid"));
    }

    @Test
    public void loggedOutReadersAreAskedToLogIn() {
        // Built without signing in; the login button's target is read from the shadow's next
        // started activity, so LoginActivity is never actually launched.
        open(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(Arrays.asList("로그인 후 이용하실 수 있습니다."), texts(root, R.id.tv_empty));
        click(root, "로그인 하러가기");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
