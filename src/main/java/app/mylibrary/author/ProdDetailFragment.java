/*
 * Shows one work from the user's library: a header with cover image and info card, a volume list
 * read from the local product cache, a continue-reading button, and a bottom bar for selecting
 * volumes to download or delete. onCreateView builds the views and calls initDetail, which reads
 * the "subdir" argument, loads the cover and registers the download receiver. refreshList rebuilds
 * the shared items list from the cache; it runs on view creation, on refresh, on leaving select
 * mode and after deletions. The floating-menu callback switches mode between NORMAL,
 * DOWNLOAD_SELECT and DEL_SELECT, and the adapter, bottom bar and header controls follow that
 * field. Deletions go through deleteHandler as one message per selected volume, and list deletion
 * first sends an OrderRequest and removes records only in onSuccess.
 */
package app.mylibrary.author;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.github.ksoichiro.android.observablescrollview.ObservableNestedScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import api.request.DownloadAuthRequest;
import api.request.OrderRequest;
import app.base.BaseFragment;
import app.command.AuthCallback;
import app.command.CommandHandler;
import app.dialogs.ItemClickListener;
import app.dialogs.SelectDialog;
import app.fragment.nav.FragmentNavigator;
import app.library.VolumeListAdapter;
import app.model2.ProductItem;
import app.network.BaseRequest;
import app.network.NetworkUtils;
import app.network.RequestCallback;
import app.prefs.SharedPreferenceManager;
import app.store.ProductCache;
import app.util.AppUtils;
import app.util.DebugLog;
import app.util.FileUtils;
import com.nineoldandroids.view.ViewHelper;
import app.viewer.widget.LastPageView;
import com.ixvotor.android.harlequin.common.type.CategoryType;
import com.ixvotor.android.harlequin.customui.dialog.YesNoDlg;
import com.ixvotor.android.harlequin.customui.fab.FloatingActionButton;
import com.ixvotor.android.harlequin.customui.fab.fabAdapter;
import download.DownloadQueueManager;
import app.imagestore.ImageFiles;
import com.ixvotor.android.harlequin.model.data.IF530;
import com.ixvotor.android.harlequin.ui.common.fragment.detail.card.CardDetailProdInfo;
import com.ixvotor.android.harlequin.ui.mylibrary.customview.LinearLayoutManagerEx;
import com.ixvotor.android.harlequin.ui.mylibrary.subui.MyLibraryDownloadlistActivity;
import com.ixvotor.android.harlequin.ui.mylibrary.type.DelType;
import com.ixvotor.android.harlequin.ui.mylibrary.type.ItemMode;
import com.ixvotor.android.harlequin.ui.mylibrary.utils.ImageType;

import fabmenu.FabItem;
import fabmenu.FabItemClickListener;
import app.listener.ClickListener;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

import io.realm.Sort;
import io.realm.RealmResults;
import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * <pre>
 * 대항목 : 내서재
 *
 * 프래그먼트 명 : 내서재 작품상세 Fragment
 * </pre>
 */

public class ProdDetailFragment extends BaseFragment implements RequestCallback, FabItemClickListener {
    public static final int  MIN_READ_PAGE  = 0;

    private ObservableNestedScrollView scrollView = null;
    private ImageView backgroundView = null;
    private ImageView statusBarView = null;
    private FrameLayout headerLayout = null;

    private ImageButton backButton = null;
    private ImageView mainImage = null;
    private ImageView downloadingIcon = null;
    private ImageLoader imageLoader = null;
    private CardDetailProdInfo prodInfoCard = null;

    /**
     * Local product cache; every volume query, flag update and record deletion for this work goes
     * through it. It is created in onCreateView, so nothing here may use it before that.
     */
    private ProductCache dataManager = null;
    private ObservableRecyclerView itemRecycler = null;
    private VolumeListAdapter itemAdapter = null;
    private LinearLayoutManagerEx layoutManager = null;
    /**
     * Volume rows shown by the adapter, which receives this instance at construction. refreshList
     * clears and refills it in place rather than replacing it, and per-row selection and expiry
     * flags live on these objects.
     */
    private ArrayList<IF530> items = null;

    private int headerHeight = 0;
    private Button relayButton = null;
    private Button prodDetailButton = null;
    private TextView titleView = null;

    /**
     * Key of the work being shown; it is empty until initDetail reads it from the fragment
     * arguments. It is used for cache queries, local image files and the cover URL.
     */
    private String subdir = "";

    private LinearLayout bottomLayout = null;
    private TextView bottomInfoView = null;
    private Button selectAllButton = null;
    private Button selectExpiredButton = null;
    private Button deleteButton = null;
    private LinearLayout contentsLayout = null;

    /**
     * Current list mode; the adapter, the bottom bar's buttons, the header controls and the detail
     * button all read it to decide what to do.
     */
    ItemMode mode = ItemMode.NORMAL;
    /**
     * Toggle states of the select-all and expired-select buttons; resetSelectMode puts both back
     * to false along with their button texts.
     */
    boolean allSelected = false;
    boolean expiredSelected = false;

    /**
     * Created by registBroadcastReceiver and registered for six actions in initDetail; onDetach
     * unregisters it.
     */
    private BroadcastReceiver downloadReceiver;

