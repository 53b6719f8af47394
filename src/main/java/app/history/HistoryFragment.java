/*
 * Shows a user's history in three tabs (PROD, ZZIM, BOOKMARK), each filled by its own network
 * request and matched against local Realm data. A tab selection arrives in onClick, which sets up
 * the adapter, the empty view and the floating menu, then sends the tab's list request. onSuccess
 * passes the returned JSON array to bindList, which builds ProductItem rows and hands them to
 * sortList. Edit mode is opened from the floating menu and closed through exitEditMode; deletes go
 * through requestDelete, and on success removeSelected drops the marked rows. The refreshing flag
 * and sortItem are shared by the swipe-to-refresh path and onClick, so a refresh keeps the chosen
 * sort.
 */
package app.history;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.common.type.CategoryType;
import com.ixvotor.android.harlequin.customui.dialog.YesNoDlg;
import com.ixvotor.android.harlequin.customui.fab.BaseMenuAdapter;
import com.ixvotor.android.harlequin.customui.fab.FloatingActionButton;
import com.ixvotor.android.harlequin.customui.fab.fabAdapter;
import com.ixvotor.android.harlequin.customui.tab.TabHistory;

import app.dialogs.SortItem;

import app.model2.BookEntry;
import app.model2.BookItem;
import app.model2.BookRecord;

import app.network.BaseRequest;
import app.network.RequestCallback;

import app.base.ProductGridFragment;

import app.item.ProductItem;

import app.store.RealmManager;

import app.ui.product.ProductListAdapter;

import app.util.DebugLog;

import fabmenu.FabItem;
import fabmenu.FabItemClickListener;

import app.listener.item.ItemLongClickListener;

import io.realm.Sort;
import io.realm.RealmResults;

import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

/**
 * Serves as the tab listener, the callback for all six request types created here, the
 * floating-menu listener and the list's long-click listener, so every event ends up working on the
 * same fields.
 */
public class HistoryFragment extends ProductGridFragment implements TabHistory.TabHistoryListener, RequestCallback, FabItemClickListener, ItemLongClickListener{

    /**
     * Page title: set to a per-tab delete title on entering edit mode and reset in exitEditMode.
     */
    private TextView titleText = null;

    private TabHistory tabHistory = null;

    private LinearLayout emptyLayout = null;
    private ImageView emptyImage = null;
    private TextView emptyText = null;
    /**
     * Visible only while logged out; opens the login screen.
     */
    private Button emptyLoginButton = null;

    /**
     * Counter of selected rows in edit mode, rebuilt from the same HTML format string wherever the
     * selection changes.
     */
    private TextView editInfoText = null;
    private Button selectAllButton = null;
    private Button deleteButton = null;
    private LinearLayout editLayout = null;

    /**
     * One floating-menu adapter per tab, built once in onCreateView and installed by onClick when
     * that tab is selected outside a refresh.
     */
    private BaseMenuAdapter zzimFab = null;
    private BaseMenuAdapter bookmarkFab = null;
    private BaseMenuAdapter prodFab = null;

    /**
     * True from a swipe refresh until the next logged-in onClick; while it is set, onClick keeps
     * sortItem and does not reinstall the floating menu.
     */
    private boolean refreshing = false;
    /**
     * Sort chosen from the floating menu; null makes sortList use its default date key.
     */
    private SortItem sortItem = null;

