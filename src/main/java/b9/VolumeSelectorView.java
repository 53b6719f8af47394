/*
 * Lets the user pick volumes of a product for rental or for purchase, and shows a running count
 * and price. LoadingData stores the ProductDetail and fills one container per available mode
 * through addVolumes, which also sums the per-volume prices. The two tab buttons, handled in
 * onClick, switch which container is visible; currentContainer and selectedVolumeKind both read
 * the tab state from rentalButton. Loading, switching tabs and every row's check change all end in
 * updateSummary, which copies check states back into the volume list and sets the select-all box,
 * the pay button and the summary text.
 */
package b9;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.button.ImageButtonTop;
import com.ixvotor.android.harlequin.ui.common.fragment.detail.DetailFragment.PAY_KIND;
import com.ixvotor.android.harlequin.ui.common.fragment.detail.DetailFragment.PayClickListener;

import app.view.item.VolumeItemView;
import app.view.item.VolumeItemView.PayButtonListener;
import app.listener.ClickListener;
import app.util.AppUtils;
import app.util.DebugLog;
import app.item.ProductDetail;

/**
 * 상세 화면 - 권 선택 화면
 */
public class VolumeSelectorView extends LinearLayout implements View.OnClickListener {

    private View rootView = null;

    private ImageButtonTop rentalButton = null;
    private ImageButtonTop sellButton = null;
    private ImageView divider = null;
    private LinearLayout rentalContainer = null;
    private LinearLayout sellContainer = null;
    private CheckBox allCheckBox = null;
    private TextView infoText = null;
    private Button payButton = null;
    private FrameLayout checkOverlay = null;

    private ProductDetail productDetail = null;

    /**
     * Sums of the undiscounted per-volume prices, rebuilt by addVolumes; updateSummary compares
     * the selected sum against them to detect a full selection.
     */
    private int rentalTotal = 0;
    private int sellTotal = 0;

    /**
     * True only while updateSummary runs, so its own allCheckBox.setChecked calls do not make the
     * select-all listener rewrite every row.
     */
    private boolean updating = false;

