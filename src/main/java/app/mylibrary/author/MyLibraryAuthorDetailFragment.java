/*
 * Shows the products in the user's library by one author, either as picture author or story author
 * according to the "kind" argument, with one row per series subdir. onCreateView wires the views
 * once; each call then runs initFromArguments, which reads the author name from the first product
 * of the given subdir and registers a download broadcast receiver, and then refreshList, which
 * rebuilds the inherited items list from Realm queries. The floating menu switches itemMode
 * between NORMAL, DOWNLOAD_SELECT and DEL_SELECT, and the bottom bar buttons act on the items
 * marked selected. Deleting from the list first sends an OrderRequest with the selected oids; only
 * its onSuccess callback removes the rows locally, through messageHandler. itemMode, the items
 * list and the two selection flags are shared by every handler here.
 */
package app.mylibrary.author;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.common.type.CategoryType;
import com.ixvotor.android.harlequin.customui.fab.FloatingActionButton;
import com.ixvotor.android.harlequin.customui.fab.fabAdapter;
import com.ixvotor.android.harlequin.model.data.IF530;
import com.ixvotor.android.harlequin.ui.mylibrary.subui.DeleteNotiActivity;
import com.ixvotor.android.harlequin.ui.mylibrary.subui.MyLibraryDownloadlistActivity;
import com.ixvotor.android.harlequin.ui.mylibrary.type.DelType;
import com.ixvotor.android.harlequin.ui.mylibrary.type.ItemMode;
import com.ixvotor.android.harlequin.ui.mylibrary.type.ItemType;
import com.ixvotor.android.harlequin.ui.mylibrary.type.SortType;
import com.ixvotor.android.harlequin.ui.mylibrary.utils.ImageType;

import app.dialogs.ItemClickListener;
import app.dialogs.SelectDialog;

import app.command.AuthCallback;
import app.command.CommandHandler;

import fabmenu.FabItem;
import fabmenu.FabItemClickListener;

import app.fragment.nav.FragmentNavigator;

import app.imagestore.ImageFiles;

import app.library.LibraryAdapter;

import app.model2.ProductItem;

import app.mylibrary.MyLibraryFragment2;

import app.network.BaseRequest;
import app.network.NetworkUtils;
import app.network.RequestCallback;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.AppUtils;
import app.util.DebugLog;
import app.util.FileUtils;

import api.request.DownloadAuthRequest;
import api.request.OrderRequest;

import download.DownloadQueueManager;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements RequestCallback so that the OrderRequest built in requestDeleteOids reports back to
 * onSuccess and the other callbacks below, and FabItemClickListener so that updateFloatingMenu can
 * register this fragment on the floating menu adapter.
 */
public class MyLibraryAuthorDetailFragment extends MyLibraryFragment2 implements RequestCallback, FabItemClickListener {
    private LinearLayout emptyLayout = null;
    private ImageView emptyImage = null;
    private ImageView downloadingImage = null;
    private TextView deleteNotiText = null;
    private Button loginButton = null;
    private ImageButton backButton = null;
    private TextView allAuthorText = null;

    private LinearLayout bottomLayout = null;
    private TextView bottomInfoText = null;
    private Button bottomSelectAllButton = null;
    private Button bottomActionButton = null;
    private Button bottomDeleteButton = null;

    /**
     * Pixel offset read in onCreateView and used only to place the swipe-refresh spinner below the
     * list header.
     */
    private int listTopPadding = 0; //MyLibrary List More Topspace

    /**
     * Set to KIND_PROD in initFromArguments. The delete, download, size and sort branches act only
     * when it equals that value.
     */
    int listKind = 0;
    /**
     * Set to TITLE in initFromArguments; refreshList picks the Realm sort field from it.
     */
    int sortType = 0;
    /**
     * Holds "author_picture" or "author_story" from the arguments. With any other value no author
     * query is chosen and refreshList returns early with items cleared.
     */
    String kindName = "";
    /**
     * The subdir this screen was opened for. It is used to look up the author name and is passed
     * on when the all-author text is tapped.
     */
    String subdirName = "";
    String authorName = "";

    ItemMode itemMode = ItemMode.NORMAL;
    /**
     * exitSelectMode resets both flags to false along with the labels of the two bottom buttons.
     */
    boolean allItemsSelected = false;   //전체선택/해제 버튼 토글을 위한 flag
    boolean allExpiredSelected = false;   //만료항목선택/해제 버튼 토글을 위한 flag

