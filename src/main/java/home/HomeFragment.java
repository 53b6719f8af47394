/*
 * Hosts a three-tab home screen in which selecting a tab swaps a child fragment into
 * R.id.fragment_mainLayout, reusing cached children unless go asked for a fresh one. Child scroll
 * fragments report list positions through onScrollChanged, which slides the title, tab strip and
 * action bar up by as much as headerHeight and fades the logo. Children read and resync this
 * shared header state through getHeaderTranslationY and setScrollY. onCreateView must run before
 * go, goHome or setActionBar, because it looks up the views those methods use.
 */
package home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.base.BaseFragment;
import app.store.RealmManager;
import app.tab.event.TabMenuEventListener;
import app.util.DebugLog;
import com.nineoldandroids.view.ViewHelper;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.tab.TabMain;
import com.ixvotor.android.harlequin.customui.tab.common.TabMenu;
import com.ixvotor.android.harlequin.customui.tab.common.TabMenuItem;
import com.ixvotor.android.harlequin.ui.home.tab.TabHomeItem;

import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

public class HomeFragment extends BaseFragment implements TabMenuEventListener {
    /**
     * Pixel distance the header can slide up; it stays 0 until onCreateView reads
     * R.dimen.header_height.
     */
    private int headerHeight = 0;

    private LinearLayout titleLayout = null;
    private ImageView logoView = null;

    private FrameLayout tabHomeLayout = null;
    private TabMenu tabMenu = null;

    private FrameLayout actionBarLayout = null;

    public RecommendFragment fragmentRecommend = null;
    public TotalProdFragment fragmentTotal = null;
    private Top100Fragment top100Fragment = null;

    /**
     * Child most recently chosen in OnSelected; null until the first selection, and left unchanged
     * when an index matches none of the three tabs.
     */
    private BaseFragment currentFragment = null;

    /**
     * Set by go so that the next selection builds a new child instead of reusing the cached one;
     * OnSelected clears it afterwards.
     */
    private boolean forceReload = false;

    /**
     * Header offset kept within 0 to headerHeight; lastScrollY holds the previous reported
     * position so that only the change is applied.
     */
    float headerTranslationY = 0;
    float headerAlpha = 1;
    int lastScrollY = 0;