    /**
     * 생성자
     */
    public VolumeSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 선택한 권의 정보 갱신
     */
    private void updateSummary() {
        // Raised for the whole method because the allCheckBox changes below would otherwise fire
        // the select-all listener.
        updating = true;

        // Hidden by default here; only the bulk-only branches below show the overlay again.
        checkOverlay.setVisibility(View.GONE);

        int checked = 0;

        int total = 0;
        int sum = 0;
        // Row i is matched to getVol_lists() entry i, which holds because addVolumes adds exactly
        // one row per entry, in list order.
        for (int i = 0; i < currentContainer().getChildCount(); i++) {
            VolumeItemView childView = (VolumeItemView) currentContainer().getChildAt(i);
            childView.setItemSelected(childView.isChecked());
            if (childView.isChecked()) {
                sum += childView.getPrice();
                checked++;
                productDetail.getVol_lists().get(i).setChecked(true);
            } else {
                productDetail.getVol_lists().get(i).setChecked(false);
            }

            // total counts rows whose checkbox is enabled, so checked == total means every
            // selectable row is checked.
            if (childView.isCheckBoxEnabled())
                total++;
        }

        //선택한 권의 가격 합이 전체 권의 가격 합과 같다면
        //할인이 적용된 전체 가격으로 표시한다.
        if (sum == (selectedVolumeKind() == PAY_KIND.RENTAL ? rentalTotal : sellTotal)) {
            // Example: three rental volumes at 100 each give rentalTotal 300; checking all three
            // makes sum 300, which is replaced by the discounted total, e.g. a total price of 300
            // with a discount of 30 shows 270.
            sum = selectedVolumeKind() == PAY_KIND.RENTAL ? productDetail.getTotal_rental_price() - productDetail
                    .getTotal_rental_discount() : productDetail.getTotal_sell_price() - productDetail
                    .getTotal_sell_discount();
        }

        // Enabled by default; later branches may disable it again.
        allCheckBox.setEnabled(true);

        // Partial selection: some, but not all, selectable rows are checked.
        if (!(checked == total)) {
            if (checked == 0)
                payButton.setEnabled(false);
            else
                payButton.setEnabled(true);

            if (selectedVolumeKind() == PAY_KIND.RENTAL) {
                // In bulk-only mode a partial selection is overridden: select-all is shown checked
                // and locked, the overlay covers it, pay is enabled with a whole-set label, and
                // the sum becomes the discounted total whatever rows are checked.
                if (productDetail.is_only_bulk_rental() == false) {
                    allCheckBox.setChecked(false);
                } else {
                    allCheckBox.setChecked(true);
                    allCheckBox.setEnabled(false);
                    payButton.setEnabled(true);
                    checkOverlay.setVisibility(View.VISIBLE);
                    payButton.setText("전" + productDetail.getUnit() + "대여");
                    sum = productDetail.getTotal_rental_price() - productDetail.getTotal_rental_discount();
                }
            } else {

                if (productDetail.is_only_bulk_sell() == false) {
                    allCheckBox.setChecked(false);
                } else {
                    allCheckBox.setChecked(true);
                    allCheckBox.setEnabled(false);
                    payButton.setEnabled(true);
                    checkOverlay.setVisibility(View.VISIBLE);
                    payButton.setText("전" + productDetail.getUnit() + "소장");
                    sum = productDetail.getTotal_sell_price() - productDetail.getTotal_sell_discount();
                }
            }
        } else {
            // No selectable rows, which includes an empty container because 0 == 0. Everything is
            // disabled, and bulk-only mode only changes the label of the disabled button.
            if (total == 0) {
                allCheckBox.setChecked(false);
                allCheckBox.setEnabled(false);
                payButton.setEnabled(false);

                if (selectedVolumeKind() == PAY_KIND.RENTAL) {
                    if (productDetail.is_only_bulk_rental()) {
                        payButton.setText("전" + productDetail.getUnit() + "대여");
                    }
                } else {
                    if (productDetail.is_only_bulk_sell()) {
                        payButton.setText("전" + productDetail.getUnit() + "소장");
                    }
                }
            } else {
                // Every selectable row is checked.
                allCheckBox.setChecked(true);
                allCheckBox.setEnabled(true);
                payButton.setEnabled(true);
            }
        }

        // The product's unit string is joined into the format between the count and the mode word;
        // the sum is formatted by AppUtils.StringToNumFormat.
        infoText.setText(Html.fromHtml(String.format("총 <font color=#ff7692>%d</font>" + productDetail.getUnit() +
                        " %s <font color=#ff7692>%s</font>원",
                checked,
                selectedVolumeKind() == PAY_KIND.RENTAL ? "대여" : "소장",
                AppUtils.StringToNumFormat(sum, ""))));

        updating = false;
    }

    /**
     * 현재 선택된 대여 또는 소장 리스트
     *
     * @return 대여 또는 소장 리스트
     */
    private LinearLayout currentContainer() {
        // Sell counts as current whenever rentalButton is not selected, which includes the case
        // where the rental tab is hidden.
        return rentalButton.isSelected() ? rentalContainer : sellContainer;
    }

