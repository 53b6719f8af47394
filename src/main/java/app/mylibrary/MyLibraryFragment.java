/*
 * Drives the library screen. It builds a list of purchased volumes from the local Realm store,
 * grouped by series (subdir), by picture author or by story author, or split into three search
 * sections while a keyword is typed. A sync request refreshes the store, and each sync callback
 * rebuilds the list through refreshList. FAB menu items switch between normal, download-select and
 * delete-select modes; bottom-bar buttons and long-press choices then download, delete local
 * files, or ask the server to drop orders before deleting locally. Deletes are posted as messages
 * to messageHandler, which runs them after the list has been rebuilt, and a local broadcast
 * receiver drives the downloading-icon animation.
 */
package app.mylibrary;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.common.type.CategoryType;
import com.ixvotor.android.harlequin.common.type.ListType;
import com.ixvotor.android.harlequin.customui.fab.FloatingActionButton;
import com.ixvotor.android.harlequin.customui.fab.fabAdapter;
import com.ixvotor.android.harlequin.customui.swipetoloadLayout.SwipeToLoadLayout;
import com.ixvotor.android.harlequin.model.data.IF530;
import com.ixvotor.android.harlequin.ui.mylibrary.subui.DeleteNotiActivity;
import com.ixvotor.android.harlequin.ui.mylibrary.subui.MyLibraryDownloadlistActivity;
import com.ixvotor.android.harlequin.ui.mylibrary.type.DelType;
import com.ixvotor.android.harlequin.ui.mylibrary.type.ItemMode;
import com.ixvotor.android.harlequin.ui.mylibrary.type.ItemType;
import com.ixvotor.android.harlequin.ui.mylibrary.type.SectionType;
import com.ixvotor.android.harlequin.ui.mylibrary.type.SortType;
import com.ixvotor.android.harlequin.ui.mylibrary.utils.ImageType;
import com.ixvotor.android.harlequin.ui.setting.type.UseTimeExpirationType;

import app.command.AuthCallback;
import app.command.CommandHandler;
import app.dialogs.ItemClickListener;
import app.dialogs.SelectDialog;
import fabmenu.FabItem;
import fabmenu.FabItemClickListener;
import app.imagestore.ImageFiles;
import app.library.LibraryAdapter;
import app.model2.ProductItem;
import listener.RefreshListener;
import app.network.BaseRequest;
import app.network.NetworkUtils;
import app.network.RequestCallback;
import app.prefs.SharedPreferenceManager;
import app.store.ProductRepository;
import app.store.RealmManager;
import app.util.AppUtils;
import app.util.DebugLog;
import app.util.FileUtils;

import api.request.DownloadAuthRequest;
import api.request.OrderRequest;
import api.request.ProductSyncRequest;

import download.DownloadQueueManager;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 내서재 부분
 */
public class MyLibraryFragment extends MyLibraryFragment2 implements RequestCallback, FabItemClickListener, RefreshListener {

    /**
     * Host activity captured in onAttach. Every navigation or request goes through
     * AppUtils.getCheckedActivity with it and is skipped when that returns null.
     */
    private Activity activity;
    private RelativeLayout titleBarLayout = null;
    private LinearLayout emptyMainLayout = null;
    private LinearLayout emptySearchLayout = null;
    /**
     * Shows the download animation and opens the download list on tap; it is hidden whenever the
     * delete notice is showing.
     */
    private ImageView downloadingIcon = null;
    private TextView delNotiText = null;
    private Button emptyLoginButton = null;

    private FrameLayout headerLayout = null;
    private Button searchButton = null;
    private EditText keywordEdit = null;
    private LinearLayout bottomLayout = null;
    private TextView bottomInfoText = null;
    private Button selectAllButton = null;
    private Button actionButton = null;
    private Button deleteButton = null;

    /**
     * Only NORMAL, DOWNLOAD_SELECT and DEL_SELECT are assigned in this class. resetSelectMode and
     * an empty refreshList both put it back to NORMAL.
     */
    ItemMode mode = ItemMode.NORMAL;// 화면 표시용 mode
    /**
     * ON while a search keyword is present. refreshList then builds the three-section search list
     * instead of the grouped list, and updateFab hides the FAB.
     */
    SectionType sectionType = SectionType.OFF;// 구분선 사용 여부
    /**
     * Reloaded from preferences at the start of every refreshList and in initState. It is compared
     * against the KIND_PROD, KIND_AUTHOR_PICTURE and KIND_AUTHOR_STORY values of CategoryType.
     */
    int menuKind = 0;// DB 조회용 메뉴 종류
    int sortType = 0;// 정렬 구분
    /**
     * Toggle state behind the select-all button. resetSelectMode sets both flags back to false and
     * restores both button labels.
     */
    boolean allSelected = false;
    boolean expiredSelected = false;
    private SwipeToLoadLayout swipeLayout;
    /**
     * Current text of keywordEdit. An empty string means the grouped list; any other text switches
     * refreshList to search.
     */
    private String searchKeyword = "";

    /**
     * Set from the isUserChanged argument of onRefresh(boolean, boolean).
     */
    private boolean userChanged = false;
    /**
     * Passed to DownloadAuthRequest.checkDownloadAuth when a download batch starts; created once,
     * together with rootView.
     */
    private CommandHandler downloadHelper;
    /**
     * Replaced on each initState call. The previous instance is unregistered first, and the
     * current one is unregistered again in onDetach.
     */
    private BroadcastReceiver receiver;// 다운로드 리시버