    private void bindTitleClick() {
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HQApplication.getMainActivity().selTabMainAndTabHome(TabMain.TAB_INDEX.HOME, TabHomeItem.TAB_HOME_INDEX.RECOMMEND);
            }
        });
    }

    @Override
    public void OnSelected(View v, TabMenuItem item) {
        // Stops the swipe-refresh spinner of the outgoing child before it is replaced.
        if (currentFragment != null) {
            if (currentFragment instanceof HomeScrollFragment) {
                ((HomeScrollFragment) currentFragment).swipeRefreshStop();
            } else if (currentFragment instanceof RecommendFragment) {
                fragmentRecommend.swipeRefreshStop();
            }
        }
        // Each item's index is the ordinal of a TAB_HOME_INDEX constant, so values() maps it back;
        // an index outside that range throws ArrayIndexOutOfBoundsException.
        if (TabHomeItem.TAB_HOME_INDEX.values()[item.getIndex()] == TabHomeItem.TAB_HOME_INDEX.RECOMMEND) {
            if (fragmentRecommend == null || forceReload == true)
                fragmentRecommend = new RecommendFragment();
            currentFragment = fragmentRecommend;
        } else if (TabHomeItem.TAB_HOME_INDEX.values()[item.getIndex()] == TabHomeItem.TAB_HOME_INDEX.TOTAL) {
            if (fragmentTotal == null || forceReload == true)
                fragmentTotal = new TotalProdFragment();
            currentFragment = fragmentTotal;
        } else if (TabHomeItem.TAB_HOME_INDEX.values()[item.getIndex()] == TabHomeItem.TAB_HOME_INDEX.TOP100) {
            if (top100Fragment == null || forceReload == true)
                top100Fragment = new Top100Fragment();
            currentFragment = top100Fragment;
        }

        if (currentFragment != null) {
            replaceFragment(currentFragment, R.id.fragment_mainLayout);
        }
        // Cleared after every selection, so one go call forces one rebuild.
        forceReload = false;
    }

    /**
     * Insert, move and remove events are ignored because the tab set is fixed in onCreateView.
     */
    @Override
    public void OnInsert(View v, TabMenuItem item) {
    }

    @Override
    public void OnMove(View v, String oldkey, String newkey) {
    }

    @Override
    public void OnRemove(View v, String key) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            RealmManager.closeRealmInstanse();
        }
    }

    /**
     * forceReload is set before the selection so that an OnSelected call it triggers recreates the
     * child.
     */
    public void go(TabHomeItem.TAB_HOME_INDEX idx) {
        forceReload = true;
        tabMenu.selButton(idx.ordinal());
    }

    /**
     * Unlike go, this leaves forceReload alone, so a cached recommend child is reused.
     */
    public void goHome() {
        tabMenu.selButton(TabHomeItem.TAB_HOME_INDEX.RECOMMEND.ordinal());
    }

    public TabHomeItem.TAB_HOME_INDEX getSelTabIndex() {
        // Null until onCreateView has created tabMenu.
        if (tabMenu == null)
            return null;
        else {
            return TabHomeItem.TAB_HOME_INDEX.values()[tabMenu.selectedPosition()];
        }
    }

    public FrameLayout getActionBar() {
        return actionBarLayout;
    }

    public void setActionBar(View actionBar) {
        // The action bar holds a single child, so existing content is removed first.
        actionBarLayout.removeAllViews();
        actionBarLayout.addView(actionBar);
    }

    /**
     * delta is an absolute position, not a step: with lastScrollY 40, delta 70 and headerHeight
     * 100, an offset of 20 grows to 50, so translation is -50 and headerAlpha is -50/100 + 0.8 =
     * 0.3. At offset 0 the alpha is forced to 1. ScrollUtils.getFloat clamps its first argument to
     * the given range.
     */
    public void onScrollChanged(int delta, boolean fromScroll, boolean fromDragging) {
        headerTranslationY += delta - lastScrollY;
        if (headerTranslationY >= headerHeight) {
            headerTranslationY = headerHeight;
        } else if (headerTranslationY < 0) {
            headerTranslationY = 0;
        }

        float translation = ScrollUtils.getFloat(-headerTranslationY, -headerHeight, 0);
        headerAlpha = (translation / (float) headerHeight) + 0.8f;
        if (-translation <= 0) headerAlpha = 1;

        ViewHelper.setAlpha(logoView, headerAlpha);
        ViewHelper.setTranslationY(titleLayout, translation);
        ViewHelper.setTranslationY(tabHomeLayout, translation);
        ViewHelper.setTranslationY(actionBarLayout, translation);

        // Becomes the baseline, so the next call applies only the change from this position.
        lastScrollY = delta;
    }

    @Override
    public void onRefresh(boolean isSwipe, boolean showLoading) {
        if (currentFragment != null) {
            // The showLoading argument is not used; loading is requested only when the child's
            // stored user id differs from the current user's. The child then records the current
            // id, so repeat refreshes for the same user skip it.
            currentFragment.onRefresh(isSwipe, !currentFragment.getUserid().equals(HQApplication.getCurrentUser().getUserId()));
            currentFragment.setUserid(HQApplication.getCurrentUser().getUserId());
        }
    }

    public float getHeaderTranslationY() {
        return headerTranslationY;
    }

    /**
     * Lets a child reset the baseline after scrolling itself, so that jump is not applied to the
     * header.
     */
    public void setScrollY(int scrollY) {
        lastScrollY = scrollY;
    }

    public Fragment getHomeCurFragment() {
        DebugLog.debug("cur_fragment: " + currentFragment.getClass().getName());
        return currentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept, so views and tabs are built once and later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);

            titleLayout = (LinearLayout) rootView.findViewById(R.id.ll_title);
            logoView = (ImageView) rootView.findViewById(R.id.iv_logo);
            headerHeight = getActivity().getResources().getDimensionPixelOffset(R.dimen.header_height);

            actionBarLayout = (FrameLayout) rootView.findViewById(R.id.fl_action_bar);

            tabHomeLayout = (FrameLayout) rootView.findViewById(R.id.fl_tab_home);
            tabMenu = (TabMenu) rootView.findViewById(R.id.tab_home);
            tabMenu.setListener(this);

            // Each item gets the HOME type and an index equal to the enum ordinal, which
            // OnSelected maps back to a tab.
            TabMenuItem item = new TabMenuItem();
            item.setItem_Type(TabMenuItem.MENU_TYPE.HOME.ordinal());
            item.setIndex(TabHomeItem.TAB_HOME_INDEX.RECOMMEND.ordinal());
            item.setIsSelected(true);
            item.setKeyword("추천");
            tabMenu.add(item);

            item = new TabMenuItem();
            item.setItem_Type(TabMenuItem.MENU_TYPE.HOME.ordinal());
            item.setIndex(TabHomeItem.TAB_HOME_INDEX.TOTAL.ordinal());
            item.setIsSelected(false);
            item.setKeyword("전체보기");
            tabMenu.add(item);

            item = new TabMenuItem();
            item.setItem_Type(TabMenuItem.MENU_TYPE.HOME.ordinal());
            item.setIndex(TabHomeItem.TAB_HOME_INDEX.TOP100.ordinal());
            item.setIsSelected(false);
            item.setKeyword("TOP 100");
            tabMenu.add(item);

            // Initial selection fills the content container with the recommend child.
            tabMenu.selButton(TabHomeItem.TAB_HOME_INDEX.RECOMMEND.ordinal());

            bindTitleClick();
        }

        return rootView;
    }
}
