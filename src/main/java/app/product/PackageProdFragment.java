/*
 * Shows a grid of the records that dataSource.select returns for BookRecord with is_package set to
 * true, and lets the user reorder that grid from a sort dialog. onCreateView wires up the header,
 * the count label, swipe-refresh and the sort button, builds the six sort options and applies
 * option 2 as the starting order. A choice made in the dialog comes back through OnClickListener
 * to applySort. applySort runs the query again, sorts by up to two fields, relabels the button,
 * and then calls refreshItems to rebuild productList and the count text. selectedSortIndex is
 * shared between these steps: applySort writes it and the dialog reads it to mark the current
 * option.
 */
package app.product;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.common.type.CategoryType;
import com.ixvotor.android.harlequin.customui.button.ImageButtonRight;

import app.dialogs.ItemClickListener;
import app.dialogs.SelectDialog;
import app.dialogs.SortItem;

import app.base.ProductGridFragment;
import app.item.ProductItem;
import app.model2.BookRecord;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

import io.realm.Sort;
import io.realm.RealmResults;

import java.util.ArrayList;

public class PackageProdFragment extends ProductGridFragment implements ItemClickListener
{
	private TextView titleView = null;
	private ImageButton backButton = null;

	private TextView prodCountView = null;
	private ImageButtonRight sortButton = null;
	/**
	 * Filled once by initSortItems, with each option's index equal to its list position; the
	 * dialog passes the position n back as the index.
	 */
	private ArrayList<SortItem> sortItems = new ArrayList<SortItem>();
	private int selectedSortIndex = 0;

	/**
	 * Holds the latest query result after sorting; applySort replaces it each time, and
	 * refreshItems reads it.
	 */
	private RealmResults packages = null;

	/**
	 * Rebuilds the grid from packages, so it must run only after applySort has assigned packages.
	 */
	private void refreshItems()
	{
		if (productList != null)
		{
			productList.removeAll(productList);
		}

		for (int n=0; n<packages.size(); n++)
		{
			ProductItem item = new ProductItem((BookRecord) packages.get(n));
			item.setItemType(0);
			productList.add(item);
		}
		adapter.notifyDataSetChanged();

		// The count goes into HTML so the number is drawn in its own colour; for example, 12
		// records become "12" wrapped in the font tag between the two labels.
		this.prodCountView.setText(Html.fromHtml(String.format("총 <font color=#ff7692>%d</font> 건", this.packages.size())));
	}

	/**
	 * Scrolls to the top so the new order starts from its first row.
	 */
	private void applySort(View view, int index)
	{
		recyclerView.scrollToPosition(0);
		// Queries again on every call, so each sort starts from the plain query result rather than
		// from the previous order.
		packages = dataSource.select(BookRecord.class, "is_package", true);

		selectedSortIndex = index;
		Sort order1 = Sort.ASCENDING;
		Sort order2 = Sort.ASCENDING;

		SortItem item = SortItem.searchSortItem(sortItems, index);

		String buttonTitle = item.getTitle();
		String sort1 = item.getSort1();
		String sort2 = item.getSort2();

		order1 = item.getOrder1();
		order2 = item.getOrder2();

		ImageButtonRight button = (ImageButtonRight)view;
		button.setTitle(buttonTitle);

		// With two keys, one sort call uses sort1 as the primary key; for example, index 0 orders
		// by update descending, then title ascending.
		if (!sort1.equals("") && !sort2.equals(""))
		{
			packages = packages.sort(sort1, order1, sort2, order2);
		}
		else
		{
			// With only one key set, the list is sorted by that key alone; for example, index 2
			// sorts by rank_term ascending. If both keys are empty, the query order is kept.
			if (!sort1.equals(""))
			{
				packages = packages.sort(sort1, order1);
			}

			if (!sort2.equals(""))
			{
				packages = packages.sort(sort2, order2);
			}
		}

		refreshItems();
	}

