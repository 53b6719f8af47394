/*
 * Builds the shared screen for the history tabs. inflateView inflates a given layout once, finds
 * the empty-state views, the swipe refresh layout and the ObservableRecyclerView, and stores them
 * in protected fields that subclasses use from onCreateView and their request callbacks. List
 * scrolling reports its offset to the host activity, and getPos and onTop let that activity read
 * the offset or jump to the first item. refreshing is set by subclasses when a swipe starts and
 * cleared by swipeRefreshStop.
 */
package norratix.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.ui.setting.norratix.history.NorraTixHistoryActivity;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

public class HistoryListFragment extends Fragment {
	/**
	 * Kept for the fragment's lifetime, so a second inflateView call returns the same view tree
	 * instead of inflating again.
	 */
	protected View rootView = null;
	protected SwipeRefreshLayout swipeRefreshLayout = null;
	protected boolean refreshing = false;
	protected ObservableRecyclerView recyclerView = null;
	protected LinearLayoutManager layoutManager = null;
	protected LinearLayout emptyLayout = null;
	protected ImageView emptyImage = null;
	protected TextView emptyText = null;

	/**
	 * Returns 0 before the list exists, otherwise the list's current vertical scroll offset.
	 */
	public int getPos() {
		if (recyclerView == null)
			return 0;
		return recyclerView.getCurrentScrollY();
	}

	protected View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutId) {
		// Called only for its side effects; its return value is ignored.
		super.onCreateView(inflater, container, savedInstanceState);

		if (rootView == null) {
			rootView = inflater.inflate(layoutId, container, false);

			emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty);
			emptyImage = (ImageView) rootView.findViewById(R.id.iv_empty);
			emptyText = (TextView) rootView.findViewById(R.id.tv_empty);
			// Hidden until a subclass's onSuccess finds its list empty.
			emptyLayout.setVisibility(View.GONE);

			int listPadding = getActivity().getResources().getDimensionPixelOffset(R.dimen.swiperefresh_base_padding);
			swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
			swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.home_tab_background_color_selected);
			swipeRefreshLayout.setColorSchemeResources(R.color.mainColor);
			// The spinner rests at twice the base padding; e.g. a 16 px dimension gives a 32 px
			// offset.
			swipeRefreshLayout.setProgressViewOffset(true, 0, listPadding + listPadding);

			recyclerView = (ObservableRecyclerView) rootView.findViewById(R.id.lv_history);
			recyclerView.setHasFixedSize(true);
			layoutManager = new LinearLayoutManager(getContext());
			recyclerView.setLayoutManager(layoutManager);

			recyclerView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
				@Override
				public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
					// The cast requires an NorraTixHistoryActivity host; any other host throws
					// ClassCastException.
					NorraTixHistoryActivity activity = (NorraTixHistoryActivity)getActivity();
					activity.TopButtonShowHide(scrollY);
				}

				@Override
				public void onDownMotionEvent() {

				}

				@Override
				public void onUpOrCancelMotionEvent(ScrollState scrollState) {

				}
			});
		}
		return rootView;
	}

	/**
	 * Requires inflateView to have run, since recyclerView is null before that.
	 */
	public void onTop() {
		recyclerView.scrollToPosition(0);
	}

	/**
	 * Resets refreshing only when the layout exists, so the next non-swipe load shows the activity
	 * indicator again.
	 */
	protected void swipeRefreshStop() {
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.destroyDrawingCache();
			swipeRefreshLayout.clearAnimation();
			refreshing = false;
		}
	}
}
