/*
 * Receives every outcome from BillingModule: setup readiness or failure, product detail results,
 * and the end of a purchase as a success, a cancel or a failure with a code.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

import app.command.AuthCallback;

public interface BillingModuleCallback {
    void onBillingModulesIsReady();
    void onBillingModulesIsFailed(final int errorCode);

    /**
     * onFailure receives either a BillingResult response code, which the values from -3 to 8
     * mirror, or one of the module's own negative codes from -4 downward.
     */
    int OK = 0;
    int USER_CANCELED = 1;
    int ERROR_SERVICE_UNAVAILABLE = 2;
    int ERROR_BILLING_UNAVAILABLE = 3;
    int ERROR_ITEM_UNAVAILABLE = 4;
    int ERROR_DEVELOPER_ERROR = 5;
    int ERROR = 6;
    int ERROR_ITEM_ALREADY_OWNED = 7;
    int ERROR_ITEM_NOT_OWNED = 8;
    int ERROR_SERVICE_DISCONNECTED = -1;
    int ERROR_FEATURE_NOT_SUPPORTED = -2;
    int ERROR_SERVICE_TIMEOUT = -3;
    int ERROR_EMPTY_SKU_DETAILS_ITEMS = -4;
    int ERROR_EMPTY_PURCHASE_ITEMS = -5;
    int ERROR_PURCHASE_UNSPECIFIED_STATE_ITEM = -6;
    int ERROR_PURCHASE_PENDING_ITEM = -7;
    int ERROR_RES_EXCEPTION = -8;

    void onSkuDetailsResponse(final BillingResult pBillingResult, List<ProductDetails> pProductDetailsList);
    // onPurchasesResponse 는 onSuccess | onCanceled | onFailure 로
    void onSuccess(Purchase pPurchase, AuthCallback pConsumeCallback);
    void onCanceled();
    void onFailure(final int error_code, final String error_msg);
}