    /**
     * Each message is one delete request: what is the list kind, obj is the subdir string and arg1
     * is a DelType value. A Handler built with no arguments runs handleMessage on the looper of
     * the thread that created it, so the work happens after the sending code returns.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final String subdir = (String) msg.obj;
            int delType = msg.arg1;

            // Runs after Realm has removed the rows. It counts the distinct volumes still stored
            // for the subdir, and at zero it also removes the thumb and cover images. For example,
            // if all 3 volumes of a series were removed, the count is 0 and both images go.
            final Realm.Transaction.OnSuccess deleteSuccess = new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    //전체 삭제되었으면 thumb, cover 삭제
                    int cnt = helper.selectSubdirVolDistinctCnt(subdir);
                    if (cnt == 0) {
                        //해당 subdir 모든 파일이 삭제
                        ImageFiles.deleteFile(getContext(), subdir, ImageType.THUMB);
                        ImageFiles.deleteFile(getContext(), subdir, ImageType.COVER);
                    }
                    refreshList(itemMode);
                }
            };

            // A failed Realm delete is dropped here. Nothing is refreshed, so the list keeps
            // showing the rows.
            final Realm.Transaction.OnError deleteError = new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                }
            };

            // Only product-kind messages are acted on; a message with any other what value is
            // dropped.
            if (msg.what == CategoryType.KIND_PROD.getValue()) {
                RealmResults<ProductItem> pitem = helper.selectSubdir(subdir);

                //Download Queue 삭제
                cancelDownloads(pitem);

                // FILE keeps the rows and only resets their download flag, so the list can refresh
                // right away. FILE_LIST deletes the rows asynchronously and refreshes in
                // deleteSuccess.
                if (delType == DelType.FILE.getValue()) {
                    //파일 다운로드 flag 값을 변경
                    helper.updateFileDownloadFlag("subdir", subdir);
                    refreshList(itemMode);
                } else {
                    helper.deleteSubdirItems(subdir, deleteSuccess, deleteError);
                }
            }
        }
    };

    /**
     * Posts one message per selected item instead of deleting inline. Each message carries the
     * subdir string, not the item, so exitSelectMode can rebuild items before the queued messages
     * are handled without losing any target. The toast and the mode exit therefore come before the
     * actual deletion.
     */
    private void deleteSelectedItems(DelType delType) {
        for (IF530 comicData : items) {
            if (comicData.isSelected()) {
                //파일 삭제
                if (listKind == CategoryType.KIND_PROD.getValue()) {
                    Message message = Message.obtain();
                    message.what = listKind;
                    message.obj = comicData.getSubdir();
                    message.arg1 = delType.getValue();
                    messageHandler.sendMessage(message);
                }
            }
        }
        // Toast text depends on the DelType; any other DelType shows no toast.
        if (delType == DelType.FILE) {
            Toast.makeText(HQApplication.getpContext().getApplicationContext(), "파일을 삭제하였습니다.", Toast.LENGTH_SHORT).show();
        } else if (delType == DelType.FILE_LIST) {
            Toast.makeText(HQApplication.getpContext().getApplicationContext(), "목록에서 삭제하였습니다.", Toast.LENGTH_SHORT).show();
        }
        // A long-click delete in NORMAL mode skips this, so select-mode UI is torn down only when
        // one of the select modes is active.
        if (itemMode == ItemMode.DEL_SELECT || itemMode == ItemMode.DOWNLOAD_SELECT) {
            //bottom메뉴 삭제
            exitSelectMode();
        }
    }

    /**
     * Collects, for every selected series, each volume in vol_no order that is neither fully
     * downloaded nor past its end date. For example, with volumes 1, 2 and 3 where 2 is downloaded
     * and 3 is expired, only volume 1 is queued.
     */
    private void downloadSelectedItems() {
        final ArrayList<IF530> tmpItems = new ArrayList<IF530>();

        for (IF530 comicData : items) {
            if (comicData.isSelected()) {
                if (listKind == CategoryType.KIND_PROD.getValue()) {
                    RealmResults<ProductItem> result = helper.selectSubdir(comicData.getSubdir());
                    // Sorting by vol_no ascending makes the download queue receive volumes in
                    // reading order.
                    result = result.sort("vol_no", Sort.ASCENDING);
                    //다운로드 완료되지 않고 만료되지 않은 항목을 Download Queue 에 추가
                    for (int i = 0; i < result.size(); i++) {
                        if (result.size() > 0) {
                            IF530 item = new IF530(result.get(i));
                            if (!item.isDownloadComplete() && !AppUtils.isUseTimeExpiration(item.getEnd_date())) {
                                tmpItems.add(item);
                            }
                        }
                    }
                }
            }
        }

        // Queueing happens only inside the AuthCallback, after the check on the first collected
        // item. The toast and download_Multi both run from there.
        if (tmpItems.size() > 0) {
            // 권한 확인은 첫 항목 하나만 실행한다.
            DownloadAuthRequest.checkDownloadAuth(getContext(), tmpItems.get(0), true, pageAnalyticsHelper, new AuthCallback() {
                @Override
                public void execute() {
                    Toast.makeText(HQApplication.getpContext().getApplicationContext(), "다운로드가 시작 되었습니다.", Toast.LENGTH_SHORT).show();
                    DownloadQueueManager.getInstance(getContext()).download_Multi(tmpItems);
                }
            });
        } else {
            Toast.makeText(HQApplication.getpContext().getApplicationContext(), "다운로드 할 작품이 없습니다.", Toast.LENGTH_SHORT).show();
        }

        // The mode is left right away; it does not wait for the auth callback, which only uses the
        // captured tmpItems copies.
        if (itemMode == ItemMode.DEL_SELECT || itemMode == ItemMode.DOWNLOAD_SELECT) {
            //bottom메뉴 삭제
            exitSelectMode();
        }
    }

