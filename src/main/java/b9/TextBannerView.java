/*
 * Shows a vertical list of event notices, or hides itself when there are none. The three-argument
 * constructor inflates the layout and keeps the inner container. LoadingData rebuilds that
 * container with one NoticeBannerView per item.
 */
package b9;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvotor.android.harlequin.R;

import java.util.ArrayList;

import app.view.item.NoticeBannerView;
import app.item.ProductDetail;

public class TextBannerView extends LinearLayout {

    private View rootView = null;
    private LinearLayout contentsLayout = null;

    public TextBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void LoadingData(ArrayList<ProductDetail.EventItem> eventItems) {

        // The container is cleared before the empty check, so repeated calls replace the rows
        // instead of appending, and an empty or null list leaves no stale rows behind the GONE
        // view.
        contentsLayout.removeAllViews();

        if (eventItems == null || eventItems.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        for (int i = 0; i < eventItems.size(); i++) {

            NoticeBannerView NoticeBannerView = new NoticeBannerView(getContext(), null);
            NoticeBannerView.setData(eventItems.get(i));
            // Only the last row hides its divider, so the list does not end on a separator.
            if (i == eventItems.size() - 1)
                NoticeBannerView.setVisibleDiv(View.GONE);
            contentsLayout.addView(NoticeBannerView);
        }
    }

    public TextBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // rootView 설정
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout
                .card_detail_text_banner, this, true);
        // LoadingData writes into contentsLayout, so both public constructors must pass through
        // here first.
        contentsLayout = (LinearLayout) rootView.findViewById(R.id.ll_contents);
    }
}
