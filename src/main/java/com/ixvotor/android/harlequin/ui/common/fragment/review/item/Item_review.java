/*
 * Shows one review row. LoadingData fills the inflated views from a ReviewList.Review. What it
 * reveals depends on two tests: whether the review is a system review (its uid contains a fixed
 * marker substring) and whether its uid equals the current user's id. The delete and recommend
 * buttons carry tags for action, rid and list position, so one OnClickListener from the caller can
 * tell them apart. Report clicks go to a separate ReviewClickListener. setPos only picks the
 * background and divider for the row's place in a list.
 */
package com.ixvotor.android.harlequin.ui.common.fragment.review.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.button.ImageButtonLeft;

import app.item.ReviewList;
import app.listener.ReviewClickListener;
import app.util.AppUtils;

public class Item_review extends LinearLayout
{
	/**
	 * Each button's review_action tag holds one of these names as a string, which is how the
	 * shared click listener tells delete from recommend.
	 */
	public enum ACTION
	{
		DELETE,RECOMMEND;
	}

	/**
	 * Where a row sits in its list; setPos maps each value to a background drawable, and ONE means
	 * the row is both first and last.
	 */
	public enum POS
	{
		START,MID,END,ONE;
	}

	private View rootView = null;
	private LinearLayout baseLayout = null;
	private ImageView divider = null;				// 구분선
	private TextView uidView = null;				// uid
	/**
	 * Visible for other users' reviews; hidden for the user's own review while logged in and for
	 * system reviews.
	 */
	private TextView uidTermView = null;			// *** 표시하기위한 글자수제한

	private RatingBar ratingBar = null;				// 별점
	private TextView dateView = null;				// 작성날자
	private TextView divView = null;				// 구분
	private ImageButtonLeft recommendButton = null;	// 추천
	private ImageButtonLeft deleteButton = null;		// 삭제
	private TextView reviewView = null;				// 리뷰 내용
	private RelativeLayout reportButton;			// 리뷰 신고버튼

	private void setBackgroundRes(int resId)
	{
		baseLayout.setBackgroundResource(resId);
	}

	public Item_review(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public Item_review(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		// Inflating with attachToRoot true makes the layout's views children of this LinearLayout
		// and returns this view, so the lookups below search those children.
		rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_review, this, true);

		baseLayout = (LinearLayout) rootView.findViewById(R.id.ll_base);
		divider = (ImageView) rootView.findViewById(R.id.iv_div);
		uidView = (TextView) rootView.findViewById(R.id.tv_uid);
		uidTermView = (TextView) rootView.findViewById(R.id.tv_uid_term);

		ratingBar = (RatingBar) rootView.findViewById(R.id.rb_review_point);
		dateView = (TextView) rootView.findViewById(R.id.tv_date);
		divView = (TextView) rootView.findViewById(R.id.tv_div);
		recommendButton = (ImageButtonLeft) rootView.findViewById(R.id.btn_recommend);
		deleteButton = (ImageButtonLeft) rootView.findViewById(R.id.btn_del);
		reviewView = (TextView) rootView.findViewById(R.id.tv_review);
		reportButton = (RelativeLayout)rootView.findViewById(R.id.btn_report_reView);
	}

