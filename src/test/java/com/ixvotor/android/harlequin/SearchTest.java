/*
 * Tests the search screen against the example store catalogue: recommended keywords, typed
 * keywords, result order and the row of keyword tabs. Before each test the catalogue is loaded and
 * synced, saved search conditions are cleared from Realm, and the main screen is opened with its
 * search view. found reads the visible titles in the result list, and search types a keyword and
 * clicks the search button, which settles.
 */
package com.ixvotor.android.harlequin;

import static com.ixvotor.android.harlequin.Screen.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import app.model2.SearchCondition;
import app.store.RealmManager;
import io.realm.Realm;

/**
 * The tall screen qualifier lets the lists lay out every result row, and found only counts rows
 * that exist as views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SearchTest {

    MainActivity main;
    View root;

    @Before
    public void openSearch() throws Exception {
        TestBackend.get().load(CatalogueTest.STORE_DATA);
        CatalogueTest.sync();
        // Saved search conditions are deleted in a write transaction, so the tab assertions below
        // start from no stored keywords.
        Realm realm = RealmManager.getRealmInstanse();
        realm.beginTransaction();
        realm.delete(SearchCondition.class);
        realm.commitTransaction();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        root = main.getWindow().getDecorView();
        // Settling before the search tap lets the main screen finish its own start-up work.
        settle();
        main.findViewById(R.id.ibt_search).performClick();
        settle();
    }

    List<String> found() {
        return texts(main.findViewById(R.id.lv_prod), R.id.tv_title);
    }

    void search(String keyword) {
        ((EditText) main.findViewById(R.id.et_keyword)).setText(keyword);
        click(root, "검색");
    }

    @Test
    public void recommendedKeywordSearchesTheCatalogue() {
        assertEquals(Arrays.asList("장미", "달빛"), texts(main.findViewById(R.id.rv_list), R.id.tv_title));
        click(root, "장미");
        // A tab is added for the keyword after the recommended-keywords tab.
        assertEquals(Arrays.asList("추천 검색어", "장미"), texts(main.findViewById(R.id.tab_menu), R.id.tv_title));
        assertEquals(Arrays.asList("장미의 약속", "장미의 약속 세트"), found());
    }

    @Test
    public void keywordsMatchTitlesInAnyCaseOrSpacingAndAuthorsButNoAdultTitles() {
        search("Kiss");
        assertEquals(Arrays.asList("starlight kiss"), found());
        // A keyword written without spaces still matches the spaced titles.
        search("장미의약속");
        assertEquals(Arrays.asList("장미의 약속", "장미의 약속 세트"), found());
        // This keyword matches no title here; the single result comes from the author.
        search("lee ann");
        assertEquals(Arrays.asList("starlight kiss"), found());
        // The three results come from the same author, while the adult titles this author might
        // also have are left out.
        search("최이야기");
        assertEquals(Arrays.asList("달빛 아래서", "장미의 약속", "장미의 약속 세트"), found());
        // Choosing the newest-first order rearranges the same three results.
        click(root, "최신순");
        assertEquals(Arrays.asList("장미의 약속", "달빛 아래서", "장미의 약속 세트"), found());
        search("Night");
        // A keyword with no results shows the empty view and leaves no title rows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(Arrays.asList(), found());
    }

    @Test
    public void closingTheLastTwoKeywordTabsQuicklyKeepsTheOthers() {
        search("Kiss");
        search("장미");
        search("달빛");
        ViewGroup tabs = main.findViewById(R.id.tab_menu);
        // Newer keyword tabs sit next to the recommended one, so the tabs read recommended, 달빛,
        // 장미, Kiss; closing index 3 removes Kiss, then index 2 removes 장미, without settling
        // between the two taps.
        tabs.getChildAt(3).findViewById(R.id.ibtn_close).performClick();
        tabs.getChildAt(2).findViewById(R.id.ibtn_close).performClick();
        settle();
        assertEquals(Arrays.asList("추천 검색어", "달빛"), texts(tabs, R.id.tv_title));
        assertEquals(Arrays.asList("달빛 아래서"), found());
    }
}