    /**
     * Deletes a single row at once: it marks the row at child_position so that removeSelected,
     * which runs after the delete succeeds, drops exactly that row. The id sent is a bid on the
     * bookmark tab and a subdir on the others, while requestDelete picks the request class from
     * the tab currently selected in tabHistory. Any exception, such as an index out of range, is
     * printed and nothing is sent.
     */
    @Override
    public void OnLongClickListener(int group_position, TabHistory.TAB_HISTORY_INDEX tab_history_index, int child_position, int position){

        try {
            // Marked before the request so the success path knows which row to remove.
            productList.get(child_position).setSelected(true);

            if(tab_history_index == TabHistory.TAB_HISTORY_INDEX.PROD){
                requestDelete(productList.get(child_position).getSubdir());
            }
            else if(tab_history_index == TabHistory.TAB_HISTORY_INDEX.ZZIM){
                requestDelete(productList.get(child_position).getSubdir());
            }
            else if(tab_history_index == TabHistory.TAB_HISTORY_INDEX.BOOKMARK){
                requestDelete(productList.get(child_position).getBid());
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds views and listeners only while rootView is null, so later calls return the first view
     * tree and every field set here keeps its state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            // Must run before the lookups below, which all read from rootView.
            super.initView(inflater, container, savedInstanceState, R.layout.fragment_history);
            titleText = (TextView) rootView.findViewById(R.id.tv_title);

            tabHistory = (TabHistory) rootView.findViewById(R.id.tab_history);
            // Registers this fragment as the tab listener, so selections reach onClick(View,
            // TAB_HISTORY_INDEX, TAB_HISTORY_INDEX).
            tabHistory.setOnClickListener(this);

            editLayout = (LinearLayout) rootView.findViewById(R.id.ll_edit);
            // Both the edit bar and the empty view start hidden. Edit mode and the load result
            // show them later.
            editLayout.setVisibility(View.GONE);

            emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty);
            emptyLayout.setVisibility(View.GONE);
            emptyImage = (ImageView) rootView.findViewById(R.id.iv_empty);
            emptyText = (TextView) rootView.findViewById(R.id.tv_empty);
            emptyLoginButton = (Button) rootView.findViewById(R.id.btn_empty);

            editInfoText = (TextView) rootView.findViewById(R.id.tv_edit_info);
            selectAllButton = (Button) rootView.findViewById(R.id.btn_total_sel);
            deleteButton = (Button) rootView.findViewById(R.id.btn_del);

            emptyLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!HQApplication.getCurrentUser().isLogin()){
                        HQApplication.getMainActivity().callLoginActivity();
                    }
                }
            });

            int swipeRefreshOffset = getActivity().getResources().getDimensionPixelOffset(R.dimen.swiperefresh_base_padding);
            // The spinner starts at the base padding and ends at three times that value. For
            // example, an offset of 20 px moves it from 20 to 60 px.
            swipeRefreshLayout.setProgressViewOffset(true, swipeRefreshOffset, swipeRefreshOffset*3);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Set before the tab is reselected, so that onClick treats the reload as a
                    // refresh: the chosen sort survives and the floating menu is not reset.
                    refreshing = true;
                    tabHistory.selButton(tabHistory.getSelTabIndex());
                }
            });

            ((ProductListAdapter) recyclerView.getAdapter()).setOnProdListLongClickListener(this);

            recyclerView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {

                @Override
                public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

                    // The position passed includes the list's top padding, so scrollY 300 with
                    // padding 120 gives 420. When the list view is null, 0 is passed.
                    HQApplication.getMainActivity().showTopUpButtonPos( recyclerView != null ? scrollY + recyclerView.getPaddingTop() : 0);
                }

                @Override
                public void onDownMotionEvent() {

                }

                @Override
                public void onUpOrCancelMotionEvent(ScrollState scrollState) {

                }
            });

            // 편집모드 전체선택
            selectAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button's own label holds the toggle state. In the select-all state every
                    // row is selected and the counter reads total of total. Otherwise every row is
                    // cleared and the counter reads zero.
                    if(selectAllButton.getText().toString().equals("전체선택")){
                        selectAllButton.setText("전체해제");
                        adapter.allSelected(true);
                        editInfoText.setText(Html.fromHtml(String.format("총 %d항목 중 <font color=#ff7692>%d</font>항목 선택", productList.size(), productList.size())));
                    }
                    else{
                        selectAllButton.setText("전체선택");
                        adapter.allSelected(false);
                        editInfoText.setText(Html.fromHtml(String.format("총 %d항목 중 <font color=#ff7692>%d</font>항목 선택", productList.size(), 0)));
                    }
                }
            });

            // 편집모드 개별선택
            setEdit_select_listener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recounts selected rows on each row click so the label and counter follow
                    // per-row changes. For example, 3 of 5 selected gives the select-all label and
                    // 3 of 5, while 5 of 5 switches the label to deselect-all.
                    int cnt = 0;
                    for(int i=0; i<productList.size(); ++i){
                        if(productList.get(i).isSelected())
                            ++cnt;
                    }

                    if(productList.size() == cnt)
                        selectAllButton.setText("전체해제");
                    else if(cnt < productList.size())
                        selectAllButton.setText("전체선택");

                    editInfoText.setText(Html.fromHtml(String.format("총 %d항목 중 <font color=#ff7692>%d</font>항목 선택", productList.size(), cnt)));
                }
            });

            // 편집모드 삭제버튼
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Collects the ids of the selected rows, a bid on the bookmark tab and a
                    // subdir otherwise, each followed by a comma.
                    final String selectedIds;
                    String ids = "";
                    for(int i=0; i<productList.size(); ++i){
                        if(productList.get(i).isSelected())
                            ids += (tabHistory.getSelTabIndex() == TabHistory.TAB_HISTORY_INDEX.BOOKMARK ? productList.get(i).getBid() : productList.get(i).getSubdir()) + ",";
                    }

                    // With nothing selected, only a one-button notice appears and no request is
                    // sent.
                    if(ids.equals("")){
                        YesNoDlg.showDlg(getContext(), "삭제", "삭제할 항목을 선택해 주세요!", false, null, null);
                        YesNoDlg.setNoBtnVisible(View.GONE);
                        YesNoDlg.setYesBtnText("확인");
                    }
                    else{
                        // Copied to a final local so the confirm handler can read it.
                        selectedIds = ids;
                        YesNoDlg.showDlg(getContext(), "알림", "선택한 " + (tabHistory.getSelTabIndex() == TabHistory.TAB_HISTORY_INDEX.BOOKMARK ? "북마크를" : "작품을") + " 목록에서 삭제하시겠습니까?", false, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                YesNoDlg.Dismiss();
                                // Removes the trailing comma. Rows with ids 12 and 34 build
                                // "12,34," and send "12,34".
                                String subdirs = selectedIds.substring(0, selectedIds.length() - 1);
                                requestDelete(subdirs);
                            }
                        });
                        YesNoDlg.setYesBtnText("삭제하기");
                    }
                }
            });

            // Each tab gets its own menu type. onItemClickListener accepts the sort groups 02, 03
            // and 04 that these types produce.
            zzimFab = new fabAdapter(fabAdapter.FabType.SELDEL_SORT02, getContext());
            bookmarkFab = new fabAdapter(fabAdapter.FabType.SELDEL_SORT03, getContext());
            prodFab = new fabAdapter(fabAdapter.FabType.SELDEL_SORT04, getContext());
        }

        return rootView;
    }

    /**
     * Undoes what the select-delete menu item sets up in onItemClickListener. It subtracts the
     * same twice-tab-height bottom padding that was added there, so each entry into edit mode must
     * be matched by exactly one exit or the padding drifts.
     */
    private void exitEditMode(){
        titleText.setText("이용내역");
        selectAllButton.setText("전체선택");
        adapter.setEditMode(false);
        adapter.notifyDataSetChanged();
        tabHistory.setVisibility(View.VISIBLE);
        recyclerView.setPadding(0
                , recyclerView.getPaddingTop()
                , 0
                , recyclerView.getPaddingBottom() - (tabHistory.getMeasuredHeight() * 2));
        HQApplication.getMainActivity().getFab().getBtn_close().setVisibility(View.GONE);
        HQApplication.getMainActivity().setVisibilityTabMain(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        // Passes -1, the same value onRefresh uses, in place of the edit bar height given when
        // edit mode was entered.
        HQApplication.getMainActivity().moveFloatingActionButton(-1);

        // Swipe refresh was disabled while editing; it is turned back on here.
        swipeRefreshLayout.setEnabled(true);
    }

    /**
     * Sends the delete for one id or a comma-joined list, choosing the request class by the
     * currently selected tab. The response reaches onSuccess, which calls removeSelected; any
     * failure callback unmarks the rows through clearSelection instead.
     */
    private void requestDelete(String subdirs){

        if(tabHistory.getSelTabIndex() == TabHistory.TAB_HISTORY_INDEX.PROD){
            api.request.SubdirLoginRequest request = new api.request.SubdirLoginRequest(getContext(), this);
            request.setSubdir(subdirs);
            request.request();
        }
        else if(tabHistory.getSelTabIndex() == TabHistory.TAB_HISTORY_INDEX.ZZIM){
            api.request.SubdirRequest request = new api.request.SubdirRequest(getContext(), this);
            request.setSubdir(subdirs);
            request.request();
        }
        else if(tabHistory.getSelTabIndex() == TabHistory.TAB_HISTORY_INDEX.BOOKMARK){
            api.request.BidDeleteRequest request = new api.request.BidDeleteRequest(getContext(), this);
            request.setBid(subdirs);
            request.request();
        }
    }

    /**
     * Unmarks every row without notifying the adapter. The failure callbacks use it so that rows
     * marked for a failed delete are not removed by a later successful one.
     */
    private void clearSelection(){

        for(int i=0; i<productList.size(); ++i)
            productList.get(i).setSelected(false);
    }

    /**
     * Replaces the list with the rows from the JSON array, then sorts it. Each entry's subdir is
     * looked up in BookRecord first. The bookmark tab falls back to BookItem when that lookup is
     * null or empty, and the other tabs fall back to BookEntry. Entries with no local match are
     * skipped, so the list can end up shorter than the array.
     */
    private void bindList(JSONArray list){

        productList.clear();
        // Scrolls to the top before refilling, so the view is not left past the end of a shorter
        // list.
        recyclerView.scrollToPosition(0);
        for(int i=0; i<list.length(); ++i){

            RealmResults rs = dataSource.select(BookRecord.class, "subdir", list.optJSONObject(i).optString("subdir"));

            ProductItem arr = null;

            // Unlike the other tabs, the bookmark branch also handles a null result from the first
            // lookup.
            if(tabHistory.getSelTabIndex() == TabHistory.TAB_HISTORY_INDEX.BOOKMARK){

                if(rs == null){

                    rs = dataSource.select(BookItem.class, "subdir", list.optJSONObject(i).optString(
                            "subdir"));
                    if (rs.size() > 0) {
                        arr = new ProductItem((BookItem) rs.get(0));
                    }
                }
                else if(rs.size() == 0){

                    rs = dataSource.select(BookItem.class, "subdir", list.optJSONObject(i).optString(
                            "subdir"));
                    if (rs.size() > 0) {
                        arr = new ProductItem((BookItem) rs.get(0));
                    }
                }
                else if(rs.size() > 0){
                    arr = new ProductItem((BookRecord) rs.get(0));
                }
            }
            else{

                if(rs.size() > 0)
                    arr = new ProductItem((BookRecord) rs.get(0));
                else{
                    rs = dataSource.select(BookEntry.class, "subdir", list.optJSONObject(i).optString("subdir"));
                    if (rs.size() > 0) {
                        arr = new ProductItem((BookEntry) rs.get(0));
                    }
                }
            }

            // This tests the last lookup made, which is the one that set arr, so arr is non-null
            // whenever the check passes.
            if (rs.size() > 0) {
                if(tabHistory.getSelTabIndex() == TabHistory.TAB_HISTORY_INDEX.PROD){
                    // Each tab stamps its own item type (7, 5 or 6) and copies the date its
                    // default sort uses: read_date for PROD and reg_date for the others. Bookmarks
                    // also keep bid, volume and page.
                    arr.setItemType(7);
                    arr.setRead_date(list.optJSONObject(i).optString("read_date"));
                }
                else if(tabHistory.getSelTabIndex() == TabHistory.TAB_HISTORY_INDEX.ZZIM){
                    arr.setItemType(5);
                    arr.setReg_date(list.optJSONObject(i).optString("reg_date"));
                }
                else if(tabHistory.getSelTabIndex() == TabHistory.TAB_HISTORY_INDEX.BOOKMARK){
                    arr.setItemType(6);
                    // bid arrives as a number and is stored as text, so 1024 becomes "1024". The
                    // delete button joins bids as strings.
                    arr.setBid(String.format("%d", list.optJSONObject(i).optInt("bid")));
                    arr.setVol_no(list.optJSONObject(i).optInt("vol_no"));
                    arr.setPage(list.optJSONObject(i).optInt("page"));
                    arr.setReg_date(list.optJSONObject(i).optString("reg_date"));
                }

                productList.add(arr);
            }
        }//endfor

        sortList();
    }

    /**
     * Sorts productList in place, then refreshes the adapter and sets the empty view and floating
     * button. Without a sortItem the key is read_date on PROD and reg_date elsewhere, with no
     * second key. Collections.sort is stable, so when a second key is set, the second pass decides
     * the order and rows equal on it keep the first key's order.
     */
    private void sortList(){

        String sort1 = tabHistory.getSelTabIndex() == TabHistory.TAB_HISTORY_INDEX.PROD ? "read_date" : "reg_date";
        String sort2 = "";
        Sort order1 = Sort.DESCENDING;
        Sort order2 = Sort.DESCENDING;
        if(sortItem != null){

            sort1 = sortItem.getSort1();
            sort2 = sortItem.getSort2();
            order1 = sortItem.getOrder1();
            order2 = sortItem.getOrder2();
        }

        // The date and update keys compare t1 against the left item, giving descending string
        // order. The title and author keys compare the other way, giving ascending order. Any
        // other key returns 0 and leaves the order unchanged.
        final String sortKey;
        if(!sort1.equals("")){
            sortKey = sort1;
            Collections.sort(productList, new Comparator<ProductItem>() {
                @Override
                public int compare(ProductItem productItem, ProductItem t1) {

                    int result;

                    if(sortKey.equals("reg_date"))
                        result = t1.getReg_date().compareTo(productItem.getReg_date());
                    else if(sortKey.equals("read_date"))
                        result = t1.getRead_date().compareTo(productItem.getRead_date());
                    else if(sortKey.equals("update"))
                        result = t1.getUpdate().compareTo(productItem.getUpdate());
                    else if(sortKey.equals("title"))
                        result = productItem.getTitle().compareTo(t1.getTitle());
                    else if(sortKey.equals("author_picture"))
                        result = productItem.getAuthor_picture().compareTo(t1.getAuthor_picture());
                    else if(sortKey.equals("author_story"))
                        result = productItem.getAuthor_story().compareTo(t1.getAuthor_story());
                    else
                        result = 0;
                    return result;
                }
            });
        }

        // A second pass with the same rules; an empty second key skips it.
        final String sortKey2;
        if(!sort2.equals("")){
            sortKey2 = sort2;
            Collections.sort(productList, new Comparator<ProductItem>() {
                @Override
                public int compare(ProductItem productItem, ProductItem t1) {

                    int result;
                    if(sortKey2.equals("reg_date"))
                        result = t1.getReg_date().compareTo(productItem.getReg_date());
                    else if(sortKey2.equals("read_date"))
                        result = t1.getRead_date().compareTo(productItem.getRead_date());
                    else if(sortKey2.equals("update"))
                        result = t1.getUpdate().compareTo(productItem.getUpdate());
                    else if(sortKey2.equals("title"))
                        result = productItem.getTitle().compareTo(t1.getTitle());
                    else if(sortKey2.equals("author_picture"))
                        result = productItem.getAuthor_picture().compareTo(t1.getAuthor_picture());
                    else if(sortKey2.equals("author_story"))
                        result = productItem.getAuthor_story().compareTo(t1.getAuthor_story());
                    else
                        result = 0;
                    return result;
                }
            });
        }

        adapter.notifyDataSetChanged();
        // An empty result shows the empty layout and hides the floating button. A non-empty one
        // shows the button but leaves the empty layout as it was, because onClick hides it before
        // each load.
        if(productList.size() <= 0){
            emptyLayout.setVisibility(View.VISIBLE);
            HQApplication.getMainActivity().showTopUpButtonPos(0);
            HQApplication.getMainActivity().setVisibilityFloatingButton(View.GONE);
        }else{
            HQApplication.getMainActivity().setVisibilityFloatingButton(View.VISIBLE);
        }
    }

    /**
     * Runs after a delete succeeds. It removes the marked rows one at a time, notifying the
     * adapter of each index.
     */
    private void removeSelected(){

        for(int i=0; i<productList.size(); ++i){

            if(productList.get(i).isSelected()){

                productList.remove(i);
                adapter.notifyItemRemoved(i);
                // Steps back because the next row has shifted into index i. With A and B marked in
                // A, B, C, index 0 is removed twice and C ends at index 0.
                --i;
            }
        }

        if(productList.size() <= 0)
        {
            // Leaves edit mode and shows the empty view 400 ms after the last removal is posted.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    exitEditMode();
                    emptyLayout.setVisibility(View.VISIBLE);
                    HQApplication.getMainActivity().showTopUpButtonPos(0);
                    HQApplication.getMainActivity().setVisibilityFloatingButton(View.GONE);
                }
            }, 400);
        }
        else{
            // Rows remain, so edit mode stays open and the counter resets to zero selected of the
            // new total.
            editInfoText.setText(Html.fromHtml(String.format("총 %d항목 중 <font color=#ff7692>%d</font>항목 선택", productList.size(), 0)));
        }
    }

    /**
     * Handles a tab selection and clears the list only when the two indexes differ. Each branch
     * sets the adapter kind and the empty-state image and text, installs the tab's floating menu
     * unless refreshing, and, for a logged-in user, sends the tab's list request without the
     * automatic loading indicator. onSuccess binds the response.
     */
    @Override
    public void onClick(View view, TabHistory.TAB_HISTORY_INDEX tab_history_index, TabHistory.TAB_HISTORY_INDEX tab_history_index2) {
        // Hidden before each load; sortList and the failure callbacks decide whether it shows
        // again.
        emptyLayout.setVisibility(View.GONE);
        HQApplication.getMainActivity().showTopUpButtonPos(0);
        HQApplication.getMainActivity().setVisibilityFloatingButton(View.GONE);

        if(tab_history_index != tab_history_index2){
            productList.clear();
            adapter.notifyDataSetChanged();
        }

        // A fresh selection drops any chosen sort, while a swipe refresh keeps it.
        if(!refreshing)
            sortItem = null;

        DebugLog.debug("HistoryFragment isRefresh:" + refreshing);

        if(HQApplication.getMainActivity() != null) {

            HQApplication app = (HQApplication) HQApplication.getMainActivity().getApplication();
            if (tab_history_index == TabHistory.TAB_HISTORY_INDEX.PROD) {
                app.sendPageAnalytics("Android_샘플앱_HistoryFragment_이용내역>최근 본 작품");
            } else if (tab_history_index == TabHistory.TAB_HISTORY_INDEX.ZZIM) {
                app.sendPageAnalytics("Android_샘플앱_HistoryFragment_이용내역>찜한 작품");
            } else if (tab_history_index == TabHistory.TAB_HISTORY_INDEX.BOOKMARK) {
                app.sendPageAnalytics("Android_샘플앱_HistoryFragment_이용내역>책갈피");
            }
        }

        if(tab_history_index == TabHistory.TAB_HISTORY_INDEX.PROD){

            adapter.setKind(CategoryType.KIND_PROD.getValue());
            adapter.setTabHistoryIndex(tab_history_index);
            emptyImage.setBackgroundResource(R.drawable.img_history_empty01);
            emptyText.setText(HQApplication.getpContext().getApplicationContext().getString(
                    R.string.history_text_noLatelyProds));

            if(!refreshing){
                // Each tab passes its own sub-item index (1, 256 or 16). The item listener goes on
                // after setMenuAdapter because it is set on the adapter that getAdapter returns.
                HQApplication.getMainActivity().getFab().initSubItemIndex(prodFab, 1);
                HQApplication.getMainActivity().getFab().setMenuAdapter(prodFab);
                HQApplication.getMainActivity().getFab().getAdapter().setOnFloatingItemClickListener(this);
            }

            if(HQApplication.getCurrentUser().isLogin()){
                final api.request.VersionRequest request = new api.request.VersionRequest(getContext(), this);
                request.setAutoLoadingIndicator(false);
                request.setAutoLoadingIndicatorClose(false);
                request.request();

                // Cleared only on the logged-in path; when logged out the flag keeps its value.
                refreshing = false;
            }
            else{
                // Logged out: the list is emptied, and the block after the branches shows the
                // login prompt.
                productList.clear();
                adapter.notifyDataSetChanged();
            }
        }
        else if(tab_history_index == TabHistory.TAB_HISTORY_INDEX.ZZIM){

            adapter.setKind(CategoryType.KIND_PROD.getValue());
            adapter.setTabHistoryIndex(tab_history_index);
            emptyImage.setBackgroundResource(R.drawable.img_history_empty02);
            emptyText.setText(HQApplication.getpContext().getApplicationContext().getString(
                    R.string.history_text_noDibsProds));

            if(!refreshing){
                HQApplication.getMainActivity().getFab().initSubItemIndex(zzimFab, 256);
                HQApplication.getMainActivity().getFab().setMenuAdapter(zzimFab);
                HQApplication.getMainActivity().getFab().getAdapter().setOnFloatingItemClickListener(this);
            }

            if (HQApplication.getCurrentUser().isLogin()) {

                final api.request.FavoriteListRequest request = new api.request.FavoriteListRequest(getContext(), this);
                request.setAutoLoadingIndicator(false);
                request.setAutoLoadingIndicatorClose(false);
                request.request();

                refreshing = false;
            }
            else{
                productList.clear();
                adapter.notifyDataSetChanged();
            }
        }
        else if(tab_history_index == TabHistory.TAB_HISTORY_INDEX.BOOKMARK) {

            adapter.setKind(CategoryType.KIND_BOOKMARK.getValue());
            adapter.setTabHistoryIndex(tab_history_index);
            emptyImage.setBackgroundResource(R.drawable.img_history_empty03);
            emptyText.setText(HQApplication.getpContext().getApplicationContext().getString(
                    R.string.history_text_noBookmark));

            if(!refreshing){
                HQApplication.getMainActivity().getFab().initSubItemIndex(bookmarkFab, 16);
                HQApplication.getMainActivity().getFab().setMenuAdapter(bookmarkFab);
                HQApplication.getMainActivity().getFab().getAdapter().setOnFloatingItemClickListener(this);
            }


            if (HQApplication.getCurrentUser().isLogin()) {
                final api.request.VolumeRequest request = new api.request.VolumeRequest(getContext(), this);
                request.setAutoLoadingIndicator(false);
                request.setAutoLoadingIndicatorClose(false);
                request.request();

                refreshing = false;
            } else {
                productList.clear();
                adapter.notifyDataSetChanged();
            }
        }

        // Runs after the tab branch so the logged-out message replaces the tab's empty text set
        // above.
        if(!HQApplication.getCurrentUser().isLogin()){
            swipeRefreshLayout.setVisibility(View.GONE);
            emptyText.setText(HQApplication.getpContext().getApplicationContext().getString(
                    R.string.history_text_notLogin));
            emptyLoginButton.setVisibility(View.VISIBLE);
            emptyLoginButton.setText("로그인 하러가기");
            emptyLayout.setVisibility(View.VISIBLE);
            HQApplication.getMainActivity().showTopUpButtonPos(0);
            HQApplication.getMainActivity().setVisibilityFloatingButton(View.GONE);
        }
        else{
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            emptyLoginButton.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the loading indicator after 400 ms and unmarks rows, so a failed delete leaves nothing
     * marked. It then stops the refresh spinner and shows the empty layout.
     */
    @Override
    public void onError(BaseRequest request, int code, String message) {

        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HQApplication.stopLoading();
                }
            }, 400);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        clearSelection();
        swipeRefreshStop();
        emptyLayout.setVisibility(View.VISIBLE);
        HQApplication.getMainActivity().showTopUpButtonPos(0);
        HQApplication.getMainActivity().setVisibilityFloatingButton(View.GONE);
    }

    /**
     * Handled exactly like onError.
     */
    @Override
    public void onFailure(BaseRequest request) {

        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HQApplication.stopLoading();
                }
            }, 400);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        clearSelection();
        swipeRefreshStop();
        emptyLayout.setVisibility(View.VISIBLE);
        HQApplication.getMainActivity().showTopUpButtonPos(0);
        HQApplication.getMainActivity().setVisibilityFloatingButton(View.GONE);
    }

    /**
     * On hiding, closes the Realm instance, cancels pending requests through BaseRequest.cancelAll
     * and stops the spinner.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {

            RealmManager.closeRealmInstanse();
            BaseRequest.cancelAll();

            swipeRefreshStop();
        }
    }

    /**
     * Called when a floating-menu item is picked. In every case the menu is closed and rebuilt at
     * the end.
     */
    @Override
    public void onItemClickListener(int nGroup, int position, FabItem listItemFab) {

        // Only this group enters edit mode. The three sort groups below match the sub-item
        // indexes given to initSubItemIndex for zzimFab, bookmarkFab and prodFab, and they pick a
        // sort option instead.
        if (nGroup == fabAdapter.FAB_MENU_ITEM_SELDEL_ID) {
            // Entering edit mode stops any refresh first; swipe refresh is disabled further down
            // while rows are being selected.
            swipeRefreshStop();
            if(tabHistory.getSelTabIndex() == TabHistory.TAB_HISTORY_INDEX.PROD)
                titleText.setText("최근 본 작품 삭제");
            if(tabHistory.getSelTabIndex() == TabHistory.TAB_HISTORY_INDEX.ZZIM)
                titleText.setText("찜 한 작품 삭제");
            if(tabHistory.getSelTabIndex() == TabHistory.TAB_HISTORY_INDEX.BOOKMARK)
                titleText.setText("북마크 삭제");

            adapter.setEditMode(true);
            adapter.notifyDataSetChanged();
            // Adds twice the tab bar height to the bottom padding; exitEditMode subtracts the same
            // amount.
            recyclerView.setPadding(0
                    , recyclerView.getPaddingTop()
                    , 0
                    , recyclerView.getPaddingBottom() + (tabHistory.getMeasuredHeight() * 2));
            tabHistory.setVisibility(View.GONE);
            HQApplication.getMainActivity().getFab().getBtn_close().setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.VISIBLE);
            HQApplication.getMainActivity().setVisibilityTabMain(View.GONE);
            swipeRefreshLayout.setEnabled(false);
            // Posted so that the edit bar has been laid out and its measured height is known when
            // the button is moved.
            editLayout.post(new Runnable() {
                @Override
                public void run() {
                    HQApplication.getMainActivity().moveFloatingActionButton(editLayout.getMeasuredHeight() * 1);
                }
            });

            editInfoText.setText(Html.fromHtml(String.format("총 %d항목 중 <font color=#ff7692>%d</font>항목 선택", productList.size(), 0)));
        } else if(nGroup == fabAdapter.FAB_MENU_ITEM_SORT02_ID
                || nGroup == fabAdapter.FAB_MENU_ITEM_SORT03_ID
                || nGroup == fabAdapter.FAB_MENU_ITEM_SORT04_ID){

            // The entry at position in the menu item's sort list becomes the sort. sortList
            // applies it at once, and onClick keeps it across refreshes.
            sortItem = (SortItem) listItemFab.getSort_items().get(position);
            sortList();
        }

        HQApplication.getMainActivity().getFab().closeSpeedDialMenu();
        HQApplication.getMainActivity().getFab().rebuildSpeedDialMenu(true);
    }

    @Override
    public void onNetWorkFailure(BaseRequest request) {

        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HQApplication.stopLoading();
                }
            }, 400);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        clearSelection();
        swipeRefreshStop();
        emptyLayout.setVisibility(View.VISIBLE);
        HQApplication.getMainActivity().showTopUpButtonPos(0);
        HQApplication.getMainActivity().setVisibilityFloatingButton(View.GONE);
    }

    /**
     * Resets the page: clears the refresh flag, scrolls to the top, hides the floating button and
     * makes the close button call exitEditMode.
     */
    @Override
    public void onRefresh(boolean isInit, boolean isUserChanged) {
        super.onRefresh(isInit, isUserChanged);

        DebugLog.debug("isInit:" + isInit + ", isUserChg:" + isUserChanged);

        refreshing = false;
        HQApplication.getMainActivity().showTopUpButtonPos(0);
        recyclerView.scrollToPosition(0);
        HQApplication.getMainActivity().setVisibilityFloatingButton(View.GONE);
        HQApplication.getMainActivity().moveFloatingActionButton(-1);
        HQApplication.getMainActivity().getFab().setOnCloseListener(new FloatingActionButton.OnCloseListener() {
            @Override
            public void OnClose() {

                exitEditMode();
            }
        });

        // The loading indicator starts only for a logged-in user, who is the only one onClick
        // sends a request for.
        if(HQApplication.getCurrentUser().isLogin())
            if(!refreshing)
                HQApplication.startLoading();

        // Reselects the current tab to reload. The delay is 400 ms for a plain refresh and 0 when
        // isInit or isUserChanged is true; for example, isInit true reloads immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                tabHistory.selButton(tabHistory.getSelTabIndex());
                ((ProductListAdapter) recyclerView.getAdapter()).setTabHistoryIndex(tabHistory.getSelTabIndex());
            }
        }, !isInit && !isUserChanged ? 400 : 0);
    }

    // 요청 성공
    @Override
    public void onSuccess(BaseRequest request, JSONObject result) {

        DebugLog.error("onSuccess");

        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HQApplication.stopLoading();
                }
            }, 400);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Dispatches by request type. The three list requests stop the spinner and bind the array
        // under their own key (list, favorite_list or bookmark_list), and the three delete
        // requests remove the marked rows.
        if(request instanceof api.request.VersionRequest){

            swipeRefreshStop();
            bindList(result.optJSONArray("list"));
        }
        else if(request instanceof api.request.SubdirLoginRequest){
            removeSelected();
        }
        else if(request instanceof api.request.FavoriteListRequest){

            swipeRefreshStop();
            bindList(result.optJSONArray("favorite_list"));
        }
        else if(request instanceof api.request.SubdirRequest){
            removeSelected();
        }
        else if(request instanceof api.request.VolumeRequest){

            swipeRefreshStop();
            bindList(result.optJSONArray("bookmark_list"));
        }
        else if(request instanceof api.request.BidDeleteRequest){
            removeSelected();
        }
    }
}
