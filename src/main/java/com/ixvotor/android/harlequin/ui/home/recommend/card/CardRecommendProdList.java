/*
 * Horizontal product card with a title bar, an optional more button, and a RecyclerView built in
 * code, backed by prodList through ProdListAdapter. Callers set prodType, and for type 1 the live
 * top list, before LoadingData. LoadingData rebuilds prodList from the Realm-backed
 * ProductRepository according to that type; setProdList instead replaces the list directly. The
 * more button reads the same prodType to pick its destination. The touch listener added in
 * LoadingData disables the SwipeRefreshLayout during horizontal drags, as the banner card does.
 */
package com.ixvotor.android.harlequin.ui.home.recommend.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.common.type.CategoryType;
import com.ixvotor.android.harlequin.customui.button.ImageButtonRight;
import com.ixvotor.android.harlequin.ui.home.tab.TabHomeItem;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

import app.home.card.adapter.ProdListAdapter;
import home.HomeFragment;
import app.item.ProductItem;
import app.model2.BookItem;
import app.model2.BookRecord;
import app.fragment.nav.FragmentNavigator;
import app.prefs.SharedPreferenceManager;
import app.store.ProductRepository;
import app.util.AppUtils;
import app.util.DebugLog;

public class CardRecommendProdList extends FrameLayout
{
	private View rootView = null;
	private FrameLayout baseFrame = null;				// 기본 레이아웃
	private LinearLayout topLayout = null;				// 상단 타이틀 레이아웃
	private LinearLayout baseLayout = null;				// 기본 프랭크 레이아웃

	private TextView titleView = null;					// 타이틀
	private ImageButtonRight moreButton = null;			// 버튼(more)

	private RecyclerView recyclerView = null;
	private GestureDetector gestureDetector;
	private ArrayList<ProductItem> prodList = null;		// 상품 데이터
	private ProdListAdapter prodAdapter = null;			// 어댑터
	/**
	 * LoadingData fills the list for types 0, 1, 3 and 4, and the more button reacts to 0, 1 and
	 * 4; any other value leaves the list empty.
	 */
	private int prodType = 0;
	private ProductRepository realmHelper = null;		// 리얼 헬퍼
	/**
	 * Ids looked up one by one for type 1; if it is null, type 1 produces an empty list.
	 */
	private ArrayList<String> liveTopList = null;		// top 리스트

	private CardRecommendMainBanner.Action scrollAction = CardRecommendMainBanner.Action.None;
	private boolean isTouchScrolling;					// 터치 스크롤링

	/**
	 * 카드 베이스 (title) 표시
	 *
	 * @param colorcode
	 */
	public void setCardBaseTopColor(String colorcode)
	{
		// Color.parseColor accepts forms such as #RRGGBB or a color name and throws
		// IllegalArgumentException for anything it cannot parse.
		topLayout.setBackgroundColor(Color.parseColor(colorcode));
	}
	/**
	 * 카드 제목 표시
	 *
	 * @param title
	 */
	public void setCardTitle(String title)
	{
		titleView.setText(title);
	}
	/**
	 * 상품 목록 설정
	 *
	 * @param prodList
	 */
	public void setProdList(ArrayList<ProductItem> prodList)
	{
		// Entries are copied into the list given to the adapter at construction, so that list
		// object stays the same across updates.
		this.prodList.clear();
		this.prodList.addAll(prodList);
		prodAdapter.notifyDataSetChanged();
	}
	public void setProdType(int prodType)
	{
		this.prodType = prodType;
	}
	public void setLive_top_list(ArrayList<String> live_top_list)
	{
		liveTopList = live_top_list;
	}

