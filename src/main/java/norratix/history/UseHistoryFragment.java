/*
 * Shows the usage history list, following the same flow as the charge tab but with a
 * NoticeRequest, a UseHistoryAdapter and PointHistory entries. The first onCreateView builds the
 * list and adapter and starts a load. A swipe sets refreshing and loads again. Each callback ends
 * either the activity indicator or the swipe indicator, depending on that flag. A non-null success
 * also stores the parsed norratix value in shared preferences.
 */
package norratix.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.ui.setting.norratix.history.NorraTixHistoryActivity;

import java.util.ArrayList;

import org.json.JSONObject;

import app.adapter.history.UseHistoryAdapter;
import app.network.BaseRequest;
import app.network.RequestCallback;
import api.request.NoticeRequest;
import app.item.PointHistory;
import app.prefs.SharedPreferenceManager;

public class UseHistoryFragment  extends HistoryListFragment implements RequestCallback {
	private UseHistoryAdapter adapter = null;
	/**
	 * The adapter reads this exact list, so it is cleared and refilled rather than reassigned.
	 */
	private ArrayList<PointHistory.PointEntry> historyItems = null;

	/**
	 * The activity is checked for null or finishing before the cast, because a response can arrive
	 * after the host has gone.
	 */
	private void loadHistory() {
		NoticeRequest request = new NoticeRequest(getContext(), this);
		request.request();
		if(refreshing == false){
			if(!(getActivity() == null || getActivity().isFinishing()))
				((NorraTixHistoryActivity)getActivity()).startLoading();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Setup and the first request happen only once per fragment instance; recreating the view
		// returns the cached rootView.
		if (rootView == null) {
			rootView = super.inflateView(inflater, container, savedInstanceState, R.layout.fragment_norratix_history);

			swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Makes the callbacks stop the swipe indicator instead of the activity's
					// loading indicator.
					UseHistoryFragment.this.refreshing = true;
					loadHistory();
				}
			});

			historyItems = new ArrayList<PointHistory.PointEntry>();
			adapter = new UseHistoryAdapter(getContext(), historyItems);
			recyclerView.setAdapter(adapter);

			loadHistory();
		}
		return rootView;
	}


	@Override
	public void onError(BaseRequest request, int errorCode, String message) {
		// Failures only stop the spinner, so entries from an earlier success stay visible.
		if (refreshing == false) {
			if(!(getActivity() == null || getActivity().isFinishing()))
				((NorraTixHistoryActivity)getActivity()).stopLoading();
		} else {
			swipeRefreshStop();
		}
	}

	@Override
	public void onFailure(BaseRequest request) {
		if (refreshing == false) {
			if(!(getActivity() == null || getActivity().isFinishing()))
				((NorraTixHistoryActivity)getActivity()).stopLoading();
		} else {
			swipeRefreshStop();
		}
	}

	@Override
	public void onNetWorkFailure(BaseRequest request) {
		if (refreshing == false) {
			if(!(getActivity() == null || getActivity().isFinishing()))
				((NorraTixHistoryActivity) getActivity()).stopLoading();
		} else {
			swipeRefreshStop();
		}
	}

	@Override
	public void onSuccess(BaseRequest request, JSONObject json) {
		// A null response changes neither the spinner nor the list.
		if (json != null) {
			if (refreshing == false) {
				if(!(getActivity() == null || getActivity().isFinishing()))
					((NorraTixHistoryActivity)getActivity()).stopLoading();
			} else {
				swipeRefreshStop();
			}

			historyItems.clear();
			PointHistory history = new PointHistory(json);
			// Stored before the list is rebuilt, so the saved value follows the latest response
			// even when it has no entries.
			SharedPreferenceManager.getInstance(getContext()).putMyNorraTix(history.getNorratix());
			if (history.getHistory_lists().size() > 0) {
				historyItems.add((PointHistory.PointEntry) history.getHistory_lists().get(0));
			}
			historyItems.addAll(history.getHistory_lists());

			adapter.notifyDataSetChanged();
			// Uses usage-specific empty-state art and text, otherwise the same as the charge tab.
			if (historyItems.size() <= 0) {
				emptyLayout.setVisibility(View.VISIBLE);
				emptyImage.setBackgroundResource(R.drawable.img_setting_empty_use);
				emptyText.setText("최근 3개월간 앱머니 사용 내역이 없습니다.");
			} else {
				emptyLayout.setVisibility(View.GONE);
			}
		}
	}
}
