/*
 * Lets the user buy app money: it loads the balance and product list from the server, draws one
 * row per product, and on a price tap sends the purchase either to a PG web page or to Google Play
 * through IabUtil. The UserInfoRequest2 answer fills the screen through this activity's own
 * RequestCallback methods. The IabUtil.PaymentCallback methods Recharge, RechargeError and
 * RechargeUserCancel all lead into requestRecharge and a PurchaseVerifyRequest carrying status S,
 * F or C. The two bottom sheets are cached in fields and cleared when closed. The PG page answers
 * through onActivityResult with request code 9999.
 */
package com.ixvotor.android.harlequin.ui.setting.norratix.recharge;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.loading.LoadingIndicatorSurfaceView;
import com.ixvotor.android.harlequin.ui.setting.webview.CommonWebviewActivity;
import com.ixvotor.android.harlequin.ui.setting.webview.WebviewContentsType;

import app.dialogs.InAppBottomSheetDialog;
import app.endpoints.ApiUrls;
import app.ui.input.DebouncedClickListener;
import app.billing.IabUtil;
import app.util.AppUtils;
import app.util.DebugLog;
import app.command.AuthCallback;
import app.prefs.SharedPreferenceManager;
import app.network.RequestCallback;
import app.network.BaseRequest;
import api.request.UserInfoRequest2;
import api.request.ProductCheckRequest;
import api.request.PurchaseVerifyRequest;
import product.IapProduct;
import product.ProductCache;
import recharge.RechargeCallback;
import base.BaseActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Screen that shows the app-money balance and the product list, starts a purchase through IabUtil
 * and reports its outcome to the server. As a RequestCallback, it handles only the
 * UserInfoRequest2 started in loadNorratix; purchase requests use their own anonymous callbacks.
 */
public class NorratixPaymentActivity extends BaseActivity implements RequestCallback, View.OnClickListener, IabUtil.PaymentCallback {
    private static final String TAG = "NorratixPaymentActivity";
    /**
     * Guide sheet shown before the payment choice while the hide-guide preference is unset; null
     * when no sheet is cached.
     */
    private InAppBottomSheetDialog changePaymentDlg = null;
    /**
     * Sheet offering the PG page or Google Play. It holds the two actions of the product it was
     * built for, so it is nulled after each use.
     */
    private InAppBottomSheetDialog choicePaymentDlg = null;

    /**
     * The loading overlay and its indicator are always shown and hidden as a pair in this class.
     */
    private RelativeLayout loadingLayout = null;
    private LoadingIndicatorSurfaceView loadingView = null;

    /**
     * Shows the formatted balance, set from both the user info answer and the purchase verify
     * answer.
     */
    private TextView tvNorratix = null;
    private TextView tvSelectMoney = null;
    /**
     * The event block and tvSelectMoney are shown alternately, depending on is_event.
     */
    private LinearLayout eventInfoLayout = null;
    private TextView tvEventTitle = null;
    private TextView tvEventPeriod = null;
    private TextView tvEventDesc = null;
    /**
     * Holds one inflated row per product and is emptied on every refresh.
     */
    private LinearLayout productsLayout = null;
    private TextView tvFaqLink = null;

