/*
 * Auto-scrolling banner carousel. setBannerList refills bannerList, the list handed to
 * BannerListAdapter at construction. It then sets a new BannerPagerAdapter on the
 * InfiniteViewPager and writes a current/total counter. AutoScrollHandler advances one page every
 * 3000 ms; it is stopped on detach and on ACTION_DOWN, and restarted on attach, UP, CANCEL and
 * OUTSIDE. The touch listener classifies drag direction from the down point and treats an UP with
 * no classified drag as a tap that opens the current banner's link. It also disables the given
 * SwipeRefreshLayout while a horizontal scroll is in progress.
 */
package com.ixvotor.android.harlequin.ui.home.recommend.card;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.other.InfiniteViewPager;
import com.ixvotor.android.harlequin.ui.setting.webview.CommonWebviewActivity;
import com.ixvotor.android.harlequin.ui.setting.webview.WebviewContentsType;

import java.util.ArrayList;

import adapter.BannerListAdapter;
import app.home.card2.BannerCard;
import app.fragment.nav.FragmentNavigator;
import app.touch.BannerPagerAdapter;
import app.util.DebugLog;

public class CardRecommendMainBanner extends FrameLayout
{
	/**
	 * touchAction is reset to None on each ACTION_DOWN and set only when a move passes a
	 * threshold, so an UP while still None counts as a tap.
	 */
	public enum Action 				// 터치 방향
	{
		LR, 						// Left to Right
		RL, 						// Right to Left
		TB, 						// Top to Bottom
		BT, 						// Bottom to Top
		None 				// None
	}

	private View rootView = null;
	private Context context = null;
	private InfiniteViewPager viewPager = null;
	private BannerListAdapter bannerAdapter = null;
	private PagerAdapter pagerAdapter = null;
	private ArrayList<BannerCard> bannerList = null;
	private TextView countView = null;
	private AutoScrollHandler autoScrollHandler = null;

	/**
	 * Latched true once the gesture detector reports a horizontal-dominant scroll, and cleared on
	 * UP, CANCEL or OUTSIDE; it decides whether pull-to-refresh is enabled.
	 */
	private boolean isScrolling;
	private float downX, downY, moveX, moveY;
	/**
	 * Compared directly against MotionEvent coordinates, which are in pixels.
	 */
	public final int HORIZONTAL_MIN_DISTANCE = 40; 		// 수평 - 최소터치 거리
	public final int VERTICAL_MIN_DISTANCE = 80; 		// 수직 - 최소터치 거리
	private Action touchAction = Action.None;

	private GestureDetector gestureDetector;
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
	{
		@Override
		public void onPageScrolled(int i, float v, int i2)
		{
			// Refreshed on every scroll callback. With current item 0 and 5 banners it shows 1
			// followed by a colored /5.
			countView.setText(Html.fromHtml((viewPager.getCurrentItem() + 1) + "<font color=#B39F96>/" + bannerList.size() + "<font>"));
		}

		@Override
		public void onPageScrollStateChanged(int i)
		{
		}

		@Override
		public void onPageSelected(int i)
		{
		}
	};

