/*
 * Fills one text view with a product's summary and keeps the product so refresh can draw it again.
 */
package detailview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotor.android.harlequin.R;

import app.item.ProductDetail;

/**
 * 상세 화면 - 줄거리.
 */
public class SummaryView extends LinearLayout {

    private TextView summaryText = null;
    /**
     * Null until LoadingData; refresh reads the summary from this same object, so changes made to
     * it show on the next refresh.
     */
    private ProductDetail productDetail = null;

    public SummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.card_detail_summary, this, true);
        summaryText = (TextView) rootView.findViewById(R.id.tv_summary);
    }

    public void LoadingData(ProductDetail pd) {
        productDetail = pd;
        refresh();
    }

    /**
     * Does nothing before LoadingData.
     */
    public void refresh() {
        if (productDetail != null)
            summaryText.setText(productDetail.getSummary());
    }
}
