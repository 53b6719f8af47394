/*
 * Robolectric tests of the comic detail screen, driven through the real MainActivity against a
 * TestBackend that is reloaded with the same store data before each test. Each test signs a reader
 * in, opens the detail by tapping through the total list, and then works its labels and buttons:
 * renting a volume, writing, recommending, reporting and deleting reviews, blocking writers, and
 * toggling the favourite. Checks read shown texts or state held by the backend or HQApplication.
 * Several steps switch the signed-in reader and reopen the review list, so the order of calls
 * within a test matters.
 */
package com.ixvotor.android.harlequin;

import static com.ixvotor.android.harlequin.Screen.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.request.FavoriteListRequest;
import app.network.BaseRequest;
import app.network.RequestCallback;

/** The detail of 장미의 약속 (store data: reader1 owns none of it and has 3,000 app money). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class DetailTest {

    /**
     * Set by openDetail; every other helper reads views through it, so openDetail must run first
     * in each test.
     */
    MainActivity main;
    View root;

    /**
     * Runs before each test, so balances, reviews and favourites start from the same store
     * contents whatever earlier tests changed.
     */
    @Before
    public void loadStore() throws Exception {
        TestBackend.get().load(CatalogueTest.STORE_DATA);
        CatalogueTest.sync();
    }

    /** Signs the user in and opens the detail from the total list. */
    void openDetail(String id, String password) {
        // Signs in before the activity is built, so the screen starts already logged in as this
        // reader.
        login(id, password);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        root = main.getWindow().getDecorView();
        settle();
        tap(root, "전체보기");
        click(root, "장미의 약속");
    }

    View detail() {
        return main.findViewById(R.id.fragment_subLayout);
    }

    /**
     * Finds the row whose text matches the volume title and takes the pay button inside that row,
     * so each button is paired with its own volume rather than picked by position.
     */
    View volumeButton(String volume) {
        return ((View) find(detail(), volume).getParent()).findViewById(R.id.btn_pay);
    }

    @Test
    public void detailShowsVolumesAndRentsOneThroughThePayDialog() {
        openDetail("reader1@example.com", "reader1234!");
        assertEquals(Arrays.asList("장미의 약속"), texts(detail().findViewById(R.id.ll_contents), R.id.tv_title).subList(0, 1));
        assertEquals(Arrays.asList("540원 (10% 할인)"), texts(detail(), R.id.tv_rental_price));
        assertEquals(Arrays.asList("1권 - 첫 만남", "2권 - 약속", "3권 - 재회"), texts(detail(), R.id.tv_sub_title));
        // The first volume shows its free label instead of a price; the other two cost 300 each.
        assertEquals(Arrays.asList("무료보기", "300원", "300원"), texts(detail().findViewById(R.id.ll_rental_volume_contents), R.id.btn_pay));

        volumeButton("3권 - 재회").performClick();
        settle();
        View pay = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Reads the first match of each field in the pay dialog and compares all four together:
        // title, chosen volume, action label and price.
        assertEquals(Arrays.asList("장미의 약속", "3권 - 재회", "대여하기", "300"), Arrays.asList(
                texts(pay, R.id.tv_prod_title).get(0), texts(pay, R.id.tv_volume_cnt).get(0), texts(pay, R.id.tv_goods).get(0), texts(pay, R.id.tv_price_discount).get(0)));
        click(pay, "결제하기");
        // Worked number: the store gives this reader 3,000, and renting volume 3 for 300 leaves
        // 3,000 − 300 = 2,700 on the backend.
        assertEquals(2700, TestBackend.get().getBalance("reader1"));

        // starlight kiss cannot be rented: no rental tab.
        main.onBackPressed();
        // Returns to the list so the second title can be opened from it.
        settle();
        click(root, "starlight kiss");
        assertEquals(View.GONE, detail().findViewById(R.id.ibt_rental).getVisibility());
    }

    View reviews() {
        return detail().findViewById(R.id.rv_review);
    }

    /**
     * Sets a rating and text in the write form, then presses add and lets the resulting work
     * settle before the list is read.
     */
    void writeReview(int points, String text) {
        ((RatingBar) detail().findViewById(R.id.rb_point_write)).setRating(points);
        ((EditText) detail().findViewById(R.id.et_review)).setText(text);
        detail().findViewById(R.id.btn_add).performClick();
        settle();
    }

    /** Another user signs in; the review list is opened again from the detail. */
    void reopenReviewsAs(String id, String password) {
        login(id, password);
        // Going back and tapping the review link again reloads the list, so it is shown as the
        // newly signed-in reader sees it.
        main.onBackPressed();
        settle();
        click(root, "리뷰 보기 >");
    }

    @Test
    public void reviewsAreWrittenRecommendedOnceAndDeletedByTheirWriter() {
        openDetail("reader2@example.com", "reader2222!");
        click(root, "리뷰 보기 >");
        writeReview(4, "재미있어요");
        // To its own writer, a review is labelled as theirs rather than by a masked id.
        assertEquals(Arrays.asList("나의 리뷰"), texts(reviews(), R.id.tv_uid));
        assertEquals(Arrays.asList("재미있어요"), texts(reviews(), R.id.tv_review));
        assertEquals(Arrays.asList("총 1 건"), texts(detail(), R.id.tv_cnt));

        reopenReviewsAs("reader1@example.com", "reader1234!");
        // Another reader sees the writer's id masked and no delete button, since only the writer
        // may delete.
        assertEquals(Arrays.asList("re***"), texts(reviews(), R.id.tv_uid));
        assertEquals(Arrays.asList(), texts(reviews(), R.id.btn_del));
        reviews().findViewById(R.id.btn_recommend).performClick();
        settle();
        assertEquals("1", texts(reviews().findViewById(R.id.btn_recommend), R.id.tv_title).get(0));
        // A second recommendation by the same reader is refused with a dialog, and the count stays
        // at 1.
        reviews().findViewById(R.id.btn_recommend).performClick();
        settle();
        assertEquals(Arrays.asList("이미 추천한 리뷰입니다."), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content));

        reopenReviewsAs("reader2@example.com", "reader2222!");
        // The recommendation made by the other reader is still counted when the writer reopens the
        // list.
        assertEquals("1", texts(reviews().findViewById(R.id.btn_recommend), R.id.tv_title).get(0));
        click(reviews(), "삭제");
        // Delete asks for confirmation; the first tap opens the dialog and the second, inside it,
        // confirms.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "삭제");
        assertEquals(Arrays.asList(), texts(reviews(), R.id.tv_review));
    }

    @Test
    public void backTappedTwiceOnTheReviewsReturnsOnceToTheDetail() {
        openDetail("reader1@example.com", "reader1234!");
        click(root, "리뷰 보기 >");
        // The back button is taken from the parent of the review header, so it is the review
        // pane's own back and not another on the screen.
        View back = ((View) find(detail(), "리뷰").getParent()).findViewById(R.id.ibtn_back);
        back.performClick();
        // Two quick taps must pop only the review pane: the detail title is still shown
        // afterwards, not the list behind it.
        back.performClick();
        settle();
        assertEquals(Arrays.asList("장미의 약속"), texts(detail().findViewById(R.id.ll_contents), R.id.tv_title).subList(0, 1));
    }

    void openReviewMenu() {
        reviews().findViewById(R.id.btn_report_reView).performClick();
        settle();
    }

    @Test
    public void reviewsAreReportedOnceAndTheirWriterBlockedAndUnblocked() {
        openDetail("reader2@example.com", "reader2222!");
        click(root, "리뷰 보기 >");
        writeReview(5, "최고");
        reopenReviewsAs("reader1@example.com", "reader1234!");

        openReviewMenu();
        // Reporting takes three taps: open the report item, pick a reason, then confirm.
        click(dialog(), "신고하기");
        click(dialog(), "욕설 및 비방");
        click(dialog(), "신고하기");
        assertEquals("신고가 접수되었습니다.", ShadowToast.getTextOfLatestToast());
        openReviewMenu();
        // A second report by the same reader is refused with a toast instead of opening the reason
        // list.
        click(dialog(), "신고하기");
        assertEquals("이미 신고한 리뷰입니다.", ShadowToast.getTextOfLatestToast());

        openReviewMenu();
        click(dialog(), "차단하기");
        assertEquals(Arrays.asList("re*** 님을 차단하시겠습니까?"), texts(dialog(), R.id.tv_content));
        click(dialog(), "차단");
        // While the writer is blocked, their review text is replaced by a placeholder line.
        assertEquals(Arrays.asList("차단한 사용자의 리뷰입니다."), texts(reviews(), R.id.tv_review));

        openReviewMenu();
        click(dialog(), "차단 해제");
        click(dialog(), "해제");
        assertEquals(Arrays.asList("최고"), texts(reviews(), R.id.tv_review));
        // Reopening the list as the same reader shows the unblocking was kept, not only redrawn.
        reopenReviewsAs("reader1@example.com", "reader1234!");
        assertEquals(Arrays.asList("최고"), texts(reviews(), R.id.tv_review));
    }

    View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void likeAddsAndRemovesAFavourite() {
        openDetail("reader1@example.com", "reader1234!");
        detail().findViewById(R.id.ibtn_like).performClick();
        settle();
        assertEquals(Arrays.asList("rose"), favourites());
        detail().findViewById(R.id.ibtn_like).performClick();
        settle();
        assertEquals(Arrays.asList(), favourites());
    }

    /** The favourites the server lists (IF534), as the app reads them after login. */
    List<String> favourites() {
        // Emptied first so the keys read below come only from this request's reply and not from
        // state left by the like taps.
        HQApplication.getZzim_map().clear();
        List<JSONObject> replies = new ArrayList<>();
        // Each callback outcome adds an entry, so the wait below ends on errors and network
        // failures as well as on success.
        new FavoriteListRequest(main, new RequestCallback() {
            public void onSuccess(BaseRequest request, JSONObject response) { replies.add(response); }
            public void onError(BaseRequest request, int code, String msg) { replies.add(null); }
            public void onFailure(BaseRequest request) { replies.add(null); }
            public void onNetWorkFailure(BaseRequest request) { replies.add(null); }
        }).request();
        TestBackend.await(() -> !replies.isEmpty());
        // The map is copied into a new list so later changes to it don't alter the returned
        // result.
        return new ArrayList<>(HQApplication.getZzim_map().keySet());
    }
}
