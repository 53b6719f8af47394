/*
 * Checks MainActivity's home screen over a fixed store data set that is loaded into the test
 * backend and synced into the local catalogue before each test. Titles are read in view order from
 * the main or sub fragment layout. The exact expected lists therefore pin both which products
 * appear on the recommendation, TOP 100, total, theme and package views and in what order, which
 * also keeps the excluded titles out.
 */
package com.ixvotor.android.harlequin;

import static com.ixvotor.android.harlequin.Screen.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The home screen over the store data (src/test/resources/store): rose, moon, starlight kiss and the
 * package 장미의 약속 세트 in the store, the adult "Night Garden" (most sold) and the upcoming "봄날"
 * kept out of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class HomeTest {

    MainActivity main;
    View root;

    @Before
    public void openHome() throws Exception {
        // Order matters: the data is loaded before the sync so the catalogue copies it, and the
        // activity is built after both so its first screen already reads the synced rows.
        TestBackend.get().load(CatalogueTest.STORE_DATA);
        CatalogueTest.sync();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        root = main.getWindow().getDecorView();
        settle();
    }

    @Test
    public void homeShowsRecommendationsTop100AndTheTotalList() {
        View content = main.findViewById(R.id.fragment_mainLayout);
        assertEquals("1/1", texts(content, R.id.tv_banner_count).get(0));
        // Section headers, their more links and product titles all use the tv_title id, so one
        // list interleaves them in screen order.
        assertEquals(Arrays.asList("신간만화", "더보기", "장미의 약속", "달빛 아래서", "장미의 약속 세트",
                "실시간 인기만화", "더보기", "달빛 아래서", "장미의 약속", "starlight kiss",
                "인기 패키지", "더보기", "장미의 약속 세트", "이달의 로맨스", "장미의 약속", "달빛 아래서"), texts(content, R.id.tv_title));
        assertEquals(Arrays.asList("설레는 이야기"), texts(content, R.id.tv_subtitle));

        tap(root, "TOP 100");
        assertEquals("실시간 TOP 100", texts(root, R.id.btn_live_top100).get(0));
        assertEquals(Arrays.asList("달빛 아래서", "장미의 약속", "starlight kiss", "장미의 약속 세트"), texts(main.findViewById(R.id.fragment_mainLayout), R.id.tv_title));

        tap(root, "전체보기");
        assertEquals("총 4 건", texts(root, R.id.tv_prod_cnt).get(0));
        assertEquals(Arrays.asList("장미의 약속", "달빛 아래서", "장미의 약속 세트", "starlight kiss"), texts(main.findViewById(R.id.fragment_mainLayout), R.id.tv_title));
    }

    @Test
    public void totalListSortsByTitleDiscountAndFreeVolumes() {
        tap(root, "전체보기");
        View list = main.findViewById(R.id.fragment_mainLayout);
        // Each row is a sort option's label followed by the four titles expected under it.
        String[][] sorts = {
                {"제목순", "starlight kiss", "달빛 아래서", "장미의 약속", "장미의 약속 세트"},
                {"할인순", "starlight kiss", "장미의 약속", "달빛 아래서", "장미의 약속 세트"},
                {"무료순", "장미의 약속", "달빛 아래서", "장미의 약속 세트", "starlight kiss"}};
        for (String[] sort : sorts) {
            // The sort dialog is reopened for every option, so the sorts apply one after another
            // to the same list, each replacing the last.
            main.findViewById(R.id.btn_sort_prod).performClick();
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sort[0]);
            // subList(1, 5) drops the label, which doubles as the failure message naming the sort
            // that broke.
            assertEquals(sort[0], Arrays.asList(sort).subList(1, 5), texts(list, R.id.tv_title));
        }
    }

    @Test
    public void themeBannerAndPackageCardOpenTheirLists() {
        main.findViewById(R.id.iv_banner).performClick();
        settle();
        View theme = main.findViewById(R.id.fragment_subLayout);
        assertEquals("이달의 로맨스", ((TextView) theme.findViewById(R.id.fl_header).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Arrays.asList("장미의 약속", "달빛 아래서"), texts(theme.findViewById(R.id.lv_prod), R.id.tv_title));

        // Back returns to home, where the package section's more button is reached through the
        // parent of its header text.
        main.onBackPressed();
        settle();
        ((View) find(root, "인기 패키지").getParent()).findViewById(R.id.ibt_more).performClick();
        settle();
        assertEquals(Arrays.asList("장미의 약속 세트"), texts(main.findViewById(R.id.fragment_subLayout).findViewById(R.id.lv_prod), R.id.tv_title));
    }
}