    // 검색어 입력에 따라 검색/일반 모드 전환
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the text from keywordEdit rather than from the s argument. Any non-empty text,
            // even one character, switches to search and rebuilds the list at once.
            searchKeyword = keywordEdit.getText().toString();
            DebugLog.debug("searchStr:" + searchKeyword);
            if (searchKeyword.length() > 0) {
                DebugLog.debug("검색모드");
                setSectionState(SectionType.ON);
                updateFab(menuKind);
                refreshList(mode, false);
            } else {
                DebugLog.debug("일반모드");
                // Clearing the keyword scrolls to the top first. The section reset, hiding of the
                // empty-search layout and the rebuild then run in a runnable posted to the main
                // queue, after the current callback returns.
                listView.scrollVerticallyToPosition(0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setSectionState(SectionType.OFF);
                        emptySearchLayout.setVisibility(View.GONE);
                        updateFab(menuKind);
                        refreshList(mode, false);
                    }
                }, 0);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    // 항목 삭제 처리 (what: 메뉴 종류, obj: 대상 값, arg1: 삭제 구분)
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs one delete per message queued by deleteSelected: what holds the menu kind, obj
            // the grouping value (a subdir or an author name) and arg1 a DelType value. For each
            // of the three kinds, cancelDownloads runs on the matching volumes before the flag
            // update or the row delete.
            String target = (String) msg.obj;
            int delType = msg.arg1;
            // Runs after an asynchronous row delete completes. The refreshList at its end shows
            // the shorter list.
            Realm.Transaction.OnSuccess onSuccess = new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    // 남은 권이 없는 작품의 이미지 삭제
                    for (IF530 comicData : items) {
                        // Thumbnail and cover are removed only for the item of this message whose
                        // subdir has no volumes left after the delete. Select mode has already
                        // rebuilt the list unselected by now.
                        if (target.equals(msg.what == CategoryType.KIND_PROD.getValue() ? comicData.getSubdir() : msg.what == CategoryType.KIND_AUTHOR_PICTURE.getValue() ? comicData.getAuthor_picture() : comicData.getAuthor_story())
                                && helper.selectSubdirVolDistinctCnt(comicData.getSubdir()) == 0) {
                            // Both image kinds are keyed by subdir, so a picture-author or
                            // story-author delete also clears images per series, not per author.
                            ImageFiles.deleteFile(getContext(), comicData.getSubdir(), ImageType.THUMB);
                            ImageFiles.deleteFile(getContext(), comicData.getSubdir(), ImageType.COVER);
                        }
                    }
                    refreshList(mode, false);
                }
            };
            Realm.Transaction.OnError onError = new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                }
            };
            if (msg.what == CategoryType.KIND_PROD.getValue()) {
                cancelDownloads(helper.selectSubdir(target));
                // A FILE delete only calls updateFileDownloadFlag with the column name and value,
                // and no onSuccess follows. Any other DelType deletes the rows through
                // deleteSubdirItems, and onSuccess runs after that.
                if (delType == DelType.FILE.getValue()) {
                    helper.updateFileDownloadFlag("subdir", target);
                } else {
                    helper.deleteSubdirItems(target, onSuccess, onError);
                }
            } else if (msg.what == CategoryType.KIND_AUTHOR_PICTURE.getValue()) {
                // Same sequence, keyed by the author_picture column.
                cancelDownloads(helper.selectAuthorPicture(target));
                if (delType == DelType.FILE.getValue()) {
                    helper.updateFileDownloadFlag("author_picture", target);
                } else {
                    helper.deleteAuthorPictureItems(target, onSuccess, onError);
                }
            } else if (msg.what == CategoryType.KIND_AUTHOR_STORY.getValue()) {
                // Same sequence, keyed by the author_story column.
                cancelDownloads(helper.selectAuthorStory(target));
                if (delType == DelType.FILE.getValue()) {
                    helper.updateFileDownloadFlag("author_story", target);
                } else {
                    helper.deleteAuthorStoryItems(target, onSuccess, onError);
                }
            }
            // The list was rebuilt before this message ran, so a file delete shows only now.
            if (delType == DelType.FILE.getValue()) {
                refreshList(mode, false);
            }
        }
    };

    private boolean hasChildFragments() {
        // True while any child fragment sits on the back stack. onHiddenChanged then skips its
        // whole update.
        return getChildFragmentManager().getBackStackEntryCount() > 0 ? true : false;
    }

    private void deleteSelected(DelType arg) {
        // Queues one message per selected row, keyed by the column that matches menuKind, and
        // returns before any message is handled. Example: two selected series queue two KIND_PROD
        // messages that carry their subdir values. The toast appears before the deletes run.
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).isSelected()) {
                if (menuKind == CategoryType.KIND_PROD.getValue()) {
                    Message msg = Message.obtain();
                    msg.what = menuKind;
                    msg.obj = this.items.get(i).getSubdir();
                    msg.arg1 = arg.getValue();
                    this.messageHandler.sendMessage(msg);
                } else if (menuKind == CategoryType.KIND_AUTHOR_PICTURE.getValue()) {
                    Message msg = Message.obtain();
                    msg.what = menuKind;
                    msg.obj = this.items.get(i).getAuthor_picture();
                    msg.arg1 = arg.getValue();
                    this.messageHandler.sendMessage(msg);
                } else if (menuKind == CategoryType.KIND_AUTHOR_STORY.getValue()) {
                    Message msg = Message.obtain();
                    msg.what = menuKind;
                    msg.obj = this.items.get(i).getAuthor_story();
                    msg.arg1 = arg.getValue();
                    this.messageHandler.sendMessage(msg);
                }
            }
        }
        
        
        // Only FILE and FILE_LIST show a toast; any other DelType deletes without one.
        if(arg == DelType.FILE){
            Toast.makeText(HQApplication.getpContext().getApplicationContext(), "파일을 삭제하였습니다.", Toast.LENGTH_SHORT).show();
        } else if(arg == DelType.FILE_LIST){
            Toast.makeText(HQApplication.getpContext().getApplicationContext(), "목록에서 삭제하였습니다.", Toast.LENGTH_SHORT).show();
        }

        // Leaving select mode calls refreshList, so the list shown right after this method still
        // holds the deleted groups until the queued messages are handled.
        if (this.mode == ItemMode.DEL_SELECT || this.mode == ItemMode.DOWNLOAD_SELECT) {
            resetSelectMode();
        }
    }

    /**
     * 내서재 항목 중 사용기간 만료 항목 삭제 처리
     */
    private void cleanExpiredItems() {
        // With the NO setting only the else branch runs: expired volumes lose their files but keep
        // their DB rows. Any other setting can delete both the directory and the row.
        if (SharedPreferenceManager.getInstance(getContext()).getUsetimeExpirationDel() != UseTimeExpirationType.NO.getValue()) {

            // Rows are first copied into IF530 objects and deleted in a second loop, so no row is
            // deleted while ri is still being walked.
            ArrayList<IF530> prodList = new ArrayList<IF530>();
            RealmResults<ProductItem> ri = this.helper.all_select(ProductItem.class);

            if(ri != null){
                for (int i = 0; i < ri.size(); i++) {
                    IF530 cd = new IF530(ri.get(i));

                    // 선택설정에 따라 목록에 추가
                    if (SharedPreferenceManager.getInstance(getContext()).getUsetimeExpirationDel() == UseTimeExpirationType.THIRTY.getValue()
                            && AppUtils.DelDiffOfDate(cd.getEnd_date()) >= 30) {
                        prodList.add(cd);

                    } else if (SharedPreferenceManager.getInstance(getContext()).getUsetimeExpirationDel() == UseTimeExpirationType.SEVEN.getValue()
                            && AppUtils.DelDiffOfDate(cd.getEnd_date()) >= 7) {
                        prodList.add(cd);

                    } else if (SharedPreferenceManager.getInstance(getContext()).getUsetimeExpirationDel() == UseTimeExpirationType.ONE.getValue()
                            && AppUtils.DelDiffOfDate(cd.getEnd_date()) >= 1) {
                        prodList.add(cd);

                    } else if (SharedPreferenceManager.getInstance(getContext()).getUsetimeExpirationDel() == UseTimeExpirationType.ALWAYS.getValue()
                            && AppUtils.DelDiffOfDate(cd.getEnd_date()) >= 0) {
                        prodList.add(cd);
                    }
                }

                // 목록의 대상을 제거함.
                for (int i = 0; i < prodList.size(); i++) {
                    // 파일 삭제
                    FileUtils.deleteDirectory(new File(prodList.get(i).getDownPath()));

                    // DB 삭제
                    this.helper.deleteOid(prodList.get(i).getOid(), null, null);
                }
            }
        } else {

            ArrayList<IF530> prodList = new ArrayList<IF530>();
            RealmResults<ProductItem> ri = this.helper.all_select(ProductItem.class);
            if(ri != null){
                for (int i = 0; i < ri.size(); i++) {
                    IF530 cd = new IF530(ri.get(i));

                    // 만료 항목은 파일만 삭제
                    if (AppUtils.DelDiffOfDate(cd.getEnd_date()) >= 0) {
                        prodList.add(cd);
                    }
                }

                // 항목의 대상을 제거함.
                for (int i = 0; i < prodList.size(); i++) {
                    // 파일 삭제
                    FileUtils.deleteDirectory(new File(prodList.get(i).getDownPath()));
                }
            }

        }
    }

    private void downloadSelected() {
        // For each selected row, collects every volume of its group in ascending vol_no order for
        // which isDownloadComplete and isUseTimeExpiration are both false. Example: a selected
        // series with volumes 1 to 3, where volume 2 is complete, yields volumes 1 and 3 in that
        // order.
        ArrayList<IF530> downloads = new ArrayList<IF530>();

        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).isSelected()) {
                if (menuKind == CategoryType.KIND_PROD.getValue()) {
                    RealmResults<ProductItem> results = helper.<ProductItem>selectSubdir(this.items.get(i).getSubdir()).sort("vol_no", Sort.ASCENDING);
                    for (int j = 0; j < results.size(); j++) {
                        if (results.size() > 0) {
                            IF530 comicData = new IF530(results.get(j));
                            if (!comicData.isDownloadComplete() && !AppUtils.isUseTimeExpiration(comicData.getEnd_date())) {
                                downloads.add(comicData);
                            }
                        }

                    }
                } else if (menuKind == CategoryType.KIND_AUTHOR_PICTURE.getValue()) {
                    RealmResults<ProductItem> results = helper.<ProductItem>selectAuthorPicture(this.items.get(i).getAuthor_picture())
                            .sort("vol_no", Sort.ASCENDING);
                    for (int j = 0; j < results.size(); j++) {
                        if (results.size() > 0) {
                            IF530 comicData = new IF530(results.get(j));
                            if (!comicData.isDownloadComplete() && !AppUtils.isUseTimeExpiration(comicData.getEnd_date())) {
                                downloads.add(comicData);
                            }
                        }
                    }
                } else if (menuKind == CategoryType.KIND_AUTHOR_STORY.getValue()) {
                    RealmResults<ProductItem> results = helper.<ProductItem>selectAuthorStory(this.items.get(i).getAuthor_story()).sort("vol_no",
                            Sort.ASCENDING);
                    for (int j = 0; j < results.size(); j++) {
                        if (results.size() > 0) {
                            IF530 comicData = new IF530(results.get(j));
                            if (!comicData.isDownloadComplete() && !AppUtils.isUseTimeExpiration(comicData.getEnd_date())) {
                                downloads.add(comicData);
                            }
                        }
                    }
                }
            }
        }

        // 내용이 있을 경우 다운로드 실행
        if (downloads.size() > 0) {
            // Only the first volume is passed to checkDownloadAuth. When the callback's execute
            // runs, the whole list is queued in one download_Multi call.
            DownloadAuthRequest.checkDownloadAuth(getContext(), downloads.get(0), true, downloadHelper, new AuthCallback()

            {
                @Override
                public void execute() {

                    Toast.makeText(HQApplication.getpContext().getApplicationContext(), "다운로드가 시작 되었습니다.", Toast.LENGTH_SHORT).show();

                    DownloadQueueManager.getInstance(getContext()).download_Multi(downloads);
                }
            });

        } else {
            // Also reached when nothing is selected, or when every selected volume is complete or
            // expired.
            Toast.makeText(HQApplication.getpContext().getApplicationContext(), "다운로드 할 작품이 없습니다.", Toast.LENGTH_SHORT).show();
        }

        // Select mode is reset right after the auth request starts, not after it succeeds.
        if (this.mode == ItemMode.DEL_SELECT || this.mode == ItemMode.DOWNLOAD_SELECT) {
            resetSelectMode();
        }
    }

    /**
     * 다운로드/삭제 항목 선택해제 후 일반모드로 변경
     */
    private void resetSelectMode() {
        // 모드 변경
        this.mode = ItemMode.NORMAL;
        // mode is set before refreshList runs because refreshList hands it to the adapter and,
        // with a non-empty list, re-enables swipe refresh only in NORMAL.
        listView.scrollVerticallyToPosition(0);

        // swiperFresh
        this.swipeLayout.setRefreshEnabled(true);
        // 탭바 보이기
        HQApplication.getMainActivity().setVisibilityTabMain(View.VISIBLE);
        this.bottomLayout.setVisibility(View.GONE);
        this.delNotiText.setVisibility(View.GONE);
        this.downloadingIcon.setVisibility(View.VISIBLE);
        // moveFloatingActionButton(-1) is used here and in updateFab for every non-select state;
        // select states pass the bottom bar's measured height instead.
        HQApplication.getMainActivity().moveFloatingActionButton(-1);
        HQApplication.getMainActivity().getFab().getBtn_close().setVisibility(View.GONE);
        this.selectAllButton.setText("전체 선택");
        this.actionButton.setText("만료항목 선택");
        this.allSelected = false;
        this.expiredSelected = false;
        // The rebuild creates new IF530 objects, so every selection disappears without clearing
        // the flags one by one.
        refreshList(this.mode, false);
    }

    /**
     * 전체 대상 디렉토리 사이즈를 계산하여 반환
     */
    private long calcDirectorySize(RealmResults<ProductItem> array) {
        long sumSize = 0;
        // Adds up the on-disk size of each volume's download directory; an empty result gives 0.
        for (int i = 0; i < array.size(); i++) {
            IF530 comicData = new IF530(array.get(i));
            sumSize += FileUtils.getDirectorySize(new File(comicData.getDownPath()));
        }

        return sumSize;
    }

    private long selectedSize() {
        // Total on-disk size of every volume under each selected row's group, used only by
        // setBottomInfo in delete-select mode. Each call queries the store and walks directories,
        // so every selection toggle repeats that work.
        long size = 0;

        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).isSelected()) {
                if (menuKind == CategoryType.KIND_PROD.getValue()) {
                    RealmResults<ProductItem> results = helper.selectSubdir(this.items.get(i).getSubdir());
                    size += calcDirectorySize(results);
                } else if (menuKind == CategoryType.KIND_AUTHOR_PICTURE.getValue()) {
                    RealmResults<ProductItem> results = helper.selectAuthorPicture(this.items.get(i).getAuthor_picture());
                    size += calcDirectorySize(results);
                } else if (menuKind == CategoryType.KIND_AUTHOR_STORY.getValue()) {
                    RealmResults<ProductItem> results = helper.selectAuthorStory(this.items.get(i).getAuthor_story());
                    size += calcDirectorySize(results);
                }
            }
        }

        return size;
    }

    private boolean hasTempExpired() {
        // True as soon as one row has isTempExp set. refreshList fills that flag, so the result
        // reflects the last rebuild. It decides whether the expired-selection button is enabled.
        boolean result = false;
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).isTempExp()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Runs on every onCreateView, including when rootView is reused. Each call drops the previous
     * receiver, builds a new one, registers it for three download actions, and reads menu kind
     * and sort again from preferences.
     */
    private void initState() {
        // 메뉴 종류/정렬 설정/다운로드 표시 초기화/로그인정보 표시
        this.menuKind = SharedPreferenceManager.getInstance(getContext()).getMylibraryMenuKind();
        this.sortType = SharedPreferenceManager.getInstance(getContext()).getMylibraryMenuSort();
        setLoginVisible(HQApplication.getCurrentUser().isLogin());
        // Unregistering before the replacement is built matters because the field is overwritten.
        // Without it, a receiver left registered could no longer be reached for unregistering, and
        // broadcasts would reach both receivers.
        Activity checkedActivity = AppUtils.getCheckedActivity(this, activity);
        if (checkedActivity != null) {
            if (this.receiver != null) {
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(checkedActivity).unregisterReceiver(this.receiver);
            }
            registBroadcastReceiver(checkedActivity);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(checkedActivity).registerReceiver(this.receiver, new IntentFilter("downloadStart"));
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(checkedActivity).registerReceiver(this.receiver, new IntentFilter("downloadAllComplete"));
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(checkedActivity).registerReceiver(this.receiver, new IntentFilter("downloadAllCancel"));
        }
        // 다운로드 중일때 애니메이션 실행
        if (DownloadQueueManager.getInstance(getContext()).getQueue().size() > 0) {
            startDownloadAnim();
        }
    }

    private boolean isAnySelected() {
        // Stops at the first selected row. Delete-select uses it to choose between opening the
        // delete dialog and leaving select mode.
        boolean result = false;
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).isSelected()) {
                result = true;
                break;
            }
        }
        return result;
    }

    private void requestDeleteItems() {
        // Builds a comma-terminated list of every volume oid under each selected row's group and
        // sends it in an OrderRequest with this fragment as callback. Example: a series with oids
        // 11 and 12 gives "11,12,". Nothing is deleted here; onSuccess answers the OrderRequest
        // with deleteSelected(FILE_LIST), which reads the selection flags again, so the selection
        // must survive until the response arrives.
        String oids = "";

        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).isSelected()) {
                if (menuKind == CategoryType.KIND_PROD.getValue()) {
                    RealmResults<ProductItem> results = helper.selectSubdir(this.items.get(i).getSubdir());
                    for (int j = 0; j < results.size(); j++) {
                        IF530 comicData = new IF530(results.get(j));
                        oids += comicData.getOid() + ",";
                    }
                } else if (menuKind == CategoryType.KIND_AUTHOR_PICTURE.getValue()) {
                    RealmResults<ProductItem> results = helper.selectAuthorPicture(this.items.get(i).getAuthor_picture());
                    for (int j = 0; j < results.size(); j++) {
                        IF530 comicData = new IF530(results.get(j));
                        oids += comicData.getOid() + ",";
                    }
                } else if (menuKind == CategoryType.KIND_AUTHOR_STORY.getValue()) {
                    RealmResults<ProductItem> results = helper.selectAuthorStory(this.items.get(i).getAuthor_story());
                    for (int j = 0; j < results.size(); j++) {
                        IF530 comicData = new IF530(results.get(j));
                        oids += comicData.getOid() + ",";
                    }
                }
            }
        }

        Activity checkedActivity = AppUtils.getCheckedActivity(this, activity);

        if (checkedActivity != null) {
            new OrderRequest(checkedActivity, oids, this).request();
        }
    }

    private void requestMyLibrary() {
        // Starts the store sync for the current user id. The outcome returns through onSuccess,
        // onError, onFailure or onNetWorkFailure, and each of these rebuilds the list and
        // schedules the loading indicator to close.
        Activity checkedActivity = AppUtils.getCheckedActivity(this, activity);

        // 동기화 요청시 오류 팝업과 로딩 표시는 하지 않음
        if (checkedActivity != null) {
            ProductSyncRequest request = new ProductSyncRequest(checkedActivity, this);
            request.setNetworkErrDlgShow(false);
            request.setErrDlgShow(false);
            request.setAutoLoadingIndicator(false);
            request.setAutoLoadingIndicatorClose(false);
            request.addParam("uid", HQApplication.getCurrentUser().getUserId());
            request.request();
        }
    }

    /**
     * 조건에 따라 FAB를 할당함
     */
    private void updateFab(int position) {
        // The position argument chooses the menu set, not this.menuKind; onItemClickListener
        // passes the tapped kind position this way.
        if (this.sectionType == SectionType.OFF) {

            // 아이템이 있는 경우에만 fab를 표시함
            if (this.items.size() > 0) {
                HQApplication.getMainActivity().setVisibilityFloatingButton(View.VISIBLE);
            } else {
                HQApplication.getMainActivity().setVisibilityFloatingButton(View.GONE);
            }

            if (this.mode == ItemMode.DOWNLOAD_SELECT || this.mode == ItemMode.DEL_SELECT) {
                // 하단버튼 영역 위에 배치
                this.bottomLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        HQApplication.getMainActivity().moveFloatingActionButton(bottomLayout.getMeasuredHeight());
                    }
                });
            } else {
                HQApplication.getMainActivity().moveFloatingActionButton(-1);
            }

            if (position == CategoryType.KIND_PROD.getValue()) {
                HQApplication.getMainActivity().getFab().setMenuAdapter(new fabAdapter(fabAdapter.FabType.ALL, getContext()));
            } else {
                HQApplication.getMainActivity().getFab().setMenuAdapter(new fabAdapter(fabAdapter.FabType.SELDOWNL_SELDEL_LISTTYPE_KIND, getContext()));
            }

            // A new adapter is built on every call, so the click listener has to be attached again
            // each time.
            HQApplication.getMainActivity().getFab().getAdapter().setOnFloatingItemClickListener(this);

        } else if (this.sectionType == SectionType.ON) {
            // In search the FAB is hidden whatever the item count, and the top button is
            // repositioned with -1.
            HQApplication.getMainActivity().setVisibilityFloatingButton(View.GONE);

            // 탑버튼 영역을 위에 배치
            HQApplication.getMainActivity().moveTopUpButton(-1);

        }
    }

    private void setLoginVisible(boolean loginState) {
        if (loginState) {
            this.emptyLoginButton.setVisibility(View.GONE);
        } else {
            this.emptyLoginButton.setVisibility(View.VISIBLE);
        }
    }

    private void setSectionState(SectionType secType) {
        // A section count of 3 matches the three search groups refreshList builds (titles, picture
        // authors, story authors); the grouped list uses 0. While the adapter is still null, only
        // the field changes.
        if (secType == SectionType.ON) {
            this.sectionType = SectionType.ON;
            if (this.adapter != null) {
                this.adapter.setSectionCount(3);
            }
        } else if (secType == SectionType.OFF) {
            this.sectionType = SectionType.OFF;
            if (this.adapter != null) {
                this.adapter.setSectionCount(0);
            }
        }
    }

    private void startDownloadAnim() {
        // Swaps in the animated drawable on every call and starts it; stopDownloadAnim undoes
        // this.
        this.downloadingIcon.setBackgroundResource(R.drawable.xml_anim_file_downloading);
        AnimationDrawable animation = (AnimationDrawable) this.downloadingIcon.getBackground();
        animation.start();
    }

    private void stopDownloadAnim() {
        try {
            // The running AnimationDrawable is fetched before the static image replaces it, so it
            // can still be stopped afterwards. When the background is already a plain drawable,
            // for example after an earlier stop, the cast throws and is caught.
            AnimationDrawable animation = (AnimationDrawable) this.downloadingIcon.getBackground();
            this.downloadingIcon.setBackgroundResource(R.drawable.img_keypage_download06);
            animation.stop();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    private void stopLoadingDelayed() {
        // Called from each sync callback. The loading indicator started in onRefresh(boolean,
        // boolean) is closed 400 ms later on the main queue.
        DebugLog.error("stopLoading()");

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                HQApplication.stopLoading();

            }
        }, 400);
    }

    private void cancelDownloads(RealmResults<ProductItem> results) {
        // Asks the queue manager to cancel each volume of the group by oid. When cancelDownload
        // returns true, the volume's download directory is deleted here. Volumes for which it
        // returns false are collected and handed together to cancelDownload_last, even when that
        // list is empty.
        ArrayList<IF530> items = new ArrayList<IF530>();
        for (int i = 0; i < results.size(); i++) {
            IF530 comicData = new IF530(results.get(i));
            if (!DownloadQueueManager.getInstance(getContext()).cancelDownload(comicData.getOid())) {
                items.add(comicData);
            } else {
                FileUtils.deleteDirectory(new File(comicData.getDownPath()));
            }
        }
        DownloadQueueManager.getInstance(getContext()).cancelDownload_last(items);
    }

    private void refreshList(ItemMode mode, boolean isNotSetFab) {
        // Rebuilds items from the store: it clears the list, then fills it either with one row per
        // group (section OFF) or with three search groups (section ON), setting the row flags the
        // adapter shows. mode is handed to the adapter, and isNotSetFab true skips updateFab.
        // Search changes, FAB actions, deletes, download completion, sync results and
        // configuration changes all lead here.
        DebugLog.debug("mode:" + mode + ", isNotSetFab:" + isNotSetFab + ", isLogin():" + HQApplication.getCurrentUser().isLogin());

        // Kind and sort are read again from preferences, so changes saved elsewhere take effect on
        // the next rebuild.
        this.menuKind = SharedPreferenceManager.getInstance(getContext()).getMylibraryMenuKind();
        this.sortType = SharedPreferenceManager.getInstance(getContext()).getMylibraryMenuSort();

        this.items.clear();

        // Logged out, the list stays empty and refresh gestures are off. This early return also
        // skips the final setRefreshing(false) at the end of the method.
        if (!HQApplication.getCurrentUser().isLogin()) {
            refreshLayout.setEnabled(false);
            swipeLayout.setStatus(-3);
            swipeLayout.setRefreshing(false, true);
            swipeLayout.setRefreshEnabled(false);
            adapter.notifyDataSetChanged();
            return;
        } else {
            if (this.sectionType == SectionType.OFF) {

                ((LibraryAdapter) this.listView.getAdapter()).setKind(this.menuKind);
                ((LibraryAdapter) this.listView.getAdapter()).setItemMode(mode);

                if (HQApplication.getCurrentUser().isLogin()) {
                    RealmResults<ProductItem> results = helper.all_select(ProductItem.class);
                    if (this.menuKind == CategoryType.KIND_PROD.getValue()) {
                        if (this.sortType == SortType.START_DATE.getValue()) {// 구매 최근순
                            // The sort is applied before distinct("subdir"), which leaves one row
                            // per series. Example for START_DATE: the most recently bought series
                            // come first, and ties are ordered by title ascending.
                            results = results.sort("start_date", Sort.DESCENDING, "title", Sort.ASCENDING).where().distinct("subdir").findAll();
                        } else if (this.sortType == SortType.END_DATE.getValue()) {// 만료 임박순
                            results = results.sort("end_date", Sort.ASCENDING, "start_date", Sort.ASCENDING).where().distinct("subdir").findAll();
                        } else if (this.sortType == SortType.TITLE.getValue()) {// 작품명 순
                            results = results.sort("title", Sort.ASCENDING).where().distinct("subdir").findAll();
                        } else if (this.sortType == SortType.AUTHOR_PICTURE.getValue()) {// 그림작가순
                            results = results.sort("author_picture", Sort.ASCENDING).where().distinct("subdir").findAll();
                        } else if (this.sortType == SortType.AUTHOR_STORY.getValue()) {// 글작가순
                            results = results.sort("author_story", Sort.ASCENDING).where().distinct("subdir").findAll();
                        }
                    } else if (this.menuKind == CategoryType.KIND_AUTHOR_PICTURE.getValue()) {
                        // Author kinds take one row per distinct author name, sorted by that name
                        // ascending; sortType does not apply to them.
                        results = results.where().distinct("author_picture").findAll().sort("author_picture", Sort.ASCENDING);
                    } else if (this.menuKind == CategoryType.KIND_AUTHOR_STORY.getValue()) {
                        results = results.where().distinct("author_story").findAll().sort("author_story", Sort.ASCENDING);
                    }

                    // 항목이 존재할 때
                    ArrayList<IF530> temp = new ArrayList<IF530>();
                    // Each pass adds exactly one row to items or to temp. So in every branch
                    // except KIND_PROD with END_DATE, items.get(i) below refers to the row just
                    // added.
                    for (int i = 0; i < results.size(); i++) {
                        if (results.size() > 0) {
                            IF530 comicData;
                            if (this.menuKind == CategoryType.KIND_PROD.getValue() && this.sortType == SortType.END_DATE.getValue()) { 
                                comicData = new IF530(results.get(i));

                                int vol_cnt = this.helper.selectSubdirVolDistinctCnt(comicData.getSubdir());// 구입 권수
                                ProductRepository prodRepo = new ProductRepository();
                                // Series whose volumes are all expired (isSubdirExp) go to temp
                                // and are appended after the loop, so with the END_DATE sort they
                                // sit below every other series. Example: sorted A, B, C with only
                                // B fully expired becomes A, C, B.
                                if (this.helper.isSubdirExp(comicData.getSubdir())) { // 전체 항목이 만료상태인 경우
                                    comicData.setItemType(0);

                                    int prodCnt = prodRepo.selectSubdirTotalCnt(comicData.getSubdir());// 전체권수
                                    // 서재에 구매 항목 권수와 전체권수가 같을때
                                    if (prodCnt == vol_cnt) {
                                        comicData.setTempTotalProdCnt(true);
                                    } else {
                                        comicData.setTempTotalProdCnt(false);
                                    }

                                    comicData.setProd_cnt(helper.selectSubdirCnt(comicData.getSubdir()));
                                    comicData.setTempExp(this.helper.isSubdirExp(comicData.getSubdir()));
                                    comicData.setTempNewLabel(this.helper.isNewLabel("subdir", comicData.getSubdir()));
                                    temp.add(comicData);

                                } else {// 만료항목외 항목이 있는 경우
                                    comicData.setItemType(0);

                                    comicData.setItemType(0);

                                    int prodCnt = prodRepo.selectSubdirTotalCnt(comicData.getSubdir());// 전체권수
                                    // 서재에 구매 중인 항목과 전체권수가 같을때
                                    if (prodCnt == vol_cnt) {
                                        comicData.setTempTotalProdCnt(true);
                                    } else {
                                        comicData.setTempTotalProdCnt(false);
                                    }

                                    comicData.setProd_cnt(helper.selectSubdirCnt(comicData.getSubdir()));
                                    comicData.setTempExp(this.helper.isSubdirExp(comicData.getSubdir()));
                                    comicData.setTempNewLabel(this.helper.isNewLabel("subdir", comicData.getSubdir()));
                                    this.items.add(comicData);
                                }
                            } else {
                                comicData = new IF530(results.get(i));
                                comicData.setItemType(0);
                                this.items.add(comicData);
                            }

                            if (this.menuKind == CategoryType.KIND_PROD.getValue() && this.sortType != SortType.END_DATE.getValue()) {
                                // Series rows under any other sort get the same counts and flags,
                                // set on the entry at index i.
                                int d_cnt = this.helper.selectSubdirVolDistinctCnt(comicData.getSubdir());// 구입 권수
                                ProductRepository pr = new ProductRepository();
                                int c_cnt = pr.selectSubdirTotalCnt(comicData.getSubdir());// 전체권수
                                // 서재에 구매 중인 항목과 전체권수가 같을때
                                if (c_cnt == d_cnt) {
                                    this.items.get(i).setTempTotalProdCnt(true);
                                } else {
                                    this.items.get(i).setTempTotalProdCnt(false);
                                }

                                this.items.get(i).setProd_cnt(this.helper.selectSubdirCnt(comicData.getSubdir()));
                                this.items.get(i).setTempExp(this.helper.isSubdirExp(comicData.getSubdir()));
                                this.items.get(i).setTempNewLabel(this.helper.isNewLabel("subdir", comicData.getSubdir()));
                            } else if (this.menuKind == CategoryType.KIND_AUTHOR_PICTURE.getValue()) {
                                RealmResults<ProductItem> apItems = this.helper.selectAuthorPicture(comicData.getAuthor_picture());
                                // The count is taken with both the row's subdir and the author
                                // name.
                                this.items.get(i).setProd_cnt(this.helper.selectAuthorPictureProdCnt(comicData.getSubdir(), comicData.getAuthor_picture()));
                                this.items.get(i).setTempExp(this.helper.isAuthorPictureExp(comicData.getAuthor_picture()));
                                this.items.get(i).setTempNewLabel(this.helper.isNewLabel("author_picture", comicData.getAuthor_picture()));
                                // 쉼표로 구분된 타이틀 표시
                                RealmResults<ProductItem> apItemsTitle = apItems.where().distinct("title").findAll().sort("title", Sort.ASCENDING);
                                int c = apItemsTitle.size();
                                String tempAuthorTitles = "";
                                for (int j = 0; j < c; j++) {
                                    if (c == j + 1) {
                                        tempAuthorTitles += apItemsTitle.get(j).getTitle();
                                    } else {
                                        tempAuthorTitles += apItemsTitle.get(j).getTitle() + ", ";
                                    }
                                }
                                this.items.get(i).setTitles(tempAuthorTitles);

                            } else if (this.menuKind == CategoryType.KIND_AUTHOR_STORY.getValue()) {
                                RealmResults<ProductItem> apItems = this.helper.selectAuthorStory(comicData.getAuthor_story());
                                this.items.get(i).setProd_cnt(this.helper.selectAuthorStoryProdCnt(comicData.getSubdir(), comicData.getAuthor_story()));
                                this.items.get(i).setTempExp(this.helper.isAuthorStoryExp(comicData.getAuthor_story()));
                                this.items.get(i).setTempNewLabel(this.helper.isNewLabel("author_story", comicData.getAuthor_story()));
                                // 쉼표로 구분된 타이틀 표시
                                RealmResults<ProductItem> apItemsTitle = apItems.where().distinct("title").findAll().sort("title", Sort.ASCENDING);
                                int c = apItemsTitle.size();
                                String tempAuthorTitles = "";
                                for (int j = 0; j < c; j++) {
                                    if (c == j + 1) {
                                        tempAuthorTitles += apItemsTitle.get(j).getTitle();
                                    } else {
                                        tempAuthorTitles += apItemsTitle.get(j).getTitle() + ", ";
                                    }
                                }
                                this.items.get(i).setTitles(tempAuthorTitles);
                            }
                        }
                    }

                    // 전체 만료 작품은 목록 뒤에 추가
                    if (this.menuKind == CategoryType.KIND_PROD.getValue() && this.sortType == SortType.END_DATE.getValue()) {
                        this.items.addAll(temp);
                    }
                }

                if (!isNotSetFab) {
                    updateFab(this.menuKind);
                }

                if (this.items != null && this.items.size() > 0) {

                    this.emptyMainLayout.setVisibility(View.GONE);
                    // Keeps the icon hidden while the delete notice is visible, matching what
                    // delete-select mode set.
                    if (this.delNotiText.getVisibility() == View.VISIBLE) {
                        this.downloadingIcon.setVisibility(View.GONE);
                    } else {
                        this.downloadingIcon.setVisibility(View.VISIBLE);
                    }
                    // Swipe refresh is re-enabled only in NORMAL; select modes leave it as their
                    // FAB action set it.
                    if (mode == ItemMode.NORMAL) {
                        this.swipeLayout.setRefreshEnabled(true);
                    }
                } else {
                    // An empty list also forces NORMAL mode and restores the tab bar, so a select
                    // mode cannot outlast its last row.
                    this.downloadingIcon.setVisibility(View.GONE);
                    refreshLayout.setEnabled(false);
                    swipeLayout.setStatus(-3);
                    swipeLayout.setRefreshing(false, true);
                    swipeLayout.setRefreshEnabled(false);
                    // emptylayout 보여주기
                    this.emptyMainLayout.setVisibility(View.VISIBLE);
                    this.mode = ItemMode.NORMAL;
                    // 탭바 보이기
                    HQApplication.getMainActivity().setVisibilityTabMain(View.VISIBLE);
                    this.bottomLayout.setVisibility(View.GONE);
                }

                adapter.notifyDataSetChanged();

            } else {
                ((LibraryAdapter) this.listView.getAdapter()).setKind(this.menuKind);
                ((LibraryAdapter) this.listView.getAdapter()).setItemMode(ItemMode.NORMAL);

                if (HQApplication.getCurrentUser().isLogin()) {
                    // Search runs three independent queries on the *_trim columns and keeps one
                    // row per distinct title, picture author and story author.
                    RealmResults<ProductItem> resultsProd = helper.<ProductItem>selectSearch("title_trim", searchKeyword).sort("title",
                            Sort.ASCENDING).where().distinct("title").findAll();
                    RealmResults<ProductItem> resultsApic = helper.<ProductItem>selectSearch("author_picture_trim", searchKeyword).sort(
                            "author_picture", Sort.ASCENDING).where().distinct("author_picture").findAll();
                    RealmResults<ProductItem> resultsAsto = helper.<ProductItem>selectSearch("author_story_trim", searchKeyword)
                            .sort("author_story", Sort.ASCENDING).where().distinct("author_story").findAll();

                    int prodCount = resultsProd.size();
                    int apicCount = resultsApic.size();
                    int astoCount = resultsAsto.size();

                    // The three counts let the adapter place its section boundaries, and items is
                    // laid out in the same order. Example: 2 titles, 1 picture author and 3 story
                    // authors occupy indices 0 to 1, 2, and 3 to 5.
                    this.adapter.setProdSectionItemCount(prodCount);
                    this.adapter.setAuthorPictureItemCount(apicCount);
                    this.adapter.setAuthorStoryItemCount(astoCount);

                    for (int i = 0; i < prodCount; i++) {
                        IF530 comicData = new IF530(resultsProd.get(i));
                        comicData.setItemType(0);
                        this.items.add(comicData);

                        // tempKind records which section a row belongs to, since rows of all three
                        // kinds share one list.
                        this.items.get(i).setTempKind(CategoryType.KIND_PROD.getValue());

                        int d_cnt = this.helper.selectSubdirVolDistinctCnt(comicData.getSubdir());// 구입 권수
                        ProductRepository pr = new ProductRepository();
                        int c_cnt = pr.selectSubdirTotalCnt(comicData.getSubdir());// 전체권수
                        // 서재에 구매 중인 항목과 전체권수가 같을때
                        if (c_cnt == d_cnt) {
                            this.items.get(i).setTempTotalProdCnt(true);
                        } else {
                            this.items.get(i).setTempTotalProdCnt(false);
                        }

                        this.items.get(i).setProd_cnt(this.helper.selectSubdirCnt(comicData.getSubdir()));
                        this.items.get(i).setTempExp(this.helper.isSubdirExp(comicData.getSubdir()));
                        this.items.get(i).setTempNewLabel(this.helper.isNewLabel("subdir", comicData.getSubdir()));

                    }

                    for (int i = 0; i < apicCount; i++) {
                        IF530 comicData = new IF530(resultsApic.get(i));
                        comicData.setItemType(0);
                        this.items.add(comicData);

                        this.items.get(prodCount + i).setTempKind(CategoryType.KIND_AUTHOR_PICTURE.getValue());

                        RealmResults<ProductItem> apItems = this.helper.selectAuthorPicture(comicData.getAuthor_picture());
                        this.items.get(prodCount + i).setProd_cnt(
                                this.helper.selectAuthorPictureProdCnt(comicData.getSubdir(), comicData.getAuthor_picture()));
                        this.items.get(prodCount + i).setTempExp(this.helper.isAuthorPictureExp(comicData.getAuthor_picture()));
                        this.items.get(prodCount + i).setTempNewLabel(
                                this.helper.isNewLabel("author_picture", comicData.getAuthor_picture()));

                        // 타이틀 표시
                        RealmResults<ProductItem> apItemsTitle = apItems.where().distinct("title").findAll().sort("title", Sort.ASCENDING);
                        int c = apItemsTitle.size();
                        String tempAuthorTitles = "";
                        for (int j = 0; j < c; j++) {
                            if (c == j + 1) {
                                tempAuthorTitles += apItemsTitle.get(j).getTitle();
                            } else {
                                tempAuthorTitles += apItemsTitle.get(j).getTitle() + ", ";
                            }
                        }

                        this.items.get(prodCount + i).setTitles(tempAuthorTitles);

                    }

                    for (int i = 0; i < astoCount; i++) {
                        IF530 comicData = new IF530(resultsAsto.get(i));
                        comicData.setItemType(0);
                        this.items.add(comicData);
                        this.items.get(prodCount + apicCount + i).setTempKind(CategoryType.KIND_AUTHOR_STORY.getValue());

                        RealmResults<ProductItem> apItems = this.helper.selectAuthorStory(comicData.getAuthor_story());
                        this.items.get(prodCount + apicCount + i).setProd_cnt(
                                this.helper.selectAuthorStoryProdCnt(comicData.getSubdir(), comicData.getAuthor_story()));
                        this.items.get(prodCount + apicCount + i).setTempExp(this.helper.isAuthorStoryExp(comicData.getAuthor_story()));
                        this.items.get(prodCount + apicCount + i).setTempNewLabel(
                                this.helper.isNewLabel("author_story", comicData.getAuthor_story()));
                        // 쉼표로 구분된 타이틀 표시
                        RealmResults<ProductItem> apItemsTitle = apItems.where().distinct("title").findAll().sort("title", Sort.ASCENDING);
                        int c = apItemsTitle.size();
                        String tempAuthorTitles = "";
                        for (int j = 0; j < c; j++) {
                            if (c == j + 1) {
                                tempAuthorTitles += apItemsTitle.get(j).getTitle();
                            } else {
                                tempAuthorTitles += apItemsTitle.get(j).getTitle() + ", ";
                            }
                        }

                        this.items.get(prodCount + apicCount + i).setTitles(tempAuthorTitles);

                    }
                }
                
                // 검색 결과가 없을 때 빈 화면 표시
                if (this.items != null && this.items.size() > 0) {
                    // Only the empty-search layout reflects this result; the main empty layout is
                    // not touched on this path.
                    this.emptySearchLayout.setVisibility(View.GONE);
                } else {
                    this.emptySearchLayout.setVisibility(View.VISIBLE);
                }

                this.adapter.setSearchKeyword(this.searchKeyword);
                this.adapter.notifyDataSetChanged();

            }

        }

        // Closes the pull-to-refresh spinner after a sync or any other rebuild, on both the
        // grouped and the search paths.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void OnLongClickListener(int id, ItemType type, int position, int arg) {

        // Handles a choice from an item's long-press dialog. In NORMAL mode all selections are
        // cleared first, so the action covers only the pressed row; in a select mode the pressed
        // row is added to the existing selection. For ONE and BUNDLE rows, arg 0 downloads, 1
        // deletes local files and 2 goes to the server delete. EXPIRATION rows always take the
        // server delete, whatever arg is.
        DebugLog.debug("type:" + type.getValue() + ", DlgIndex:" + arg + ", itemposion:" + position);

        if (this.mode == ItemMode.NORMAL) {
            for (int i = 0; i < this.items.size(); i++) {
                this.items.get(i).setSelected(false);
            }
        }
        this.items.get(position).setSelected(true);
        if (type == ItemType.ONE) {
            if (arg == 0) {
                downloadSelected();
            } else if (arg == 1) {
                deleteSelected(DelType.FILE);
            } else if (arg == 2) {
                requestDeleteItems();
            }
        } else if (type == ItemType.BUNDLE) {
            if (arg == 0) {
                downloadSelected();
            } else if (arg == 1) {
                deleteSelected(DelType.FILE);
            } else if (arg == 2) {
                requestDeleteItems();
            }
        } else if (type == ItemType.EXPIRATION) {
            requestDeleteItems();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host activity whenever the context is an Activity. The Activity overload at
        // the end of the class also assigns it, but only below API level M.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugLog.debug("newConfig:" + newConfig.orientation);
        // Only tablets in grid mode react. changeOrientation runs with the new orientation, and
        // the rebuild passes isNotSetFab true, which leaves the FAB as it is.
        if (AppUtils.isTablet(getContext())) {
            // 태블릿인 경우에만 gridview
            if (SharedPreferenceManager.getInstance(getContext()).getMylibraryMenuListType() == ListType.GRID.getValue()) {
                changeOrientation(newConfig.orientation);
                refreshList(this.mode, true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and listeners are bound only on the first call. A later call with rootView already
        // set skips all of this and returns the same view after initState.
        if (null == rootView) {
            // rootView is null until this call, and every findViewById below reads it.
            super.createContentView(inflater, container, savedInstanceState, R.layout.fragment_mylibrary);
            this.downloadHelper = new CommandHandler();

            this.emptyMainLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty_main);
            this.emptySearchLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty_search);

            this.downloadingIcon = (ImageView) rootView.findViewById(R.id.iv_downloading);
            this.delNotiText = (TextView) rootView.findViewById(R.id.tv_del_noti);
            this.emptyLoginButton = (Button) rootView.findViewById(R.id.btn_empty01);

            this.headerLayout = (FrameLayout) rootView.findViewById(R.id.swipe_refresh_header);
            this.searchButton = (Button) rootView.findViewById(R.id.btn_search);
            this.keywordEdit = (EditText) rootView.findViewById(R.id.et_keyword);
            // Adding the watcher inside the null check keeps it from being attached twice to the
            // same EditText.
            this.keywordEdit.addTextChangedListener(searchWatcher);
            this.bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_mylib_bottom);
            this.bottomInfoText = (TextView) rootView.findViewById(R.id.tv_mylib_bottom_info);
            this.selectAllButton = (Button) rootView.findViewById(R.id.btn_mylib_bottom_01);
            this.actionButton = (Button) rootView.findViewById(R.id.btn_mylib_bottom_02);
            this.deleteButton = (Button) rootView.findViewById(R.id.btn_mylib_bottom_03);

            this.swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
            this.swipeLayout.setOnRefreshListener(this);

            this.titleBarLayout = (RelativeLayout) rootView.findViewById(R.id.rl_title_bar);
            // setOnClickListener makes the title bar clickable, so it takes taps even though the
            // handler does nothing.
            this.titleBarLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });

            // 멀티선택 체크박스 이벤트 적용
            ((LibraryAdapter) this.listView.getAdapter()).setFragment(this);
            this.listView.setScrollViewCallbacks(new com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks() {
                @Override
                public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

                    // Any non-negative scroll position resets the swipe header, allows swipe
                    // refresh only in NORMAL mode without a search, keeps refreshLayout off and
                    // hides the keyboard.
                    if (scrollY >= 0) {

                        if (sectionType == SectionType.OFF) {
                            swipeLayout.setStatus(-3);
                            swipeLayout.setRefreshing(false, false);
                            if (mode == ItemMode.NORMAL) {
                                swipeLayout.setRefreshEnabled(true);
                            } else {
                                swipeLayout.setRefreshEnabled(false);// 검색/선택등 선택 상태에서는 refresh 금지
                            }
                            refreshLayout.setEnabled(false);

                        } else {
                            swipeLayout.setRefreshEnabled(false);// 검색/선택등 선택 상태에서는 refresh 금지

                        }

                        AppUtils.showHideKeyboard(getContext(), keywordEdit, false);
                    }

                    if (HQApplication.getMainActivity() != null) {
                        // The top button gets position 0 while scrollY is within the list's top
                        // padding and 1 beyond it. Example: a padding of 120 px and a scrollY of
                        // 80 give 0.
                        HQApplication.getMainActivity().showTopUpButtonPos(scrollY <= listView.getPaddingTop() ? 0 : 1);
                    }
                }

                @Override
                public void onDownMotionEvent() {
                }

                @Override
                public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                }
            });

            this.downloadingIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The download list screen opens only while the queue holds entries; otherwise
                    // a toast is shown.
                    if (DownloadQueueManager.getInstance(getContext()).getQueue().size() == 0) {
                        try {
                            Toast.makeText(HQApplication.getpContext().getApplicationContext(), "다운로드 중이 아닙니다.", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    } else {
                        AppUtils.showHideKeyboard(getContext(), keywordEdit, false);

                        Activity checkedActivity = AppUtils.getCheckedActivity(MyLibraryFragment.this, activity);
                        if (checkedActivity != null) {
                            Intent intent = new Intent(checkedActivity, MyLibraryDownloadlistActivity.class);
                            checkedActivity.startActivity(intent);
                            checkedActivity.overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_open_alpha);

                        }

                    }
                }
            });

            this.keywordEdit.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Enter only closes the keyboard, and returning false lets the EditText handle
                    // the key as usual. The search itself already follows every text change.
                    if (v == keywordEdit && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                        AppUtils.showHideKeyboard(getContext(), keywordEdit, false);

                    }
                    return false;
                }
            });

            this.searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button only hides the keyboard; results are already live from
                    // searchWatcher.
                    AppUtils.showHideKeyboard(getContext(), keywordEdit, false);
                }
            });

            this.emptyLoginButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HQApplication.getMainActivity().callLoginActivity();
                }

            });

            this.selectAllButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Toggles between selecting and clearing all rows. In DOWNLOAD_SELECT, rows
                    // flagged isTempExp keep their state. Example: with 4 rows, one of them
                    // expired, select-all in download mode selects 3.
                    allSelected = !allSelected;
                    if (allSelected) {
                        selectAllButton.setText("전체 해제");
                    } else {
                        selectAllButton.setText("전체 선택");
                    }

                    for (int i = 0; i < items.size(); i++) {// 다운로드 선택 모드에서는 만료항목은 건드리지 않음

                        if (mode == ItemMode.DOWNLOAD_SELECT) {
                            if (!items.get(i).isTempExp()) {
                                items.get(i).setSelected(allSelected);
                            }
                        } else {
                            items.get(i).setSelected(allSelected);
                        }

                    }
                    adapter.notifyDataSetChanged();
                    // setBottomInfo(false) recounts the selection; in delete mode it also
                    // recomputes the on-disk size.
                    setBottomInfo(false);

                }
            });

            this.actionButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // One button with two roles: in DEL_SELECT it toggles every expired row, and
                    // in DOWNLOAD_SELECT it starts the download of the current selection.
                    if (mode == ItemMode.DEL_SELECT) {
                        expiredSelected = !expiredSelected;
                        if (expiredSelected) {
                            actionButton.setText("만료항목 해제");
                        } else {
                            actionButton.setText("만료항목 선택");
                        }

                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).isTempExp()) {
                                items.get(i).setSelected(expiredSelected);
                            }
                        }

                        adapter.notifyDataSetChanged();

                        setBottomInfo(false);
                    } else if (mode == ItemMode.DOWNLOAD_SELECT) {// 다운로드시

                        Activity checkedActivity = AppUtils.getCheckedActivity(MyLibraryFragment.this, activity);

                        if (checkedActivity != null) {
                            // downloadSelected runs directly when NetworkCheck returns true; the
                            // listener handed to NetworkCheck also calls it.
                            if (NetworkUtils.NetworkCheck(checkedActivity, true, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    downloadSelected();
                                }
                            })) {
                                downloadSelected();
                            }
                        }
                    }
                }
            });

            this.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode == ItemMode.DEL_SELECT) {
                        // With nothing selected, a toast is shown and select mode is left instead
                        // of opening the dialog.
                        if (isAnySelected()) {
                            final String[] itemArray = HQApplication.getpContext().getApplicationContext().getResources()
                                    .getStringArray(R.array.arrays_select_del);
                            Activity checkedActivity = AppUtils.getCheckedActivity(MyLibraryFragment.this, activity);

                            if (checkedActivity != null) {
                                SelectDialog.showDlg(getContext(), "선택 삭제", null, false, true);
                                for (int i = 0; i < itemArray.length; i++) {
                                    SelectDialog.addItem(checkedActivity, null, itemArray[i], i, false, new ItemClickListener() {
                                        @Override
                                        public void OnClickListener(View view, View dialog, int position, int actionType) {
                                            // Position 0 of the dialog deletes local files only.
                                            // Every other position goes through
                                            // requestDeleteItems, and the local delete happens
                                            // after the server answers.
                                            if (position == 0) {
                                                deleteSelected(DelType.FILE);
                                            } else {// 서버에서도 삭제 처리
                                                requestDeleteItems();
                                            }
                                        }
                                    }, -1);
                                    // Dividers go only between entries. Example: three entries get
                                    // two dividers.
                                    if (i < itemArray.length - 1) {
                                        SelectDialog.addDiv(getContext());
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(HQApplication.getpContext().getApplicationContext(), "삭제 할 작품이 없습니다.", Toast.LENGTH_SHORT).show();
                            resetSelectMode();
                        }
                    }
                }
            });

            this.delNotiText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Activity checkedActivity = AppUtils.getCheckedActivity(MyLibraryFragment.this, activity);

                    if (checkedActivity != null) {
                        Intent intent = new Intent(checkedActivity, DeleteNotiActivity.class);
                        checkedActivity.startActivity(intent);
                    }
                }
            });

            // List 상단 패딩값 + SwipeRefresh 기본 위치 + 검색 리스트 영역
            int top_padding = HQApplication.getpContext().getApplicationContext().getResources()
                    .getDimensionPixelOffset(R.dimen.list_top_padding_mylib_h);
            int delta33 = HQApplication.getpContext().getApplicationContext().getResources()
                    .getDimensionPixelOffset(R.dimen.swiperefresh_base_padding);
            int searchLayoutHeight = HQApplication.getpContext().getApplicationContext().getResources()
                    .getDimensionPixelSize(R.dimen.mylibrary_search_height);
            refreshLayout.setEnabled(false);

            // start = top_padding - delta33 + searchLayoutHeight and end = top_padding + delta33 +
            // searchLayoutHeight. Example: 120, 40 and 50 px give a start of 130 and an end of
            // 210.
            refreshLayout.setProgressViewOffset(true, top_padding - delta33 + searchLayoutHeight, top_padding + delta33 + searchLayoutHeight);

            // The refresh gesture of refreshLayout starts the sync. The layout is enabled only
            // through onRefresh() or when the FAB download item leaves a select mode.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestMyLibrary();
                }
            });

        }

        initState();// 반복 호출됨
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Activity checkedActivity = AppUtils.getCheckedActivity(MyLibraryFragment.this, activity);
        if (checkedActivity != null) {
            // Unregisters the receiver that initState registered.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(checkedActivity).unregisterReceiver(this.receiver);
        }

    }

    @Override
    public void onError(BaseRequest request, int returnCode, String message) {
        DebugLog.debug("Error Code:" + returnCode);

        if (request instanceof ProductSyncRequest) {
            // Only returnCode 9999 lets refreshList update the FAB; any other code rebuilds with
            // isNotSetFab true. Errors from an OrderRequest are not handled here, so nothing is
            // deleted for them.
            if (returnCode == 9999) {

                refreshList(this.mode, false);
            } else {
                refreshList(this.mode, true);
            }
            stopLoadingDelayed();
        }
    }

    @Override
    public void onFailure(BaseRequest request) {
        DebugLog.debug("onFailure request:" + request);

        if (request instanceof ProductSyncRequest) {
            refreshList(this.mode, false);
            stopLoadingDelayed();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        DebugLog.debug("hidden:" + hidden);
        // With child fragments on the back stack, the whole update is skipped, both when hiding
        // and when showing.
        if (hasChildFragments())
            return;

        if (hidden) {
            // 홈 화면 이동인 경우 realm 해제
            HQApplication.getMainActivity().setVisibilityTabMain(View.VISIBLE);
            // Hiding also closes the Realm instance through RealmManager; the list is not rebuilt
            // here.
            RealmManager.closeRealmInstanse();

        } else {

            setLoginVisible(HQApplication.getCurrentUser().isLogin());

            if (!HQApplication.getCurrentUser().isLogin()) {
                HQApplication.getMainActivity().getTopUpButton().setVisibility(View.GONE);
            } else {

                // The top button stays hidden for a missing or empty list; otherwise its position
                // follows the current scroll offset.
                if (this.items == null) {
                    HQApplication.getMainActivity().getTopUpButton().setVisibility(View.GONE);
                } else if (this.items != null && this.items.size() == 0) {
                    HQApplication.getMainActivity().getTopUpButton().setVisibility(View.GONE);
                } else {
                    HQApplication.getMainActivity().showTopUpButtonPos(listView.getCurrentScrollY() > 0 ? 1 : 0);
                }
            }

            // 홈으로 이동에서 다시 돌아왔을때 Fab 다시 설정
            updateFab(this.menuKind);

            // The tab bar is visible only in NORMAL, so a select mode keeps it hidden when the
            // screen returns.
            if (this.mode == ItemMode.NORMAL) {
                HQApplication.getMainActivity().setVisibilityTabMain(View.VISIBLE);
            } else {
                HQApplication.getMainActivity().setVisibilityTabMain(View.GONE);
            }

        }
    }

    @Override
    public void onItemClickListener(int id, int position, FabItem item) {
        // Handles FAB menu picks. The speed-dial menu is closed and rebuilt, the delete notice is
        // hidden and the downloading icon shown before the chosen action runs. Every pick ends
        // with setBottomInfo and refreshList, and that rebuild clears any selection.
        DebugLog.debug("itemId:" + id + ", index:" + position);

        HQApplication.getMainActivity().getFab().closeSpeedDialMenu();
        HQApplication.getMainActivity().getFab().rebuildSpeedDialMenu(true);

        delNotiText.setVisibility(View.GONE);
        downloadingIcon.setVisibility(View.VISIBLE);

        actionButton.setEnabled(true);

        if (id == fabAdapter.FAB_MENU_ITEM_SELDOWN_ID) {// 다운로드 선택
            // From NORMAL, the download item enters DOWNLOAD_SELECT: refresh gestures go off, the
            // tab bar is hidden, the close button is shown, the FAB is lifted above the bottom bar
            // and the delete button is hidden.
            if (this.mode == ItemMode.NORMAL) {
                this.mode = ItemMode.DOWNLOAD_SELECT;
                refreshLayout.setEnabled(false);
                swipeLayout.setStatus(-3);
                swipeLayout.setRefreshing(false, true);
                swipeLayout.setRefreshEnabled(false);

                // 탭바 숨기기
                HQApplication.getMainActivity().setVisibilityTabMain(View.GONE);
                HQApplication.getMainActivity().getFab().getBtn_close().setVisibility(View.VISIBLE);
                this.bottomLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        HQApplication.getMainActivity().moveFloatingActionButton(bottomLayout.getMeasuredHeight());
                    }
                });

                this.actionButton.setText("다운로드");
                this.deleteButton.setVisibility(View.GONE);
                this.bottomLayout.setVisibility(View.VISIBLE);
            } else if (this.mode == ItemMode.DOWNLOAD_SELECT || this.mode == ItemMode.DEL_SELECT) {
                resetSelectMode();
                refreshLayout.setEnabled(true);
                this.actionButton.setText("다운로드");
                this.deleteButton.setVisibility(View.GONE);

            }
        } else if (id == fabAdapter.FAB_MENU_ITEM_SELDEL_ID) {// 삭제 선택
            if (this.mode == ItemMode.NORMAL) {
                this.mode = ItemMode.DEL_SELECT;
                refreshLayout.setEnabled(false);
                swipeLayout.setStatus(-3);
                swipeLayout.setRefreshing(false, true);
                swipeLayout.setRefreshEnabled(false);
                this.delNotiText.setVisibility(View.VISIBLE);
                this.downloadingIcon.setVisibility(View.GONE);
                // 탭바 숨기기
                HQApplication.getMainActivity().setVisibilityTabMain(View.GONE);
                HQApplication.getMainActivity().getFab().getBtn_close().setVisibility(View.VISIBLE);
                this.bottomLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        HQApplication.getMainActivity().moveFloatingActionButton(bottomLayout.getMeasuredHeight());
                    }
                });

                // The expired-selection button is enabled only when at least one row is flagged
                // expired.
                if (hasTempExpired()) {
                    this.actionButton.setEnabled(true);
                } else {
                    this.actionButton.setEnabled(false);
                }

                this.actionButton.setText("만료항목 선택");
                this.deleteButton.setVisibility(View.VISIBLE);
                this.bottomLayout.setVisibility(View.VISIBLE);
            } else if (this.mode == ItemMode.DEL_SELECT || this.mode == ItemMode.DOWNLOAD_SELECT) {
                resetSelectMode();
                this.actionButton.setText("만료항목 선택");
                this.deleteButton.setVisibility(View.VISIBLE);
            }
        } else if (id == fabAdapter.FAB_MENU_ITEM_LISTTYPE_ID) {// 리스트뷰 타입 변경
            changeListViewType(position);
        } else if (id == fabAdapter.FAB_MENU_ITEM_KIND_ID) {// 내서재 메뉴 설정
            updateFab(position);
        }

        setBottomInfo(false);
        refreshList(this.mode, false);
    }

    @Override
    public void onNetWorkFailure(BaseRequest request) {
        DebugLog.debug("onNetWorkFailure request:" + request);

        if (request instanceof ProductSyncRequest) {
            refreshList(this.mode, false);
            stopLoadingDelayed();
            Toast.makeText(HQApplication.getpContext().getApplicationContext(), "네트워크 연결 후 이용해 주세요.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh(boolean isInit, boolean isUserChanged) {
        // Entry point when the screen is refreshed. Logged out, it resets search and refresh state
        // and hides the FAB and the top button; logged in, it sets up the FAB and the top button.
        // In both cases it rebinds the top-button and FAB-close listeners, shows loading, then
        // clears expired items and starts the sync, at once on init and after 400 ms otherwise.
        super.onRefresh(isInit, isUserChanged);
        this.userChanged = isUserChanged;
        DebugLog.debug("isInit: " + isInit + ", isUserChg: " + isUserChanged + ", isLogin:" + HQApplication.getCurrentUser().isLogin());

        setLoginVisible(HQApplication.getCurrentUser().isLogin());

        // 로그인외 인경우에는 fab가 보이지 않도록 처리함.
        if (!HQApplication.getCurrentUser().isLogin()) { // 비로그인인 경우
            HQApplication.getMainActivity().setVisibilityFloatingButton(View.GONE);
            HQApplication.getMainActivity().getTopUpButton().setVisibility(View.GONE);

            this.emptyMainLayout.setVisibility(View.VISIBLE);
            this.emptySearchLayout.setVisibility(View.GONE);
            listView.scrollVerticallyToPosition(0);
            swipeLayout.setStatus(-3);
            swipeLayout.setRefreshing(false, true);
            swipeLayout.setRefreshEnabled(true);
            refreshLayout.setEnabled(false);
            // Clearing the text fires searchWatcher, which posts its own runnable that turns
            // sections off and rebuilds the list.
            this.keywordEdit.setText("");
            this.keywordEdit.requestFocus();
            this.sectionType = SectionType.OFF;
            this.adapter.setSectionCount(0);
            Handler handler = new Handler();
            // Posted after the watcher's runnable on the same main queue, so it runs later and
            // leaves the FAB and the top button hidden even though that runnable calls updateFab.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HQApplication.getMainActivity().setVisibilityFloatingButton(View.GONE);
                    HQApplication.getMainActivity().getTopUpButton().setVisibility(View.GONE);

                }
            }, 0);
        } else {
            updateFab(this.menuKind);// FAB 설정

            if (this.items.size() > 0) {
                HQApplication.getMainActivity().showTopUpButtonPos(listView.getCurrentScrollY() <= 0 ? 0 : 1);
            } else {
                HQApplication.getMainActivity().getTopUpButton().setVisibility(View.GONE);
            }

        }

        // 탑버튼 클릭 처리 추가
        HQApplication.getMainActivity().getTopUpButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the top when the first visible row is not 0, and scrolls
                // smoothly only when row 0 is already showing. The cast requires the list to use a
                // GridLayoutManager.
                if (((GridLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition() != 0) {
                    listView.scrollToPosition(0);
                } else {
                    listView.smoothScrollToPosition(0);
                }
            }
        });

        HQApplication.getMainActivity().getFab().setOnCloseListener(new FloatingActionButton.OnCloseListener() {
            @Override
            public void OnClose() {
                // The FAB's close button leaves any select mode.
                resetSelectMode();
            }
        });

        DebugLog.error("startLoading()");
        HQApplication.startLoading();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // cleanExpiredItems runs first and synchronously, so the files and rows it removes
                // are gone before the sync result rebuilds the list.
                cleanExpiredItems();
                requestMyLibrary();
            }
        }, isInit ? 0 : 400);

        if (HQApplication.getMainActivity() != null) {
            HQApplication app = (HQApplication) HQApplication.getMainActivity().getApplication();
            // The analytics page name depends on the saved list type, grid or list.
            if (SharedPreferenceManager.getInstance(getContext()).getMylibraryMenuListType() == ListType.GRID.getValue()) {
                app.sendPageAnalytics("Android_샘플앱_MyLibraryFragment_내서재 메인(섬네일형)");
            } else {
                app.sendPageAnalytics("Android_샘플앱_MyLibraryFragment_내서재 메인(리스트형)");
            }
        }
    }

    @Override
    public void onSuccess(BaseRequest request, JSONObject response) {
        DebugLog.debug(response);

        // A sync success rebuilds the list and closes loading. An OrderRequest success completes
        // the server delete by removing the same selection locally through
        // deleteSelected(FILE_LIST).
        if (request instanceof ProductSyncRequest) {
            refreshList(this.mode, false);
            stopLoadingDelayed();
        } else if (request instanceof OrderRequest) {
            deleteSelected(DelType.FILE_LIST);
        }

    }

    public void registBroadcastReceiver(Activity activity) {
        // Only builds the receiver; initState registers it for the three actions. downloadStart
        // starts the icon animation, downloadAllComplete rebuilds the list without touching the
        // FAB and then stops the animation, and downloadAllCancel only stops it.
        this.receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                DebugLog.error("action:" + action);
                if (action.equals("downloadStart")) {
                    startDownloadAnim();
                } else if (action.equals("downloadAllComplete")) {
                    refreshList(mode, true);
                    stopDownloadAnim();
                } else if (action.equals("downloadAllCancel")) {
                    stopDownloadAnim();
                }
            }
        };
    }

    public void setBottomInfo(boolean isTeamksFile) {
        // Writes the total row count and the selected count into the bottom bar. In DEL_SELECT it
        // adds a size: a fixed "0B" when isTeamksFile is true, otherwise the formatted
        // selectedSize. Example: 12 rows with 3 selected in download mode show 12 and 3 with no
        // size.
        int selected = 0;

        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).isSelected()) {
                selected++;
            }
        }

        if (this.mode == ItemMode.DEL_SELECT) {
            if (isTeamksFile) {
                this.bottomInfoText.setText(Html.fromHtml(String.format("총 <b>%d</b> 항목 중 <font color=#ff7692>%d</font>항목(<b>%s</b>) 선택",
                        this.items.size(), selected, "0B")));
            } else {
                this.bottomInfoText.setText(Html.fromHtml(String.format("총 <b>%d</b> 항목 중 <font color=#ff7692>%d</font>항목(<b>%s</b>) 선택",
                        this.items.size(), selected, FileUtils.formattedFileSize(selectedSize()))));
            }
        } else {
            this.bottomInfoText
                    .setText(Html.fromHtml(String.format("총 <b>%d</b> 항목 중 <font color=#ff7692>%d</font>항목 선택", this.items.size(), selected)));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Below API level M the activity is stored here; at M and above, the assignment in the
        // Context overload stands.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.activity = activity;
        }
    }

    @Override
    public void onRefresh() {
        DebugLog.debug("swipeToLoadLayout onRefresh");
        // Swipe-to-load listener. It sets the swipe layout status to 0 and enables refreshLayout,
        // so that layout's gesture, whose listener calls requestMyLibrary, can run.
        swipeLayout.setStatus(0);
        refreshLayout.setEnabled(true);
    }

}
