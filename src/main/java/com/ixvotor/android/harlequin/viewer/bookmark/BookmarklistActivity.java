/*
 * Shows the bookmark list held by HQApplication, sorted by reg_date with larger values first, in
 * an ObservableRecyclerView backed by BookmarkAdapter. In normal mode a tap returns the bookmark's
 * page to the caller as the "value" extra with RESULT_OK and closes the screen. In edit mode taps
 * toggle each item's selected flag and refresh the "n of m selected" counter. Delete joins the
 * selected bids into one string and, after a YesNoDlg confirmation, sends a BidDeleteRequest with
 * this activity as its callback. The selected items leave the list only when that request reaches
 * onSuccess.
 */
package com.ixvotor.android.harlequin.viewer.bookmark;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.dialog.YesNoDlg;
import com.ixvotor.android.harlequin.viewer.utils.ViewerPreferences;
import com.ixvotor.android.harlequin.viewer.utils.ViewerSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

import base.BaseActivity;

import app.network.BaseRequest;
import app.network.RequestCallback;

import api.request.BidDeleteRequest;

import app.item.DownloadItem;

import app.bookmark.BookmarkAdapter;

import app.touch.RecyclerItemTouchListener;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

/**
 * Implements RequestCallback so that the outcome of the bookmark delete request is handled by this
 * activity.
 */
public class BookmarklistActivity extends BaseActivity implements RequestCallback {
    // UI references.
    private ObservableRecyclerView bookmarkRecyclerView = null;
    private BookmarkAdapter bookmarkAdapter = null;
    private LinearLayoutManager layoutManager = null;
    private Button editButton = null;
    private LinearLayout editBar = null;
    private TextView editInfoText = null;
    private Button selectAllButton = null;
    private Button deleteButton = null;
    private RelativeLayout topUpLayout = null;
    private Button topUpButton = null;
    private LinearLayout emptyLayout = null;
    /**
     * Highest page that may be opened in preview mode. It defaults to 20 when the "FREE_PAGE"
     * extra is missing and is also passed to the adapter.
     */
    private int freePage = 0;
    /**
     * When true, taps on bookmarks whose page is above freePage are ignored.
     */
    private boolean isPreview = false;

    /**
     * 북마크를 삭제한다.
     */
    private void deleteBookmarks(String bids) {
        // This activity is passed for both constructor arguments, and it is the RequestCallback,
        // so the result comes back to onSuccess or to one of the error methods below.
        BidDeleteRequest request = new BidDeleteRequest(this, this);
        // bids is the comma-joined id string built in the delete button handler.
        request.setBid(bids);
        request.request();
    }

