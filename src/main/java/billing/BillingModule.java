/*
 * Wraps one Play Billing client for one-time in-app products and reports every outcome through a
 * BillingModuleCallback. Callers set an activity, the product ids and the callback, then call
 * startSetup. That connects, retrying twice with growing delays; once ready, callers query product
 * details, launch a purchase for a queried product and later call refreshPurchasesAsync. Valid
 * purchases from the purchase flow go to onSuccess together with a callback that consumes them,
 * while purchases found by a refresh are consumed directly. Library results go through
 * BillingUtils.sendCallback, which runs them inline on the main thread and otherwise posts them
 * through the CommandHandler. The billingFlowInProcess flag keeps a refresh on resume from
 * consuming a purchase while a flow is still open.
 */
package billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import com.google.common.collect.ImmutableList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.command.CommandHandler;
import app.util.AppUtils;
import app.util.DebugLog;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.PurchasesResponseListener;

public final class BillingModule implements PurchasesUpdatedListener {
    /**
     * Reconnect delays double from 1000 ms and are capped at 4000 ms. A retry is scheduled only
     * while the current delay is below the cap, so a failing connection gets two retries, after
     * 1000 ms and then 2000 ms, before failure is reported.
     */
    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1000L;
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 1000L * 4;

    // -------------------------------------------------------------------------
    // Static Method
    // -------------------------------------------------------------------------
    public static BillingModule getInstance() {
        // Lazy holder idiom: the instance is built when InstanceHolder is first loaded, which is
        // the first call here. JVM class initialization makes that creation happen once, without
        // explicit locking.
        return InstanceHolder.instance;
    }

    // -------------------------------------------------------------------------
    // Static Nested Class : InstanceHolder (LazyHolder)
    // -------------------------------------------------------------------------
    private static class InstanceHolder {
        /**
         * The lint warning is suppressed because the singleton lives in a static field; it keeps
         * the activity only through the weak activityRef.
         */
        @SuppressLint("StaticFieldLeak")
        private static final BillingModule instance = new BillingModule();
    }

    // -------------------------------------------------------------------------
    // Instance Member Variable
    // -------------------------------------------------------------------------
    private WeakReference<Activity> activityRef;
    /**
     * Replaced on each startSetup and set to null by terminateBillingClient2. Every method that
     * uses it checks for null, and most also check isReady before calling into it.
     */
    private BillingClient billingClient;
    /**
     * Product ids sent with every product details query. Both setContentsList and
     * queryInventoryAsync clear this list and refill it rather than replacing it.
     */
    private List<String> contentsList = null;
    /**
     * Latest product details from a successful query. launchPurchaseFlow(String) searches only
     * this list, so a product must have been queried before it can be bought by id.
     */
    private List<ProductDetails> productDetailsList = null;
    private BillingModuleCallback callback;
    /**
     * Runs callbacks raised on background threads and delayed reconnects. dispose sets it to null
     * and ensureHandler recreates it in startSetup.
     */
    private CommandHandler handler = new CommandHandler();
    /**
     * Delay before the next reconnect attempt. scheduleReconnect doubles it, and only the branches
     * that give up on retrying reset it to the start value.
     */
    private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
    /**
     * Volatile so that writes made inside billing listeners are seen by refreshPurchasesAsync when
     * it runs on another thread.
     */
    private volatile boolean billingSetupComplete = false;
    /**
     * True from the launchBillingFlow call until the purchase ends in a cancel, an error, an empty
     * result or a consume that returns OK.
     */
    private volatile boolean billingFlowInProcess = false;

    // -------------------------------------------------------------------------
    // Instance Member Method
    // -------------------------------------------------------------------------
    private BillingModule() { }

    /**
     * Only a weak reference is kept, so a destroyed activity can be collected. startSetup and
     * launchPurchaseFlow read it later and must cope with it having been cleared.
     */
    public BillingModule setActivity(final Activity pActivity) {
        this.activityRef = new WeakReference<>(pActivity);
        return this;
    }

