/*
 * Fragment that shows library items in an ObservableRecyclerView and switches it between a
 * list-style and a grid-style GridLayoutManager. createContentView inflates the layout only once,
 * builds both managers from the device type and orientation, and attaches a LibraryAdapter
 * according to the layout resource; later calls return the cached rootView. changeListViewType and
 * changeOrientation swap managers on the live list. onRefresh wires the main activity's top-up
 * button to scroll back to the start, and swipeRefreshStop ends the pull-to-refresh spinner.
 */
package app.mylibrary;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.MainActivity;
import com.ixvotor.android.harlequin.common.type.ListType;
import com.ixvotor.android.harlequin.model.data.IF530;
import com.ixvotor.android.harlequin.ui.mylibrary.type.ItemType;

import java.util.ArrayList;

import app.base.BaseFragment;
import app.library.LibraryAdapter;
import app.mylibrary.listener.ItemLongClickListener;
import app.prefs.SharedPreferenceManager;
import app.store.ProductCache;
import app.util.AppUtils;
import app.util.DebugLog;

public class MyLibraryFragment2 extends BaseFragment implements ItemLongClickListener {
    protected ObservableRecyclerView listView = null;
    /**
     * List mode also uses a GridLayoutManager: 1 span on phones and 2 on tablets.
     */
    protected GridLayoutManager listLayoutManager = null;
    /**
     * Grid mode uses 3 spans on phones. On tablets AppUtils supplies the count for the current
     * orientation, and the manager is rebuilt when that changes.
     */
    protected GridLayoutManager gridLayoutManager = null;
    protected LibraryAdapter adapter = null;
    protected ProductCache helper = null;
    protected ArrayList<IF530> items = null;
    protected SwipeRefreshLayout refreshLayout = null;

    /**
     * Set to false when the top-up button is pressed; nothing in this class sets it back.
     */
    protected boolean scrollEnabled = true;

