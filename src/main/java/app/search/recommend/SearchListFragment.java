/*
 * Shows the books that match one keyword in the grid from ProductGridFragment, with a bar of four
 * sort buttons. LoadingData reads the keyword's stored sort type from SearchRepository, marks the
 * matching button, fills productList with the sorted BookRecord matches, and switches between the
 * list and an empty view. A sort-button click saves that button's tag as the new sort type and
 * reloads once the save succeeds. SearchFragment drives it through LoadingData and
 * setSearchCoverVisibility.
 */
package app.search.recommend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import app.base.ProductGridFragment;
import app.item.ProductItem;
import app.model2.BookRecord;
import app.model2.SearchCondition;
import app.store.SearchRepository;
import app.util.AppUtils;

public class SearchListFragment extends ProductGridFragment implements View.OnClickListener {
	private LinearLayout sortBar = null;
	private LinearLayout emptyView = null;
	private LinearLayout searchCover = null;
	
	private SearchRepository searchDao = null;
	private String keyword = "";
	
	private TextView titleSortButton = null;
	private TextView pictureSortButton = null;
	private TextView storySortButton = null;
	private TextView updateSortButton = null;
	
	/**
	 * Each tag is the field name its button sorts by; onClick saves the tag, and LoadingData
	 * compares stored sort types against the same four strings.
	 */
	private void bindSortButtons() {
		titleSortButton = (TextView) rootView.findViewById(R.id.btn_sort_title);
		pictureSortButton = (TextView) rootView.findViewById(R.id.btn_sort_picture);
		storySortButton = (TextView) rootView.findViewById(R.id.btn_sort_story);
		updateSortButton = (TextView) rootView.findViewById(R.id.btn_sort_update);
		
		titleSortButton.setTag("title");
		pictureSortButton.setTag("author_picture");
		storySortButton.setTag("author_story");
		updateSortButton.setTag("update");
		
		titleSortButton.setOnClickListener(this);
		pictureSortButton.setOnClickListener(this);
		storySortButton.setOnClickListener(this);
		updateSortButton.setOnClickListener(this);
	}
	
	public void LoadingData(String value) {
		keyword = value;
		
		// The keyword is stored before this return, so a call made before the views exist is
		// served later by onCreateView.
		if (titleSortButton == null) return; 
		
		titleSortButton.setSelected(false);
		pictureSortButton.setSelected(false);
		storySortButton.setSelected(false);
		updateSortButton.setSelected(false);
		
		productList.clear();
		recyclerView.scrollToPosition(0);
		
		// With no stored row for the keyword the sort falls back to "title". A stored value other
		// than the four tags selects no button but is still used as the sort field.
		String sortField = "title";
		RealmResults<SearchCondition> sortedTypeInfo = searchDao.getSerchInfo(keyword);
		if (sortedTypeInfo.size() > 0) 
			sortField = sortedTypeInfo.get(0).getSortType();
		if (sortField.equals("title"))
			titleSortButton.setSelected(true);
		else if (sortField.equals("author_picture"))
			pictureSortButton.setSelected(true);
		else if (sortField.equals("author_story"))
			storySortButton.setSelected(true);
		else if (sortField.equals("update"))
			updateSortButton.setSelected(true);	
		
		RealmResults<BookRecord> serchList;
		// "update" sorts by itself, larger values first. Any other field sorts ascending, with
		// larger update values first among ties: two books titled "A" with update 5 and 9 come out
		// 9 then 5.
		if (sortField.equals("update"))
			serchList = searchDao.getSerchProd(keyword).sort(sortField, Sort.DESCENDING);
		else
			serchList = searchDao.getSerchProd(keyword).sort(sortField, Sort.ASCENDING, "update", Sort.DESCENDING);
		
		for (int i = 0; i < serchList.size(); i++) {
			ProductItem item = new ProductItem(serchList.get(i));
			productList.add(item);
		}
		
		// With no match, the list and sort bar are hidden and the empty view is shown; otherwise
		// the reverse.
		if (serchList.size() <= 0) {
			emptyView.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
			sortBar.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			sortBar.setVisibility(View.VISIBLE);
		}
		
		adapter.setSearchKeyword(keyword);
		adapter.notifyDataSetChanged();
	}
	
	public int getCurrentListPosY() {
		if (recyclerView == null) {
			return 0;
		} else {
			return recyclerView.getCurrentScrollY();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			super.initView(inflater, container, savedInstanceState, R.layout.fragment_search_list);
			
			sortBar = (LinearLayout) rootView.findViewById(R.id.ll_sort);
			emptyView = (LinearLayout) rootView.findViewById(R.id.ll_empty);
			emptyView.setVisibility(View.GONE);
			
			searchCover = (LinearLayout) rootView.findViewById(R.id.ll_search_cover);
			
			searchDao = new SearchRepository();
			
			bindSortButtons();
			
			if (!keyword.equals("")) LoadingData(keyword);
			
			recyclerView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
				@Override
				public void onUpOrCancelMotionEvent(ScrollState scrollState) {
				}
				
				@Override
				public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
					// Forwards each scroll offset to the main activity's top button.
					HQApplication.getMainActivity().showTopUpButtonPos(scrollY);
				}
				
				@Override
				public void onDownMotionEvent() {
				}
			});
		}
		
		return rootView;
	}

	@Override
	public void onRefresh(boolean isInit, boolean isUserChg) {
		super.onRefresh(isInit, isUserChg);
		
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		// Empties the list and resets visibility and button selection on detach; the keyword is
		// kept.
		recyclerView.scrollToPosition(0);
		productList.clear();
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);
		sortBar.setVisibility(View.VISIBLE);
		titleSortButton.setSelected(false);
		pictureSortButton.setSelected(false);
		storySortButton.setSelected(false);
		updateSortButton.setSelected(false);
	}

	@Override
	public void onClick(View view) {
		AppUtils.showHideKeyboard(getContext(), view, false);
		
		// The list reloads only after the new sort type is saved. No error callback is passed, so
		// a failed save leaves the list as it was.
		searchDao.updateSearchSort(keyword, view.getTag().toString(), new Realm.Transaction.OnSuccess() {
			@Override
			public void onSuccess() {
				LoadingData(keyword);
			}
		}, null);
	}
	
	/**
	 * Has no effect before onCreateView has found the cover view.
	 */
	public void setSearchCoverVisibility(int visibility) {
		if (searchCover != null) searchCover.setVisibility(visibility);
	}
}
