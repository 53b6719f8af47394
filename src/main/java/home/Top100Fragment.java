/*
 * Shows a ranked top-100 product list with four period tabs, each tagged with the string sent as
 * the SortedListRequest parameter. initTabs wires the tabs and makes the live tab current. The
 * first creation posts a task that loads it as the initial load. Tab clicks and pull-to-refresh
 * also go through selectTab. onSuccess maps each returned subdir to a local BookRecord, ranks it
 * by its position in the response, and realigns the list with the home header.
 */
package home;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;

import app.item.ProductItem;
import app.model2.BookRecord;
import app.network.BaseRequest;
import app.network.RequestCallback;
import api.request.SortedListRequest;

import io.realm.RealmResults;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Top100Fragment extends HomeScrollFragment implements View.OnClickListener, RequestCallback {
	private View selectedTab = null;
	private TextView liveTab = null;
	private TextView dayTab = null;
	private TextView weekTab = null;
	private TextView monthTab = null;

	private Handler handler = null;
	/**
	 * Posted through a Handler with zero delay, so the first load runs after onCreateView has
	 * returned. isInitLoad lets it pass the already-selected check.
	 */
	Runnable initialLoadTask = new Runnable() {
		@Override
		public void run() {
			selectTab(selectedTab, false, true);
		}
	};

	private void initTabs() {
		liveTab = (TextView) contentView.findViewById(R.id.btn_live_top100);
		liveTab.setTag("L");
		dayTab = (TextView) contentView.findViewById(R.id.btn_day_top100);
		dayTab.setTag("D1");
		weekTab = (TextView) contentView.findViewById(R.id.btn_week_top100);
		weekTab.setTag("W1");
		monthTab = (TextView) contentView.findViewById(R.id.btn_month_top100);
		monthTab.setTag("M1");

		liveTab.setOnClickListener(this);
		dayTab.setOnClickListener(this);
		weekTab.setOnClickListener(this);
		monthTab.setOnClickListener(this);

		selectedTab = liveTab;
	}

	private void selectTab(View v, boolean isSwipeRefresh, boolean isInitLoad) {
		// Tapping the tab that is already selected does nothing. Refresh and the initial load
		// always request.
		if (v.isSelected() && !isSwipeRefresh && !isInitLoad) return;

		selectedTab = v;

		// All tabs are reset to their short labels, and only the selected tab then gets its long
		// title.
		liveTab.setSelected(false);
		liveTab.setText("실시간");
		dayTab.setSelected(false);
		dayTab.setText("일간");
		weekTab.setSelected(false);
		weekTab.setText("주간");
		monthTab.setSelected(false);
		monthTab.setText("월간");

		v.setSelected(true);

		String title = "";

		if (v.getTag().toString().equals("L")) {
			title = "실시간 TOP 100";
		} else if (v.getTag().toString().equals("D1")) {
			title = "일간 TOP 100";
		} else if (v.getTag().toString().equals("W1")) {
			title = "주간 TOP 100";
		} else if (v.getTag().toString().equals("M1")) {
			title = "월간 TOP 100";
		}
		((TextView) v).setText(title);

		SortedListRequest request = new SortedListRequest(getContext(), v.getTag().toString(), this);
		// The init flag is stored on the request and read back in onSuccess to skip the jump to
		// the top.
		request.setInitLoading(isInitLoad);
		// During pull-to-refresh the automatic indicator is off, because the refresh spinner is
		// already showing.
		request.setAutoLoadingIndicator(!isSwipeRefresh);
		request.request();
	}

	@Override
	public void onRefresh(boolean isInit, boolean isUserChg) {
		super.onRefresh(isInit, isUserChg);
		adapter.notifyDataSetChanged();
		if (HQApplication.getMainActivity() != null)
			((HQApplication) HQApplication.getMainActivity().getApplication()).sendPageAnalytics("Android_할리퀸_Top100Fragment_홈>TOP100");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;

		if (rootView == null) {
			view = super.setupContent(inflater, container, savedInstanceState, R.layout.fragment_home_common, R.layout.action_bar_top100);

			swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					selectTab(selectedTab, true, false);
				}
			});

			initTabs();

			handler = new Handler();
			handler.postDelayed(initialLoadTask, 0);

		} else {
			// A reused view is reattached without sending a new request.
			view = super.attachToHome();

		}

		return view;
	}

	@Override
	public void onClick(View v) {
		selectTab(v, false, false);
	}

	@Override
	public void onError(BaseRequest request, int rtnCode, String rtnMsg) {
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

	@Override
	public void onSuccess(BaseRequest request, JSONObject response) {
		swipeRefreshStop();
		// Only non-initial loads jump to the top of the list.
		if (!request.isInitLoading()) {
			isTopUpEnabled = true;
			recyclerView.scrollToPosition(0);
		}

		productList.clear();
		JSONArray prodList = null;
		try {
			prodList = response.getJSONArray("prod_list");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for (int i = 0; prodList != null && i < prodList.length(); i++) {
			RealmResults results = null;
			try {
				// Each subdir is looked up in local BookRecords. Entries with no match are
				// skipped, but the rank still comes from the response index: if the second subdir
				// is missing locally, the list shows ranks 1 and 3.
				results = dataSource.select(BookRecord.class, "subdir", prodList.getJSONObject(i).getString("subdir"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (results != null) {
				if (results.size() > 0) {
					BookRecord item = (BookRecord) results.get(0);
					ProductItem productItem = new ProductItem(item);
					productItem.setRanking(i + 1);
					productItem.setItemType(1);
					productList.add(productItem);
				}
			}
		}
		adapter.notifyDataSetChanged();

		// When the header is offset from paddingTop, the list is scrolled by the header
		// translation and the padded position is sent back to the header.
		if (homeFragment.getHeaderTranslationY() - paddingTop != 0) {
			isTopUpEnabled = true;
			recyclerView.scrollBy(0, (int) homeFragment.getHeaderTranslationY());
			int scrollY = recyclerView.getCurrentScrollY();
			homeFragment.setScrollY(scrollY + paddingTop);
		}
	}
}