	/**
	 * Rebinds the row's text, visibility, tags and listeners on each call. position is the row's
	 * index in the caller's list and is written into the button tags.
	 */
	public void LoadingData(final ReviewList.Review review, final String uid, final int position, final OnClickListener clickListener, final ReviewClickListener listener)
	{
		String reviewid = review.getUid();
		String drawid = null;
		drawid = review.getDisplayUid();

		// 시스템 리뷰가 아닌 경우 ID 마스킹
		final boolean isSystem = reviewid.contains("가나다미디어");
		if(!isSystem)
		{
			// Masking goes through AppUtils; a null result falls back to three asterisks.
			drawid = AppUtils.getMaskingReviewId(drawid);
			if(drawid == null) drawid = "***";
		}

		// 로그인된 ID 와 비교
		final boolean isMine = HQApplication.getCurrentUser().getUserId().equals(review.getUid());
		if(!isMine && !isSystem)
		{
			uidView.setText(drawid);
			// For a blocked author, a fixed description string replaces the review text.
			if(review.isBlock())
			{
				uidTermView.setVisibility(VISIBLE);
				reviewView.setText(R.string.block_user_description);
			} else
			{
				uidTermView.setVisibility(VISIBLE);
				reviewView.setText(review.getReview());
			}
		} else
		{
			// An own review while logged in gets a fixed label. Otherwise drawid is shown:
			// unmasked for a system review, masked for an own review while logged out.
			uidView.setText(isMine && HQApplication.getCurrentUser().isLogin() ? "나의 리뷰": drawid);
			uidTermView.setVisibility(isSystem ? GONE : isMine && HQApplication.getCurrentUser().isLogin() ? GONE : VISIBLE);
			reviewView.setText(review.getReview());
		}

		ratingBar.setRating(review.getPoint());
		ratingBar.setVisibility(isSystem ? View.GONE : View.VISIBLE);

		// reg_date is read as yyyyMMddHHmm and redisplayed as yyyy.MM.dd HH:mm.
		dateView.setText(AppUtils.DateFormatConvert(review.getReg_date(), "yyyyMMddHHmm", "yyyy.MM.dd HH:mm"));
		divView.setVisibility(isMine && HQApplication.getCurrentUser().isLogin() ? View.VISIBLE : View.GONE);
		deleteButton.setVisibility(isMine && HQApplication.getCurrentUser().isLogin() ? View.VISIBLE : View.GONE);
		deleteButton.setTag(R.string.review_action, ACTION.DELETE.toString());
		// rid and position are stored as decimal strings, so the listener has to parse them back
		// to numbers.
		deleteButton.setTag(R.string.review_rid, String.format("%d", review.getRid()));
		deleteButton.setTag(R.string.review_sel_position, String.format("%d", position));
		deleteButton.setOnClickListener(clickListener);
		recommendButton.setTitle(AppUtils.StringToNumFormat(review.getRecommend(), ""));
		// Once already recommended, the button shows as selected and is disabled, so it cannot be
		// clicked again.
		recommendButton.setSelected(review.isAlready_recommend());
		recommendButton.setEnabled(!review.isAlready_recommend());
		recommendButton.setTag(R.string.review_action, ACTION.RECOMMEND.toString());
		recommendButton.setTag(R.string.review_rid, String.format("%d", review.getRid()));
		recommendButton.setTag(R.string.review_sel_position, String.format("%d", position));

		// 리뷰 신고 버튼
		reportButton.setVisibility(isMine && HQApplication.getCurrentUser().isLogin() ? View.GONE : isSystem ? View.GONE: View.VISIBLE);

		// Own reviews (when logged in) and reviews by blocked authors (when logged in) show a
		// toast and return before clickListener is called.
		recommendButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(isMine && HQApplication.getCurrentUser().isLogin() )
				{
					Toast.makeText(HQApplication.getpContext().getApplicationContext(), "내 리뷰는 추천할 수 없습니다.", Toast.LENGTH_SHORT).show();
					return;
				}else {
					if(review.isBlock() && HQApplication.getCurrentUser().isLogin()) {
						Toast.makeText(HQApplication.getpContext().getApplicationContext(), R.string.block_member_recommend_error, Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if(clickListener!=null) clickListener.onClick(v);
			}
		});

		// 리뷰 신고 처리
		reportButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(listener != null) listener.onReviewClick(view, review,position);
			}
		});

	}

	/**
	 * The divider is reset to visible first, so a reused row that was last ONE or END gets it
	 * back. For rows START, MID, END, only the first two keep a divider.
	 */
	public void setPos(POS pos)
	{
		divider.setVisibility(View.VISIBLE);
		if(pos == POS.ONE)
		{
			setBackgroundRes(R.drawable.bg_main_list);
			divider.setVisibility(View.GONE);
		} else if(pos == POS.START)
		{
			setBackgroundRes(R.drawable.review_item_start);
		} else if(pos == POS.MID)
		{
			setBackgroundRes(R.drawable.review_item_middle);
		} else if(pos == POS.END)
		{
			setBackgroundRes(R.drawable.review_item_end);
			divider.setVisibility(View.GONE);
		}
	}
}
