/*
 * Connects the shared BillingModule to a host-supplied PaymentCallback through a single
 * process-wide instance. init stores the Activity context and callback, checks manifest meta-data,
 * registers a BillingModuleCallback and starts setup. When onBillingModulesIsReady fires, it
 * queries product details for the ids from ProductCache and refreshes in-app purchases.
 * launchPurchaseFlow asks the host for a purchase parameter, stores it with the item code, and
 * starts the purchase; the later success, cancel and failure callbacks read those two fields back
 * when they report to the host. launchPurchaseFlow, queryInventoryAsync and refreshPurchasesAsync
 * only log and return until init has set helper, or after onDestroy has cleared it.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ProductDetails;
import com.ixvotor.android.harlequin.customui.dialog.YesNoDlg;

import billing.BillingModule;
import billing.BillingModuleCallback;
import billing.BillingSecurity;

import app.command.AuthCallback;
import app.util.DebugLog;
import recharge.RechargeCallback;
import product.ProductCache;

import java.util.ArrayList;
import java.util.List;

public class IabUtil {
    final String tag = "IabUtil";

    // The helper object
    private BillingModule helper = null;
    /**
     * Must be an Activity: init casts it, and showAlert shows nothing unless it is a live
     * Activity.
     */
    private Context context = null;

    private PaymentCallback callback = null;
    /**
     * Kept so that showAlert can dismiss the previous alert, which leaves at most one alert on
     * screen from this class.
     */
    private YesNoDlg dialog;
    /**
     * purchaseParam and itemCode are overwritten on each launchPurchaseFlow result and start
     * empty. Billing callbacks that arrive before any purchase therefore report empty strings, and
     * overlapping purchases report the latest values.
     */
    private String purchaseParam = "";
    private String itemCode = "";

    /**
     * The static instance holds the Activity context given to init, which is why the leak lint
     * warning is suppressed here.
     */
    @SuppressLint("StaticFieldLeak")
    private static IabUtil instance = null;

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both saw null from each creating an instance.
     */
    public static IabUtil getInstance() {
        if(instance == null) {
            synchronized(IabUtil.class) {
                if (instance == null) {
                    instance = new IabUtil();
                }
            }
        }
        return instance;
    }

    /*
     * 메시지를 화면에 표시
     */
    void showAlert(final String message) {
        // Returns without showing anything when there is no context, the context is not an
        // Activity, or the Activity is finishing. Any exception while building the dialog is
        // logged, not rethrown.
        try {
            if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing())
                return;

            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }

            dialog = YesNoDlg.showReturnDlg(
                    context,
                    "알림",
                    message,
                    false,
                    null, null);

            // Called on the class after the dialog has been created, passing View.GONE for the No
            // button.
            YesNoDlg.setNoBtnVisible(View.GONE);
        } catch (Exception e) {
            DebugLog.error(tag, "alert() Occurred Exception!", e);
        }
    }

    public BillingModule getIabHelper() {
        return helper;
    }

    /**
     * Hooks that the host implements. A purchase starts only if IabPaymentStart calls
     * resultCallback.onResult. The RechargeCallback handed to Recharge decides whether the
     * purchase's AuthCallback runs.
     */
    public interface PaymentCallback {
        void IabPaymentStart(String itemCode, final ResultCallback resultCallback);

        void IabPaymentFinish();
        void RechargeFault();
        void RechargeUserCancel(String itemCode, String url);
        void RechargeError(String itemCode, String url);
        void Recharge(String itemCode, boolean isSendToServer, String prodId, String orderId, String purchaseToken, final RechargeCallback rechargeCallback);
    }

    /**
     * The cookie value becomes purchaseParam and is what gets passed to
     * BillingModule.launchPurchaseFlow. The shown code does not use isSendToServer.
     */
    public interface ResultCallback {
        void onResult(String itemCode, String cookie, boolean isSendToServer);
    }

    void showMessage(final String message) {
        this.showAlert(message);
    }

    /*
     * context : Activity Context
     * callback : PaymentCallback
     */
    public void init(Context context, PaymentCallback callback) {
        // The context must be an Activity, because it is cast when it is handed to the billing
        // module below.
        this.context = context;
        this.callback = callback;

        ApplicationInfo l_applicationInfo = null;
        try {
            // If the package lookup fails, l_applicationInfo stays null and the else branch at the
            // end shows the setup failure message instead of starting billing.
            l_applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (l_applicationInfo != null) {
            Bundle bundle = l_applicationInfo.metaData;

            // Both meta-data entries must be present. If either is missing, the contains check
            // below throws instead of falling through.
            String l_iabKey = bundle.getString("iab.auth.key");
            String l_iabKeyTemp = bundle.getString("iab.auth.key.temp");

            // Setup continues only if the key string contains the temp string; the key is then
            // passed to BillingSecurity.
            if (!l_iabKey.contains(l_iabKeyTemp)) {
                throw new RuntimeException(
                        "Please put your app's public key in MainActivity.java. See README.");
            }
            BillingSecurity.setBase64EncodedPublicKey(l_iabKey);

            // Throws for the billing sample's own package name only.
            if (this.context.getPackageName().startsWith("com.example.android.app")) {
                throw new RuntimeException(
                        "Please change the sample's package name! See README.");
            }

            // BillingModule is itself a shared instance, so calling init again reuses it and
            // replaces its Activity and callback.
            helper = BillingModule.getInstance();

            helper.setActivity((Activity) this.context);

            // Call the billing module setup process with a listener.
            helper.setBillingModuleCallback(new BillingModuleCallback() {

                // Response 0 only logs when the list is null, and response 1 is routed to
                // onCanceled. Any other code shows the failure text with the number appended: for
                // example, 3 appears as the message followed by a line containing 3.
                @Override
                @SuppressLint("DefaultLocale")
                public void onSkuDetailsResponse(BillingResult result, List<ProductDetails> skuDetails) {
                    DebugLog.debug(tag, "onSkuDetailsResponse()");

                    if (helper == null) {
                        DebugLog.error(tag, "onSkuDetailsResponse() :: (mHelper == null)");
                        return;
                    }

                    final int response = result.getResponseCode();

                    DebugLog.info(tag, "onSkuDetailsResponse() :: responseCode - " + response);

                    switch (response){
                        case 0:							// 상품등록
                            if (skuDetails == null) {
                                DebugLog.error(tag, "(인앱) 상품 정보가 존재하지 않습니다.");
                            }
                            break;
                        case 1:     		// 결제창쪽에서 cancel한 경우.
                            onCanceled();
                            break;
                        default:
                            showMessage(String.format("구글 결제 주문서 확인 실패.\n%d", response));
                            break;
                    }
                }

                @SuppressLint("DefaultLocale")
                @Override
                public void onFailure(int responseCode, String debugMessage) {
                    // The host's RechargeError is called first, for every code. The switch below
                    // only chooses the log text.
                    DebugLog.debug(tag, "onFailure() :: errorCode - " + responseCode + ", debugMessage - " + debugMessage);

                    try {
                        if (IabUtil.this.callback != null) {
                            IabUtil.this.callback.RechargeError(itemCode, purchaseParam);
                        }

                        switch (responseCode){
                            case -1:
                                DebugLog.warn(tag, "onFailure() :: IBillingCallback.ERROR_SERVICE_DISCONNECTED");
                                break;
                            case -2:
                                DebugLog.warn(tag, "onFailure() :: IBillingCallback.ERROR_FEATURE_NOT_SUPPORTED");
                                break;
                            case 2:
                                DebugLog.warn(tag, "onFailure() :: IBillingCallback.ERROR_SERVICE_UNAVAILABLE");
                                break;
                            case 3:
                                DebugLog.warn(tag, "onFailure() :: IBillingCallback.ERROR_BILLING_UNAVAILABLE");
                                break;
                            case 4:
                                DebugLog.warn(tag, "onFailure() :: IBillingCallback.ERROR_ITEM_UNAVAILABLE");
                                break;
                            case 5:
                                DebugLog.warn(tag, "onFailure() :: IBillingCallback.ERROR_DEVELOPER_ERROR");
                                break;
                            case 6:
                                DebugLog.warn(tag, "onFailure() :: IBillingCallback.ERROR");
                                break;
                            case 7:
                                DebugLog.warn(tag, "onFailure() :: IBillingCallback.ERROR_ITEM_ALREADY_OWNED");
                                break;
                            case 8:
                                DebugLog.warn(tag, "onFailure() :: IBillingCallback.ERROR_ITEM_NOT_OWNED");
                                break;

                            case -4:
                                DebugLog.warn(tag, "onFailure() :: IBillingCallback.ERROR_EMPTY_SKU_DETAILS_ITEMS");
                                break;

                            default:
                                DebugLog.warn(tag, "onFailure() :: IBillingCallback.OTHERS");
                                break;
                        }
                    } catch (Exception e) {
                        DebugLog.error(tag, "onFailure() Occurred Exception!", e);
                    }
                }

                @Override
                public void onSuccess(final Purchase purchase, final AuthCallback authCallback) {
                    DebugLog.debug(tag, "onSuccess()");

                    // With no host callback, nothing happens, including the AuthCallback.
                    // IabPaymentFinish is called before the purchase is checked, so the host hears
                    // about it even when validation below fails.
                    if (IabUtil.this.callback != null) {
                        IabUtil.this.callback.IabPaymentFinish();

                        if (purchase != null && purchase.getAccountIdentifiers() != null) {
                            String orderId = purchase.getOrderId();
                            String purchaseToken = purchase.getPurchaseToken();

                            // Only the first product id of the purchase is passed on. Recharge is
                            // always called with isSendToServer false.
                            String l_mProdId = purchase.getSkus().get(0);

                            IabUtil.this.callback.Recharge(itemCode, false, l_mProdId, orderId, purchaseToken, new RechargeCallback() {

                                @Override
                                public void onRechargeResult(boolean isSuccess) {
                                    DebugLog.debug(tag, "onSuccess >> onRechargeResult()");
                                    // authCallback runs only after the host reports a successful
                                    // recharge. On failure, only the alert is shown.
                                    if (isSuccess) {
                                        if (authCallback != null) {
                                            authCallback.execute();
                                        }
                                    } else {
                                        DebugLog.error(tag, "onRechargeResult() :: Error!");
                                        showMessage("구글 결제 주문서 확인 실패.");
                                    }
                                }
                            });
                        } else {
                            DebugLog.error(tag, "onRechargeResult() :: purchase is Null or purchase.getAccountIdentifiers() is Null !");
                            showMessage("구글 결제 주문서 확인 실패.");
                        }
                    }
                }

                @Override
                public void onCanceled() {
                    DebugLog.debug(tag, "onCanceled()");

                    if (IabUtil.this.callback != null) {
                        IabUtil.this.callback.RechargeUserCancel(itemCode, purchaseParam);
                    } else {
                        showMessage("결제가 취소되었습니다.\n");
                    }
                }

                @Override
                public void onBillingModulesIsFailed(int errorCode) {
                    DebugLog.debug(tag, "onBillingModulesIsFailed() :: errorCode - " + errorCode);

                    showMessage("구글 플레이 연결 실패. (" + errorCode + ")\n구글 플레이 앱을 확인해주세요.");
                }

                @Override
                public void onBillingModulesIsReady() {
                    DebugLog.debug(tag, "onBillingModulesIsReady() >> Call queryInventoryAsync()");

                    // Product details are queried before purchases are refreshed, and the refresh
                    // is not forced.
                    queryInventoryAsync();

                    refreshPurchasesAsync(false);
                }
            });

            // The listener is registered before setup starts, so the setup results have a
            // receiver.
            helper.startSetup();
        } else {
            // Reached when the application info could not be read.
            showMessage("구글 결제 설정 실패");
        }
    }

    // Async(Background operation)
    public void launchPurchaseFlow(String productId) {
        DebugLog.debug(tag, "launchPurchaseFlow()");

        if (helper == null) {
            DebugLog.error(tag, "launchPurchaseFlow() :: (mHelper == null)");
            return;
        }

        callback.IabPaymentStart(productId, new ResultCallback() {
            @Override
            public void onResult(String productId, String purchaseParam, boolean isSendToServer) {
                IabUtil.this.purchaseParam = purchaseParam;
                IabUtil.this.itemCode = productId;

                helper.launchPurchaseFlow(purchaseParam);
            }
        });
    }

    /**
     * Disposes the module and clears helper, so later calls only log until init runs again.
     */
    public void onDestroy() {
        if (helper != null) {
            helper.dispose();
            helper = null;
        }
    }

    /**
     * Product ids come from ProductCache. Any exception, whether from the cache or the query,
     * makes the host receive IabPaymentFinish and then RechargeFault.
     */
    public void queryInventoryAsync() {
        DebugLog.debug(tag, "queryInventoryAsync()");

        if (helper == null) {
            DebugLog.error(tag, "queryInventoryAsync() :: (mHelper == null)");
            return;
        }

        try {
            ArrayList<String> productIdArray = ProductCache.getInstance().getProductIdArray(context);

            helper.queryInventoryAsync(productIdArray);
        } catch (Exception e) {
            DebugLog.error(tag, "queryInventoryAsync() Occurred Exception!", e);

            if (callback != null) {
                DebugLog.error(tag, "queryInventoryAsync() :: l_callback is Not Null!");
                callback.IabPaymentFinish();
                callback.RechargeFault();
            }
        }
    }

    /**
     * The query is restricted to the "inapp" type. force is passed through unchanged, and the
     * ready callback passes false.
     */
    public void refreshPurchasesAsync(boolean force) {
        DebugLog.debug(tag, "refreshPurchasesAsync()");

        if (helper == null) {
            DebugLog.error(tag, "refreshPurchasesAsync() :: (mHelper == null)");
            return;
        }

        // 인앱 상품의 구매 내역만 조회
        helper.refreshPurchasesAsync("inapp", force);
    }
}
