/*
 * Shows a cycling text banner: setBannerList inflates one row per LabelCard into the ViewFlipper
 * found by the constructor, chooses a badge from the card's label, and attaches a click handler
 * driven by the card's type. Each click reads the card back from the row's tag and either
 * navigates to a fragment or opens a web view activity, and automatic flipping starts only when
 * there is more than one row.
 */
package app.home.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.ui.setting.webview.CommonWebviewActivity;
import com.ixvotor.android.harlequin.ui.setting.webview.WebviewContentsType;

import java.util.ArrayList;

import app.fragment.nav.FragmentNavigator;
import app.home.card2.LabelCard;
import app.util.DebugLog;

/**
 * 공지사항 배너 뷰 (이벤트/공지사항 등을 배너로 순환 표시하는 뷰 클래스)
 */
public class NoticeBannerView extends FrameLayout {

    private LayoutInflater inflater = null;		// 인플레이터
    private View v = null;						// 뷰
    private ViewFlipper flipper = null;
    /**
     * Kept for the notice click path, which starts the activity with it and casts it to Activity
     * to set the transition.
     */
    private Context context = null;

    public NoticeBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoticeBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // 레이아웃 파라미터 등록
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        // 인플레이터 생성
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = inflater.inflate(R.layout.card_recommend_text_banner, this, true);
        // 컨트롤러 등록
        flipper = (ViewFlipper) v.findViewById(R.id.vf_text_banner);
    }

    /**
     * 이벤트 배너 리스트 등록
     * @param list 배너 정보 리스트
     */
    public void setBannerList(ArrayList<LabelCard> list) {
        // Clears rows from any earlier call so each call replaces the banners rather than
        // appending to them.
        flipper.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            LinearLayout item = (LinearLayout) inflater.inflate(R.layout.item_text_banner, null);
            ImageView iv_label = (ImageView) item.findViewById(R.id.iv_label);
            TextView tv_title = (TextView) item.findViewById(R.id.tv_title);

            // Labels compare case-insensitively, so "e" matches E; E and D share one badge, and
            // any label other than E, D, N or A leaves the badge view as the layout defines it.
            if(list.get(i).getLabel().toUpperCase().equals("E"))
                iv_label.setBackgroundResource(R.drawable.img_main_notice02);
            else if(list.get(i).getLabel().toUpperCase().equals("D"))
                iv_label.setBackgroundResource(R.drawable.img_main_notice02);
            else if(list.get(i).getLabel().toUpperCase().equals("N"))		// 공지사항
                iv_label.setBackgroundResource(R.drawable.img_main_notice01);
            else if(list.get(i).getLabel().toUpperCase().equals("A"))
                iv_label.setBackgroundResource(R.drawable.img_main_notice03);

            tv_title.setText(list.get(i).getTitle());
            // The tag lets the listener below find its card from the clicked view instead of
            // capturing the loop index.
            item.setTag(list.get(i));

            item.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    LabelCard tag = (LabelCard) v.getTag();
                    String type = tag.getType();
                    String id = tag.getId();

                    DebugLog.debug("v_banner type:" + type);

                    // Types compare case-sensitively, unlike labels; a type other than E, T, D or
                    // N only logs.
                    if(type.equals("E") || type.equals("T"))
                        FragmentNavigator.getInstance().callThemeprodFragment(id, type);
                    else if (type.equals("D"))
                        FragmentNavigator.getInstance().callDetailFragment(id);
                    else if (type.equals("N")) {
                        Intent intent = new Intent(context, CommonWebviewActivity.class);
                        // The extras select notice content in the web view and pass the card id as
                        // the notice index.
                        intent.putExtra("WCT", WebviewContentsType.NOTICE.getValue());
                        intent.putExtra("NOTI_INDEX", id);
                        context.startActivity(intent);
                        ((Activity)context).overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_open_alpha);
                    }
                }
            });

            flipper.addView(item);
        }

        // Zero or one row stays static; with two or more, each row shows for 5000 ms before
        // sliding to the next.
        if(list.size() > 1)
        {
            // 플리퍼 등장 에니메이션 등록
            flipper.setAnimationCacheEnabled(false);
            flipper.setInAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.switch_down));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.switch_up));
            flipper.setFlipInterval(5000);
            flipper.startFlipping();
        }
    }
}
