/*
 * Given a subdir and a kind, finds that product's author and lists every BookRecord by the same
 * author. loadList runs on first view creation and on each swipe refresh. It looks up the source
 * row, shows the author as the title, then rebuilds productList and notifies the adapter inherited
 * from ProductGridFragment.
 */
package app.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvotor.android.harlequin.R;

import app.base.ProductGridFragment;
import app.item.ProductItem;
import app.model2.BookEntry;
import app.model2.BookItem;
import app.model2.BookRecord;

import io.realm.RealmResults;

/**
 * The author's other works from the local catalogue. The "kind" argument (author_picture or
 * author_story) names the field read from the "subdir" argument's row; every BookRecord with the
 * same value is listed.
 */
public class AuthorProdFragment extends ProductGridFragment
{
	private TextView titleView = null;
	private ImageButton backButton = null;

	public AuthorProdFragment()
	{
		super();
	}

	/**
	 * Record types are tried in FragmentNavigator's order: BookRecord, BookItem, BookEntry.
	 */
	private ProductItem findSource(String subdir)
	{
		// The first row of the first table that matches wins. If no table matches, the author
		// stays empty.
		RealmResults results = dataSource.select(BookRecord.class, "subdir", subdir);
		if (results.size() > 0) return new ProductItem((BookRecord) results.get(0));

		results = dataSource.select(BookItem.class, "subdir", subdir);
		if (results.size() > 0) return new ProductItem((BookItem) results.get(0));

		results = dataSource.select(BookEntry.class, "subdir", subdir);
		if (results.size() > 0) return new ProductItem((BookEntry) results.get(0));

		return null;
	}

	private void loadList()
	{
		String kind = getArguments().getString("kind");
		ProductItem source = findSource(getArguments().getString("subdir"));
		// With no source row, the title is blank and the query looks for an empty author value.
		String author = "";
		if (source != null)
		{
			// Any kind other than author_picture reads the story author.
			author = kind.equals("author_picture") ? source.getAuthor_picture() : source.getAuthor_story();
		}
		titleView.setText(author);

		// The list is cleared before refilling, so a refresh replaces the rows instead of
		// appending to them.
		productList.clear();
		// Only BookRecord is searched here, even when the source row came from BookItem or
		// BookEntry.
		RealmResults<BookRecord> books = dataSource.select(BookRecord.class, kind, author);
		for (int n=0; n<books.size(); n++)
		{
			ProductItem item = new ProductItem(books.get(n));
			// Every listed item gets type 0, whatever its source.
			item.setItemType(0);
			productList.add(item);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (rootView == null)
		{
			// Must run before the lookups and the refresh listener below, which use rootView and
			// swipeRefreshLayout.
			super.initView(inflater, container, savedInstanceState, R.layout.fragment_author_prod);

			titleView = (TextView)rootView.findViewById(R.id.tv_title);
			backButton = (ImageButton)rootView.findViewById(R.id.ibtn_back);
			backButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					getActivity().onBackPressed();
				}
			});

			swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
			{
				@Override
				public void onRefresh()
				{
					loadList();
					// The spinner stops right after loadList returns.
					swipeRefreshStop();
				}
			});

			loadList();
		}

		return rootView;
	}

	@Override
	public void onRefresh(boolean isShow, boolean isRefresh)
	{
		super.onRefresh(isShow, isRefresh);
		adapter.notifyDataSetChanged();
	}
}