    /**
     * 컨테이너에 권리스트 추가
     */
    private void addVolumes(ProductDetail pd, final PAY_KIND kind, final PayButtonListener buttonListener) {

        // The total is reset before summing, so reloading does not add to the previous total.
        if (kind == PAY_KIND.RENTAL)
            rentalTotal = 0;
        else
            sellTotal = 0;

        LinearLayout container = kind == PAY_KIND.RENTAL ? rentalContainer : sellContainer;
        // Old rows are removed so the container again holds exactly one row per volume, which the
        // index matching in updateSummary needs.
        container.removeAllViews();
        for (int i = 0; i < pd.getVol_lists().size(); i++) {
            if (kind == PAY_KIND.RENTAL)
                rentalTotal += pd.getVol_lists().get(i).getRental_price();
            else
                sellTotal += pd.getVol_lists().get(i).getSell_price();

            VolumeItemView vliv = new VolumeItemView(getContext(), null);
            // The row is tagged with its volume number.
            vliv.setTag(pd.getVol_lists().get(i).getVol_no());
            vliv.setData(pd, pd.getVol_lists().get(i), kind);
            if (i == pd.getVol_lists().size() - 1)
                vliv.setVisibleDiv(View.GONE);
            container.addView(vliv);
            // Any row change recomputes the summary; a select-all toggle therefore runs
            // updateSummary once per row.
            vliv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    updateSummary();
                }
            });
            // The list index i is passed as the row's position.
            vliv.setOnPayBtnListener(i, new PayButtonListener() {
                @Override
                public void OnClickListener(VolumeItemView volumeItemView, int volume) {

                    DebugLog.debug("Volum info:" + volumeItemView.getPrice() + ", position:" + volume);

                    // Only priced volumes need a login; a non-logged-in user tapping a volume with
                    // price 0 still reaches the listener, while price > 0 opens the login screen
                    // instead.
                    if (HQApplication.getCurrentUser().isLogin() == false && (volumeItemView.getPrice() > 0)) {
                        HQApplication.getMainActivity().callLoginActivity();
                        return;
                    }

                    // A null buttonListener is allowed; the tap is then just ignored after the
                    // login check.
                    if (buttonListener != null)
                        buttonListener.OnClickListener(volumeItemView, volume);
                }
            });
        }
    }

    public void LoadingData(ProductDetail pd, PayButtonListener buttonListener) {

        productDetail = pd;
        // A total price of -1 marks a mode as unavailable. Its tab is then hidden, the other tab
        // is selected and shown, and the divider becomes a transparent spacer of fixed width.
        if (pd.getTotal_rental_price() != -1)
            addVolumes(pd, PAY_KIND.RENTAL, buttonListener);
        else {
            divider.setBackgroundColor(Color.TRANSPARENT);
            ViewGroup.LayoutParams layoutParams = divider.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.CardDetailVolume_div);
            divider.setLayoutParams(layoutParams);
            rentalButton.setVisibility(View.GONE);
            rentalButton.setSelected(false);
            sellButton.setSelected(true);
            rentalContainer.setVisibility(View.GONE);
            sellContainer.setVisibility(View.VISIBLE);
            payButton.setText("선택소장");
        }

        if (pd.getTotal_sell_price() != -1)
            addVolumes(pd, PAY_KIND.SELL, buttonListener);
        else {
            divider.setBackgroundColor(Color.TRANSPARENT);
            ViewGroup.LayoutParams layoutParams = divider.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.CardDetailVolume_div);
            divider.setLayoutParams(layoutParams);
            sellButton.setVisibility(View.GONE);
            sellButton.setSelected(false);
            rentalButton.setSelected(true);
            rentalContainer.setVisibility(View.VISIBLE);
            sellContainer.setVisibility(View.GONE);
            payButton.setText("선택대여");
        }

        // Runs only after both containers are filled and the tab selection is settled, since
        // updateSummary reads both.
        updateSummary();
    }

    @Override
    public void onClick(View view) {
        //대여/구매 선택
        rentalButton.setSelected(false);
        sellButton.setSelected(false);
        view.setSelected(true);

        // The tab is identified by the tag string the constructor set from PAY_KIND.toString();
        // only the two tab buttons use this listener.
        if (view.getTag().toString().equals(PAY_KIND.RENTAL.toString())) {
            rentalContainer.setVisibility(View.VISIBLE);
            sellContainer.setVisibility(View.GONE);
            payButton.setText("선택대여");
        } else {
            rentalContainer.setVisibility(View.GONE);
            sellContainer.setVisibility(View.VISIBLE);
            payButton.setText("선택소장");
        }

        updateSummary();
    }

    /**
     * 대여 또는 소장으로 선택한 종류 반환
     *
     * @return 대여 또는 소장
     */
    public PAY_KIND selectedVolumeKind() {
        // Derived from rentalButton alone, matching currentContainer.
        return rentalButton.isSelected() ? PAY_KIND.RENTAL : PAY_KIND.SELL;
    }

    /**
     * 구매대여 버튼 이벤트 삽입
     */
    public void setPayBtnListener(final PayClickListener listener) {
        payButton.setOnClickListener(new ClickListener() {
            @Override
            public void click(View paramView) {
                // Unlike the per-volume buttons, the main pay button needs a login regardless of
                // price.
                if (HQApplication.getCurrentUser().isLogin() == false) {
                    HQApplication.getMainActivity().callLoginActivity();
                    return;
                }
                listener.OnClickListener(paramView, selectedVolumeKind());
            }
        });
    }

    /**
     * 생성자
     */
    public VolumeSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // rootView 설정
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout
                        .card_detail_volume,
                this, true);
        rentalButton = (ImageButtonTop) rootView.findViewById(R.id.ibt_rental);
        // These tags are what onClick compares against to tell the tabs apart.
        rentalButton.setTag(PAY_KIND.RENTAL.toString());
        rentalButton.setOnClickListener(this);
        // Rental is the default tab until LoadingData finds no rental price.
        rentalButton.setSelected(true);
        sellButton = (ImageButtonTop) rootView.findViewById(R.id.ibt_sell);
        sellButton.setTag(PAY_KIND.SELL.toString());
        sellButton.setOnClickListener(this);
        divider = (ImageView) rootView.findViewById(R.id.iv_div);
        infoText = (TextView) rootView.findViewById(R.id.tv_sel_info);

        checkOverlay = (FrameLayout) rootView.findViewById(R.id.fl_check);

        allCheckBox = (CheckBox) rootView.findViewById(R.id.cb_all);
        allCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Skips changes made by updateSummary itself. A user toggle checks or unchecks
                // every row in the visible container, and each row's listener then updates the
                // summary.
                if (updating)
                    return;
                for (int i = 0; i < currentContainer().getChildCount(); i++) {
                    ((VolumeItemView) currentContainer().getChildAt(i)).setChecked(b);
                }
            }
        });

        checkOverlay.setOnClickListener(new ClickListener() {

            @Override
            public void click(View paramView) {
                // The toast appears only for bulk-only products, naming the mode from the current
                // tab; productDetail is set only by LoadingData, so this handler depends on it
                // having run.
                if (productDetail.is_only_bulk_rental() || productDetail.is_only_bulk_sell()) {
                    Toast.makeText(getContext(),

                            "전" + productDetail.getUnit()
                                    + " " + (rentalButton.isSelected() ? "대여" : "소장") + "만 가능한 작품입니다.", Toast.LENGTH_SHORT).show();
                }
            }

        });

        payButton = (Button) rootView.findViewById(R.id.btn_pay);
        // Disabled until updateSummary finds at least one checked row or a bulk-only mode.
        payButton.setEnabled(false);

        rentalContainer = (LinearLayout) rootView.findViewById(R.id.ll_rental_volume_contents);
        sellContainer = (LinearLayout) rootView.findViewById(R.id.ll_sell_volume_contents);
        rentalContainer.setVisibility(View.VISIBLE);
        sellContainer.setVisibility(View.GONE);
        payButton.setText("선택대여");
        // Placeholder summary shown before any data is loaded: zero count and zero price on the
        // rental tab.
        infoText.setText(Html.fromHtml(String.format("총 <font color=#ff7692>0</font>회 대여 <font color=#ff7692>0</font>원")));
    }
}
