/*
 * LoadingData stores the product and draws it at once. The card's tap handler reads the same
 * stored object, so it passes whatever values the object holds at tap time.
 */
package detailview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvotor.android.harlequin.R;

import app.fragment.nav.FragmentNavigator;
import app.item.ProductDetail;
import app.listener.ClickListener;

/**
 * 상세 화면 - 함께 보는 평: score, review count and the user's own review. A tap opens the
 * review screen. refresh re-reads the totals ReviewFragment writes back into the held data.
 */
public class ReviewView extends LinearLayout {

    private RatingBar ratingBar = null;
    private TextView pointText = null;
    private TextView countText = null;
    private TextView myReviewText = null;

    private ProductDetail productDetail = null;

    public ReviewView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.card_detail_review, this, true);
        ratingBar = (RatingBar) rootView.findViewById(R.id.rb_review_point);
        pointText = (TextView) rootView.findViewById(R.id.tv_review_point);
        countText = (TextView) rootView.findViewById(R.id.tv_review_cnt);
        myReviewText = (TextView) rootView.findViewById(R.id.tv_my_review);

        rootView.findViewById(R.id.ll_base).setOnClickListener(new ClickListener() {
            @Override
            public void click(View v) {
                // Taps before LoadingData do nothing, since there is no product to pass.
                if (productDetail != null)
                    FragmentNavigator.getInstance().callReviewFragment(productDetail, false, productDetail.getSubdir(), productDetail.getCount_review(), (float) productDetail.getPoint_review());
            }
        });
    }

    public void LoadingData(ProductDetail pd) {
        productDetail = pd;
        refresh();
    }

    /**
     * Does nothing before LoadingData. A missing score (NaN) shows as 0.
     */
    public void refresh() {
        if (productDetail == null)
            return;

        float point = Double.isNaN(productDetail.getPoint_review()) ? 0f : (float) productDetail.getPoint_review();
        ratingBar.setRating(point);
        // One decimal in the default locale, so a score of 3.86 shows as 3.9.
        pointText.setText(String.format("%.1f", point));
        // fromHtml turns the font tag into a colour span, so only the count is coloured.
        countText.setText(Html.fromHtml(String.format("리뷰 <font color='#ff7692'>%d</font>개", productDetail.getCount_review())));

        ProductDetail.MyReview myReview = productDetail.getMyReviewList();
        // A review counts only when its rid is positive; a missing review or a rid of 0 hides the
        // line, so no earlier text stays on screen.
        if (myReview != null && myReview.getRid() > 0) {
            myReviewText.setText("나의 리뷰 : " + myReview.getReview());
            myReviewText.setVisibility(View.VISIBLE);
        } else {
            myReviewText.setVisibility(View.GONE);
        }
    }
}