	/**
	 * Each message reposts itself after 3000 ms, so one message keeps the loop running until
	 * removeMessages(0) is called.
	 */
	public class AutoScrollHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			slideToNext();
			sendEmptyMessageDelayed(0, 3000);
		}
	}

	/**
	 * context is cast to Activity, so the view must be created with an Activity context or the
	 * cast fails.
	 */
	private void slideToNext()
	{
		((Activity)context).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				viewPager.NextPage(true);
			}
		});
	}



	private void startAutoScroll()
	{
		if(autoScrollHandler == null) autoScrollHandler = new AutoScrollHandler();
		// Pending messages are removed before posting, so repeated starts, for example a second
		// UP, still leave a single loop.
		autoScrollHandler.removeMessages(0);
		autoScrollHandler.sendEmptyMessageDelayed(0, 3000);
	}

	private void stopAutoScroll()
	{
		if(autoScrollHandler != null)
		{
			autoScrollHandler.removeMessages(0);
			// Nulling the handler makes the next start create a fresh one.
			autoScrollHandler = null;
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		// The loop is stopped before detaching so it does not keep paging a view that is off
		// screen.
		stopAutoScroll();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Auto-scroll resumes only when there are banners; bannerList is never null because the
		// constructor creates it.
		if(!bannerList.isEmpty()) startAutoScroll();
	}

	public CardRecommendMainBanner(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CardRecommendMainBanner(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.card_recommend_main_banner, this, true);


		this.context = context;

		viewPager = (InfiniteViewPager) rootView.findViewById(R.id.vp_banner);
		viewPager.addOnPageChangeListener(pageChangeListener);

		countView = (TextView) rootView.findViewById(R.id.tv_banner_count);
		// Created once here; setBannerList clears and refills this same object instead of
		// replacing it.
		bannerList = new ArrayList<>();

		bannerAdapter = new BannerListAdapter(bannerList, this.context);

		// Its listener returns true only for scroll steps where horizontal movement exceeds
		// vertical.
		gestureDetector = new GestureDetector(getContext(), new BannerGestureListener());
	}

	/**
	 * 데이터 표시
	 *
	 * @param banners
	 * @param refreshLayout
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void setBannerList(final ArrayList<BannerCard> banners, final SwipeRefreshLayout refreshLayout)
	{
		// 목록이 존재하지않는경우 비표시 처리
		if(banners.size() <= 0) setVisibility(GONE);
		else setVisibility(VISIBLE);
		// 리소스삭제
		bannerList.clear();
		// Visibility follows the size of the new list. The list is then cleared and refilled in
		// every case, including when it is empty.
		bannerList.addAll(banners);
		// 사용 어댑터 세팅
		pagerAdapter = new BannerPagerAdapter(bannerAdapter);
		// A new pager adapter on each call makes the pager rebuild its pages from the refilled
		// list.
		viewPager.setAdapter(pagerAdapter);
		// 배너정보 표시
		countView.setText(Html.fromHtml((viewPager.getCurrentItem() + 1) + "<font color=#B39F96>/" + banners.size() + "<font>"));
		// 아이템 페이징 자동 스크롤링 시작
		startAutoScroll();
		// 터치이벤트 처리
		viewPager.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				DebugLog.d("action:" + event.getAction() + ", vp_banner.getCurrentItem():" + viewPager.getCurrentItem());

				// Once true, the detector is no longer consulted until the flag is reset on UP,
				// CANCEL or OUTSIDE.
				if(isScrolling == false) isScrolling = gestureDetector.onTouchEvent(event);

				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// Stores the origin for the direction tests below.
					downX = event.getX();
					downY = event.getY();
					touchAction = Action.None;

					stopAutoScroll();
				}
				if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					startAutoScroll();
					isScrolling = false;
				}
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					startAutoScroll();

					isScrolling = false;
					// Tap handling indexes the banners argument at the pager's current item. E and
					// T open the theme product fragment with the type, D opens the detail
					// fragment, and N opens the notice web view with the id as its index. Any
					// other type does nothing.
					if(touchAction == Action.None && banners != null)
					{
						String link_type = banners.get(viewPager.getCurrentItem()).getType();
						String link_value = banners.get(viewPager.getCurrentItem()).getId();

						if(link_type.equals("E"))
						{
							FragmentNavigator.getInstance().callThemeprodFragment(link_value, link_type);
						} else if(link_type.equals("D"))
						{
							FragmentNavigator.getInstance().callDetailFragment(link_value);
						} else if(link_type.equals("T"))
						{
							FragmentNavigator.getInstance().callThemeprodFragment(link_value, link_type);
						} else if(link_type.equals("N"))
						{
							Intent intent = new Intent(CardRecommendMainBanner.this.context, CommonWebviewActivity.class);
							intent.putExtra("WCT", WebviewContentsType.NOTICE.getValue());
							intent.putExtra("NOTI_INDEX", link_value);
							CardRecommendMainBanner.this.context.startActivity(intent);
							((Activity)CardRecommendMainBanner.this.context).overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_open_alpha);
						}
					}
				}
				if(event.getAction() == MotionEvent.ACTION_MOVE)
				{
					moveX = event.getX();
					moveY = event.getY();
					// A positive distance means the finger moved left or up. Down at x 200 and
					// move at x 150 gives 50, which is over 40, so the action is RL.
					float distanceX = downX - moveX;
					float distanceY = downY - moveY;

					/**
					 * 수평으로 스크롤시
					 */

					if(Math.abs(distanceX) > HORIZONTAL_MIN_DISTANCE)
					{
						if(distanceX < 0) touchAction = Action.LR;	// '>'
						if(distanceX > 0) touchAction = Action.RL;	// '<'

						((Activity)context).runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								DebugLog.d("vp_banner.getCurrentItem():" + viewPager.getCurrentItem());
							}
						});

					}
					/**
					 * 수직 스크롤의경우 리턴 (*** 수평이벤트 핸들링 ***)
					 */
					else if(Math.abs(distanceY) > VERTICAL_MIN_DISTANCE)
					{
						// Vertical direction is checked only when horizontal travel is within its
						// threshold. A downward drag, such as y 100 to 190 giving -90, returns
						// false at once and skips the refresh toggling below.
						if(distanceY < 0)
						{
							touchAction = Action.TB;
							return false;
						}	// '^'
						if(distanceY > 0) touchAction = Action.BT;	// 'V'
					}
				}

				// Pull-to-refresh is disabled while a horizontal scroll is latched and re-enabled
				// otherwise.
				if(isScrolling)
				{
					if(refreshLayout.isEnabled()) refreshLayout.setEnabled(false);
				} else
				{
					if(!isScrolling && !refreshLayout.isEnabled()) refreshLayout.setEnabled(true);
				}

				// Returning false leaves the ViewPager to handle every event itself.
				return false;
			}
		});
	}

	/**
	 * Static so the product list card can reuse it. onScroll distances are for the latest step
	 * only, so dx 12 and dy 5 returns true, while equal values return false.
	 */
	public static class BannerGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			boolean result = false;
			if(Math.abs(distanceX) > Math.abs(distanceY))
			{
				result = true;
			} else result = false;
			return result;
		}
	}

}