    /**
     * Replaces the stored ids with the contents of the given list. The argument must not be null,
     * since addAll would throw.
     */
    public BillingModule setContentsList(List<String> pContentsList) {
        if (contentsList == null) {
            contentsList = new ArrayList<>();
        } else {
            contentsList.clear();
        }
        contentsList.addAll(pContentsList);
        return this;
    }

    public BillingModule setBillingModuleCallback(final BillingModuleCallback pCallback) {
        this.callback = pCallback;
        return this;
    }

    /**
     * Must run after setActivity and setBillingModuleCallback. Without a live activity it only
     * reports ERROR_RES_EXCEPTION and builds no client.
     */
    public BillingModule startSetup() {
        DebugLog.d("BillingModule", "startSetup()");

        // Recreates the handler if dispose removed it, so a disposed module can be set up again.
        ensureHandler();

        if ((activityRef == null) || (activityRef.get() == null)) {
            // Billing = requires an Activity context
            BillingUtils.sendCallback(handler, () -> notifyActivityNull());
        } else {
            if (billingClient != null) {
                // 이미 생성된 billingClient 가 있으면 먼저 종료한다.
                terminateBillingClient2();
            }

            // Enables pending purchases for one-time products. Such purchases arrive in a state
            // other than PURCHASED, which isPurchaseConfirmed rejects.
            PendingPurchasesParams pendingPurchasesParams =
                    PendingPurchasesParams.newBuilder()
                            .enableOneTimeProducts()
                            .build();

            // This module is registered as the purchases listener, so every purchase result comes
            // back through onPurchasesUpdated.
            billingClient =
                    BillingClient.newBuilder(activityRef.get())
                            .setListener(this)
                            .enablePendingPurchases(pendingPurchasesParams)
                            .build();

            startBillingConnection();
        }

        return this;
    }

    private void startBillingConnection() {
        DebugLog.d("BillingModule", "getGoogleStoreBillingConnection()");
        if (billingClient == null) {
            DebugLog.e("BillingModule", "getGoogleStoreBillingConnection() :: billingClient is Null!");
            BillingUtils.sendCallback(handler, () -> notifyBillingClientNull());
        } else {
            try {
                // A fresh listener is created for each attempt. Its result arrives asynchronously
                // in onBillingSetupFinished or onBillingServiceDisconnected.
                BillingClientStateListener listener = createConnectionListener();
                billingClient.startConnection(listener);
            } catch (Exception e) {
                // An exception from startConnection is only logged, so the callback hears nothing
                // in that case.
                DebugLog.e("BillingModule", "getGoogleStoreBillingConnection() Occurred Exception!", e);
            }
        }
    }

    /**
     * Replaces the stored ids. A null or empty list leaves them empty, and then no query is sent.
     */
    public void queryInventoryAsync(List<String> pContentsList) {
        if (contentsList == null) {
            contentsList = new ArrayList<>();
        } else {
            contentsList.clear();
        }

        if ((pContentsList != null) && (!pContentsList.isEmpty())) {
            contentsList.addAll(pContentsList);
        }

        queryInventoryAsync();
    }

    /**
     * Queries with the ids already stored, for example by setContentsList. Results reach the
     * callback in onSkuDetailsResponse.
     */
    public void queryInventoryAsync() {
        DebugLog.d("BillingModule", "queryInventoryAsync()");

        if ((contentsList != null) && (!contentsList.isEmpty())) {
            queryInAppProductDetails();
        }
    }

    private void queryInAppProductDetails() {
        DebugLog.d("BillingModule", "requestInAppPurchaseItems()");

        if ((contentsList == null) || contentsList.isEmpty()) {
            return;
        }

        // Each id becomes one INAPP product entry. For example, three ids give one request with
        // three entries.
        ArrayList<QueryProductDetailsParams.Product> queryProductList = new ArrayList<>();
        for (String productId : contentsList) {
            queryProductList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
            );
        }

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(ImmutableList.copyOf(queryProductList))
                .build();