    // 리스트 타입에 따라 레이아웃 매니저를 교체
    public void changeListViewType(final int viewType_) {

        // 맨 위로 스크롤한 뒤, 레이아웃 변경은 다음 메시지 처리 때 수행
        listView.scrollVerticallyToPosition(0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int viewType = viewType_;

                // A viewType that matches neither LIST nor GRID keeps the current manager, but the
                // adapter is still set again below.
                if (viewType == ListType.LIST.getValue())
                {
                    listView.setLayoutManager(listLayoutManager);
                    adapter.setLayoutManager(listLayoutManager);
                    adapter.setListType(ListType.LIST);
                } else if (viewType == ListType.GRID.getValue()) {
                    // Tablets get a fresh grid manager so the span count follows the current
                    // orientation. Phones reuse the 3-span manager from createContentView.
                    if (AppUtils.isTablet(getContext())) {

                        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            gridLayoutManager = new GridLayoutManager(getContext(), AppUtils.getTabletLandscapeGridViewItemCount(getContext()));
                        }else {
                            gridLayoutManager = new GridLayoutManager(getContext(), AppUtils.getTabletPortpaitGridViewItemCount(getContext()));
                        }
                        listView.setLayoutManager(gridLayoutManager);
                        adapter.setLayoutManager(gridLayoutManager);
                        adapter.setListType(ListType.GRID);
                    } else {
                        listView.setLayoutManager(gridLayoutManager);
                        adapter.setLayoutManager(gridLayoutManager);
                        adapter.setListType(ListType.GRID);
                    }
                }

                // Setting the adapter again makes the list rebind its items under the new layout
                // manager.
                listView.setAdapter(adapter);
            }
        }, 0);
    }

    /**
     * Rebuilds the grid manager for a Configuration orientation value and always puts the list
     * into grid mode, even if it was in list mode. Any other orientation value reuses the current
     * grid manager.
     */
    public void changeOrientation(int viewType_) {
         DebugLog.debug("### orientation ### : " + viewType_);
        if (viewType_ == Configuration.ORIENTATION_PORTRAIT) {
            gridLayoutManager = new GridLayoutManager(getContext(), AppUtils.getTabletPortpaitGridViewItemCount(getContext()));
        } else if (viewType_ == Configuration.ORIENTATION_LANDSCAPE) {
            gridLayoutManager = new GridLayoutManager(getContext(), AppUtils.getTabletLandscapeGridViewItemCount(getContext()));
        }

        listView.setLayoutManager(gridLayoutManager);
        adapter.setLayoutManager(gridLayoutManager);
        adapter.setListType(ListType.GRID);
        listView.setAdapter(adapter);

    }


    protected View createContentView(LayoutInflater inflater,//
                                     ViewGroup container, Bundle savedInstanceState, int rootViewRes) {
        // The view and its adapter are built only on the first call; later calls return the same
        // rootView.
        if (rootView == null) {
            rootView = inflater
                    .inflate(rootViewRes, container, false);

            // items is passed to each LibraryAdapter built below.
            items = new ArrayList<IF530>();
            helper = new ProductCache();

            listView = (ObservableRecyclerView) rootView.findViewById(com.ixvotor.android.harlequin.R.id.swipe_target);
            listView.setHasFixedSize(true);

            if (AppUtils.isTablet(getContext())) {

                listLayoutManager = new GridLayoutManager(getContext(), 2 );

                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    gridLayoutManager = new GridLayoutManager(getContext(), AppUtils.getTabletLandscapeGridViewItemCount(getContext()));
                }else {
                    gridLayoutManager = new GridLayoutManager(getContext(), AppUtils.getTabletPortpaitGridViewItemCount(getContext()));
                }

            } else {
                listLayoutManager = new GridLayoutManager(getContext(), 1);
                gridLayoutManager = new GridLayoutManager(getContext(), 3);
            }

            // Only these two layouts get an adapter; for any other resource, adapter stays null.
            if(rootViewRes == com.ixvotor.android.harlequin.R.layout.fragment_mylibrary){
                adapter = new LibraryAdapter(getActivity(), items, null, this);
                adapter.setRootViewRes(rootViewRes);

                // The saved menu list type picks the initial manager. A stored value that is
                // neither LIST nor GRID leaves the list without a layout manager.
                if (SharedPreferenceManager.getInstance(getActivity()).getMylibraryMenuListType() == ListType.LIST.getValue())
                {
                    listView.setLayoutManager(listLayoutManager);
                    adapter.setLayoutManager(listLayoutManager);
                    adapter.setListType(ListType.LIST);
                } else if (SharedPreferenceManager.getInstance(getActivity()).getMylibraryMenuListType()  == ListType.GRID.getValue()) {
                    listView.setLayoutManager(gridLayoutManager);
                    adapter.setLayoutManager(gridLayoutManager);
                    adapter.setListType(ListType.GRID);
                }

                listView.setAdapter(adapter);

            }else if(rootViewRes == com.ixvotor.android.harlequin.R.layout.fragment_mylibrary_authordetail){
                adapter = new LibraryAdapter(getActivity(), items, null, this);
                adapter.setRootViewRes(rootViewRes);

                listView.setLayoutManager(gridLayoutManager);
                adapter.setLayoutManager(gridLayoutManager);
                adapter.setListType(ListType.GRID);

                listView.setAdapter(adapter);

            }

            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(com.ixvotor.android.harlequin.R.id.swipe_refresh_layout);
            // findViewById returns null when the layout has no such view, and swipeRefreshStop
            // checks for that.
            if(refreshLayout!= null) {
                refreshLayout.setProgressBackgroundColorSchemeResource(com.ixvotor.android.harlequin.R.color.home_tab_background_color_selected);
                refreshLayout.setColorSchemeResources(com.ixvotor.android.harlequin.R.color.mainColor);
            }
        }

        return rootView;
    }


    /**
     * Long clicks do nothing here; subclasses can override this.
     */
    @Override
    public void OnLongClickListener(int position, ItemType mType, int w, int h) {

    }


    @Override
    public void onRefresh(boolean isInit, boolean isUserChg) {

        DebugLog.debug("isInit: " + isInit + ",  isUserChg: " + isUserChg);

        MainActivity mainActivity = HQApplication.getMainActivity();

        // Passes the current vertical scroll offset, or 0 before the list exists.
        mainActivity.showTopUpButtonPos(listView != null ? listView.getCurrentScrollY() : 0);

        // Each refresh replaces the button's previous click listener.
        HQApplication.getMainActivity().getTopUpButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                scrollEnabled = false;

                // When item 0 is not the first visible item of listLayoutManager, the list jumps
                // straight to item 0; otherwise it scrolls there smoothly.
                if (listLayoutManager.findFirstVisibleItemPosition() != 0){
                    listView.scrollToPosition(0);
                }else{
                    listView.smoothScrollToPosition(0);
                }

            }
        });
    }

    /**
     * Does nothing when the layout has no refresh view.
     */
    public void swipeRefreshStop() {
        if(refreshLayout!=null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
    }
}
