/*
 * Inflates the info layout into itself once in the constructor and keeps its five text views,
 * which setData then fills from a ProductDetail with Korean labels. setData must come after
 * construction and needs a non-null detail.
 */
package productinfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotor.android.harlequin.R;

import app.item.ProductDetail;

/**
 * 작품 정보 sheet shown in a WhiteAlertDialog from the detail screen's info button.
 */
public class ProductInfoView extends LinearLayout {

    private TextView titleText = null;
    private TextView compTitleText = null;
    private TextView viewGradeText = null;
    private TextView freeVolText = null;
    private TextView discountText = null;

    public ProductInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_product_info, this, true);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        compTitleText = (TextView) rootView.findViewById(R.id.tv_comp_title);
        viewGradeText = (TextView) rootView.findViewById(R.id.tv_view_grade);
        freeVolText = (TextView) rootView.findViewById(R.id.tv_free_vol);
        discountText = (TextView) rootView.findViewById(R.id.tv_discount);
    }

    public void setData(ProductDetail pd) {
        titleText.setText(pd.getTitle());
        compTitleText.setText("출판사 : " + pd.getComp_title());
        viewGradeText.setText("이용등급 : " + pd.getView_grade());
        // An empty or null free count shows as "0", and the unit is appended with no space, so
        // free_vol "2" with unit "권" ends in "2권" and an empty count gives "0권".
        freeVolText.setText("무료 : " + (TextUtils.isEmpty(pd.getFree_vol()) ? "0" : pd.getFree_vol()) + pd.getUnit());
        // An empty or null discount shows "없음" in place of a value; any other discount text is
        // shown as given, with no unit added.
        discountText.setText("할인 : " + (TextUtils.isEmpty(pd.getDiscount()) ? "없음" : pd.getDiscount()));
    }
}
