/*
 * Runs the search screen: a keyword box with autocomplete suggestions, a tab strip of saved
 * searches, and a content area showing either a recommendation fragment or a result-list fragment.
 * onCreateView builds the views once and calls reloadTabMenu, which rebuilds the tabs from
 * SearchRepository and picks the child through showFragment. submitSearch and search_run insert a
 * keyword tab at position 1, and the TabMenuEventListener callbacks write insertions, moves and
 * removals back to the repository. The other methods expect onCreateView to have created the
 * views, the adapter and the repositories first.
 */
package app.search.recommend;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.tab.common.TabMenu;
import com.ixvotor.android.harlequin.customui.tab.common.TabMenuItem;
import com.ixvotor.android.harlequin.customui.textedit.ClearableEditText;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.base.BaseFragment;
import app.model2.BookRecord;
import app.model2.SearchCondition;
import app.store.ProductRepository;
import app.store.RealmManager;
import app.store.SearchRepository;
import app.tab.event.TabMenuEventListener;
import app.util.AppUtils;
import app.util.DebugLog;
import search.SearchAdapter;
import search.SearchItem;

public class SearchFragment extends BaseFragment implements TabMenuEventListener {
	private ProductRepository database = null;
	private SearchRepository searchDao = null;
	private RealmResults<SearchCondition> searchResults = null;
	
	private TabMenu tabMenu = null;
	private TextView recommendText = null;
	private ClearableEditText searchInput = null;
	private Button searchButton = null;
	/**
	 * Backing list of suggestionAdapter; loadSuggestions clears and refills this same instance, so
	 * the adapter sees the change without being replaced.
	 */
	private ArrayList<SearchItem> suggestions = null;
	private SearchAdapter suggestionAdapter = null;
	
	private SearchRecommendFragment recommendFragment = null;
	private SearchListFragment searchListFragment = null;
	private BaseFragment currentFragment = null;
	