        // When the client is missing or not ready, the query is dropped without any callback, so
        // callers should wait for onBillingModulesIsReady first.
        if ((billingClient != null) && billingClient.isReady()) {
            billingClient.queryProductDetailsAsync(params, (pBillingResult, pProductDetailsList) -> {
                onProductDetailsResponse2(pBillingResult, pProductDetailsList);
            });
        }
    }

    /**
     * Only an OK result reaches the callback; any other response code is just logged.
     */
    private void onProductDetailsResponse2(BillingResult pBillingResult, List pProductDetailsList) {
        // 응답 코드를 확인한다.
        int responseCode = pBillingResult.getResponseCode();
        String debugMessage = pBillingResult.getDebugMessage();
        DebugLog.d("BillingModule", "onProductDetailsResponse() :: responseCode - " + responseCode);
        DebugLog.d("BillingModule", "onProductDetailsResponse() :: debugMessage - " + debugMessage);

        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK: {
                DebugLog.i("BillingModule", "onProductDetailsResponse() :: Ok!!");
                // Passed through sendCallback so the list is stored and handed over inline on the
                // main thread, or posted through the handler otherwise.
                BillingUtils.sendCallback(handler, () -> updateProductDetails(pProductDetailsList, pBillingResult));
            }
            break;
            default: {
                DebugLog.e("BillingModule", "onProductDetailsResponse() :: Not Ok!!");
            }
            break;
        }
    }

    /**
     * Copies the returned details into productDetailsList before notifying. The callback then
     * receives that same stored list, so a later query's clear and refill changes what the
     * receiver holds.
     */
    private void updateProductDetails(List pSkuDetailsList, BillingResult pBillingResult) {
        if (productDetailsList == null) {
            productDetailsList = new ArrayList<>();
        } else {
            productDetailsList.clear();
        }
        productDetailsList.addAll(pSkuDetailsList);

        if (callback != null) {
            callback.onSkuDetailsResponse(pBillingResult, productDetailsList);
        }
    }

    public void launchPurchaseFlow(final String pProductId) {
        // Looks the id up in the stored details. An unknown id or an empty list yields null, which
        // the overload reports as ERROR_EMPTY_SKU_DETAILS_ITEMS.
        DebugLog.d("BillingModule", "launchPurchaseFlow() :: pProductId - " + (!TextUtils.isEmpty(pProductId) ? pProductId : ""));
        ProductDetails productDetails = BillingUtils.getProductDetails(productDetailsList, pProductId);
        launchPurchaseFlow(productDetails);
    }

    @SuppressLint({"SimpleDateFormat", "DefaultLocale"})
    public void launchPurchaseFlow(final ProductDetails pProductDetails) {
        DebugLog.d("BillingModule", "launchPurchase(SkuDetails skuDetails) :: skuDetails - " + (pProductDetails != null ? pProductDetails.toString() : ""));

        // Reported directly rather than through sendCallback, with code 3, which is the value of
        // ERROR_BILLING_UNAVAILABLE.
        if ((billingClient == null) || (!billingClient.isReady())) {
            if (callback != null) {
                callback.onFailure(3, "구글플레이 앱 사용중지 여부를 확인해주세요.");
            }
            return;
        }

        try {
            if (pProductDetails == null) {
                BillingUtils.sendCallback(handler, () -> notifyLaunchException());
                return;
            }

            String devPayload = BillingUtils.getEncryptDevPayload();
            ImmutableList paramProductList = ImmutableList.copyOf(new BillingFlowParams.ProductDetailsParams[]{
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(pProductDetails)
                            .build()});

            BillingFlowParams billingFlowParams =
                    BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(paramProductList)
                            .setObfuscatedAccountId(devPayload)
                            .build();
            // The outcome of the flow arrives later in onPurchasesUpdated. The flag set next stays
            // true until one of that path's endings clears it.
            billingClient.launchBillingFlow(activityRef.get(), billingFlowParams);
            setBillingFlowInProcess(true);
        } catch (Exception e) {
            DebugLog.e("BillingModule", "launchPurchase() Occurred Exception!", e);
            // Any exception while building the parameters or launching is reported as
            // ERROR_RES_EXCEPTION.
            BillingUtils.sendCallback(handler, () -> notifyLaunchResException());
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        DebugLog.d("BillingModule", "onPurchasesUpdated()");
        // When the code is OK and a list is present, each purchase is checked separately. OK
        // without a list, a cancel and any other code each end the flow with one callback.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            DebugLog.i("BillingModule", "onPurchasesUpdated() >> BillingClient.BillingResponseCode.OK");

            if (purchases != null) {
                DebugLog.i("BillingModule", "onPurchasesUpdated() >> OK :: purchases.size - " + purchases.size());

                // 중복된 구매 항목을 제거한다.
                purchases = AppUtils.distinctList(purchases);

                for (Purchase purchase : purchases) {
                    DebugLog.i("BillingModule", "onPurchasesUpdated() :: OK >> purchase - " + ((purchase != null) ? purchase.toString() : ""));
                    // A purchase must pass both the signature check and the account check and be
                    // in PURCHASED state. A pending purchase therefore also goes to the error
                    // branch.
                    if (BillingUtils.isSignatureValid(purchase) && BillingUtils.isPurchaseConfirmed(purchase, false)) {
                        // With true, the purchase goes to onSuccess instead of being consumed. The
                        // in-process flag stays set until the receiver's consume callback gets OK.
                        handlePurchase2(purchase, true);
                    } else {
                        DebugLog.w("BillingModule", "onPurchasesUpdated() :: OK >> Invalid signature. Check to make sure your public key is correct.");
                        // Each rejected purchase sends its own ERROR callback and clears the
                        // in-process flag.
                        BillingUtils.sendCallback(handler, () -> notifyPurchaseError(BillingResult.newBuilder().setResponseCode(BillingModuleCallback.ERROR).setDebugMessage("Invalid signature").build()));
                    }
                }
            } else {
                BillingUtils.sendCallback(handler, () -> notifyEmptyPurchases());
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            DebugLog.i("BillingModule", "onPurchasesUpdated() >> BillingClient.BillingResponseCode.USER_CANCELED");
            BillingUtils.sendCallback(handler, () -> notifyPurchaseCanceled());
        } else {
            DebugLog.i("BillingModule", "onPurchasesUpdated() >> BillingClient.BillingResponseCode ETC. (Error)");
            BillingUtils.sendCallback(handler, () -> notifyPurchaseError(billingResult));
        }
    }

    private void notifyActivityNull() {
        if (callback != null) {
            callback.onFailure(BillingModuleCallback.ERROR_RES_EXCEPTION, "((mActivity == null) || (mConsumableProductDetails == null) || (mConsumableProductDetails.isEmpty()))");
        }
    }

    /**
     * Used both for a failed purchase result and for a rejected purchase. It passes the library
     * code and message through unchanged.
     */
    private void notifyPurchaseError(BillingResult pBillingResult) {
        if (callback != null) {
            callback.onFailure(pBillingResult.getResponseCode(), pBillingResult.getDebugMessage());
        }
        setBillingFlowInProcess(false);
    }

    private void notifyPurchaseCanceled() {
        if (callback != null) {
            callback.onCanceled();
        }
        setBillingFlowInProcess(false);
    }

    private void notifyEmptyPurchases() {
        if (callback != null) {
            callback.onFailure(BillingModuleCallback.ERROR_EMPTY_PURCHASE_ITEMS, "onPurchasesUpdated() :: purchases is Null!");
        }
        setBillingFlowInProcess(false);
    }

    private void consumePurchase(Purchase pPurchase) {
        // Consumes with pReqCallback false, so non-OK results are not reported. Only an OK result
        // clears the in-process flag.
        handleConsumePurchase2(pPurchase, false);
    }

    private void notifyPurchaseSuccess(Purchase pPurchase) {
        if (callback != null) {
            // The second argument lets the receiver consume the purchase once it has handled it.
            // Until then the flow stays marked in process, which keeps a refresh on resume from
            // consuming it.
            callback.onSuccess(pPurchase, () -> consumePurchase(pPurchase));
        }
    }

    private void notifyLaunchResException() {
        if (callback != null) {
            callback.onFailure(BillingModuleCallback.ERROR_RES_EXCEPTION, "launchPurchaseFlow() Occurred Exception!");
        }
    }

    private void notifyLaunchException() {
        if (callback != null) {
            callback.onFailure(BillingModuleCallback.ERROR_EMPTY_SKU_DETAILS_ITEMS, "launchPurchaseFlow() Occurred Exception!");
        }
    }

    private void notifyConsumeError(BillingResult pBillingResult) {
        if (callback != null) {
            callback.onFailure(pBillingResult.getResponseCode(), pBillingResult.getDebugMessage());
        }
    }

    private void notifyUserCanceled() {
        if (callback != null) {
            callback.onCanceled();
        }
    }

    /**
     * Only an OK consume ends the flow. With pReqCallback false, which is what every caller in
     * this class passes, cancel and error results are not reported.
     */
    private void onConsumeResponse2(final boolean pReqCallback, final Purchase purchase, final BillingResult pBillingResult, final String purchaseToken) {
        DebugLog.d("BillingModule", "handleConsumePurchase() >> onConsumeResponse() :: purchaseToken - " + (TextUtils.isEmpty(purchaseToken)  ? "" : purchaseToken));
        if (pBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            setBillingFlowInProcess(false);
        } else if (pBillingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            if (pReqCallback) {
                DebugLog.d("BillingModule", "handleConsumePurchase() >> onConsumeResponse() :: billingResult - BillingClient.BillingResponseCode.USER_CANCELED");
                BillingUtils.sendCallback(handler, () -> notifyUserCanceled());
            }
        } else {
            if (pReqCallback) {
                DebugLog.e("BillingModule", "handleConsumePurchase() >> onConsumeResponse() :: billingResult - BillingClient.BillingResponseCode.?? [Error]");
                BillingUtils.sendCallback(handler, () -> notifyConsumeError(pBillingResult));
            }
        }
    }

    /**
     * Consumes by purchase token. When the client is missing or not ready, the purchase is left
     * unconsumed and nothing is reported.
     */
    private void handleConsumePurchase2(final Purchase purchase, final boolean pReqCallback) {
        DebugLog.d("BillingModule", "handleConsumePurchase() :: pReqCallback - " + pReqCallback + ", purchase - " + purchase);
        if ((billingClient != null) && billingClient.isReady()) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            billingClient.consumeAsync(consumeParams, (pBillingResult, purchaseToken) -> {
                onConsumeResponse2(pReqCallback, purchase, pBillingResult, purchaseToken);
            });
        } else {
            DebugLog.e("BillingModule", "handleConsumePurchase() >> BillingClient is Null or BillingClient is NOT Ready!");
        }
    }

    private void notifyBillingClientNull() {
        if (callback != null) {
            callback.onFailure(BillingModuleCallback.ERROR_SERVICE_DISCONNECTED, "billingClient is Null!");
        }
    }

    /**
     * Both callbacks share reconnectMilliseconds with scheduleReconnect, which bounds the number
     * of retries across attempts.
     */
    private BillingClientStateListener createConnectionListener() {
        return new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult pBillingResult) {
                DebugLog.d("BillingModule", "getGoogleStoreBillingConnection() >> onBillingSetupFinished()");
                DebugLog.i("BillingModule", "TestThread :: Thread - " + Thread.currentThread().getName() + " Yippee! Billing setup finished");
                DebugLog.i("BillingModule", "getGoogleStoreBillingConnection() >> RESPONSE CODE - " + pBillingResult.getResponseCode());
                if (pBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    DebugLog.d("BillingModule", "getGoogleStoreBillingConnection() >> Finally Success!!");
                    // A successful setup sets the flag that refreshPurchasesAsync needs before it
                    // will query on resume.
                    setBillingSetupComplete(true);
                    BillingUtils.sendCallback(handler, () -> notifyReady());
                } else {
                    // Trace: on the first failure 1000 < 4000, so a retry comes in 1000 ms. On the
                    // second, 2000 < 4000, so a retry comes in 2000 ms. On the third, 4000 is not
                    // below the cap, so the failure is reported with the library's code.
                    if ((handler != null) && (reconnectMilliseconds < RECONNECT_TIMER_MAX_TIME_MILLISECONDS)) {
                        DebugLog.d("BillingModule", "getGoogleStoreBillingConnection() >> Retry!!");
                        scheduleReconnect();
                    } else {
                        DebugLog.d("BillingModule", "getGoogleStoreBillingConnection() >> Finally Failed!!");
                        // Resetting lets a later startSetup or reconnect begin again at 1000 ms.
                        reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
                        setBillingSetupComplete(false);
                        BillingUtils.sendCallback(handler, () -> notifyFailed(pBillingResult));
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                DebugLog.e("BillingModule", "getGoogleStoreBillingConnection() >> onBillingServiceDisconnected()");
                // A disconnect uses the same retry budget as a failed setup. Once that budget is
                // spent, it reports ERROR_SERVICE_DISCONNECTED.
                setBillingSetupComplete(false);
                if ((handler != null) && (reconnectMilliseconds < RECONNECT_TIMER_MAX_TIME_MILLISECONDS)) {
                    scheduleReconnect();
                } else {
                    reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
                    BillingUtils.sendCallback(handler, () -> notifyDisconnected());
                }
            }

            private void notifyReady() {
                if (callback != null) {
                    callback.onBillingModulesIsReady();
                }
            }

            private void notifyFailed(final BillingResult pBillingResult) {
                if (callback != null) {
                    callback.onBillingModulesIsFailed(pBillingResult.getResponseCode());
                }
            }

            private void notifyDisconnected() {
                if (callback != null) {
                    callback.onFailure(BillingModuleCallback.ERROR_SERVICE_DISCONNECTED, "onBillingServiceDisconnected()");
                }
            }
        };
    }

    private void scheduleReconnect() {
        if (handler != null) {
            DebugLog.i("BillingModule", "retryBillingServiceConnectionWithExponentialBackoff() :: [Before] reconnectMilliseconds - " + reconnectMilliseconds);
            // The runnable is posted with the current delay before the delay is doubled, so the
            // waits are 1000 ms and then 2000 ms. Math.min holds the value at 4000.
            handler.sendDelayRunnable(() -> reconnectBillingClient(), reconnectMilliseconds);
            reconnectMilliseconds = Math.min(reconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
            DebugLog.i("BillingModule", "retryBillingServiceConnectionWithExponentialBackoff() :: [After] reconnectMilliseconds - " + reconnectMilliseconds);
        }
    }

    /**
     * Reuses the existing client rather than building a new one. If dispose has cleared it, the
     * pending retry does nothing.
     */
    private void reconnectBillingClient() {
        if (billingClient == null) {
            return;
        }

        BillingClientStateListener billingSetupListener = createConnectionListener();
        billingClient.startConnection(billingSetupListener);
    }

    /**
     * Ends the connection, clears the setup flag and disposes the handler. Calling startSetup
     * afterwards builds a new client and a new handler.
     */
    public void dispose() {
        DebugLog.d("BillingModule", "dispose()");
        try {
            terminateBillingClient2();
            setBillingSetupComplete(false);
            disposeHandler();
        } catch (Exception e) {
            DebugLog.e("BillingModule", "dispose() Occurred Exception!", e);
        }
    }

    /**
     * Afterwards sendCallback drops callbacks raised on background threads, and no reconnect can
     * be scheduled, since both need the handler.
     */
    private void disposeHandler() {
        if (handler != null) {
            handler.dispose();
            handler = null;
        }
    }

    /**
     * endConnection is called only on a ready client, but the field is always cleared, even when
     * ending the connection throws.
     */
    private void terminateBillingClient2() {
        try {
            if ((billingClient != null) && billingClient.isReady()) {
                billingClient.endConnection();
            }
        } catch (Exception e) {
            DebugLog.e("BillingModule", "terminateBillingClient() Occurred Exception!", e);
        }
        billingClient = null;
    }

    private void setBillingSetupComplete(boolean pReady) {
        billingSetupComplete = pReady;
    }

    private void setBillingFlowInProcess(boolean pInProcess) {
        billingFlowInProcess = pInProcess;
    }

    /**
     * These getters log each read; refreshPurchasesAsync is their only caller.
     */
    private boolean isBillingSetupComplete2() {
        DebugLog.d("BillingModule", "isBillingSetupComplete() :: isBillingSetupComplete - " + billingSetupComplete);
        return billingSetupComplete;
    }

    private boolean isBillingFlowInProcess2() {
        DebugLog.d("BillingModule", "isBillingFlowInProcess() :: isBillingFlowInProcess - " + billingFlowInProcess);
        return billingFlowInProcess;
    }

    private PurchasesResponseListener createPurchasesResponseListener() {
        return (pBillingResult, pPurchaseList) -> {
            onQueryPurchasesResponse2(pBillingResult, pPurchaseList);
        };
    }

    /**
     * With pIsOnResume, the query is skipped until setup has succeeded and while a purchase flow
     * is open, so a purchase awaiting the receiver's consume is not consumed underneath it.
     * Without it, the query runs whenever the client is ready.
     */
    public void refreshPurchasesAsync(final String pType, final boolean pIsOnResume) {
        DebugLog.d("BillingModule", "refreshPurchasesAsync() :: type - " + pType + ", pIsOnResume - " + pIsOnResume);
        if ((billingClient == null) || (!billingClient.isReady())) {
            DebugLog.e("BillingModule", "refreshPurchasesAsync()가 동작하지 않습니다. ((billingClient == null) || (!billingClient.isReady()))");
        } else {
            QueryPurchasesParams queryPurchasesParams =
                    QueryPurchasesParams.newBuilder()
                            .setProductType(pType)
                            .build();
            if (pIsOnResume) {
                if (isBillingSetupComplete2() && (!isBillingFlowInProcess2())) {
                    DebugLog.i("BillingModule", "refreshPurchasesAsync() >> pIsOnResume >> queryPurchasesAsync()");
                    billingClient.queryPurchasesAsync(queryPurchasesParams, createPurchasesResponseListener());
                }
            } else {
                DebugLog.i("BillingModule", "refreshPurchasesAsync() >> NOT pIsOnResume >> queryPurchasesAsync()");
                billingClient.queryPurchasesAsync(queryPurchasesParams, createPurchasesResponseListener());
            }
        }
    }

    /**
     * Every purchase in PURCHASED state is consumed directly, without any callback. Other states,
     * such as pending, are skipped.
     */
    private void onQueryPurchasesResponse2(final BillingResult pBillingResult, List pPurchaseList) {
        Purchase hPurchase;
        Iterator it = pPurchaseList.iterator();
        while (it.hasNext()) {
            hPurchase = (Purchase) it.next();
            DebugLog.i("BillingModule", "refreshPurchasesAsync() >> onQueryPurchasesResponse() :: purchase.isAcknowledged() - " + hPurchase.isAcknowledged() + ", purchase.getPurchaseState() - " + hPurchase.getPurchaseState());
            if (BillingUtils.isPurchaseConfirmed(hPurchase, false)) {
                this.handlePurchase2(hPurchase, false);
            }
        }
    }

    /**
     * True hands the purchase to onSuccess; false consumes it at once.
     */
    private void handlePurchase2(Purchase purchase, boolean pReqCallback) {
        DebugLog.d("BillingModule", "handlePurchase() :: pReqCallback - " + pReqCallback);
        if (pReqCallback) {
            BillingUtils.sendCallback(handler, () -> notifyPurchaseSuccess(purchase));
        } else {
            handleConsumePurchase2(purchase, pReqCallback);
        }
    }

    /**
     * A handler that reports it is not initialized is replaced too, not only a null one.
     */
    private void ensureHandler() {
        if ((handler == null) || (!handler.isInitHandler())) {
            handler = new CommandHandler();
        }
    }
}