    /**
     * Opens the shared web view screen with the given content type and a fixed category code,
     * using the same open animation as the PG return.
     */
    private void openWebview(int webViewType) {
        Intent intent = new Intent(this, CommonWebviewActivity.class);

        intent.putExtra("WCT", webViewType);
        intent.putExtra("S_CATEGORY", "003");

        startActivity(intent);
        overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_open_alpha);
    }

    /**
     * The dialog is dismissed if it is showing, and the field is cleared either way, so a dialog
     * closed by a cancel is built again with the actions of the next request.
     */
    private void hideChangePaymentDlg2() {                                                        //      팝업 창 닫기
        try{
            Dialog dlg = changePaymentDlg;
            if(dlg != null && dlg.isShowing()) {
                dlg.dismiss();
            }
            changePaymentDlg = null;
        }catch (Exception e){
            DebugLog.e(TAG,"hideChangePaymentDlg() Occurred Exception",e);
        }
    }

    /**
     * Same dismiss-and-clear rule as hideChangePaymentDlg2, for the choice sheet; it runs after
     * either choice and on cancel.
     */
    private void hideChoicePaymentDlg2() {                                                        //      팝업 창 닫기
        try{
            Dialog dlg = choicePaymentDlg;
            if(dlg != null && dlg.isShowing()) {
                dlg.dismiss();
            }
            choicePaymentDlg = null;
        }catch (Exception e){
            DebugLog.e(TAG,"hideChoicePaymentDlg() Occurred Exception",e);
        }
    }

    /**
     * Builds the guide sheet and caches it in changePaymentDlg. The two actions are not run here;
     * the listeners keep them and pass them on unchanged to the choice sheet when the user
     * continues.
     */
    private void createChangePaymentDlg(AuthCallback ixvotorAction, AuthCallback googlePlayAction) {
        View dlgView = getLayoutInflater().inflate(R.layout.dlg_inapp_change_purchase_layout, null);
        changePaymentDlg = new InAppBottomSheetDialog(this);
        changePaymentDlg.setContentView(dlgView);
        changePaymentDlg.setCanceledOnTouchOutside(true);
        // Cancelling by a tap outside or by back clears the field, so the next product tap builds
        // a fresh sheet with its own actions.
        changePaymentDlg.setOnCancelListener(dialogInterface -> onChangePaymentDlgCancel(dialogInterface));

        // Opens the help page in a browser. ActivityNotFoundException means no app handles
        // ACTION_VIEW, and the user gets a toast instead of a crash.
        dlgView.findViewById(R.id.btn_detail_inapp_purchase).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.google.com/googleplay/answer/11174377?hl=ko"));
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    DebugLog.e(TAG, "인앱결제 팝업[1] >> 자세히알아보기 Occurred ActivityNotFoundException", e);
                    AppUtils.showSafetyToast(HQApplication.getpContext(), R.string.error_not_installed_browser_app, false);
                } catch (Exception e) {
                    DebugLog.e(TAG, "인앱결제 팝업[1] >> 자세히알아보기 Occurred Exception", e);
                }
            }
        });

        dlgView.findViewById(R.id.btn_continue_inapp_purchase).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                // The guide sheet is closed and cleared before the choice sheet opens, so only one
                // sheet shows at a time.
                hideChangePaymentDlg2();
                showChoicePaymentDlg(ixvotorAction, googlePlayAction);
            }
        });
    }

    /**
     * Builds the choice sheet. Each option runs its action if one is present and then closes the
     * sheet.
     */
    private void createChoicePaymentDlg(AuthCallback ixvotorAction, AuthCallback googlePlayAction) {
        View dlgView = getLayoutInflater().inflate(R.layout.dlg_inapp_chioce_purchase_layout, null);
        choicePaymentDlg = new InAppBottomSheetDialog(this);
        choicePaymentDlg.setContentView(dlgView);
        choicePaymentDlg.setCanceledOnTouchOutside(true);
        choicePaymentDlg.setOnCancelListener(dialogInterface -> onChoicePaymentDlgCancel(dialogInterface));

        dlgView.findViewById(R.id.txt_payment_detail_view).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.google.com/googleplay/answer/11174377?hl=ko"));
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    DebugLog.e(TAG, "인앱결제 팝업[1] >> 자세히알아보기 Occurred ActivityNotFoundException", e);
                    AppUtils.showSafetyToast(HQApplication.getpContext(), R.string.error_not_installed_browser_app, false);
                } catch (Exception e) {
                    DebugLog.e(TAG, "인앱결제 팝업[1] >> 자세히알아보기 Occurred Exception", e);
                }
            }
        });

        // When opened from onClick, this action starts NorratixPaymentPGActivity, whose answer
        // arrives in onActivityResult.
        dlgView.findViewById(R.id.li_ixvotor_purchase_group).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                if(ixvotorAction != null) {
                    ixvotorAction.execute();
                }
                // Hiding also nulls choicePaymentDlg, so the actions captured for this product are
                // not reused on the next tap.
                hideChoicePaymentDlg2();
            }
        });

        // When opened from onClick, this action starts IabUtil's purchase flow; IabUtil was given
        // this activity as its PaymentCallback in onCreate.
        dlgView.findViewById(R.id.li_google_play_purchase_group).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                if(googlePlayAction != null) {
                    googlePlayAction.execute();
                }
                hideChoicePaymentDlg2();
            }
        });
    }

    /**
     * Cancel listener target. It only clears the cached sheet and does not use the dialog
     * argument.
     */
    private void onChangePaymentDlgCancel(DialogInterface dialogInterface) {
        hideChangePaymentDlg2();
    }

    private void onChoicePaymentDlgCancel(DialogInterface dialogInterface) {
        hideChoicePaymentDlg2();
    }

    /**
     * Starts the balance and product request with this activity as its callback, so the answer
     * lands in onSuccess or in one of the three failure methods at the end of the class. The
     * overlay is shown right away, which needs onCreate to have found the views first.
     */
    private void loadNorratix() {
        new UserInfoRequest2(this, this).request();
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Reports a purchase outcome to the server. status is "S" for a completed purchase (from
     * Recharge), "F" for an error and "C" for a user cancel. For "F" and "C", order_id and receipt
     * are empty and cb is null, so only the overlay changes.
     */
    private void requestRecharge(final String tid, boolean is_event, final String status, final String product_id,
                                 final String order_id, final String receipt, final RechargeCallback cb) {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);

        PurchaseVerifyRequest rq = new PurchaseVerifyRequest(this, new RequestCallback() {
            @Override
            public void onSuccess(BaseRequest request, JSONObject json) {
                loadingLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                // cb, when given, hears true before the balance on screen is updated.
                if(cb != null) {
                    cb.onRechargeResult(true);
                }

                // Only a completed purchase updates the balance. An accepted F or C report just
                // hides the overlay.
                if (status.equals("S")){
                    Toast.makeText(NorratixPaymentActivity.this, "결제 완료되었습니다..\n충전 내역을 확인해 주세요", Toast.LENGTH_LONG).show();
                    // optInt yields 0 when "after" is missing. That 0 is shown and stored until
                    // loadNorratix replaces it with the server balance.
                    int after=json.optInt("after");
                    tvNorratix.setText(AppUtils.StringToNumFormat(after,""));
                    SharedPreferenceManager.getInstance(getBaseContext()).putMyNorraTix(after);
                    // Reloads so the server's balance replaces the value just shown and the
                    // product rows are rebuilt.
                    loadNorratix();
                }
            }

            @Override
            public void onNetWorkFailure(BaseRequest request) {
                if(cb != null) {
                    cb.onRechargeResult(false);
                }
                loadingLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(BaseRequest request) {
                if(cb != null) {
                    cb.onRechargeResult(false);
                }
                loadingLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onError(BaseRequest request, int returnCode, String returnMessage) {
                // A 503 return code is reported to cb as true and any other code as false.
                // Example: returnCode 503 gives onRechargeResult(true) but no balance update,
                // since the balance is only touched in onSuccess.
                if(cb != null) {
                    if(returnCode == 503) {
                        cb.onRechargeResult(true);
                    } else {
                        cb.onRechargeResult(false);
                    }
                }
                loadingLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
        });
        // All fields are set before request() so they travel in the same call.
        rq.setTid(tid);
        rq.setProduct_id(product_id);
        rq.setOrder_id(order_id);
        rq.setReceipt(receipt);
        rq.setStatus(status);
        rq.request();
    }

    /**
     * Required by IabUtil.PaymentCallback; nothing happens here when a payment finishes.
     */
    @Override
    public void IabPaymentFinish() {

    }

    @Override
    public void IabPaymentStart(String productId, final IabUtil.ResultCallback resultCallback) {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        final ProductCheckRequest rq = new ProductCheckRequest(this, new RequestCallback() {
            @Override
            public void onSuccess(BaseRequest request, JSONObject json) {
                String tid = json.optString("tid");
                resultCallback.onResult(tid, (String)request.getParamater().get("product_id"), true);

                loadingLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onNetWorkFailure(BaseRequest request) {
                loadingLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(BaseRequest request) {
                loadingLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onError(BaseRequest request, int returnCode, String returnMessage) {
                loadingLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
        });

        // The product_id set here is what onSuccess reads back through getParamater.
        rq.setProduct_id(productId);
        rq.request();
    }

    @Override
    public void RechargeError(String tid, String product_id) {
        requestRecharge(tid, false, "F", product_id, "", "", null);
    }

    @Override
    public void RechargeUserCancel(String tid, String product_id) {
        requestRecharge(tid, false, "C", product_id, "", "", null);
    }

    /**
     * Required by the interface; no action is taken.
     */
    @Override
    public void RechargeFault() {
    }

    @Override
    public void Recharge(String tid, boolean is_event, String product_id, String order_id, String receipt, RechargeCallback cb) {
        requestRecharge(tid, is_event, "S", product_id, order_id, receipt, cb);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.e("requestCode:" + requestCode + ", resultCode:" + resultCode);
        switch (requestCode){
            case 9999:
                // Any result other than RESULT_OK leaves the screen as it is.
                if(resultCode ==RESULT_OK) {
                    String success = data.getStringExtra("success");
                    String norratix = data.getStringExtra("norratix");
                    DebugLog.d("success:" + success + ", norratix:" + norratix);
                    // success "Y" stores the returned balance if there is one, refreshes the main
                    // tab and closes this screen; any other value reloads the balance here.
                    // norratix must be a decimal integer string for Integer.valueOf.
                    if(success != null && success.equals("Y")) {
                        if(norratix != null && !norratix.isEmpty()) {
                            SharedPreferenceManager.getInstance(getBaseContext()).putMyNorraTix(Integer.valueOf(norratix));
                        }
                        loadingLayout.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        if (HQApplication.getMainActivity() != null)
                            HQApplication.getMainActivity().MainTabCallRefresh();
                        finish();
                        overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_open_alpha);
                    } else {
                        loadNorratix();
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Dialog chdlg = changePaymentDlg;
        if(chdlg != null && chdlg.isShowing()) {
            hideChangePaymentDlg2();
        } else {
            Dialog chodlg = choicePaymentDlg;
            if(chodlg != null && chodlg.isShowing()) {
                hideChoicePaymentDlg2();
            } else {
                loadingLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                overridePendingTransition(R.anim.fragment_close_alpha, R.anim.fragment_close_translate);
                if (null != HQApplication.getMainActivity())
                    HQApplication.getMainActivity().MainTabCallRefresh();
            }
        }
    }

    /**
     * Only the product price buttons use this listener, and each carries its IapProduct as the
     * view tag. Any other view given this listener would need the same tag. The tap offers the
     * payment choice: the PG page (result 9999) or the Google Play purchase.
     */
    @Override
    public void onClick(View v) {
        // Both lambdas capture this product, so the sheets act on the row that was tapped.
        // Example: a row whose product id is X starts the PG page with "?product_id=X" appended to
        // the payment URL.
        IapProduct product   = (IapProduct)v.getTag();
        showChangePaymentDlg(() -> startActivityForResult(new Intent(this, NorratixPaymentPGActivity.class)
                .putExtra("url", ApiUrls.URL_PAYMENT_NORRATIX + "?product_id=" + product.getProduct_id()), 9999),
                () -> IabUtil.getInstance().launchPurchaseFlow(product.getProduct_id()));
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set through BaseActivity's onCreateWithLayout. super.onCreate is not
        // called directly here, which the MissingSuperCall suppression covers.
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_norratix_buy);

        loadingLayout = (RelativeLayout)findViewById(R.id.rl_loading);
        loadingView = (LoadingIndicatorSurfaceView)findViewById(R.id.v_loading);
        tvNorratix = (TextView)findViewById(R.id.tv_norratix);
        tvSelectMoney = (TextView)findViewById(R.id.tv_select_money);
        eventInfoLayout = (LinearLayout)findViewById(R.id.ll_event_info);
        tvEventTitle = (TextView)findViewById(R.id.tv_event_title);
        tvEventPeriod = (TextView)findViewById(R.id.tv_event_period);
        tvEventDesc = (TextView)findViewById(R.id.tv_event_desc);
        productsLayout = (LinearLayout)findViewById(R.id.ll_products);
        tvFaqLink = (TextView)findViewById(R.id.tv_link);
        // The link text is built from HTML, so it shows underlined.
        tvFaqLink.setText(Html.fromHtml("<u>관련 FAQ 자세히 보러가기</u> <b>></b>"));
        tvFaqLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebview(WebviewContentsType.FAQ.getValue());
            }
        });

        // The views must be found before this call, since loadNorratix shows the overlay at once.
        loadNorratix();

        // IabUtil gets this activity as both context and PaymentCallback; onDestroy releases it.
        IabUtil.getInstance().init(this, this);

        ((HQApplication)getApplication()).sendPageAnalytics("Android_할리퀸_NorratixPaymentActivity_앱머니 충전");
    }

    @Override
    protected void onDestroy() {
        // IabUtil is shut down before the activity itself is destroyed.
        IabUtil.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onError(BaseRequest request, int returnCode, String returnMessage) {
        // A user info error hides the overlay after 400 ms, the same delay onSuccess uses; the old
        // balance and rows stay on screen. The Handler posts to the looper of the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
        }, 400L);
    }

    @Override
    public void onNetWorkFailure(BaseRequest request) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
        }, 400L);
    }

    @Override
    public void onFailure(BaseRequest request) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
        }, 400L);
    }

    /**
     * Stores the balance (0 if "norratix" is missing), caches the product array and then reads the
     * products back from the cache. The product rows are then rebuilt from scratch.
     */
    @Override
    public void onSuccess(BaseRequest request, JSONObject json) {
        if(json != null) {
            ArrayList<IapProduct> products = null;
            int norratix = json.optInt("norratix");
            SharedPreferenceManager.getInstance(getBaseContext()).putMyNorraTix(norratix);
            // A false or missing is_event shows the plain heading; true shows the event block.
            boolean is_event = json.optBoolean("is_event");
            // The cache is filled from the "products" array and read back, so the rows use the
            // same list the cache holds.
            ProductCache.getInstance().setArray(this, json, "products");
            products = ProductCache.getInstance().getArray(this);

            tvNorratix.setText(AppUtils.StringToNumFormat(norratix, ""));
            // Old rows are removed first so a reload does not duplicate them.
            productsLayout.removeAllViews();
            if(is_event) {
                tvSelectMoney.setVisibility(View.GONE);
                eventInfoLayout.setVisibility(View.VISIBLE);
                JSONObject event = json.optJSONObject("event");
                String eventTile = "", eventStartDate = "", eventEndDate = "", eventDesc = "";
                int expDay = 0;

                // A missing event object leaves every text empty and expDay 0.
                if(event != null) {
                    eventTile = event.optString("title");
                    eventStartDate = event.optString("start_dt");
                    eventEndDate = event.optString("end_dt");
                    eventDesc = event.optString("desc");
                    expDay = event.optInt("exp_day");
                }
                DebugLog.d("eventTile:" + eventTile + ", eventStartDate:" + eventStartDate + ", eventEndDate:" + eventEndDate);
                tvEventTitle.setText(eventTile);
                // Start and end arrive as yyyyMMddHHmm strings and are shown as yyyy.MM.dd inside
                // the parentheses.
                tvEventPeriod.setText("(기간: "
                        + AppUtils.DateFormatConvert(eventStartDate, "yyyyMMddHHmm", "yyyy.MM.dd")
                        + " ~ "
                        + AppUtils.DateFormatConvert(eventEndDate, "yyyyMMddHHmm", "yyyy.MM.dd") + ")");
                tvEventDesc.setText(eventDesc);
            } else {
                tvSelectMoney.setVisibility(View.VISIBLE);
                eventInfoLayout.setVisibility(View.GONE);
            }

            // lastIndex marks the row without a divider. Example: 3 products give lastIndex 2, so
            // rows 0 and 1 show a divider and row 2 does not. An empty or null list keeps 0 and
            // adds no rows.
            int lastIndex = 0;

            if(products != null && products.size() > 0)
                lastIndex = products.size() - 1;
            for(int i=0;products != null && i<products.size();i++) {
                // If the activity is finishing, building stops and the method returns before the
                // delayed overlay hide is posted.
                if(isFinishing())
                    return;

                View row2 = getLayoutInflater().inflate(R.layout.item_new_iapproducts, null);
                TextView btnNorratixLeft = (TextView)row2.findViewById(R.id.btn_norratix_left);
                TextView btnNorratixBonus = (TextView)row2.findViewById(R.id.btn_norratix_bonus);
                Button btnNorratixRight = (Button)row2.findViewById(R.id.btn_norratix_right);
                ImageView imgNorratixDivider = (ImageView)row2.findViewById(R.id.norratix_divider);
                btnNorratixLeft.setText(products.get(i).getName());
                btnNorratixRight.setText(products.get(i).getPrice());
                // A bonus of 0 hides the bonus label. Otherwise the label shows "(+", the amount
                // formatted with the 원 suffix, and ")".
                if(products.get(i).getE_amount() == 0){
                    btnNorratixBonus.setVisibility(View.GONE);
                }else {
                    String bonus="+"+ AppUtils.StringToNumFormat(products.get(i).getE_amount(),"원");
                    btnNorratixBonus.setText("("+bonus+")");
                    btnNorratixBonus.setVisibility(View.VISIBLE);
                }
                if(i==lastIndex)imgNorratixDivider.setVisibility(View.GONE);
                else imgNorratixDivider.setVisibility(View.VISIBLE);

                // The product object is the tag that onClick reads back.
                btnNorratixRight.setTag(products.get(i));
                btnNorratixRight.setOnClickListener(this);
                productsLayout.addView(row2);
            }
        }
        // The overlay is hidden 400 ms after the rows are built, and also when json is null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
        }, 400L);
    }

    /**
     * Entry point for a product tap. The guide sheet shows only while the hide-guide preference is
     * unset, and the flag is set as soon as it shows, so it appears once; later taps go straight
     * to the choice sheet. Exceptions from building or showing are logged, not thrown.
     */
    public void showChangePaymentDlg(AuthCallback ixvotorAction, AuthCallback googlePlayAction) {
        try {
            Context context = HQApplication.getpContext().getApplicationContext();
            if(!SharedPreferenceManager.getInstance(context).isHideInappGuidePopup()) {
                // A cached guide sheet is reused with the actions it was built with.
                if (changePaymentDlg == null) {
                    createChangePaymentDlg(ixvotorAction, googlePlayAction);
                }
                if (!changePaymentDlg.isShowing()) {
                    changePaymentDlg.show();
                    SharedPreferenceManager.getInstance(context).setHideInappGuidePopup(true);
                }
            } else {
                showChoicePaymentDlg(ixvotorAction, googlePlayAction);
            }
        } catch (Exception e) {
            DebugLog.e(TAG,"showChangePaymentDlg() Occurred Exception",e);
        }
    }

    /**
     * Opens the choice sheet and leaves one that is already showing as it is. Exceptions are
     * logged, not thrown.
     */
    public void showChoicePaymentDlg(AuthCallback ixvotorAction, AuthCallback googlePlayAction) {
        try {
            // Built only when no dialog is cached. hideChoicePaymentDlg2 clears the field when
            // the dialog is chosen from or cancelled.
            if (choicePaymentDlg == null) {
                createChoicePaymentDlg(ixvotorAction, googlePlayAction);
            }
            if (!choicePaymentDlg.isShowing()) {
                choicePaymentDlg.show();
            }
        } catch (Exception e) {
            DebugLog.e(TAG,"showChoicePaymentDlg() Occurred Exception",e);
        }
    }
}
