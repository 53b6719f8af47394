/*
 * Shows recommended search keywords in a list and sends a tapped keyword to the search fragment.
 * onCreateView builds the list once, keeps the same root view for later calls, and requests
 * keywords on every call. The request reports back through the RequestCallback methods. A response
 * with a keyword_list array replaces the list and stores the raw array in shared preferences. A
 * missing array, an error or a failure loads that stored array instead.
 */
package app.search.recommend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvotor.android.harlequin.R;
import app.base.BaseFragment;
import app.network.BaseRequest;
import app.network.RequestCallback;
import app.prefs.SharedPreferenceManager;
import app.search.SearchRecommendAdapter;
import api.request.ConfirmRequest;
import com.ixvotor.android.harlequin.customui.tab.TabMain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRecommendFragment extends BaseFragment implements RequestCallback {

    // ----- View ----

    private RecyclerView recyclerView = null;
    private RecyclerView.Adapter keywordAdapter = null;
    private RecyclerView.LayoutManager layoutManager = null;
    private LinearLayout coverLayout = null;

    // ---- Data ----
    private ArrayList<String> keywords = null;

    @Override
    public void onRefresh(boolean forceRefresh, boolean forceNetwork) {

    }

    private void requestKeywords() {

        ConfirmRequest confirmRequest = new ConfirmRequest(getContext(), this);
        confirmRequest.request();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Views, list and adapter are set up only on the first call. Later calls reuse the stored
        // root view and skip straight to the keyword request.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_search_recommend,
                    container,false);

            recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
            coverLayout = (LinearLayout)rootView.findViewById(R.id.ll_search_cover);

            recyclerView.setHasFixedSize(true);

            keywords = new ArrayList<>();

            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            keywordAdapter = new SearchRecommendAdapter(getContext(), keywords, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The search fragment is found by the search tab's tag name. The tapped row's
                    // view tag is used as the keyword text to search for.
                    SearchFragment searchFragment = (SearchFragment)getFragmentManager().findFragmentByTag(TabMain.TAB_INDEX.SEARCH.toString());
                    searchFragment.search_run(view.getTag().toString());

                }
            });

            recyclerView.setAdapter(keywordAdapter);

        }

        // 화면이 만들어질 때마다 추천 키워드 목록을 요청한다.
        fetchKeywords();

        return rootView;

    }

    /**
     * 검색 추천어 목록 요청
     */
    private void fetchKeywords() {

        requestKeywords();

    }

    // ----- RequestCallback ----
    @Override
    public void onSuccess(BaseRequest request, JSONObject response)  {

        // The list is cleared before the array is checked. When keyword_list is absent, the list
        // is first emptied and shown, then replaced from the cache if one is stored.
        keywords.clear();

        JSONArray ary = response.optJSONArray("keyword_list");
        if (ary == null) {
            keywordAdapter.notifyDataSetChanged();
            showCachedKeywords();
            return;
        }

        // 임시 캐시 데이터 저장
        SharedPreferenceManager.getInstance(getContext()).putSearchRecomKeywordList(ary.toString());


        // Each element is read as an object's keyword field, so [{"keyword":"shoes"}] adds
        // "shoes".
        for (int i = 0; i < ary.length(); i++) {
            keywords.add(ary.optJSONObject(i).optString("keyword"));
        }

        keywordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(BaseRequest request, int errorCode, String errorMessage) {
        showCachedKeywords();
    }

    @Override
    public void onFailure(BaseRequest request) {
        showCachedKeywords();
    }

    @Override
    public void onNetWorkFailure(BaseRequest request) {
        showCachedKeywords();
    }

    /*
     캐시된 추천 키워드 목록을 표시한다
     */
    private void showCachedKeywords() {
        String ary = SharedPreferenceManager.getInstance(getContext()).getSearchRecomKeywordList();
        // With no stored string or an empty one, the current list is left unchanged.
        if(ary!=null && ary.isEmpty() == false) {
            keywords.clear();
            JSONArray cache = null;
            try {
                cache = new JSONArray(ary);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            for (int i = 0; i < cache.length(); i++) {
                keywords.add(cache.optJSONObject(i).optString("keyword"));
            }

            keywordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The check is needed because coverLayout is set only once onCreateView has run. Calls made
     * before that do nothing.
     */
    public void setSearchCoverVisibility(int visibility){
        if(coverLayout != null){
            coverLayout.setVisibility(visibility);
        }
    }
}
