/*
 * Builds the home recommendation screen from one list request. On the first view creation it
 * inflates the layout, wires pull-to-refresh and scroll callbacks, and sends a SimpleListRequest.
 * onSuccess parses the JSON into the member lists, and buildContent rebuilds the card container
 * from them. Scroll positions are pushed to HomeFragment so its header follows the list, and
 * savedHeaderTranslationY carries the header position across detach and re-creation. When the view
 * is reused, SyncProd reloads the product cards only if the stored product update time has
 * changed.
 */
package home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.tab.TabMain;
import com.ixvotor.android.harlequin.ui.home.recommend.card.CardRecommendMainBanner;
import com.ixvotor.android.harlequin.ui.home.recommend.card.CardRecommendProdList;

import app.base.BaseFragment;
import app.home.card.NoticeBannerView;
import app.home.card.ThemeBannerView;
import app.home.card.ThemeProdListCard;
import app.home.card2.BannerCard;
import app.home.card2.CardDataList;
import app.home.card2.LabelCard;
import app.home.card2.ThemeProductCard;
import app.model.ItemData;
import app.network.BaseRequest;
import app.network.RequestCallback;
import app.prefs.SharedPreferenceManager;
import app.util.DebugLog;
import api.request.SimpleListRequest;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendFragment extends BaseFragment implements RequestCallback {

    /**
     * Looked up by tag in onCreateView on every creation. The scroll callbacks, onDetach and
     * scrollViewRefresh all dereference it, so it has to be set before any of them run.
     */
    protected HomeFragment homeTabFragment = null;

    private Context context = null;
    /**
     * The product-list cards are kept as fields so SyncProd can reload them without rebuilding the
     * screen. recommendCard ends up holding the live-top card.
     */
    private CardRecommendProdList newComicCard = null;
    private CardRecommendProdList packageCard = null;
    private CardRecommendProdList recommendCard = null;

    private ObservableScrollView mScrollView = null;
    private LinearLayout ll_contents = null;
    /**
     * The scroll view's top padding. It is added to scrollY before positions go to HomeFragment,
     * so the header gets positions measured from above the padding.
     */
    private int scrollTopOffset = 0;
    /**
     * Header translation captured in onDetach. scrollViewRefresh scrolls by the difference from
     * the current translation: for example, saved -120 and current -40 scrolls the list by 80
     * pixels.
     */
    private float savedHeaderTranslationY = 0;

    private SwipeRefreshLayout swipeRefreshLayout = null;


    /**
     * While false, onScrollChanged forwards positions to the home header. Touch events and the
     * top-up button set it false, and scrollViewRefresh sets it true before its own programmatic
     * scroll.
     */
    private boolean scrollForwardEnabled = true;
    /**
     * Update time last read from SharedPreferenceManager. On view reuse it is compared with the
     * stored value to decide whether SyncProd runs.
     */
    private String lastProdUpdateTime = "";


    /**
     * These lists are cleared and refilled by onSuccess, then read by buildContent to create the
     * cards.
     */
    ArrayList<BannerCard> bannerList = new ArrayList<>();
    ArrayList<LabelCard> textBannerList = new ArrayList<>();
    ArrayList<String> liveTopList = new ArrayList<>();


    CardDataList themeRecommendList = new CardDataList();

    ArrayList<ThemeProductCard> themeList = new ArrayList<>();


    // 카드 호출
    private void buildContent() {
        DebugLog.d("RecommendFragment LoadingData");
        // Removing all views first makes each successful response replace the screen rather than
        // append to it.
        ll_contents.removeAllViews();

        // 메인 배너
        CardRecommendMainBanner mainBanner = new CardRecommendMainBanner(this.context, null);
        mainBanner.setBannerList(bannerList, swipeRefreshLayout);

        // The banner gets a fixed height from a dimension resource and full width.
        int height = HQApplication.getpContext().getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.banner_height);
        DebugLog.d("LoadingData height :"+height);
        mainBanner.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        ll_contents.addView(mainBanner);

        // 텍스트 베너
        NoticeBannerView textBanner = new NoticeBannerView(this.context, null);
        textBanner.setBannerList(textBannerList);
        ll_contents.addView(textBanner);

        //신간만화
        newComicCard = new CardRecommendProdList(this.context, null);
        newComicCard.setCardBaseTopColor("#f3f6fb");
        newComicCard.setCardTitle("신간만화");
        newComicCard.setProdType(0);
        newComicCard.LoadingData(swipeRefreshLayout);

        ll_contents.addView(newComicCard);


        //실시간 인기만화
        CardRecommendProdList liveTopCard = recommendCard = new CardRecommendProdList(this.context, null);
        liveTopCard.setLive_top_list(liveTopList);
        liveTopCard.setCardBaseTopColor("#f3f6fb");
        liveTopCard.setCardTitle("실시간 인기만화");
        liveTopCard.setProdType(1);
        liveTopCard.LoadingData(swipeRefreshLayout);
        ll_contents.addView(liveTopCard);

        //인기 패키지
        packageCard = new CardRecommendProdList(this.context, null);
        packageCard.setCardBaseTopColor("#f3f6fb");
        packageCard.setCardTitle("인기 패키지");
        packageCard.setProdType(4);
        packageCard.LoadingData(swipeRefreshLayout);

        ll_contents.addView(packageCard);


        // 테마 베너
        ThemeBannerView themeBanner = new ThemeBannerView(this.context, null);
        themeBanner.setBannerList(themeRecommendList.getData_list());
        ll_contents.addView(themeBanner);

        // 테마베너 아래 동적 카드 호출
        for (int i = 0; i < themeList.size(); i++) {
            ThemeProdListCard themeProdListCard = new ThemeProdListCard(this.context, null);
            themeProdListCard.setProd_list(themeList.get(i).getProdList());
            themeProdListCard.setCardTitle(themeList.get(i).getTitle());
            themeProdListCard.setCardSubTitle(themeList.get(i).getSubTitle());
            themeProdListCard.setIsMore(themeList.get(i).isMore());
            themeProdListCard.setId(themeList.get(i).getId());
            themeProdListCard.setType(themeList.get(i).getTyep());
            // The label setter receives the card's position i as well as the label text.
            themeProdListCard.setLabel(i, themeList.get(i).getLabel());
            themeProdListCard.LoadingData();

            // Only the final theme card gets extra bottom padding: with three themes, only the
            // card at index 2.
            if (i == (themeList.size() - 1)) {
                themeProdListCard.setExtraBottomPaddingForLastItem(getContext());
            }

            ll_contents.addView(themeProdListCard);
        }


        // Every successful response ends here, so the pull-to-refresh spinner stops after the
        // cards are rebuilt.
        swipeRefreshStop();
    }


    private void requestData() {
        // Both automatic loading-indicator flags are off. The callbacks below stop the swipe
        // refresh spinner themselves.
        SimpleListRequest request = new SimpleListRequest(getActivity(), this);
        request.setAutoLoadingIndicator(false);
        request.setAutoLoadingIndicatorClose(false);
        request.request();
    }

    public void SyncProd() {

        // The reload needs a built view (swipeRefreshLayout is set in onCreateView) and cards
        // created by buildContent. Before the first response arrives, the card fields are null and
        // are skipped.
        if (swipeRefreshLayout != null) {
            if (newComicCard != null)
                newComicCard.LoadingData(swipeRefreshLayout);
            if (packageCard != null)
                packageCard.LoadingData(swipeRefreshLayout);
            if (recommendCard != null)
                recommendCard.LoadingData(swipeRefreshLayout);

        }

        // Recording the current update time means the next view reuse will not resync until the
        // stored time changes again.
        if (context != null)
            lastProdUpdateTime = SharedPreferenceManager.getInstance(context).checkAllProdUpdateTime();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getContext();

        // rootView survives view re-creation. The first pass builds the whole hierarchy and
        // requests data, and later passes reuse it and only resync products when needed.
        if (rootView == null) {

            lastProdUpdateTime = SharedPreferenceManager.getInstance(this.context).checkAllProdUpdateTime();


            rootView = inflater.inflate(R.layout.fragment_home_recommend, container, false /* attachToRoot */);
            mScrollView = (ObservableScrollView) rootView.findViewById(R.id.sv_contents);

            scrollTopOffset = mScrollView.getPaddingTop();
            final int progressViewStartOffset = getResources().getDimensionPixelOffset(R.dimen.swiperefresh_base_padding);
            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
            // The spinner's start and end are placed around the scroll view's top padding: padding
            // 200 with base 40 gives start 160 and end 240.
            swipeRefreshLayout.setProgressViewOffset(true,
                    scrollTopOffset - progressViewStartOffset,
                    scrollTopOffset + progressViewStartOffset);
            swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.home_tab_background_color_selected);
            swipeRefreshLayout.setColorSchemeResources(R.color.mainColor);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull re-requests the whole list, and its response rebuilds every card
                    // through onSuccess.
                    requestData();
                }
            });



            mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            mScrollView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
                @Override
                public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                    if (!scrollForwardEnabled) {
                        // 스크롤시 상단 탭이 같이 움직이도록 함
                        homeTabFragment.onScrollChanged(scrollY + scrollTopOffset, firstScroll, dragging);
                    }
                    // The main activity's top-up button position is updated on every scroll, with
                    // 0 used if the scroll view is null.
                    HQApplication.getMainActivity().showTopUpButtonPos(mScrollView != null ? mScrollView.getCurrentScrollY() : 0);
                }

                @Override
                public void onDownMotionEvent() {
                    scrollForwardEnabled = false;
                }

                @Override
                public void onUpOrCancelMotionEvent(ScrollState scrollState) {

                    scrollForwardEnabled = false;
                }
            });

            ll_contents = (LinearLayout) rootView.findViewById(R.id.ll_contents);

            // The network request is made only on the first creation. Later creations go through
            // the update-time check below.
            requestData();

        } else {
            // On reuse, the product cards reload only when the stored update time differs from
            // lastProdUpdateTime.
            if (!SharedPreferenceManager.getInstance(this.context).checkAllProdUpdateTime().equals(lastProdUpdateTime))
                SyncProd();
        }


        // 홈에서는 액션바가 없으므로
        homeTabFragment = (HomeFragment) getFragmentManager().findFragmentByTag(TabMain.TAB_INDEX.HOME.toString());
        // findFragmentByTag returns null when no fragment has the HOME tab tag, so HomeFragment
        // has to be registered before this fragment's view is created.
        FrameLayout actionbar = homeTabFragment.getActionBar();
        if (actionbar != null) {
            actionbar.setVisibility(View.GONE);
        }

        // Runs on every creation, so a reused view is realigned with the header's current
        // translation.
        scrollViewRefresh();


        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Keeps the header position at detach so scrollViewRefresh can scroll by how far the
        // header has moved since.
        savedHeaderTranslationY = homeTabFragment.getHeaderTranslationY();
    }

    @Override
    public void onRefresh(boolean isCleared, boolean isFinished) {
        DebugLog.d("isInit: " + isCleared + ", isUserChg:" + isFinished);

        HQApplication.getMainActivity().showTopUpButtonPos(mScrollView != null ? mScrollView.getCurrentScrollY() : 0);
        // The main activity's shared top-up button is re-bound each time this callback runs, so a
        // click scrolls this fragment's list.
        HQApplication.getMainActivity().getTopUpButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag lets the smooth scroll's positions reach the header, so it
                // moves back with the list.
                scrollForwardEnabled = false;
                mScrollView.smoothScrollTo(0, 0);
            }
        });


        if (HQApplication.getMainActivity() != null)
            ((HQApplication) HQApplication.getMainActivity().getApplication()).sendPageAnalytics("Android_할리퀸_RecommendFragment_홈>추천");
    }


    @Override
    public void onSuccess(BaseRequest request, JSONObject response) {

        // All five lists are cleared before parsing. A null response or missing keys therefore
        // rebuilds the screen from empty lists instead of keeping old entries.
        bannerList.clear();
        textBannerList.clear();
        liveTopList.clear();
        themeRecommendList.clear();
        themeList.clear();

        if (response != null) {
            JSONArray banner_list = response.optJSONArray("banner_list");
            for (int i = 0; banner_list != null && i < banner_list.length(); i++) {
                BannerCard _bannerData = new BannerCard();
                _bannerData.setId(banner_list.optJSONObject(i).optString("id"));
                _bannerData.setType(banner_list.optJSONObject(i).optString("type"));
                _bannerData.setTitle(banner_list.optJSONObject(i).optString("title"));
                _bannerData.setImage(banner_list.optJSONObject(i).optString("image"));
                bannerList.add(_bannerData);
            }

            JSONArray text_banner_list = response.optJSONArray("text_banner_list");
            for (int i = 0; text_banner_list != null && i < text_banner_list.length(); i++) {
                LabelCard _textbannerData = new LabelCard();
                _textbannerData.setId(text_banner_list.optJSONObject(i).optString("id"));
                _textbannerData.setLabel(text_banner_list.optJSONObject(i).optString("label"));
                _textbannerData.setType(text_banner_list.optJSONObject(i).optString("type"));
                _textbannerData.setTitle(text_banner_list.optJSONObject(i).optString("title"));
                textBannerList.add(_textbannerData);
            }

            JSONArray live_top_list = response.optJSONArray("live_top_list");
            for (int i = 0; live_top_list != null && i < live_top_list.length(); i++) {
                // Only each entry's subdir string is kept for the live-top card.
                String subdir = live_top_list.optJSONObject(i).optString("subdir");
                liveTopList.add(subdir);
            }

            JSONArray theme_recommend_list = response.optJSONArray("theme_recommend_list");
            for (int i = 0; theme_recommend_list != null && i < theme_recommend_list.length(); i++) {
                ItemData item = new ItemData();
                item.setId(theme_recommend_list.optJSONObject(i).optString("id"));
                item.setImage(theme_recommend_list.optJSONObject(i).optString("image"));
                themeRecommendList.addData(item);
            }
            JSONArray theme_list = response.optJSONArray("theme_list");
            for (int i = 0; theme_list != null && i < theme_list.length(); i++) {
                ThemeProductCard themeProductCard = new ThemeProductCard();
                themeProductCard.setTitle(theme_list.optJSONObject(i).optString("title"));
                themeProductCard.setSubTitle(theme_list.optJSONObject(i).optString("subtitle"));
                themeProductCard.setLabel(theme_list.optJSONObject(i).optString("label"));
                // optBoolean yields false when is_more is absent.
                themeProductCard.setIsMore(theme_list.optJSONObject(i).optBoolean("is_more"));
                themeProductCard.setId(theme_list.optJSONObject(i).optString("id"));
                themeProductCard.setTyep(theme_list.optJSONObject(i).optString("type"));

                // Each theme's product list is reduced to its subdir strings. A missing prod_list
                // gives an empty list.
                JSONArray prod_list = theme_list.optJSONObject(i).optJSONArray("prod_list");
                ArrayList<String> subdirs = new ArrayList<>();
                for (int j = 0; prod_list != null && j < prod_list.length(); j++) {
                    String subdirTemp = prod_list.optJSONObject(j).optString("subdir");
                    subdirs.add(subdirTemp);
                }

                themeProductCard.setProdList(subdirs);

                themeList.add(themeProductCard);

            }
        }

        // buildContent runs even when the response is null, creating the cards with empty lists.
        buildContent();
    }

    @Override
    public void onError(BaseRequest request, int rtnCode, String rtnMsg) {
        // Failure paths only stop the spinner. The cards already on screen stay as they are.
        swipeRefreshStop();
    }

    @Override
    public void onFailure(BaseRequest request) {
        swipeRefreshStop();
    }

    @Override
    public void onNetWorkFailure(BaseRequest request) {
        swipeRefreshStop();
    }



    /*
      스크롤영역을 재인식시키기 위한 더미 스크롤 발생처리
    */
    public void scrollViewRefresh() {
        try {
            // A Timer with delay 0 runs the task on the timer's own thread. View work is moved to
            // the UI thread, and it is skipped when getActivity() is null.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if(getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                scrollForwardEnabled = true;
                                // Scrolls by how far the header moved since it was saved, then
                                // saves the current value so a repeat call scrolls by 0.
                                mScrollView.scrollBy(0, (int) (homeTabFragment.getHeaderTranslationY() - savedHeaderTranslationY));
                                savedHeaderTranslationY = homeTabFragment.getHeaderTranslationY();
                                int scrollY = mScrollView.getCurrentScrollY();
                                // Pushes the padded scroll position back to the header so both
                                // agree after the adjustment.
                                homeTabFragment.setScrollY(scrollY + scrollTopOffset);
                            }
                        });
                    }
                }
            }, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void swipeRefreshStop() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
    }
}
