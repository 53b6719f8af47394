package com.ixvotor.android.harlequin;

import static com.ixvotor.android.harlequin.Screen.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import api.request.ProductInfoRequest;

/** The History tab: reading history, favourites and bookmarks of the example reader (rose: oid 1001, moon: oid 1002). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class HistoryTest {

    MainActivity main;
    View root;

    @Before
    public void signIn() {
        // The catalogue rows the lists show come from the start-up sync (SplashActivity).
        CatalogueTest.sync();
        main = Reader.signIn();
        root = main.getWindow().getDecorView();
    }

    List<String> titles() {
        return texts(main.findViewById(R.id.lv_prod), R.id.tv_title);
    }

    static JSONArray server(String path, String key) throws Exception {
        return LoginTest.post(path, "uid", "reader1").getJSONArray(key);
    }

    void fabMenu(String item) {
        main.findViewById(R.id.btn_fab_main).performClick();
        click(root, item);
    }

    @Test
    public void readingHistoryListsReadTitlesSortsAndDeletesTheSelected() throws Exception {
        for (String oid : new String[] {"1001", "1002"}) {
            Reader.Reply reply = new Reader.Reply();
            new ProductInfoRequest(main, reply).request(oid); // the viewer's IF506 on opening a volume
            reply.await();
        }
        main.findViewById(R.id.ibt_history).performClick();
        settle();
        assertEquals(Arrays.asList("장미의 약속", "달빛 아래서"), titles()); // read in the same minute: the server's order
        fabMenu("정렬 최근 본 순");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "작품명순");
        assertEquals(Arrays.asList("달빛 아래서", "장미의 약속"), titles());

        fabMenu("삭제 관리");
        click(root, "전체선택");
        click(root, "삭제");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "삭제하기");
        assertEquals(0, server("user/use-history/list", "list").length());
        assertEquals(Arrays.asList(), titles());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_empty).getVisibility());
    }
}
