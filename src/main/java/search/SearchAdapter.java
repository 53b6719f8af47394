/*
 * Feeds an auto-complete list of search titles. getFilter matches an uppercased keyword against
 * each item's trimmed and full titles on the Filter's worker thread. publishResults then swaps in
 * the matches, records the keyword and toggles the search cover on any attached fragment. getView
 * draws each matching title with the matched span in red, so the filtered list and the query must
 * change together.
 */
package search;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixvotor.android.harlequin.R;

import java.util.ArrayList;

import app.search.recommend.SearchListFragment;
import app.search.recommend.SearchRecommendFragment;
import app.util.DebugLog;

public class SearchAdapter extends BaseAdapter implements Filterable {
	private Context context;
	
	/**
	 * Holds the caller's list itself, not a copy, so items added to it later are seen by the next
	 * filtering pass.
	 */
	private ArrayList<SearchItem> allItems = null;
	/**
	 * Starts empty, so no rows show until a filter pass with at least one match is published.
	 */
	private ArrayList<SearchItem> filteredItems = new ArrayList<SearchItem>();
	/**
	 * Uppercased keyword of the last published non-empty result, which getView searches each title
	 * for.
	 */
	private String query = "";
	
	/**
	 * Both fragments are optional, and publishResults null-checks each one before toggling its
	 * cover.
	 */
	private SearchListFragment searchListFragment = null;
	private SearchRecommendFragment searchRecommendFragment = null;

	public SearchAdapter(Context context, ArrayList<SearchItem> array) {
	  this.context = context;
	  
	  // 전체 데이터를 저장
	  this.allItems = array;
	}
	
	public void setSearchListFragment(SearchListFragment searchListFragment) {
	  this.searchListFragment = searchListFragment;
	}
	
	public void setSearchRecommendFragment(SearchRecommendFragment searchRecommendFragment) {
	  this.searchRecommendFragment = searchRecommendFragment;
	}

	// Filtering By Title Keyword
	private ArrayList<SearchItem> filterItems(Context context, String filterKeyword) {
	  ArrayList<SearchItem> filteredList = new ArrayList<SearchItem>();
	  // Keeps the order of allItems, and the else-if adds an item at most once even when both
	  // titles match.
	  for (int i = 0; i < allItems.size(); i++) {
	    SearchItem item = allItems.get(i);
	    // The keyword arrives uppercased and titles are uppercased too, so matching ignores case.
	    if (item.getTitle_trim().toUpperCase().contains(filterKeyword)) {
	      filteredList.add(item);
	    } else if (item.getTitle().toUpperCase().contains(filterKeyword)) {
	      filteredList.add(item);
	    }
	  }
	  return filteredList;
	}

	@Override
	public int getCount() {
	  return filteredItems.size();
	}

	@Override
	public SearchItem getItem(int i) {
	  return filteredItems.get(i);
	}

	@Override
	public long getItemId(int i) {
	  return i;
	}

	@Override
	public Filter getFilter() {
	  return new Filter() {
	    @Override
	    protected FilterResults performFiltering(CharSequence constraint) {
	      FilterResults results = new FilterResults();
	      // A null constraint leaves count at zero, which publishResults handles the same way as
	      // no matches.
	      if (constraint != null) {
	        // This runs off the UI thread, so it only fills the result object and leaves the
	        // adapter's fields alone.
	        ArrayList<SearchItem> filteredItems = filterItems(context, constraint.toString().toUpperCase());
	        results.values = filteredItems;
	        results.count = filteredItems.size();
	      }
	      return results;
	    }

	    @Override
	    protected void publishResults(CharSequence constraint, FilterResults results) {
	    	
	        DebugLog.debug("results.count:" + results.count + ", searchListFragment:" + searchListFragment);
	    	
	      // With no matches the previous list and query are kept, but the covers are hidden and
	      // the data is invalidated.
	      if (results.count > 0) {
	        if (searchListFragment != null) {
	          searchListFragment.setSearchCoverVisibility(View.VISIBLE);
	        }
	        
	        if (searchRecommendFragment != null) {
	          searchRecommendFragment.setSearchCoverVisibility(View.VISIBLE);
	        }
	        
	        filteredItems = (ArrayList<SearchItem>) results.values;
	        // Set on the UI thread together with the list, so rows always highlight their own keyword.
	        query = constraint.toString().toUpperCase();
	          notifyDataSetChanged();
	        } else {
	          if (searchListFragment != null) {
	            searchListFragment.setSearchCoverVisibility(View.GONE);
	          }
	          
	          if (searchRecommendFragment != null) {
	            searchRecommendFragment.setSearchCoverVisibility(View.GONE);
	          }
	          
	          notifyDataSetInvalidated();
	        }
	      }
	 };
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
	  View cv = convertView;
	  if (cv == null) {
	    LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    cv = mInflater.inflate(R.layout.item_search_auto_complete, parent, false);
	  }

	  String searchResult = getItem(pos).getTitle();
	  String searchResultTrim = getItem(pos).getTitle_trim();
	  // Uppercasing matches the query's case; for the title 'Hello World' and the query 'WORLD'
	  // the red span runs from 6 to 11.
	  String searchResultFull = getItem(pos).getTitle().toUpperCase();

	  TextView tvResult = ((TextView)cv.findViewById(R.id.tv_title));
	  SpannableStringBuilder spannableSearchText = new SpannableStringBuilder(searchResult);

	  // 일치 하는 단어 붉게 표시
	  if (searchResultFull.contains(query)) {
	    // 전체 구문 검색
	    spannableSearchText.setSpan(new ForegroundColorSpan(0xFFFF0000), searchResultFull.indexOf(query), searchResultFull.indexOf(query) + query.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
	  }
	  else {
	    // Otherwise highlight from the query's first character to its last character
	    int queryStartPos = searchResultFull.indexOf(query.substring(0, 1), searchResultTrim.indexOf(query));
	    // The search start comes from the trimmed title: with title 'Hello World', trimmed
	    // 'HelloWorld' and query 'OWO', the start is 4 and the end is indexOf('O', 5) + 1 = 8, so
	    // 'O WO' turns red.
	    int queryEndPos   = searchResultFull.indexOf(query.substring(query.length() - 1, query.length()), queryStartPos + 1) + 1;

	    // A -1 from either search leaves the row plain; an end search that fails gives -1 + 1 = 0,
	    // hence the > 0 test.
	    if (queryStartPos != -1 && queryEndPos > 0) {
	      spannableSearchText.setSpan(new ForegroundColorSpan(0xFFFF0000), queryStartPos, queryEndPos, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
	    }
	  }
	  
	  tvResult.setText(spannableSearchText);

	  // Only the last row hides its divider, so the list ends without a trailing line.
	  if (pos >= getCount() - 1) {
	    cv.findViewById(R.id.iv_divider).setVisibility(View.GONE);
	  }
	  else {
	    cv.findViewById(R.id.iv_divider).setVisibility(View.VISIBLE);
	  }
	  
	  return cv;
	}
}