    /**
     * 편집 모드를 설정합니다.
     *
     * @param bEditMode        true - 활성화, false - 비활성화
     */
    private void setEditMode(boolean bEditMode) {
        // Entering edit mode shows the edit bar. It grows the bottom padding of the list and of
        // the top-up layout by the bar's height so that neither sits under the bar. The counter
        // restarts at 0 selected of the total.
        if (bEditMode) {
            editButton.setText("취소");
            bookmarkAdapter.setEditMode(true);
            bookmarkAdapter.notifyDataSetChanged();

            editBar.setVisibility(View.VISIBLE);
            // The bar height is added to the current padding, and the disable branch subtracts the
            // same amount. Calls must therefore alternate for the padding to return to its
            // starting value.
            bookmarkRecyclerView.setPadding(0, bookmarkRecyclerView.getPaddingTop(), 0, bookmarkRecyclerView.getPaddingBottom() + editBar.getMeasuredHeight());
            topUpLayout.setPadding(0, 0, topUpLayout.getPaddingRight(), topUpLayout.getPaddingBottom() + editBar.getMeasuredHeight());

            editInfoText.setText(Html
                                .fromHtml(String.format("총 %d항목 중 <font color=#ff7692>%d</font>항목 선택",
                                        HQApplication.getBookmarkList().size(), 0)));
        } else {
            editButton.setText("선택 삭제");
            bookmarkAdapter.setEditMode(false);
            bookmarkAdapter.notifyDataSetChanged();

            // Removes the padding added when edit mode was entered. This happens while the bar is
            // still laid out.
            bookmarkRecyclerView.setPadding(0, bookmarkRecyclerView.getPaddingTop(), 0, bookmarkRecyclerView.getPaddingBottom() - editBar.getMeasuredHeight());
            topUpLayout.setPadding(0, 0, topUpLayout.getPaddingRight(), topUpLayout.getPaddingBottom() - editBar.getMeasuredHeight());

            // INVISIBLE rather than GONE keeps the bar measured, so getMeasuredHeight stays valid
            // for the next toggle.
            editBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 선택된 북마크 목록을 삭제합니다.
     */
    private void removeSelectedBookmarks() {
        // Removing by index shifts the next element into slot i, so i is decremented to check that
        // slot again. Example with [A(sel), B(sel), C]: A is removed at 0 and B moves to 0. B is
        // removed at 0 and C moves to 0. C is kept and the loop ends. Each notifyItemRemoved(i)
        // uses the position after the earlier removals.
        for (int i = 0; i < HQApplication.getBookmarkList().size(); i ++) {
            if (HQApplication.getBookmarkList().get(i).isSelected()) {
                HQApplication.getBookmarkList().remove(i);
                bookmarkAdapter.notifyItemRemoved(i);
                i--;
            }
        }

        // When nothing is left, the edit-mode exit and the switch to the empty view run 400 ms
        // later. The edit button is disabled so edit mode cannot be entered on an empty list.
        if (HQApplication.getBookmarkList().size() <= 0) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setEditMode(false);
                    topUpLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    editButton.setEnabled(false);
                }
            }, 400);
        } else {
            // Bookmarks remain, so the counter resets to 0 selected of the new total.
            editInfoText.setText(Html
                    .fromHtml(String.format("총 %d항목 중 <font color=#ff7692>%d</font>항목 선택",
                            HQApplication.getBookmarkList().size(), 0)));
        }
    }

    /**
     * 화면 자동 회전을 설정합니다.
     */
    private void applyOrientation() {
        // Maps the saved viewer orientation preference to a requested orientation. Any value that
        // is not SYSTEAM, PORTRAIT or LANDSCAPE, including null, falls through to
        // SCREEN_ORIENTATION_USER.
        ViewerSetting.ViewerOrientation orientation = ViewerPreferences.getInstance(this).getViewerOrientation();

        if (orientation == ViewerSetting.ViewerOrientation.SYSTEAM) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else if (orientation == ViewerSetting.ViewerOrientation.PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == ViewerSetting.ViewerOrientation.LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else { // 각 기기에 맞게
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    //region Override Methods.
    @Override
    public void onBackPressed() {
        // The edit bar's visibility stands for edit mode. Back leaves edit mode instead of closing
        // the screen.
        if (editBar.getVisibility() == View.VISIBLE) {
            setEditMode(false);
        } else {
            super.onBackPressed();
            // Applies the closing animation after the default back handling.
            overridePendingTransition(R.anim.fragment_open_alpha, R.anim.close_bottom_translate);
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set through BaseActivity.onCreateWithLayout. That is why the
        // missing-super-call lint warning is suppressed on this method.
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_bookmark_list);

        try {
            // Missing extras give 20 and false. Any exception is caught and logged, so the field
            // defaults stay in place.
            freePage = getIntent().getIntExtra("FREE_PAGE", 20);
            isPreview = getIntent().getBooleanExtra("IS_PREVIEW", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);

        bookmarkRecyclerView = (ObservableRecyclerView) findViewById(R.id.lv_bookmark);
        bookmarkRecyclerView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onUpOrCancelMotionEvent(ScrollState state) {
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                // The top-up button is hidden only at the very top, where scrollY plus the top
                // padding is 0. At any other offset it is shown.
                if (scrollY + bookmarkRecyclerView.getPaddingTop() == 0) {
                    topUpLayout.setVisibility(View.GONE);
                } else {
                    topUpLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        editBar = (LinearLayout) findViewById(R.id.ll_edit);
        // Starts INVISIBLE, not GONE, so it has a measured height when setEditMode first reads it.
        editBar.setVisibility(View.INVISIBLE);

        topUpLayout = (RelativeLayout) findViewById(R.id.rl_top_up);
        topUpButton = (Button) findViewById(R.id.btn_top_up);
        topUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookmarkRecyclerView.scrollToPosition(0);
            }
        });

        editInfoText = (TextView) findViewById(R.id.tv_edit_info);

        selectAllButton = (Button) findViewById(R.id.btn_total_sel);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own label serves as the toggle state. Selecting all shows total of
                // total, and clearing shows 0 of total.
                if (selectAllButton.getText().toString().equals("전체선택")) {
                    selectAllButton.setText("전체해제");
                    bookmarkAdapter.allSelected(true);
                    editInfoText.setText(Html
                            .fromHtml((String.format("총 %d항목 중 <font color=#ff7692>%d</font>항목 선택", HQApplication.getBookmarkList().size(), HQApplication.getBookmarkList().size()))));
                } else {
                    selectAllButton.setText("전체선택");
                    bookmarkAdapter.allSelected(false);
                    editInfoText.setText(Html
                            .fromHtml((String.format("총 %d항목 중 <font color=#ff7692>%d</font>항목 선택", HQApplication.getBookmarkList().size(), 0))));
                }
            }
        });

        deleteButton = (Button) findViewById(R.id.btn_del);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds ids in the form "id1,id2," with a comma after each selected bid.
                String bids = "";

                for (int i = 0; i < HQApplication.getBookmarkList().size(); i ++) {
                    if (HQApplication.getBookmarkList().get(i).isSelected()) {
                        bids += HQApplication.getBookmarkList().get(i).getBid() + ",";
                    }
                }

                // An empty string means no item is selected. A notice dialog is shown with only
                // its confirm button visible.
                if (bids.equals("")) {
                    YesNoDlg.showDlg(BookmarklistActivity.this, "삭제", "삭제할 항목을 선택해 주세요!", false, null, null);
                    YesNoDlg.setNoBtnVisible(View.GONE);
                    YesNoDlg.setYesBtnText("확인");
                } else {
                    // A final copy is needed so the anonymous dialog listener can read the string.
                    final String bids2 = bids;

                    YesNoDlg.showDlg(BookmarklistActivity.this, "알림", "선택한 북마크를 목록에서 삭제하시겠습니까?", false, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            YesNoDlg.Dismiss();
                            bids2.substring(0, bids2.length() - 1);
                            // Only the request is sent here. The local list changes in onSuccess,
                            // so a failed delete leaves it as it was.
                            deleteBookmarks(bids2);
                        }
                    });
                    YesNoDlg.setYesBtnText("삭제하기");
                }
            }
        });

        editButton = (Button) findViewById(R.id.btn_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the adapter's flag, so the button and the back key share the same
                // state.
                setEditMode(!bookmarkAdapter.isEditMode());
            }
        });

        // The list is sorted in place before the adapter is built. reg_date is parsed with
        // Double.valueOf, and larger values come first: "20" sorts before "10", and equal values
        // compare as 0. A reg_date that cannot be parsed throws NumberFormatException during
        // onCreate.
        ArrayList<DownloadItem> list = HQApplication.getBookmarkList();
        // 정렬
        Collections.sort(list, new Comparator<DownloadItem>() {
            @Override
            public int compare(DownloadItem lhs, DownloadItem rhs) {
                return Double.valueOf(lhs.getReg_date()) > Double.valueOf(rhs.getReg_date())
                        ? -1 : (Double.valueOf(lhs.getReg_date()) < Double.valueOf(rhs.getReg_date()) ? 1 : 0);
            }
        });
        bookmarkAdapter = new BookmarkAdapter(this, list);
        bookmarkAdapter.setFreePage(freePage);
        bookmarkAdapter.setPreview(isPreview);

        // improve RecyclerView performance if all item views are the same size.
        bookmarkRecyclerView.setHasFixedSize(true);
        // use a liner layout manager.
        layoutManager = new LinearLayoutManager(this);
        // A vertical LinearLayoutManager lays out the bookmarks as a single column.
        bookmarkRecyclerView.setLayoutManager(layoutManager);
        // specify an adapter.
        bookmarkRecyclerView.setAdapter(bookmarkAdapter);
        // set event listener.
        bookmarkRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, bookmarkRecyclerView, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In normal mode a tap returns the bookmark's page and closes the screen.
                // onBackPressed finishes the activity here because the edit bar is hidden. In
                // preview mode a page above freePage does nothing: with freePage 20, page 25 is
                // ignored and page 20 is returned.
                if (!bookmarkAdapter.isEditMode()) {
                    if (isPreview) {
                        int page = HQApplication.getBookmarkList().get(position).getPage();
                        if (page <= freePage) {
                            Intent intent = new Intent();
                            intent.putExtra("value", page);
                            setResult(RESULT_OK, intent);
                            onBackPressed();
                        }
                    } else {
                        int page = HQApplication.getBookmarkList().get(position).getPage();
                        Intent intent = new Intent();
                        intent.putExtra("value", page);
                        setResult(RESULT_OK, intent);
                        onBackPressed();
                    }
                } else {
                    // setSelected takes an int, with 1 for selected and 0 for not, so this flips
                    // the item's current state.
                    HQApplication.getBookmarkList().get(position).setSelected(!HQApplication.getBookmarkList().get(position).isSelected() ? 1 : 0);
                    bookmarkAdapter.notifyDataSetChanged();

                    // Recounts the whole list on each tap rather than keeping a running total.
                    int selectedCount = 0;
                    for (int i = 0; i < HQApplication.getBookmarkList().size(); i ++) {
                        if (HQApplication.getBookmarkList().get(i).isSelected()) {
                            selectedCount++;
                        }
                    }

                    editInfoText.setText(Html
                            .fromHtml(String.format("총 %d항목 중 <font color=#ff7692>%d</font>항목 선택", HQApplication.getBookmarkList().size(), selectedCount)));

                    // When every item is selected, the select-all label switches to its clear
                    // form, so the next press deselects everything.
                    if (HQApplication.getBookmarkList().size() > selectedCount) {
                        selectAllButton.setText("전체선택");
                    } else {
                        selectAllButton.setText("전체해제");
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        // Sets the initial empty state and allows edit mode only when bookmarks exist.
        if (HQApplication.getBookmarkList().size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            editButton.setEnabled(true);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            editButton.setEnabled(false);
        }

        // Applies the orientation preference after the views have been set up.
        applyOrientation();
        ((HQApplication)getApplication()).sendPageAnalytics("Android_할리퀸_BookmarklistActivity_만화 뷰어>책갈피 목록");
    }

    @Override
    public void onSuccess(BaseRequest request, JSONObject jsonReturn) {
        // Success removes every item still marked selected. jsonReturn is not inspected.
        removeSelectedBookmarks();
    }

    /**
     * Error results leave the list and the selection unchanged.
     */
    @Override
    public void onError(BaseRequest request, int statusCode, String message) {

    }

    @Override
    public void onFailure(BaseRequest request) {

    }

    @Override
    public void onNetWorkFailure(BaseRequest request) {

    }

    //endregion
}