	/**
	 * Appends the six options each time it is called, so it must run only once per list. Options
	 * with an empty sort2 leave order2 unset because applySort never reads it.
	 */
	private void initSortItems()
	{
		SortItem sortItem = null;

		sortItem = new SortItem();
		sortItem.setTitle("최신순");
		sortItem.setIndex(0);
		sortItem.setKind(CategoryType.KIND_PROD.getValue());
		sortItem.setSort1("update");
		sortItem.setSort2("title");
		sortItem.setOrder1(Sort.DESCENDING);
		sortItem.setOrder2(Sort.ASCENDING);
		sortItems.add(sortItem);

		sortItem = new SortItem();
		sortItem.setTitle("제목순");
		sortItem.setIndex(1);
		sortItem.setKind(CategoryType.KIND_PROD.getValue());
		sortItem.setSort1("title");
		sortItem.setSort2("");
		sortItem.setOrder1(Sort.ASCENDING);
		sortItems.add(sortItem);

		sortItem = new SortItem();
		sortItem.setTitle("인기순");
		sortItem.setIndex(2);
		sortItem.setKind(CategoryType.KIND_PROD.getValue());
		sortItem.setSort1("rank_term");
		sortItem.setSort2("");
		sortItem.setOrder1(Sort.ASCENDING);
		sortItems.add(sortItem);

		sortItem = new SortItem();
		sortItem.setTitle("리뷰순");
		sortItem.setIndex(3);
		sortItem.setKind(CategoryType.KIND_PROD.getValue());
		sortItem.setSort1("count_review");
		sortItem.setSort2("update");
		sortItem.setOrder1(Sort.DESCENDING);
		sortItem.setOrder2(Sort.DESCENDING);
		sortItems.add(sortItem);

		sortItem = new SortItem();
		sortItem.setTitle("무료순");
		sortItem.setIndex(4);
		sortItem.setKind(CategoryType.KIND_PROD.getValue());
		sortItem.setSort1("free_vol");
		sortItem.setSort2("update");
		sortItem.setOrder1(Sort.DESCENDING);
		sortItem.setOrder2(Sort.DESCENDING);
		sortItems.add(sortItem);

		sortItem = new SortItem();
		sortItem.setTitle("할인순");
		sortItem.setIndex(5);
		sortItem.setKind(CategoryType.KIND_PROD.getValue());
		sortItem.setSort1("discount_order");
		sortItem.setSort2("update");
		sortItem.setOrder1(Sort.DESCENDING);
		sortItem.setOrder2(Sort.DESCENDING);
		sortItems.add(sortItem);
	}

	/**
	 * Dialog callback: target is the view given to SelectDialog.addItem, which is the sort button,
	 * so the cast in applySort holds.
	 */
	@Override
	public void OnClickListener(View dialog, View target, int index, int tag)
	{
		applySort(target, index);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = null;

		// Builds the view only while the inherited rootView field is null, and returns that field.
		if (this.rootView == null)
		{
			rootView = super.initView(inflater, container, savedInstanceState, R.layout.fragment_package_prod);

			titleView = (TextView)rootView.findViewById(R.id.tv_title);
			titleView.setText("로맨스북 패키지");

			backButton = (ImageButton)rootView.findViewById(R.id.ibtn_back);
			backButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					getActivity().onBackPressed();
				}
			});

			prodCountView = (TextView)rootView.findViewById(R.id.tv_prod_cnt);

			int top = getActivity().getResources().getDimensionPixelOffset(R.dimen.list_top_padding);
			int swipeBase = getActivity().getResources().getDimensionPixelOffset(R.dimen.swiperefresh_base_padding);
			// Places the refresh spinner's start and end positions one swipe padding above and
			// below the list's top padding.
			swipeRefreshLayout.setProgressViewOffset(true, top - swipeBase, top + swipeBase);
			swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
			{
				@Override
				public void onRefresh()
				{
					// A pull-to-refresh only stops the spinner; it does not reload data.
					swipeRefreshStop();
				}
			});

			sortButton = (ImageButtonRight)rootView.findViewById(R.id.btn_sort);
			sortButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					SelectDialog.showDlg(getContext(), null, null, false, true);

					for (int n=0; n<sortItems.size(); n++)
					{
						// Marks an option as selected when its index equals selectedSortIndex, and
						// registers this fragment as the listener.
						SelectDialog.addItem(getActivity(), view, sortItems.get(n).getTitle(), n, SortItem.searchSortItem(sortItems, n).getIndex() == selectedSortIndex, PackageProdFragment.this, -1);

						// Adds a divider between options but not after the last one, so six
						// options get five dividers.
						if (n < sortItems.size() - 1)
						{
							SelectDialog.addDiv(getActivity());
						}
					}
				}
			});

			recyclerView.setScrollViewCallbacks(new ObservableScrollViewCallbacks()
			{
				@Override
				public void onScrollChanged(int i, boolean b, boolean b2)
				{
					// Reports the scroll position plus the top padding to the main activity, or 0
					// when there is no list.
					HQApplication.getMainActivity().showTopUpButtonPos(recyclerView != null ? recyclerView.getCurrentScrollY() + recyclerView.getPaddingTop() : 0);
				}

				@Override
				public void onDownMotionEvent()
				{

				}

				@Override
				public void onUpOrCancelMotionEvent(ScrollState scrollState)
				{

				}
			});

			// initSortItems must run before applySort, because applySort looks up its option in
			// sortItems.
			initSortItems();
			applySort(sortButton, 2);
		}

		return this.rootView;
	}

	@Override
	public void onRefresh(boolean firstStoreData, boolean immediately)
	{
		// After the base refresh, redraws the grid and, if the main activity exists, sends this
		// page's analytics name.
		super.onRefresh(firstStoreData, immediately);
		adapter.notifyDataSetChanged();

		if (HQApplication.getMainActivity() != null)
		{
			HQApplication application = (HQApplication) HQApplication.getMainActivity().getApplication();

			application.sendPageAnalytics("Android_로맨스북_PackageProdFragment_패키지 작품별 리스트");
		}
	}
}