    /**
     * Volume that the continue-reading button opens; refreshList only ever replaces it, so when no
     * candidate is found the previous choice stays.
     */
    private IF530 relayItem = null;
    /**
     * Cover bitmap fetched from the network; it is kept so onDetach can recycle it.
     */
    private Bitmap thumbnailBitmap = null;
    private CommandHandler commandHandler = null;

    /**
     *  삭제 처리
     */
    Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message carries a volume oid in obj and a DelType value in arg1, as built by
            // deleteSelected. Messages are queued, so they run after deleteSelected has returned,
            // by which time resetSelectMode may already have rebuilt items.
            final String oid = (String) msg.obj;
            final int delType = msg.arg1;

            // Runs once the record has been removed: for the deleted oid, the work's thumbnail and
            // cover files are removed only when the cache reports no distinct volumes left under
            // that subdir, and the list is then rebuilt.
            Realm.Transaction.OnSuccess success = new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    for ( IF530 data : items) {
                        if (data.getOid().equals(oid)) {
                            // For example, a work with three volumes: deleting one leaves a count
                            // of 2 and the images stay; deleting the last one gives 0 and both
                            // image files are removed.
                            if (0 == dataManager.selectSubdirVolDistinctCnt(data.getSubdir())) {
                                ImageFiles.deleteFile(getContext(), data.getSubdir(), ImageType.THUMB);
                                ImageFiles.deleteFile(getContext(), data.getSubdir(), ImageType.COVER);
                            }
                        }
                    }
                    refreshList();
                }
            };

            Realm.Transaction.OnError failure = new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                }
            };

            // Any running download of this volume is cancelled first, and its partial directory
            // removed, before either kind of delete proceeds.
            cancelDownload(dataManager.selectOid(oid));
            // FILE only clears the downloaded flag of the record matched on "oid" and keeps it
            // listed; any other type removes the record asynchronously through the success and
            // error callbacks above.
            if (delType == DelType.FILE.getValue()) {
                dataManager.updateFileDownloadFlag("oid", oid);
                refreshList();
            } else {
                dataManager.deleteOid(oid, success, failure);
            }
        }
    };

    /**
     *  선택된 아이템 리스트 삭제
     * @param delType
     */
    private void deleteSelected(DelType delType) {
        // Sends one delete message per selected volume; a toast then reports which kind of delete
        // was requested, and any select mode is left.
        for ( IF530 data : items) {
            if (data.isSelected()) {
                Message message = Message.obtain();
                message.obj = data.getOid();
                message.arg1 = delType.getValue();
                deleteHandler.sendMessage(message);
            }
        }

        if (delType == DelType.FILE) {
            Toast.makeText(HQApplication.getpContext().getApplicationContext(), "파일을 삭제하였습니다.", Toast.LENGTH_SHORT).show();
        } else if ( delType == DelType.FILE_LIST ) {
            Toast.makeText( HQApplication.getpContext().getApplicationContext(), "목록에서 삭제하였습니다.", Toast.LENGTH_SHORT ).show();
        }

        if ( mode == ItemMode.DEL_SELECT || mode == ItemMode.DOWNLOAD_SELECT ) {
            resetSelectMode();
        }
    }

    /**
     *  선택된 아이템 리스트 다운로드
     */
    private void downloadSelected() {
        // Each selected volume is re-read from the cache, and only those not fully downloaded and
        // not past their end date are queued. For example, with four selected, one complete and
        // one expired, two volumes are queued.
        ArrayList<IF530> list = new ArrayList<>();

        for ( IF530 item : items ) {
            if ( item.isSelected() ) {
                ProductItem productItem = dataManager.selectOid(item.getOid());
                IF530 comicData = new IF530(productItem);
                if ( productItem.isDownloadComplete( ) == false && AppUtils.isUseTimeExpiration(comicData.getEnd_date()) == false ) {
                    list.add(comicData);
                }
            }
        }

        if ( list.size() > 0) {
            // Download authorization is checked against the first queued volume only; when it
            // passes, the callback starts the whole list at once through the queue manager.
            DownloadAuthRequest.checkDownloadAuth(getContext(), list.get(0), true, commandHandler, new AuthCallback() {
                @Override
                public void execute() {
                    Toast.makeText(HQApplication.getpContext().getApplicationContext(), "다운로드가 시작 되었습니다.", Toast.LENGTH_SHORT).show();
                    DownloadQueueManager.getInstance(getContext()).download_Multi(list);
                }
            });
        } else {
            Toast.makeText(HQApplication.getpContext().getApplicationContext(), "다운로드 할 작품이 없습니다.", Toast.LENGTH_SHORT).show();
        }


        // Select mode is left immediately, even while the authorization callback may still be
        // pending; the callback works on its own list, so rebuilding items does not change what it
        // downloads.
        if ( mode == ItemMode.DEL_SELECT || mode == ItemMode.DOWNLOAD_SELECT ) {
            resetSelectMode();
        }
    }

    /**
     *  선택모드 해제
     */
    private void resetSelectMode( ) {
        // Leaves any select mode: re-enables header controls, shows the main tabs, hides the
        // bottom bar and the floating close button, moves the floating button back with -1, resets
        // both toggle buttons, and rebuilds the list from the cache.
        mode = ItemMode.NORMAL;
        setControlsEnabled(true);

        HQApplication.getMainActivity().setVisibilityTabMain(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        HQApplication.getMainActivity().moveFloatingActionButton(-1);
        HQApplication.getMainActivity().getFab().getBtn_close().setVisibility(View.GONE);

        selectAllButton.setText("전체 선택");
        selectExpiredButton.setText("만료항목 선택");

        allSelected = false;
        expiredSelected = false;

        refreshList();
    }

    /**
     *  선택된 아이템의 사이즈
     * @return
     */
    private long getSelectedSize() {
        // Adds up the on-disk size of each selected volume's download directory; setBottomInfo
        // shows the total in DEL_SELECT mode. For example, two selected volumes of 10 and 25 bytes
        // give 35.
        long size = 0;
        for ( int i=0 ; i<items.size() ; i++ ) {
            if ( items.get(i).isSelected() )
                size += FileUtils.getDirectorySize(new File(items.get(i).getDownPath()));
        }
        return size;
    }

    /**
     *  만료아이템이 있는지 체크
     * @return
     */
    private boolean hasExpiredItem() {
        // Reads the isTempExp flag that refreshList sets from each end date, stopping at the first
        // expired volume.
        boolean result = false;
        for ( int i=0 ; i<items.size() ; i++ ) {
            if ( items.get(i).isTempExp() ) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     *  작품 상세
     */
    private void initDetail() {
        // Requires fragment arguments to be present; a missing "subdir" key falls back to an empty
        // string.
        subdir = this.getArguments().getString("subdir", "");
        prodInfoCard.InitData(subdir);
        // Clears the work's new label as soon as it is opened here.
        dataManager.updateNewLabel(subdir, false);
        IF530 item = null;
        // The first cached record of the work feeds the info card; when the cache has none, the
        // card receives null.
        ProductItem productItem = dataManager.selectSubdirFirst(subdir);

        if ( productItem != null ) {
            item = new IF530(productItem);
            item.setItemType(0);
        }

        prodInfoCard.LoadingData(item);

        String url = "";
        String host = "";

        // A network URL is built only when the thumbnail host preference is non-empty: the host
        // followed by /prod_img/comics/<subdir>/main_large.jpg.
        host = SharedPreferenceManager.getInstance(getContext()).getHostThumbNail();
        if(!TextUtils.isEmpty(host)){
            url = String.format("%s/prod_img/comics/%s/main_large.jpg", host, subdir);
        }

        // Order of sources: a saved local thumbnail first, then the network URL, and finally a
        // plain grey background when no URL could be built.
        if ( ImageFiles.isFile(getContext(), subdir, ImageType.THUMB) ) {
            mainImage.setImageBitmap(ImageFiles.getJpegtoBitmap(getContext(), subdir, ImageType.THUMB));
        } else {
            if ( !TextUtils.isEmpty(url) ) {
                imageLoader.get(url, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        try {
                            // Volley's ImageLoader can call onResponse with a null bitmap before
                            // the image arrives, so the bitmap is only saved to disk when it is
                            // present.
                            thumbnailBitmap = response.getBitmap();
                            mainImage.setImageBitmap(response.getBitmap());
                            if ( thumbnailBitmap != null ) {
                                ImageFiles.saveBitmaptoJpeg(getContext(), thumbnailBitmap, subdir, ImageType.THUMB);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
            } else {
                mainImage.setBackgroundColor(Color.parseColor("#e9e9e9"));
            }
        }

        // The receiver object must exist before the registrations below; the same receiver is
        // registered once per action, and the single unregister in onDetach removes it for all of
        // them.
        registBroadcastReceiver(getActivity());
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadReceiver,new IntentFilter("downloadStart"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadReceiver,new IntentFilter("downloadComplete"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadReceiver,new IntentFilter("downloadAllComplete"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadReceiver,new IntentFilter("downloadCancel"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadReceiver,new IntentFilter("downloadFault"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadReceiver,new IntentFilter("downloadAllCancel"));
    }

    /**
     *  선택된 아이템이 있는지 체크
     * @return
     */
    private boolean hasSelectedItem() {
        // Stops at the first selected volume; deleteButton uses it to decide between opening the
        // delete dialog and leaving select mode.
        boolean result = false;
        for ( int i=0 ; i<items.size() ; i++ ) {
            if ( items.get(i).isSelected() ) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     *  아이템 목록 삭제. 여기서 실제 처리 하지 않고 response에서 처리한다.
     */
    private void deleteItemList() {
        // Joins the selected oids with a trailing comma, for example "a,b," for two volumes. Local
        // records are removed only in onSuccess, which calls deleteSelected and so relies on the
        // same volumes still being selected when the response arrives.
        String list = "";
        for ( IF530 data : items) {
            if (data.isSelected()) {
                list = list + data.getOid() + ",";
            }
        }
        new OrderRequest(getActivity(), list, this).request();
    }

    /**
     *  fab버튼 셋팅...
     */
    private void setupFloatingButton() {
        // Shows the floating button, puts it back in place, installs the select-download and
        // select-delete menu, and routes its clicks to onItemClickListener; both onCreateView and
        // onRefresh call it.
        HQApplication.getMainActivity().setVisibilityFloatingButton(View.VISIBLE);
        HQApplication.getMainActivity().moveFloatingActionButton(-1);
        HQApplication.getMainActivity().getFab().setMenuAdapter(new fabAdapter(fabAdapter.FabType.SELDOWN_SELDEL, getContext()));
        HQApplication.getMainActivity().getFab().getAdapter().setOnFloatingItemClickListener(this);
    }

    /**
     * 컨트롤 활성화
     * @param enabled 활성
     */
    private void setControlsEnabled(boolean enabled) {

        // Disabled during select mode so the info card and header buttons cannot act while volumes
        // are being chosen.
        prodInfoCard.setViewEnabled(enabled);
        relayButton.setEnabled(enabled);
        prodDetailButton.setEnabled(enabled);

    }

    /**
     * 다운로드중 표시를 위한 애니메이션 처리
     */
    private void startDownloadAnim() {
        // The animation starts only if it is not already running, so repeated downloadStart
        // broadcasts do not restart it.
        downloadingIcon.setBackgroundResource(R.drawable.xml_anim_file_downloading);
        AnimationDrawable animation = (AnimationDrawable) downloadingIcon.getBackground();
        if ( animation.isRunning() == false )
            animation.start();
    }

    /**
     * 다운로드중 표시 애니메이션 중지
     */
    private void stopDownloadAnim() {
        // Called from onRefresh and the receiver, so it checks the view and the drawable type
        // before stopping, then restores the static download icon.
        if ( downloadingIcon != null ) {
            if ( downloadingIcon.getBackground() instanceof  AnimationDrawable) {
                try {
                    AnimationDrawable animation = (AnimationDrawable) downloadingIcon.getBackground();
                    animation.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            downloadingIcon.setBackgroundResource(R.drawable.img_keypage_download01);
        }
    }


    /**
     *
     * 다운로드 취소
     *
     * @param productItem 상품 아이템
     */
    private void cancelDownload( ProductItem productItem ) {
        // The partial download directory is removed only when the queue manager reports that it
        // cancelled the current download for this oid.
        IF530 data = new IF530(productItem);
        if (DownloadQueueManager.getInstance(getContext()).cancelCurrent(data.getOid())) {
            FileUtils.deleteDirectory(new File(data.getDownPath()));
        }
    }

    /**
     * 리스트 최신화
     */
    private void refreshList() {
        // Sets the adapter's mode, empties the shared list and scrolls to the top before
        // reloading, so rows are always rebuilt from the cache in ascending vol_no order.
        itemAdapter.setItemMode(mode);
        items.clear();
        itemRecycler.scrollToPosition(0);

        IF530 item = null;
        RealmResults<ProductItem> list = dataManager.selectSubdir(subdir);

        list = list.sort("vol_no", Sort.ASCENDING);

        for ( int i=0 ; i<list.size() ; i++ ) {
            if ( list.size() > 0 ) {
                item = new IF530(list.get(i));
                // Expiry is computed from each end date here and stored as tempExp, which the
                // selection buttons, the download filter and the continue-reading choice all read.
                item.setTempExp(AppUtils.isUseTimeExpiration(item.getEnd_date()));
                item.setItemType(0);
                items.add(item);
            }
        }

        IF530 tempData = null;

        // First choice for continue-reading: a volume whose oid equals its relaySeeOid and that is
        // not expired; the loop does not break, so the last match wins.
        for ( int i=0 ; i<items.size() ; i++ ) {
            DebugLog.debug("Oid:" + items.get(i).getOid() + ", RelaySeeOid:" + items.get(i).getRelaySeeOid() + ", ReadPage:" + items.get(i).getReadedPage());
            if ( items.get(i).getOid().equals(items.get(i).getRelaySeeOid()) && items.get(i).isTempExp() == false )
                tempData = items.get(i);
        }

        // The button is disabled with its plain label when there are no volumes or when the cache
        // marks the work itself as expired.
        if ( items.size() == 0 ) {
            relayButton.setEnabled(false);
            relayButton.setText("이어보기");
        } else {
            if ( dataManager.isSubdirExp(items.get(0).getSubdir()) == true ) {
                relayButton.setEnabled(false);
                relayButton.setText("이어보기");
            } else {
                relayButton.setEnabled(true);
                // Fallback order: the marked volume, else the unexpired volume with the highest
                // vol_no and a read page above 0, else the first unexpired one. For example, with
                // volumes 1 to 3 and only volume 2 read, volume 2 is chosen.
                if (tempData != null) {
                    relayItem = tempData;
                    relayButton.setText("이어보기(" + relayItem.getVol_text() + ")");
                } else {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getReadedPage() > 0 && items.get(i).isTempExp() == false)
                            tempData = items.get(i);
                    }
                    if (tempData != null) {
                        relayItem = tempData;
                    } else {
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).isTempExp() == false) {
                                tempData = items.get(i);
                                break;
                            }
                        }

                        if (tempData != null)
                            relayItem = tempData;
                    }
                    if (relayItem != null)
                        relayButton.setText("이어보기(" + relayItem.getVol_text() + ")");
                }
            }
        }

        // An empty list hides the recycler entirely instead of showing an empty view.
        if (items.size() == 0) {
            itemRecycler.setVisibility(View.GONE);
        } else {
            itemRecycler.setVisibility(View.VISIBLE);
        }
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Maps the LastPageView request constants to the info card's review or author screens for this
     * work; any other value does nothing.
     */
    public void CallAction(int nType) {
        if (nType == LastPageView.CALL_REVIEW) {
			prodInfoCard.callReviewFragment();
		} else if (nType == LastPageView.CALL_PICTURE) {
            prodInfoCard.callAuthorFragment(CategoryType.KIND_AUTHOR_PICTURE.getValue(), subdir);
		} else if (nType == LastPageView.CALL_STORY) {
            prodInfoCard.callAuthorFragment(CategoryType.KIND_AUTHOR_STORY.getValue(), subdir);
		}
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When rootView already exists, all view setup, initDetail and its receiver registration
        // are skipped and the existing view is returned.
        if ( rootView != null )
            return rootView;
        commandHandler = new CommandHandler();
        imageLoader = new BaseRequest().getImageLoader(getContext());

        rootView = inflater.inflate(R.layout.fragment_mylibrary_proddetail, container, false);

        headerHeight = getActivity().getResources().getDimensionPixelOffset(R.dimen.theme_header_height);
        titleView = (TextView) rootView.findViewById(R.id.tv_mylibtitle);
        // The title starts fully transparent; onScrollChanged fades it in as the header scrolls
        // away.
        titleView.setTextColor(Color.argb(0, 255, 255, 255));
        backButton = (ImageButton) rootView.findViewById(R.id.ibtn_back);
        downloadingIcon = (ImageView) rootView.findViewById(R.id.iv_downloading);
        statusBarView = (ImageView) rootView.findViewById(R.id.iv_statusbar);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_bg);
        // Setting a null listener still makes the view clickable, so touches on the background are
        // consumed without any action.
        backgroundView.setOnClickListener(null);

        mainImage = (ImageView)rootView.findViewById(R.id.iv_main);
        headerLayout = (FrameLayout)rootView.findViewById(R.id.fl_header);
        prodInfoCard = (CardDetailProdInfo) rootView.findViewById(R.id.cdp_prodinfo);
        relayButton = (Button)rootView.findViewById(R.id.btn_relay_see);

        prodDetailButton = (Button)rootView.findViewById(R.id.btn_prod_detail);

        bottomLayout = (LinearLayout)rootView.findViewById(R.id.ll_mylib_bottom);
        bottomInfoView = (TextView)rootView.findViewById(R.id.tv_mylib_bottom_info);
        selectAllButton = (Button)rootView.findViewById(R.id.btn_mylib_bottom_01);
        selectExpiredButton = (Button)rootView.findViewById(R.id.btn_mylib_bottom_02);
        deleteButton = (Button)rootView.findViewById(R.id.btn_mylib_bottom_03);
        contentsLayout = (LinearLayout)rootView.findViewById(R.id.ll_contents);

        // Created here and handed to the adapter below; refreshList refills this same instance.
        items = new ArrayList<>();
        dataManager = new ProductCache();
        layoutManager = new LinearLayoutManagerEx(getContext());
        itemRecycler = (ObservableRecyclerView)this.rootView.findViewById(R.id.lv_prod);
        itemRecycler.setHasFixedSize(true);
        itemRecycler.setLayoutManager(layoutManager);
        // Nested scrolling is off so the outer scroll view, not the recycler, drives scrolling and
        // the header effects.
        itemRecycler.setNestedScrollingEnabled(false);
        itemAdapter = new VolumeListAdapter(getContext(), items,  null);
        itemRecycler.setAdapter(itemAdapter);
        ((VolumeListAdapter) itemRecycler.getAdapter()).setFragment(this);

        // 다운로드 중 clicklistener
        downloadingIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With an empty download queue only a toast is shown; otherwise the download list
                // activity opens with the open animations.
                if ( DownloadQueueManager.getInstance(getContext()).getQueue().size() == 0 ) {
                    try {
                        Toast.makeText(HQApplication.getpContext().getApplicationContext(), "다운로드 중이 아닙니다.", Toast.LENGTH_SHORT).show();
                    } catch (Exception ignore) { }
                } else {
                    Intent intent = new Intent(getActivity(), MyLibraryDownloadlistActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_open_alpha);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // 이어보기 클릭리스너
        relayButton.setOnClickListener(new ClickListener() {
            @Override
            public void click(View view) {
                // Does nothing until refreshList has chosen a volume.
                if (relayItem != null){
                    HQApplication.getMainActivity().callViewerActivity(relayItem.getOid());
                }
            }
        });

        prodDetailButton.setOnClickListener(new ClickListener(){
            @Override
            public void click(View view) {
                // Opens the store detail only outside select mode, hiding the floating button
                // first.
                if ( mode == ItemMode.NORMAL ) {

                    HQApplication.getMainActivity().setVisibilityFloatingButton(View.GONE);
                    FragmentNavigator.getInstance().callDetailFragment(subdir);
                }
            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the select-all toggle; in DOWNLOAD_SELECT expired volumes are skipped so
                // they cannot be chosen for download, and the bottom text is then recomputed with
                // sizes.
                allSelected = !allSelected;
                if (allSelected) {
                    selectAllButton.setText("전체 해제");
                } else {
                    selectAllButton.setText("전체 선택");
                }

                //선택로직 수행부분...
                for ( int i=0 ; i<items.size() ; i++ ) {
                    if ( mode ==  ItemMode.DOWNLOAD_SELECT ) {
                        if ( items.get(i).isTempExp() == false )
                            items.get(i).setSelected(allSelected);
                    } else {
                        items.get(i).setSelected(allSelected);
                    }
                }

                itemAdapter.notifyDataSetChanged();
                setBottomInfo(false);

            }
        });

        selectExpiredButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This button has two roles: in DEL_SELECT it toggles every expired volume, and in
                // DOWNLOAD_SELECT it is the download action, labelled that way by
                // onItemClickListener.
                if ( mode ==  ItemMode.DEL_SELECT ) {
                    expiredSelected = !expiredSelected;
                    if (expiredSelected) {
                        selectExpiredButton.setText("만료항목 해제");
                    } else {
                        selectExpiredButton.setText("만료항목 선택");
                    }

                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).isTempExp()) {
                            items.get(i).setSelected(expiredSelected);
                        }
                    }
                    itemAdapter.notifyDataSetChanged();

                    setBottomInfo(false);
                } else if ( mode ==  ItemMode.DOWNLOAD_SELECT ) {
                    // The download runs now when the network check returns true; the listener
                    // passed to the check also calls downloadSelected.
                    if ( NetworkUtils.NetworkCheck(getActivity(), true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadSelected();
                        }
                    }))
                        downloadSelected();
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only in DEL_SELECT; with nothing selected it shows a toast and leaves
                // select mode instead of opening the dialog.
                if (mode == ItemMode.DEL_SELECT) {
                    if ( hasSelectedItem() == true ) {
                        // This local array shadows the items field inside the listener; dialog
                        // entry 0 deletes files only, and any other entry deletes from the server
                        // list.
                        String[] items = getActivity().getResources().getStringArray(R.array.arrays_select_del);
                        SelectDialog.showDlg(getContext(), "선택 삭제", null, false, true);
                        for (int i = 0; i < items.length; i++) {
                            SelectDialog.addItem(getActivity(), null, items[i], i, false, new ItemClickListener() {
                                @Override
                                public void OnClickListener(View clickview, View itemView, int lParam1, int lParam2) {

                                    if (lParam1 == 0) {
                                        deleteSelected(DelType.FILE);
                                    } else {
                                        deleteItemList();
                                    }
                                }
                            }, -1);
                            // A divider is added between entries but not after the last one.
                            if (i < items.length - 1) SelectDialog.addDiv(getContext());
                        }
                    } else {
                        Toast.makeText(HQApplication.getpContext().getApplicationContext(), "삭제 할 작품이 없습니다.", Toast.LENGTH_SHORT).show();
                        resetSelectMode();
                    }
                }
            }
        });

        scrollView = (ObservableNestedScrollView) rootView.findViewById(R.id.sv_contents);
        scrollView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                // -scrollY is clamped to between minus the cover height and 0. For example, with
                // header 100 and status bar 20, scrollY 60 gives -60, alpha 60/120 = 0.5, title
                // alpha (int)127.5 = 127, and the cover moves up 30.
                final float adjustedScrollY = ScrollUtils.getFloat(-scrollY, -mainImage.getMeasuredHeight(), 0);
                float alpha = 0;

                // Once the scroll reaches the header plus status bar height, alpha stays at 1.
                if (scrollY < (headerLayout.getMeasuredHeight() + statusBarView.getMeasuredHeight())) {
                    alpha = (0 - adjustedScrollY) / (headerLayout.getMeasuredHeight() + statusBarView.getMeasuredHeight());
                } else {
                    alpha = 1.0f;
                }

                int alphaTitle = (int) (255 * alpha);
                titleView.setTextColor(Color.argb(alphaTitle, 255, 255, 255));

                ViewHelper.setAlpha(statusBarView, alpha);
                ViewHelper.setAlpha(backgroundView, alpha);
                ViewHelper.setTranslationY(mainImage, adjustedScrollY / 2);


                // The top-up button position is the scroll offset minus the status bar height,
                // worked out the same way in onRefresh.
                int scrollPos = 0;
                if ( scrollView != null )
                    scrollPos = scrollView.getCurrentScrollY() - getActivity().getResources().getDimensionPixelOffset(R.dimen.status_bar_height);
                HQApplication.getMainActivity().showTopUpButtonPos(scrollPos);

            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
            }
        });

        // initDetail needs the views created above; the floating menu is set up afterwards.
        initDetail();
        setupFloatingButton();

        return this.rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Recycles the network cover if one was loaded and unregisters the download receiver for
        // every action.
        if ( thumbnailBitmap != null ) {
            thumbnailBitmap.recycle();
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(downloadReceiver);
    }

    /**
     * FAB_MENU_ITEM_SELDOWN_ID is the download-select menu and FAB_MENU_ITEM_SELDEL_ID the
     * delete-select menu.
     * Choosing either while already in a select mode returns to NORMAL instead of switching modes.
     * With an empty list only a toast is shown, and the speed-dial menu is left as it is.
     */
    @Override
    public void onItemClickListener(int menuId, int index, FabItem floatingItem) {

        DebugLog.debug("itemId:" + menuId + ", index:" + index);

        if ( items.size() == 0 ) {
            if ( menuId == fabAdapter.FAB_MENU_ITEM_SELDOWN_ID) {
                Toast.makeText(HQApplication.getpContext().getApplicationContext(), "다운로드 할 작품이 없습니다.", Toast.LENGTH_SHORT).show();
            }
            if ( menuId == fabAdapter.FAB_MENU_ITEM_SELDEL_ID ) {
                Toast.makeText(HQApplication.getpContext().getApplicationContext(), "삭제 할 작품이 없습니다.", Toast.LENGTH_SHORT).show();
            }
            return;
        } else {
            // With a non-empty list the speed-dial menu is closed and rebuilt before the mode
            // changes.
            HQApplication.getMainActivity().getFab().closeSpeedDialMenu();
            HQApplication.getMainActivity().getFab().rebuildSpeedDialMenu(true);
        }

        // Re-enabled on each call; entering DEL_SELECT then narrows it to whether any expired
        // volume exists.
        selectExpiredButton.setEnabled(true);

        // 다운로드 선택 메뉴
        if ( menuId == fabAdapter.FAB_MENU_ITEM_SELDOWN_ID ) {
            if ( mode == ItemMode.NORMAL ) {
                mode = ItemMode.DOWNLOAD_SELECT;
                setControlsEnabled(false);

                HQApplication.getMainActivity().setVisibilityTabMain(View.GONE);
                HQApplication.getMainActivity().getFab().getBtn_close().setVisibility(View.VISIBLE);
                // Posted so the floating button is moved by the bottom bar's height after the bar,
                // made visible below, has been measured.
                bottomLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        HQApplication.getMainActivity().moveFloatingActionButton(bottomLayout.getMeasuredHeight());
                    }
                });
                // In download mode the second bottom button becomes the download action and the
                // delete button is hidden.
                selectExpiredButton.setText("다운로드");
                deleteButton.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
            else if ( mode == ItemMode.DOWNLOAD_SELECT || mode == ItemMode.DEL_SELECT ) {
                mode = ItemMode.NORMAL;
                setControlsEnabled(true);

                HQApplication.getMainActivity().setVisibilityTabMain(View.VISIBLE);
                HQApplication.getMainActivity().moveFloatingActionButton(-1);
                selectExpiredButton.setText("다운로드");
                deleteButton.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }

        // 삭제 선택 메뉴
        } else if ( menuId == fabAdapter.FAB_MENU_ITEM_SELDEL_ID ) {
            if ( mode == ItemMode.NORMAL ) {
                mode = ItemMode.DEL_SELECT;
                setControlsEnabled(false);

                HQApplication.getMainActivity().setVisibilityTabMain(View.GONE);
                HQApplication.getMainActivity().getFab().getBtn_close().setVisibility(View.VISIBLE);
                bottomLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        HQApplication.getMainActivity().moveFloatingActionButton(bottomLayout.getMeasuredHeight());
                    }
                });

                // The expired-select button is usable only when at least one volume is expired.
                if ( hasExpiredItem() ) {
                    selectExpiredButton.setEnabled(true);
                } else {
                    selectExpiredButton.setEnabled(false);
                }
                selectExpiredButton.setText("만료항목 선택");
                deleteButton.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            } else if ( mode == ItemMode.DEL_SELECT || mode == ItemMode.DOWNLOAD_SELECT ) {
                mode = ItemMode.NORMAL;
                setControlsEnabled(true);

                HQApplication.getMainActivity().setVisibilityTabMain(View.VISIBLE);
                HQApplication.getMainActivity().moveFloatingActionButton(-1);
                selectExpiredButton.setText("만료항목 선택");
                deleteButton.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
            }
        }

        // Both branches end by recomputing the bottom text and passing the new mode to the
        // adapter.
        setBottomInfo(false);
        itemAdapter.setItemMode(mode);
        itemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused the receiver ignores broadcasts; onRefresh resyncs the download icon
        // afterwards.
        isResumed = false;
    }


    private boolean isResumed = false;

    @Override
    public void onRefresh(boolean isInit, boolean isUserChg) {
        DebugLog.debug("isInit:" + isInit + ", isUserChg:" + isUserChg);
        // Reinstalls the floating menu, the top-up scroll action and the close listener, which
        // leaves select mode through resetSelectMode.
        setupFloatingButton();

        // topButtonevent
        HQApplication.getMainActivity().getTopUpButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scrollView.smoothScrollTo(0, 0);
            }
        });

        int scrollPos = 0;
        if ( scrollView != null )
            scrollPos = scrollView.getCurrentScrollY() - getActivity().getResources().getDimensionPixelOffset(R.dimen.status_bar_height);
        HQApplication.getMainActivity().showTopUpButtonPos(scrollPos);

        HQApplication.getMainActivity().getFab().setOnCloseListener(new FloatingActionButton.OnCloseListener() {
            @Override
            public void OnClose() {
                resetSelectMode();
            }
        });

        if ( prodInfoCard != null )
            prodInfoCard.refresh();

        // The icon is matched to the queue here because broadcasts received while paused were
        // ignored.
        if ( DownloadQueueManager.getInstance(getContext()).getQueue().size() > 0 ) {
            startDownloadAnim();
        } else {
            stopDownloadAnim();
        }

        // The list is reloaded only when isInit is false.
        if ( !isInit )
            refreshList();

        if ( HQApplication.getMainActivity() != null )
            ((HQApplication)HQApplication.getMainActivity().getApplication()).sendPageAnalytics("Android_할리퀸_MyLibraryProdDetailFragment_내서재 작품상세");

    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onSuccess(BaseRequest request, JSONObject result) {
        // The server accepted the list deletion, so the local records of the selected volumes are
        // now removed as well.
        deleteSelected(DelType.FILE_LIST);
    }

    @Override
    public void onFailure(BaseRequest request) {

    }

    @Override
    public void onNetWorkFailure(BaseRequest request) {

    }

    @Override
    public void onError(BaseRequest request, int errorCode, String errorMessage) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Before KitKat the scroll view's top padding is reduced by the status bar height; the
        // list is then filled, with subdir already set by initDetail in onCreateView.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            final int statusBarHeight = getActivity().getResources().getDimensionPixelOffset(R.dimen.status_bar_height);
            scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop() - statusBarHeight, scrollView.getPaddingRight(), scrollView.getPaddingBottom());
        }
        refreshList();
    }


    /**
     * <pre>
     * 다운로드 상태 Broadcast event를 받는 리시버를 생성한다
     * </pre>
     *
     * @param activity
     */
    public void registBroadcastReceiver(final Activity activity) {
        // Only creates the receiver; initDetail registers it for the six download actions.
        downloadReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // Broadcasts are dropped unless the fragment is resumed, as tracked by onResume
                // and onPause.
                if ( !isResumed ) return;

                String action = intent.getAction();

                DebugLog.error("action:" + action);
                if( action.equals("downloadStart") ) {
                    startDownloadAnim();
                    itemAdapter.notifyDataSetChanged();
                } else if( action.equals("downloadComplete") ) {
                    itemAdapter.notifyDataSetChanged();
                } else if( action.equals("downloadAllComplete") ) {
                    stopDownloadAnim();
                    itemAdapter.notifyDataSetChanged();
                } else if(action.equals("downloadCancel") ) {
                    itemAdapter.notifyDataSetChanged();
                } else if(action.equals("downloadFault") ) {
                    // A missing code extra defaults to -1, which counts as not 200, so a dialog
                    // still appears when a message is present and the activity is active.
                    int code = intent.getIntExtra("code", -1);
                    String message = intent.getStringExtra("message");
                    if( code != 200 ) {
                        if( !TextUtils.isEmpty(message) && AppUtils.isActivatingActivity(getActivity()) ) {
                            // 401: 중복 접속
                            if( code == 401 ) {
                                message = HQApplication.getpContext().getString(R.string.download_duplicated_conn_error_message);
                            }

                            YesNoDlg.showDlg(getActivity(), "알림", message,  false,  YesNoDlg.YesNoDlg_MessageGravity.CENTER, true, null, null);
                            YesNoDlg.setYesBtnText("확인");
                            YesNoDlg.setNoBtnVisible(View.GONE);
                        }
                    }

                    // Every fault stops the download icon and refreshes the rows, whether or not a
                    // dialog was shown.
                    stopDownloadAnim();
                    itemAdapter.notifyDataSetChanged();
                } else if(action.equals("downloadAllCancel") ) {
                    stopDownloadAnim();
                }

            }
        };
    }

    public void setBottomInfo(boolean initProcess) {
        // Counts the selected volumes; for example, 5 volumes with 2 selected give a total of 5
        // and a count of 2.
        int cnt = 0;

        for ( int i=0 ; i<items.size() ; i++ ) {
            if ( items.get(i).isSelected() )
                cnt++;
        }

        // Only DEL_SELECT shows a size; with initProcess true it shows 0B without scanning the
        // disk, otherwise getSelectedSize formats the real total.
        if ( mode == ItemMode.DEL_SELECT ) {
            if ( initProcess )
                bottomInfoView.setText( Html.fromHtml(String.format("총 <b>%d</b> 항목 중 <font color=#ff7692>%d</font>항목(<b>0B</b>) 선택", items.size(), cnt)) );
            else
                bottomInfoView.setText(Html.fromHtml(String.format("총 <b>%d</b> 항목 중 <font color=#ff7692>%d</font>항목(<b>%s</b>) 선택", items.size(), cnt, FileUtils.formattedFileSize(getSelectedSize()))));
        } else {
            bottomInfoView.setText( Html.fromHtml(String.format("총 <b>%d</b> 항목 중 <font color=#ff7692>%d</font>항목 선택", items.size(), cnt)) );
        }
    }
}