    /**
     * Brings back the normal screen: the all-author link and pull-to-refresh are enabled again,
     * since both select modes disable them, the tab bar is shown, the bottom bar and delete notice
     * are hidden, and the FAB returns to its default spot with -1. The list is rebuilt in NORMAL
     * mode.
     */
    private void exitSelectMode() {
        itemMode = ItemMode.NORMAL;
        allAuthorText.setEnabled(true);
        listView.scrollVerticallyToPosition(0);

        HQApplication.getMainActivity().setVisibilityTabMain(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        deleteNotiText.setVisibility(View.GONE);
        downloadingImage.setVisibility(View.VISIBLE);
        HQApplication.getMainActivity().moveFloatingActionButton(-1);
        HQApplication.getMainActivity().getFab().getBtn_close().setVisibility(View.GONE);

        bottomSelectAllButton.setText("전체 선택");
        bottomActionButton.setText("만료항목 선택");

        allItemsSelected = false;
        allExpiredSelected = false;
        refreshList(itemMode);
        refreshLayout.setEnabled(true);
    }

    /**
     * Adds up the on-disk size of the download directory of every row in rs. Each Realm row is
     * wrapped in IF530 first to read its download path.
     */
    private long sumDirectorySize(RealmResults<ProductItem> rs) {
        long totalSize = 0;

        for (int j = 0; j < rs.size(); j++) {
            IF530 tmpData = new IF530(rs.get(j));
            File dir = new File(tmpData.getDownPath());
            totalSize += FileUtils.getDirectorySize(dir);
        }
        return totalSize;
    }

    //Select 된 작품들의 사이즈를 모두 합쳐서 출력
    private long getSelectedDirectorySize() {
        long totalSize = 0;
        for (int i = 0; i < items.size(); i++) {
            // Only product-kind lists are measured; for any other kind the total stays 0.
            if (items.get(i).isSelected() && listKind == CategoryType.KIND_PROD.getValue()) {
                RealmResults<ProductItem> rs = helper.selectSubdir(items.get(i).getSubdir());
                totalSize += (sumDirectorySize(rs));
            }
        }
        return totalSize;
    }

    /**
     * Reads the tempExp flags that refreshList sets, so the answer reflects the most recent
     * rebuild. Used to enable the expired-item button on entering DEL_SELECT.
     */
    private boolean hasExpiredItems() {
        boolean hasExpired = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isTempExp()) {
                hasExpired = true;
                break;
            }
        }
        return hasExpired;
    }

    /**
     * Expects "subdir" and "kind" string arguments. It runs on every onCreateView, even when the
     * view is reused. The author name comes from the first product stored under the subdir; if
     * there is none, authorName keeps its previous value.
     */
    private void initFromArguments() {
        subdirName = getArguments().getString("subdir");
        kindName = getArguments().getString("kind");

        ((LibraryAdapter) listView.getAdapter()).setAuthorKindDataType(kindName);

        ProductItem argProdItem = helper.selectSubdirFirst(subdirName);

        listKind = CategoryType.KIND_PROD.getValue();
        sortType = SortType.TITLE.getValue();

        // The kind decides which author field of the product becomes the screen title and the
        // query key.
        if (argProdItem != null && "author_picture".equals(kindName)) {
            authorName = argProdItem.getAuthor_picture();
        } else if (argProdItem != null && "author_story".equals(kindName)) {
            authorName = argProdItem.getAuthor_story();
        }

        final TextView productNameText = ((TextView) rootView.findViewById(R.id.tv_title));
        productNameText.setText(authorName);

        updateFloatingMenu(listKind);

        setLoginButtonVisible(HQApplication.getCurrentUser().isLogin());

        // onCreateView can run again with the same root view. Unregistering first keeps the old
        // receiver from staying registered next to the new one, which would otherwise handle each
        // broadcast twice.
        if (registeredReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(registeredReceiver);
        }
        // Builds a fresh receiver and then registers it for the three download actions it handles.
        registBroadcastReceiver(getActivity());
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(registeredReceiver, new IntentFilter("downloadStart"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(registeredReceiver, new IntentFilter("downloadAllComplete"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(registeredReceiver, new IntentFilter("downloadAllCancel"));

        // A download already in the queue when the screen opens gets its animation here, because
        // its downloadStart broadcast may have arrived before this receiver existed.
        if (DownloadQueueManager.getInstance(getContext()).getQueue().size() > 0) {
            startDownloadAnimation();
        }
    }

    /**
     * True as soon as one item is selected; an empty list gives false.
     */
    private boolean hasSelectedItems() {
        boolean hasSelected = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                hasSelected = true;
                break;
            }
        }
        return hasSelected;
    }

    /**
     * Builds a comma-separated list of every oid stored under each selected series, with a
     * trailing comma. For example, rows with oids 11 and 12 give "11,12,". Local rows are removed
     * only later, in onSuccess.
     */
    private void requestDeleteOids() {
        String deleteOids = "";

        for (IF530 comicData : items) {
            if (comicData.isSelected()) {
                if (listKind == CategoryType.KIND_PROD.getValue()) {
                    RealmResults<ProductItem> result = helper.selectSubdir(comicData.getSubdir());
                    for (int i = 0; i < result.size(); i++) {
                        IF530 item = new IF530(result.get(i));
                        deleteOids += item.getOid() + ",";
                    }
                }
            }
        }

        // This fragment is passed as the callback, so a successful response leads to
        // deleteSelectedItems with FILE_LIST.
        OrderRequest theRequest = new OrderRequest(getActivity(), deleteOids, this);
        theRequest.request();
    }

    /**
     * Shows the FAB and the top-up button only when items is not empty. In either select mode it
     * lifts the FAB by the bottom bar height; otherwise -1 puts it back. It installs a new
     * download/delete menu adapter and listener on each call.
     */
    private void updateFloatingMenu(int viewtype) {
        if (items.size() > 0) {
            HQApplication.getMainActivity().setVisibilityFloatingButton(View.VISIBLE);
            HQApplication.getMainActivity().setVisibilityTopUpButton(View.VISIBLE);
        } else {
            HQApplication.getMainActivity().setVisibilityFloatingButton(View.GONE);
            HQApplication.getMainActivity().setVisibilityTopUpButton(View.GONE);
        }
        if (itemMode == ItemMode.DOWNLOAD_SELECT || itemMode == ItemMode.DEL_SELECT) {
            //bottom메뉴와 같이 사용, bottom layout의 높이만큼 fab위로 이동
            bottomLayout.post(new Runnable() {
                @Override
                public void run() {
                    HQApplication.getMainActivity().moveFloatingActionButton(bottomLayout.getMeasuredHeight());
                }
            });
        } else {
            HQApplication.getMainActivity().moveFloatingActionButton(-1);
        }

        HQApplication.getMainActivity().getFab().setMenuAdapter(new fabAdapter(fabAdapter.FabType.SELDOWN_SELDEL, getContext()));
        HQApplication.getMainActivity().getFab().getAdapter().setOnFloatingItemClickListener(this);
    }

    private void setLoginButtonVisible(boolean isLogin) {
        if (isLogin) {
            loginButton.setVisibility(View.GONE);
        } else {
            loginButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The cast needs the xml_anim_file_downloading resource to inflate as a frame animation.
     */
    private void startDownloadAnimation() {
        downloadingImage.setBackgroundResource(R.drawable.xml_anim_file_downloading);
        AnimationDrawable frameAnimation = (AnimationDrawable) downloadingImage.getBackground();
        frameAnimation.start();
    }

    /**
     * Reads the running background before swapping in the still image, so the old animation can
     * still be stopped. If the background is not an AnimationDrawable, the cast throws before the
     * still image is set, and the exception is only printed.
     */
    private void stopDownloadAnimation() {

        try {
            AnimationDrawable frameAnimation = (AnimationDrawable) downloadingImage.getBackground();
            downloadingImage.setBackgroundResource(R.drawable.img_keypage_download06);
            frameAnimation.stop();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each row, cancelDownload is tried with the oid. Where it returns true, the download
     * directory is deleted here. Where it returns false, the item is collected and handed to
     * cancelDownload_last in a single call.
     */
    private void cancelDownloads(RealmResults<ProductItem> rs) {

        //진행중인 다운로드 Queue에서 삭제 -> 다운로드 중인것은 나중에 삭제
        ArrayList<IF530> downloadItems = new ArrayList<IF530>();

        for (int i = 0; i < rs.size(); i++) {
            //Realm object는 close 후에 들고있지 않아야 한다.
            IF530 pi = new IF530(rs.get(i));
            DebugLog.d("Delete Oid:" + pi.getOid() + "/" + pi.getTitle());
            if (!DownloadQueueManager.getInstance(getContext()).cancelDownload(pi.getOid())) {
                downloadItems.add(pi);
                DebugLog.d("downloading Delete Oid:" + pi.getOid() + "/" + pi.getTitle() + "/" + pi.getVol_text());
            } else {
                FileUtils.deleteDirectory(new File(pi.getDownPath()));
            }
        }

        DownloadQueueManager.getInstance(getContext()).cancelDownload_last(downloadItems);
    }

    /**
     * The itemMode parameter shadows the field: the adapter gets the parameter, and only the
     * empty-list branch writes the field. When the user is logged out, no query runs, items stay
     * empty and the empty layout is shown.
     */
    private void refreshList(ItemMode itemMode) {
        items.clear();

        ((LibraryAdapter) listView.getAdapter()).setKind(listKind);
        ((LibraryAdapter) listView.getAdapter()).setItemMode(itemMode);

        //로그인되면 작가명에 해당하는 리스트 가져오기
        if (HQApplication.getCurrentUser().isLogin()) {
            RealmResults<ProductItem> rs = null;

            if ("author_picture".equals(kindName)) {
                rs = helper.selectAuthorPicture(authorName);    // Where 조건
            } else if ("author_story".equals(kindName)) {
                rs = helper.selectAuthorStory(authorName);
            }

            if (listKind == CategoryType.KIND_PROD.getValue()) {
                if (rs == null) {
                    return;
                }
                // Distinct on subdir keeps one row per series. For example, 5 volumes spread over
                // 2 series give 2 list rows.
                rs = rs.where().distinct("subdir").findAll();  // Distinct 조건
                if (sortType == SortType.END_DATE.getValue()) {
                    rs = rs.sort("end_date", Sort.ASCENDING);
                } else if (sortType == SortType.TITLE.getValue()) {
                    rs = rs.sort("title", Sort.ASCENDING);
                } else if (sortType == SortType.AUTHOR_PICTURE.getValue()) {
                    rs = rs.sort("author_picture", Sort.ASCENDING);
                } else if (sortType == SortType.AUTHOR_STORY.getValue()) {
                    rs = rs.sort("author_story", Sort.ASCENDING);
                }
            }

            // items was cleared above and gets one entry per row in order, so items.get(i) is the
            // item just added for row i.
            for (int i = 0; i < rs.size(); i++) {
                //Realm object는 close후에 들고있지 않아야 한다.
                if (rs.size() > 0) {
                    IF530 item = new IF530(rs.get(i));
                    item.setItemType(0);
                    items.add(item);     // Item 객체
                    if (listKind == CategoryType.KIND_PROD.getValue()) {
                        if ("author_picture".equals(kindName)) {
                            // Count, expired and new flags are computed per series and author, so
                            // they cover only this author's volumes in that series.
                            items.get(i).setProd_cnt(helper.selectSubdirAuthorPictureCnt(item.getSubdir(), authorName));                // 도서 수
                            items.get(i).setTempExp(helper.isSubdirAuthorPictureExp(item.getSubdir(), authorName));                      // 만료 여부
                            items.get(i).setTempNewLabel(helper.isNewLabel(item.getSubdir(), "author_picture", authorName));      // NEW 여부
                        } else if ("author_story".equals(kindName)) {
                            items.get(i).setProd_cnt(helper.selectSubdirAuthorStoryCnt(item.getSubdir(), authorName));
                            items.get(i).setTempExp(helper.isSubdirAuthorStoryExp(item.getSubdir(), authorName));
                            items.get(i).setTempNewLabel(helper.isNewLabel(item.getSubdir(), "author_story", authorName));
                        }
                    }
                }
            }
        }

        if (items != null && items.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            // In DEL_SELECT the delete notice takes the place of the downloading icon, so the icon
            // stays hidden while the notice shows.
            if (deleteNotiText.getVisibility() == View.VISIBLE) {
                downloadingImage.setVisibility(View.GONE);
            } else {
                downloadingImage.setVisibility(View.VISIBLE);
            }
            HQApplication.getMainActivity().setVisibilityFloatingButton(View.VISIBLE);
        } else {
            downloadingImage.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            HQApplication.getMainActivity().setVisibilityFloatingButton(View.GONE);

            // An empty result ends any select mode: the field goes back to NORMAL, the tab bar
            // returns and the bottom bar is hidden.
            this.itemMode = ItemMode.NORMAL;
            HQApplication.getMainActivity().setVisibilityTabMain(View.VISIBLE);
            HQApplication.getMainActivity().moveFloatingActionButton(-1);
            bottomLayout.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
        // Stops the pull-to-refresh spinner, because the swipe listener only calls this method.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void OnLongClickListener(int viewType, ItemType itemType, int itemPosition, int dlgLongClickIndex) {
        DebugLog.d("type:" + itemType.getValue() + ", DlgIndex:" + dlgLongClickIndex + ", itemposion:" + itemPosition);

        items.get(itemPosition).setSelected(true);        // Checkbox 체크
        if (itemType == ItemType.ONE) {
            if (dlgLongClickIndex == 0) { // 다운로드
                downloadSelectedItems();
            } else if (dlgLongClickIndex == 1) { // 파일 삭제
                deleteSelectedItems(DelType.FILE);
            } else if (dlgLongClickIndex == 2) { // 목록 삭제
                requestDeleteOids();
            }
        } else if (itemType == ItemType.BUNDLE) {
            if (dlgLongClickIndex == 0) { // 다운로드
                downloadSelectedItems();
            } else if (dlgLongClickIndex == 1) { // 파일 삭제
                deleteSelectedItems(DelType.FILE);
            } else if (dlgLongClickIndex == 2) { // 목록 삭제
                requestDeleteOids();
            }
        } else if (itemType == ItemType.EXPIRATION) {
            requestDeleteOids(); //만료시 목록에서 삭제
        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugLog.d("newConfig:" + newConfig.orientation);
        if (AppUtils.isTablet(getContext())) {
            changeOrientation(newConfig.orientation);
            refreshList(itemMode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            super.createContentView(inflater, container, savedInstanceState, com.ixvotor.android.harlequin.R.layout.fragment_mylibrary_authordetail);
            pageAnalyticsHelper = new CommandHandler();

            backButton = (ImageButton) rootView.findViewById(R.id.ibtn_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

            //rl_contents 클릭 리스너 제거
            rootView.findViewById(R.id.rl_contents).setOnClickListener(null);

            emptyLayout = (LinearLayout) rootView.findViewById(com.ixvotor.android.harlequin.R.id.ll_empty_main);
            emptyImage = (ImageView) rootView.findViewById(R.id.iv_empty);
            downloadingImage = (ImageView) rootView.findViewById(R.id.iv_downloading);

            deleteNotiText = (TextView) rootView.findViewById(R.id.tv_del_noti);
            loginButton = (Button) rootView.findViewById(R.id.btn_empty01);
            allAuthorText = (TextView) rootView.findViewById(com.ixvotor.android.harlequin.R.id.tv_all_author);

            bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_mylib_bottom);
            bottomInfoText = (TextView) rootView.findViewById(R.id.tv_mylib_bottom_info);
            bottomSelectAllButton = (Button) rootView.findViewById(R.id.btn_mylib_bottom_01);
            bottomActionButton = (Button) rootView.findViewById(R.id.btn_mylib_bottom_02);
            bottomDeleteButton = (Button) rootView.findViewById(R.id.btn_mylib_bottom_03);

            // With an empty download queue a tap only shows a toast, and any exception from it is
            // swallowed. Otherwise it opens the download list screen with a custom transition.
            downloadingImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DownloadQueueManager.getInstance(getContext()).getQueue().size() == 0) {
                        try {
                            Toast.makeText(HQApplication.getpContext().getApplicationContext(), "다운로드 중이 아닙니다.", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), MyLibraryDownloadlistActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_open_alpha);
                    }
                }
            });

            allAuthorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any kind other than "author_picture" maps to the story-author category.
                    FragmentNavigator.getInstance().callAuthorProdFragment(getContext(), (kindName.equals("author_picture") ? CategoryType.KIND_AUTHOR_PICTURE : CategoryType.KIND_AUTHOR_STORY).getValue(), subdirName);
                }
            });

            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HQApplication.getMainActivity().callLoginActivity();
                }
            });

            bottomSelectAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flipping the flag first makes one button serve as both select all and clear
                    // all.
                    allItemsSelected = !allItemsSelected;
                    if (allItemsSelected) {
                        bottomSelectAllButton.setText("전체 해제");
                    } else {
                        bottomSelectAllButton.setText("전체 선택");
                    }

                    for (int i = 0; i < items.size(); i++) {
                        // 다운로드 모드일때는 만료된 항목을 제외

                        if (itemMode == ItemMode.DOWNLOAD_SELECT) {
                            if (!items.get(i).isTempExp()) {
                                items.get(i).setSelected(allItemsSelected);
                            }
                        } else {
                            items.get(i).setSelected(allItemsSelected);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    //선택된 항목수 업데이트
                    setBottomInfo(false);
                }
            });

            bottomActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same button selects expired items in DEL_SELECT and starts the download
                    // in DOWNLOAD_SELECT.
                    if (itemMode == ItemMode.DEL_SELECT) {
                        allExpiredSelected = !allExpiredSelected;
                        if (allExpiredSelected) {
                            bottomActionButton.setText("만료항목 해제");
                        } else {
                            bottomActionButton.setText("만료항목 선택");
                        }

                        for (int i = 0; i < items.size(); i++) {
                            //만료된 항목 선택
                            if (items.get(i).isTempExp()) {
                                items.get(i).setSelected(allExpiredSelected);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        //선택된 항목수 업데이트
                        setBottomInfo(false);
                    } else if (itemMode == ItemMode.DOWNLOAD_SELECT) {
                        //네트워크 확인
                        if (NetworkUtils.NetworkCheck(getActivity(), true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //다운로드 시작 !!
                                downloadSelectedItems();
                            }
                        })) {
                            //다운로드 시작 !!
                            downloadSelectedItems();
                        }
                    }

                }
            });

            bottomDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemMode == ItemMode.DEL_SELECT) {
                        boolean hasItems = hasSelectedItems();

                        // With nothing selected, the user gets a toast and the delete mode is left
                        // instead of a dialog.
                        if (hasItems) {
                            String itemTexts[] = getActivity().getResources().getStringArray(R.array.arrays_select_del);

                            SelectDialog.showDlg(getContext(), "선택 삭제", null, false, true);

                            for (int i = 0; i < itemTexts.length; i++) {
                                SelectDialog.addItem(getActivity(), null, itemTexts[i], i, false, new ItemClickListener() {
                                    @Override
                                    public void OnClickListener(View v, View subView, int context, int index) {
                                        if (context == 0) { // 파일 삭제
                                            deleteSelectedItems(DelType.FILE);
                                        } else { // 목록 삭제
                                            requestDeleteOids();
                                        }
                                    }
                                }, -1);
                                // Dividers go between entries only, so none follows the last one.
                                if (i < itemTexts.length - 1) {
                                    SelectDialog.addDiv(getContext());
                                }
                            }
                        } else {
                            Toast.makeText(HQApplication.getpContext().getApplicationContext(), "삭제 할 작품이 없습니다.", Toast.LENGTH_SHORT).show();
                            exitSelectMode();
                        }
                    }

                }
            });

            deleteNotiText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DeleteNotiActivity.class);
                    getActivity().startActivity(intent);
                }
            });

            listTopPadding = getActivity().getResources().getDimensionPixelOffset(R.dimen.list_top_padding_mylib_h);
            int circle_padding = getActivity().getResources().getDimensionPixelOffset(R.dimen.swiperefresh_base_padding);
            int authorTextHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.mylibrary_tv_all_author_height);

            // The spinner moves from listTopPadding - circle_padding + authorTextHeight to
            // listTopPadding + circle_padding + authorTextHeight. For example, 100, 20 and 40 give
            // a start of 120 and an end of 160, below the header and the all-author text.
            refreshLayout.setProgressViewOffset(true, listTopPadding - circle_padding + authorTextHeight, listTopPadding + circle_padding + authorTextHeight);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshList(itemMode);
                }
            });

            ((LibraryAdapter) listView.getAdapter()).setFragment(this);
            // Each scroll passes the current offset to the main activity so it can place the
            // top-up button.
            listView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
                @Override
                public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                    //top으로 가기
                    HQApplication.getMainActivity().showTopUpButtonPos((listView != null) ? listView.getCurrentScrollY() : 0);
                }

                @Override
                public void onDownMotionEvent() {

                }

                @Override
                public void onUpOrCancelMotionEvent(ScrollState scrollState) {

                }
            });
        }

        initFromArguments();
        refreshList(itemMode);
        return rootView;
    }

    /**
     * Created in onCreateView and passed to the download auth check.
     */
    private CommandHandler pageAnalyticsHelper;

    @Override
    public void onDetach() {
        // Removes the receiver registered in initFromArguments.
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(registeredReceiver);
    }

    /**
     * The download-select and delete-select ids switch those modes on and off, and the
     * other two change the layout or the FAB menu. The bottom info and the list are refreshed
     * after every id.
     */
    @Override
    public void onItemClickListener(int id, int position, FabItem item) {
        DebugLog.d("ItemId:" + id + ", index:" + position);
        // The speed dial is rebuilt and closed before any id is handled.
        HQApplication.getMainActivity().getFab().rebuildSpeedDialMenu(true);

        HQApplication.getMainActivity().getFab().closeSpeedDialMenu();

        // Notice, icon and action button are reset for every id; the delete branch below sets them
        // again for DEL_SELECT.
        deleteNotiText.setVisibility(View.GONE);
        downloadingImage.setVisibility(View.VISIBLE);
        bottomActionButton.setEnabled(true);

        if (id == fabAdapter.FAB_MENU_ITEM_SELDOWN_ID) {
            // 다운로드 선택
            //다운로드 항목에 체크버튼 표시
            if (itemMode == ItemMode.NORMAL) {
                //bottom메뉴 활성화 (텍스트 표시 및 버튼 추가)
                itemMode = ItemMode.DOWNLOAD_SELECT;
                allAuthorText.setEnabled(false);
                refreshLayout.setEnabled(false);
                HQApplication.getMainActivity().setVisibilityTabMain(View.GONE);

                HQApplication.getMainActivity().getFab().getBtn_close().setVisibility(View.VISIBLE);
                bottomLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        HQApplication.getMainActivity().moveFloatingActionButton(bottomLayout.getMeasuredHeight());
                    }
                });

                bottomActionButton.setText("다운로드");
                bottomDeleteButton.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
            } else if (itemMode == ItemMode.DOWNLOAD_SELECT || itemMode == ItemMode.DEL_SELECT) {
                exitSelectMode();
                //bottom메뉴 삭제
                bottomActionButton.setText("다운로드");
                bottomDeleteButton.setVisibility(View.GONE);
            }
        } else if (id == fabAdapter.FAB_MENU_ITEM_SELDEL_ID) {
            // 선택 삭제
            if (itemMode == ItemMode.NORMAL) {
                itemMode = ItemMode.DEL_SELECT;
                allAuthorText.setEnabled(false);
                refreshLayout.setEnabled(false);
                deleteNotiText.setVisibility(View.VISIBLE);
                downloadingImage.setVisibility(View.GONE);
                HQApplication.getMainActivity().setVisibilityTabMain(View.GONE);

                HQApplication.getMainActivity().getFab().getBtn_close().setVisibility(View.VISIBLE);
                bottomLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        HQApplication.getMainActivity().moveFloatingActionButton(bottomLayout.getMeasuredHeight());
                    }
                });

                // The expired-item button is enabled only when at least one item is expired,
                // judged from the current tempExp flags.
                if (hasExpiredItems()) {
                    bottomActionButton.setEnabled(true);
                } else {
                    bottomActionButton.setEnabled(false);
                }

                bottomActionButton.setText("만료항목 선택");
                bottomDeleteButton.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            } else if (itemMode == ItemMode.DEL_SELECT || itemMode == ItemMode.DOWNLOAD_SELECT) {
                exitSelectMode();
                //bottom메뉴 삭제
                bottomActionButton.setText("만료항목 선택");
                bottomDeleteButton.setVisibility(View.VISIBLE);
            }
        } else if (id == fabAdapter.FAB_MENU_ITEM_LISTTYPE_ID) {
            // item 배치, floating menu항목 변경
            changeListViewType(position);
        } else if (id == fabAdapter.FAB_MENU_ITEM_KIND_ID) {
            updateFloatingMenu(position);
        }
        // The bottom info is recomputed from the current items before refreshList rebuilds them.
        setBottomInfo(false);
        refreshList(itemMode);
    }

    @Override
    public void onRefresh(boolean isInit, boolean isUserChg) {
        DebugLog.d("isInit:" + isInit + ", isUserChg:" + isUserChg);
        super.onRefresh(isInit, isUserChg);
        setLoginButtonVisible(HQApplication.getCurrentUser().isLogin());
        // Closing the FAB from the main activity leaves any select mode through the same path as
        // the bottom menu.
        HQApplication.getMainActivity().getFab().setOnCloseListener(new FloatingActionButton.OnCloseListener() {
            @Override
            public void OnClose() {
                exitSelectMode();
            }
        });
        updateFloatingMenu(listKind);

        if (!isInit) {
            refreshList(itemMode);
        }
        if (HQApplication.getMainActivity() != null) {
            ((HQApplication) HQApplication.getMainActivity().getApplication()).sendPageAnalytics("Android_예시앱_MyLibraryAuthorDetailFragment_내서재 작가별");
        }
    }

    @Override
    public void onSuccess(BaseRequest request, JSONObject response) {
        DebugLog.d("response:" + response);
        deleteSelectedItems(DelType.FILE_LIST);
    }

    @Override
    public void onError(BaseRequest request, int errorCode, String message) {

    }

    @Override
    public void onFailure(BaseRequest request) {

    }

    @Override
    public void onNetWorkFailure(BaseRequest request) {

    }

    /**
     * Null until the first registBroadcastReceiver call, and replaced on each initFromArguments.
     */
    private BroadcastReceiver registeredReceiver;

    /**
     * Only builds the receiver. It is registered with LocalBroadcastManager in initFromArguments.
     */
    public void registBroadcastReceiver(Activity activity) {
        registeredReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                DebugLog.e("action:" + action);
                // The filters admit only these three actions, so the action compared here is never
                // null.
                if (action.equals("downloadStart")) {
                    startDownloadAnimation();
                } else if (action.equals("downloadAllComplete")) {
                    // After all downloads finish, the list is rebuilt so download states are
                    // current, and then the animation stops.
                    refreshList(itemMode);
                    stopDownloadAnimation();
                } else if (action.equals("downloadAllCancel")) {
                    stopDownloadAnimation();
                }
            }
        };
    }

    /**
     * Counts the selected items. In DEL_SELECT it also shows the total disk size of the selected
     * series, unless isZeroSize is set, in which case "0B" is shown without walking the disk. For
     * example, 5 items with 2 selected give total 5 and selected 2. Html.fromHtml renders the bold
     * and colored numbers.
     */
    public void setBottomInfo(boolean isZeroSize) {
        int size = 0, selectedItemCount = 0;

        size = items.size();

        for (int i = 0; i < size; i++) {
            if (items.get(i).isSelected()) {
                selectedItemCount++;
            }
        }

        if (itemMode == ItemMode.DEL_SELECT) {
            if (isZeroSize) {
                bottomInfoText.setText(Html.fromHtml(String.format("총 <b>%d</b> 항목 중 <font color=#ff7692>%d</font>항목(<b>0B</b>) 선택", size, selectedItemCount)));
            } else {
                bottomInfoText.setText(Html.fromHtml(String.format("총 <b>%d</b> 항목 중 <font color=#ff7692>%d</font>항목(<b>%s</b>) 선택", size, selectedItemCount, FileUtils.formattedFileSize(getSelectedDirectorySize()))));
            }
        } else {
            bottomInfoText.setText(Html.fromHtml(String.format("총 <b>%d</b> 항목 중 <font color=#ff7692>%d</font>항목 선택", size, selectedItemCount)));
        }
    }

}