	public CardRecommendProdList(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CardRecommendProdList(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Full width and wrap-content height, set before inflation adds the children.
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		realmHelper = new ProductRepository();

		rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.card_recommend_prod_list, this, true);

		baseFrame = (FrameLayout) rootView.findViewById(R.id.fl_base);
		topLayout = (LinearLayout) rootView.findViewById(R.id.ll_base_top);
		baseLayout = (LinearLayout) rootView.findViewById(R.id.ll_base);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		moreButton = (ImageButtonRight) rootView.findViewById(R.id.ibt_more);
		recyclerView = new RecyclerView(getContext());
		// Splitting is off, so a second finger is not dispatched to a different child.
		recyclerView.setMotionEventSplittingEnabled(false);
		recyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		baseLayout.addView(recyclerView);
		// Tells RecyclerView its own size does not change when the adapter's contents change.
		recyclerView.setHasFixedSize(true);		// 아이템 고정사이즈 설정

		prodList = new ArrayList<>();
		prodAdapter = new ProdListAdapter(getContext(), prodList);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		recyclerView.setAdapter(prodAdapter);

		// Same rule as the banner: true only when horizontal movement outweighs vertical.
		gestureDetector = new GestureDetector(getContext(), new CardRecommendMainBanner.BannerGestureListener());

		moreButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Without a main activity there is nowhere to navigate, so the click does nothing.
				if(HQApplication.getMainActivity() == null) return;

				try
				{
					// The current fragment is cast to HomeFragment; a failed cast or any other
					// exception is caught below and only logged.
					HomeFragment home = (HomeFragment) HQApplication.getMainActivity().getCurrentFragment();
					if(prodType == 0)
					{
						// Type 0 stores the product kind and sort index 0 in preferences before
						// switching to the TOTAL tab.
						SharedPreferenceManager.getInstance(getContext()).putTotalKindSort(CategoryType.KIND_PROD.getValue());
						SharedPreferenceManager.getInstance(getContext()).putTotalSortIndex(0);

						home.go(TabHomeItem.TAB_HOME_INDEX.TOTAL);
					}
					else if(prodType == 1)
					{
						home.go(TabHomeItem.TAB_HOME_INDEX.TOP100);
					}
					else if(prodType == 4)
					{
						FragmentNavigator.getInstance().callPackageProdFragment();
					}
				}
				catch(Exception ex)
				{
					DebugLog.e("CardRecommendProdList", "init Constructor >> onClick() Occurred Exception!", ex);
				}

			}
		});
	}

	/**
	 * 상품 목록 업데이트
	 *
	 * @param refreshLayout
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void LoadingData(final SwipeRefreshLayout refreshLayout)
	{
		// Cleared first, so a prodType outside the handled values leaves the card empty.
		prodList.clear();
		// top, live list를 expand 하여 세팅
		if(prodType == 1)
		{
			if(liveTopList != null)
			{
				for(int i = 0; i < liveTopList.size(); i++)
				{
					// Ids with no matching record are skipped, so the list can be shorter than
					// liveTopList.
					BookRecord book = realmHelper.selectSubdir(liveTopList.get(i));
					if(book != null)
					{
						ProductItem item = new ProductItem(book);
						item.setItemType(prodType);
						prodList.add(item);
					}
				}
			}
			prodAdapter.notifyDataSetChanged();
		}
		else if(prodType == 0)
		{
			// 업데이트 리스트항목 12개 (날자순, 제목순)

			RealmResults<BookRecord> si = realmHelper.all_select(BookRecord.class).sort("update", Sort.DESCENDING, "title", Sort.ASCENDING);
			// Capped at 12: 30 records give 12 items and 5 give 5.
			int limit = si.size() > 12 ? 12 : si.size();
			for(int i = 0; i < limit; i++)
			{
				ProductItem item = new ProductItem(si.get(i));
				item.setItemType(prodType);
				prodList.add(item);
			}
			prodAdapter.notifyDataSetChanged();
		}
		else if(prodType == 4)
		{
			// Only package records, ordered by rank_term ascending, with the same 12-item cap.
			RealmResults<BookRecord> si = realmHelper.select(BookRecord.class, "is_package", true).sort("rank_term", Sort.ASCENDING);
			int limit = si.size() > 12 ? 12 : si.size();
			for(int i = 0; i < limit; i++)
			{
				ProductItem item = new ProductItem(si.get(i));
				item.setItemType(prodType);
				prodList.add(item);
			}
			prodAdapter.notifyDataSetChanged();
		}
		else if(prodType == 3)
		{
			// 업데이트 목록 (날자순, 제목순)
			RealmResults<BookItem> si = realmHelper.all_select(BookItem.class).sort("update", Sort.DESCENDING, "title", Sort.ASCENDING);
			// The cap is applied before the date filter, so only those of the 12 newest records
			// that pass the filter appear, which can be fewer than 12.
			int limit = si.size() > 12 ? 12 : si.size();
			for(int i = 0; i < limit; i++)
			{
				ProductItem item = new ProductItem(si.get(i));
				item.setItemType(prodType);
				// 업데이트 후 31일 이내 항목만 출력
				int d_count = AppUtils.Dday(item.getUpdate());
				// Keeps items whose Dday value is between 0 and 31 inclusive.
				if(d_count <= 31 && d_count >= 0) prodList.add(item);
			}
			prodAdapter.notifyDataSetChanged();
		}

		// 스크롤 처리
		recyclerView.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Same latch as the banner: once set, the detector is skipped until UP, CANCEL or
				// OUTSIDE clears it.
				if(isTouchScrolling == false) isTouchScrolling = gestureDetector.onTouchEvent(event);

				if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					isTouchScrolling = false;
				}
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					isTouchScrolling = false;
				}

				if(isTouchScrolling)
				{
					if(refreshLayout.isEnabled()) refreshLayout.setEnabled(false);
				}
				else
				{
					if(!isTouchScrolling && !refreshLayout.isEnabled()) refreshLayout.setEnabled(true);
				}

				// Returning false lets the RecyclerView scroll normally.
				return false;
			}
		});
	}

	/**
	 * 전체보기 버튼 표시 (오늘업데이트 타입의 > 버튼)
	 *
	 * @param visible
	 */
	public void enableMore(boolean visible)
	{
		if(visible) moreButton.setVisibility(VISIBLE);
		else moreButton.setVisibility(GONE);
	}
}
