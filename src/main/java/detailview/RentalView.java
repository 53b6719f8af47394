/*
 * Inflates a rental card into itself and fills it from a ProductDetail in LoadingData; the pay
 * button passes taps to a PayClickListener tagged RENTAL. The texts are built around getUnit, so
 * the card follows whatever unit the product uses.
 */
package detailview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.ui.common.fragment.detail.DetailFragment.PAY_KIND;
import com.ixvotor.android.harlequin.ui.common.fragment.detail.DetailFragment.PayClickListener;

import app.item.ProductDetail;
import app.listener.ClickListener;
import app.util.AppUtils;

/**
 * 상세 화면 - 전편 대여. Shows the whole-series rental price, discount and period; the button
 * reports PAY_KIND.RENTAL. Hidden when the series cannot be rented.
 */
public class RentalView extends LinearLayout {

    private TextView infoText = null;
    private TextView priceText = null;
    private TextView periodText = null;
    private Button payButton = null;

    private PayClickListener listener = null;

    public RentalView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.card_detail_rental, this, true);
        infoText = (TextView) rootView.findViewById(R.id.tv_rental_info);
        priceText = (TextView) rootView.findViewById(R.id.tv_rental_price);
        periodText = (TextView) rootView.findViewById(R.id.tv_rental_period);
        payButton = (Button) rootView.findViewById(R.id.btn_rental);

        payButton.setOnClickListener(new ClickListener() {
            @Override
            public void click(View v) {
                // Taps before setOnPayBtnListener are dropped.
                if (listener != null)
                    listener.OnClickListener(v, PAY_KIND.RENTAL);
            }
        });
    }

    public void setOnPayBtnListener(PayClickListener listener) {
        this.listener = listener;
    }

    public void LoadingData(ProductDetail pd) {
        // A total rental price of -1 marks rental as unavailable, as in VolumeSelectorView.
        if (!pd.isCan_rental() || pd.getTotal_rental_price() == -1) {
            setVisibility(View.GONE);
            return;
        }

        // The bulk-only note is appended only when is_only_bulk_rental is true.
        infoText.setText("전" + pd.getUnit() + " 대여" + (pd.is_only_bulk_rental() ? " (전" + pd.getUnit() + " 대여만 가능)" : ""));
        // Shows the price after the discount: a total of 10000 with a discount of 2000 is
        // formatted from 8000 with the 원 suffix. The discount text follows in parentheses only
        // when it is non-empty.
        priceText.setText(AppUtils.StringToNumFormat(pd.getTotal_rental_price() - pd.getTotal_rental_discount(), "원")
                + (TextUtils.isEmpty(pd.getTotal_rental_discount_text()) ? "" : " (" + pd.getTotal_rental_discount_text() + ")"));
        periodText.setText(pd.getTotal_rental_period());
        payButton.setText("전" + pd.getUnit() + "대여");
    }
}