	/**
	 * Builds one suggestion per distinct title, picture author and story author, so a name found
	 * in two of these fields appears twice. The work runs 500 ms later on the Handler of the
	 * calling thread. The list is cleared first, so repeated calls replace its contents instead of
	 * appending.
	 */
	private void loadSuggestions() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
	        public void run() {
	        	RealmResults<BookRecord> real_title = database.all_select(BookRecord.class).where().distinct("title").findAll();
	        	RealmResults<BookRecord> real_picture = database.all_select(BookRecord.class).where().distinct("author_picture").findAll();
	        	RealmResults<BookRecord> real_story = database.all_select(BookRecord.class).where().distinct("author_story").findAll();
	        	
	        	suggestions.clear();
	        	
        		for (int i = 0; i < real_title.size(); i++) {
        			SearchItem item = new SearchItem();
        			item.setTitle(real_title.get(i).getTitle());
        			item.setTitle_trim(real_title.get(i).getTitle_trim());
        			suggestions.add(item);
				}
        		
        		// Author entries take the display-form getter for the shown title and the trimmed
        		// getter for the trim field; titles use getTitle and getTitle_trim.
        		for (int i = 0; i < real_picture.size(); i++) {
		    		SearchItem item = new SearchItem();
		    		item.setTitle(real_picture.get(i).getAuthor_picture_search_dp());
		    		item.setTitle_trim(real_picture.get(i).getAuthor_picture_trim());
		    		suggestions.add(item);
				}
        		
				for (int i = 0; i < real_story.size(); i++) {
					SearchItem item = new SearchItem();
		    		item.setTitle(real_story.get(i).getAuthor_story_search_dp());
		    		item.setTitle_trim(real_story.get(i).getAuthor_story_trim());
		    		suggestions.add(item);
				}
				
				// String.compareTo orders by character code, so uppercase letters sort before
				// lowercase.
				Collections.sort(suggestions, new Comparator<SearchItem> () {
					@Override
					public int compare(SearchItem search1, SearchItem search2) {
						return search1.getTitle().compareTo(search2.getTitle());
					}
				});
				
        		
        		suggestionAdapter.notifyDataSetChanged();
	        }
		 }, 500L);
	}
	
	/**
	 * The first row in Order is always kept and selected, with no hit check. Each later row is
	 * counted, and a keyword with zero hits is deleted from the store and left out. Example: rows
	 * for the fixed key, "a" with 3 hits and "b" with 0 hits give two tabs, and "b" is removed.
	 * With no rows at all, a fixed-key tab is created at index 0, shown and saved with sort type
	 * "title".
	 */
	private void reloadTabMenu() {
		tabMenu.removeAll();
		searchResults = searchDao.all_select(SearchCondition.class)
				.sort("Order");
		
		for (int i = 0; i < searchResults.size(); i++) {
			TabMenuItem item = new TabMenuItem();
			item.setItem_Type(TabMenuItem.MENU_TYPE.SEARCH.ordinal());
			item.setKey(searchResults.get(i).getKey());
			item.setIndex(searchResults.get(i).getOrder());
			item.setKeyword(searchResults.get(i).getKeyword());
			
			if (i == 0) {
				item.setIsSelected(true);
				tabMenu.add(item);
			} else {
				
				item.setIsSelected(false);
				
				int searchCount = searchDao.getSerchCount(item.getKeyword());
				item.setCount(searchCount);
				
				if (searchCount == 0) {
					searchDao.delSearchKeyword(item.getKey(), null, null);
				} else {
					tabMenu.add(item);
				}
			}
		}
		
		if (tabMenu.size() == 0) {
			TabMenuItem item = new TabMenuItem();
			item.setItem_Type(TabMenuItem.MENU_TYPE.SEARCH.ordinal());
			item.setIndex(0);
			item.setIsSelected(true);
			item.setKey("추천 검색어");
			item.setKeyword("추천 검색어");
			
			tabMenu.add(item);
			
			searchDao.addSearchKeyword(item, "title", null, null);
		}
		
		showFragment(true, true);
		
		tabMenu.notifyDataSetChanged();
	}
	
	/**
	 * isResetTitle matters only when exactly one tab exists: then the strip is hidden, the label
	 * is shown and the recommendation fragment is used whatever isRecommendTab says. Otherwise
	 * isRecommendTab chooses between the two children. Each child is created on first need and
	 * reused after that.
	 */
	private void showFragment(boolean isResetTitle, boolean isRecommendTab) {
		if (tabMenu.size() == 1 && isResetTitle) {
			tabMenu.setVisibility(View.GONE);
			recommendText.setVisibility(View.VISIBLE);
			
			if (recommendFragment == null)
				recommendFragment = new SearchRecommendFragment();
			
			// Only the result list forwards its own scroll offset to the top button, so the
			// recommendation view resets it to 0.
			HQApplication.getMainActivity().showTopUpButtonPos(0);
			currentFragment = recommendFragment;
		} else {
			tabMenu.setVisibility(View.VISIBLE);
			recommendText.setVisibility(View.GONE);
			
			if (isRecommendTab) {
				if (recommendFragment == null)
					recommendFragment = new SearchRecommendFragment();
				
				HQApplication.getMainActivity().showTopUpButtonPos(0);
				currentFragment = recommendFragment;
			} else {
				if (searchListFragment == null)
					searchListFragment = new SearchListFragment();
				currentFragment = searchListFragment;
			}
		}
		replaceFragment(currentFragment, R.id.fragment_Layout);
		
		suggestionAdapter.setSearchListFragment(searchListFragment);
		suggestionAdapter.setSearchRecommendFragment(recommendFragment);
	}
	
	/**
	 * Non-empty typed text becomes a selected tab at position 1, right after the first tab,
	 * carrying its current hit count. The box is then cleared and the result list is shown; empty
	 * text does nothing.
	 */
	private void submitSearch() {
		if (!searchInput.getText().toString().equals("")) {
			TabMenuItem item = new TabMenuItem();
			item.setItem_Type(TabMenuItem.MENU_TYPE.SEARCH.ordinal());
			item.setKey(searchInput.getText().toString());
			item.setIndex(1);
			item.setIsSelected(true);
			item.setKeyword(searchInput.getText().toString());
			item.setCount(searchDao.getSerchCount(item.getKeyword()));
			
			tabMenu.insert(1, item);
			searchInput.setText("");
			showFragment(false, false);
		}
	}

	@Override
	public void OnInsert(View view, TabMenuItem item) {
		searchDao.addSearchKeyword(item, "title", null, null);
	}

	@Override
	public void OnMove(View view, String keyString, String textString) {
		searchDao.moveSearchKeyword(keyString, textString, null, null);
	}
	
	@Override
	public void OnRemove(View view, String keyString) {
		searchDao.delSearchKeyword(keyString, null, null);
		showFragment(true, false);
	}

	/**
	 * Hides the keyboard, then shows the recommendation fragment for the fixed key or the result
	 * list for any other tab. The list is loaded 100 ms later; if its views are not built yet,
	 * LoadingData only stores the keyword, and the list's onCreateView loads it.
	 */
	@Override
	public void OnSelected(View view, final TabMenuItem item) {
		AppUtils.showHideKeyboard(getContext(), searchInput, false);
		if (item.getKey().equals("추천 검색어")) {
			showFragment(true, true);
		}else{
			showFragment(false, false);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
		        public void run() {
		        	searchListFragment.LoadingData(item.getKeyword());
		        }
			 }, 100L);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Because rootView is kept, a later call reuses the built views and skips reloadTabMenu.
		if (rootView == null) {
			database = new ProductRepository();
			searchDao = new SearchRepository();
			
			rootView = inflater.inflate(R.layout.fragment_search, container, false);
			tabMenu = (TabMenu) rootView.findViewById(R.id.tab_menu);
			tabMenu.setListener(this);
			recommendText = (TextView) rootView.findViewById(R.id.tv_recommend);
			
			if (AppUtils.isTablet(getContext())) {
				recommendText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimensionPixelSize(R.dimen.font_size_t2));
				recommendText.getLayoutParams().height = getActivity().getResources().getDimensionPixelOffset(R.dimen.tablet_search_recommend_height);;
			}
			
			searchInput = (ClearableEditText) rootView.findViewById(R.id.et_keyword);
			searchInput.setThreshold(1);
			searchButton = (Button) rootView.findViewById(R.id.btn_search);
			
			searchButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					submitSearch();
				}
			});
			
			suggestions = new ArrayList<SearchItem>();
			suggestionAdapter = new SearchAdapter(getContext(), suggestions);
			searchInput.setAdapter(suggestionAdapter);
			
			searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String keyword = ((SearchItem) parent.getItemAtPosition(position)).getTitle();
					
					// Cuts a picked suggestion at its first "(", so "Name(Extra)" becomes "Name";
					// a title without "(" passes unchanged.
					if (keyword.contains("(")) keyword = keyword.substring(0, keyword.indexOf("("));
					
					searchInput.setText(keyword);
					searchInput.setSelection(keyword.length());
					
					submitSearch();
				}
				
			});
			
			searchInput.setOnBackKeyListener(new ClearableEditText.BackKeyListener() {
				
				@Override
				public void onBackKeyListener() {
					if (recommendFragment != null) recommendFragment.setSearchCoverVisibility(View.GONE);
					if (searchListFragment != null) searchListFragment.setSearchCoverVisibility(View.GONE);
				}
			});
			
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				searchInput.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						if (recommendFragment != null) recommendFragment.setSearchCoverVisibility(View.GONE);
						if (searchListFragment != null) searchListFragment.setSearchCoverVisibility(View.GONE);
					}
				});
			}
			
			searchInput.setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
					DebugLog.debug("keyEvent:" + keyEvent);

					if (view == searchInput && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						// Only ACTION_UP submits, so one Enter press (down then up) searches once.
						// Returning false lets the event continue to default handling.
						if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
							AppUtils.showHideKeyboard(getContext(), searchInput, false);
							submitSearch();
						}
					}
					
					return false;
				}
			});
			
			reloadTabMenu();
		}
		
		return rootView;
	}
	
	/**
	 * Works like submitSearch, but the keyword comes from the caller and the text box and keyboard
	 * are left alone.
	 */
	public void search_run(String keyword){
		if(!keyword.equals("")){
			TabMenuItem item = new TabMenuItem();
			item.setItem_Type(TabMenuItem.MENU_TYPE.SEARCH.ordinal());
			item.setKey(keyword);
			item.setIndex(1);
			item.setIsSelected(true);
			item.setKeyword(keyword);
			item.setCount(searchDao.getSerchCount(item.getKeyword()));
			
			tabMenu.insert(1, item);
			showFragment(false, false);
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		DebugLog.debug("hidden:" + hidden);
		
		// Hiding closes the Realm instance; showing again reloads the suggestions.
		if (hidden) 
			RealmManager.closeRealmInstanse();
		else 
			loadSuggestions();
	}
	
	@Override
	public void onRefresh(boolean isInit, boolean isUserChg) {
		DebugLog.debug("isInit:" + isInit + ", isUserChg:" + isUserChg);
		
		// For a result list, the user-changed flag passed on comes from comparing the list's
		// stored user id with the current user, not from the isUserChg argument; the current id is
		// stored afterwards.
		if (currentFragment != null && !(currentFragment instanceof SearchRecommendFragment)) {
			currentFragment.onRefresh(isInit, (!currentFragment.getUserid().equals(HQApplication.getCurrentUser().getUserId()) ? true : false));
			currentFragment.setUserid(HQApplication.getCurrentUser().getUserId());
		} else {
			HQApplication.getMainActivity().showTopUpButtonPos(0);	
		}
		
		if (isInit) loadSuggestions();
		if (isUserChg) reloadTabMenu();
		
		if(HQApplication.getMainActivity() != null)
			((HQApplication) HQApplication.getMainActivity().getApplication()).sendPageAnalytics("Android_샘플앱_SearchFragment_검색");
	}
}
