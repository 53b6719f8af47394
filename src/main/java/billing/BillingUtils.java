package billing;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.ixvotor.android.harlequin.HQApplication;

import java.util.Iterator;
import java.util.List;

import app.command.AuthCallback;
import app.command.CommandHandler;
import app.network.AesCipher;
import app.util.DebugLog;

public final class BillingUtils {

    // -------------------------------------------------------------------------
    // Static Member Variable
    // -------------------------------------------------------------------------
    private static final int ENCRYPT_KEY_LENGTH = 16;
    /**
     * Formats the user id as a plain string before encryption.
     */
    private static final String KEY_FORMAT = "%s";

    // -------------------------------------------------------------------------
    // Static Method
    // -------------------------------------------------------------------------
    public static ProductDetails getProductDetails(final List<ProductDetails> pProductDetailsList, final String pProductID) {
        // Linear search that returns the first entry whose product id equals pProductID exactly. A
        // null or empty list, an empty id or no match all give null.
        if ((pProductDetailsList == null) || pProductDetailsList.isEmpty() || (TextUtils.isEmpty(pProductID))) {
            DebugLog.e("BillingUtils", "getProductDetails() :: ((pProductDetailsList == null) || (pProductDetailsList.isEmpty()) || (TextUtils.isEmpty(pProductID)))");
            return null;
        }

        ProductDetails productDetails;
        Iterator it = pProductDetailsList.iterator();
        while (it.hasNext()) {
            productDetails = (ProductDetails) it.next();
            if ((productDetails != null) && (!TextUtils.isEmpty(productDetails.getProductId())) && (productDetails.getProductId().equals(pProductID))) {
                DebugLog.d("BillingUtils", "getProductDetails() :: productDetails - " + productDetails);
                return productDetails;
            }
        }

        DebugLog.e("BillingUtils", "getProductDetails() :: Search Failed! >> Return null!");
        return null;
    }

    /**
     * With pCheckUnacknowledged true, an acknowledged purchase is rejected as well. BillingModule
     * always passes false, so only the PURCHASED state matters there.
     */
    public static boolean isPurchaseConfirmed(final Purchase purchase, final boolean pCheckUnacknowledged) {
        if (purchase == null) {
            DebugLog.e("BillingUtils","isPurchaseConfirmed() :: Return false! >> (purchase == null)");
            return false;
        }

        DebugLog.i("BillingUtils","isPurchaseConfirmed() :: purchase.getPurchaseState() - " + purchase.getPurchaseState() + ", purchase.isAcknowledged() - " + purchase.isAcknowledged());

        boolean isPurchaseConfirmed;
        if (pCheckUnacknowledged) {
            isPurchaseConfirmed = ((purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) && (!purchase.isAcknowledged()));
        } else {
            isPurchaseConfirmed = ((purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED));
        }
        DebugLog.d("BillingUtils", "isPurchaseConfirmed() :: isPurchaseConfirmed - " + isPurchaseConfirmed);
        return isPurchaseConfirmed;
    }

    public static boolean isSignatureValid(final Purchase purchase) {
        if (purchase == null) {
            return false;
        }
        try {
            final String signedData = purchase.getOriginalJson();
            final String signature = purchase.getSignature();
            boolean isVerifySignSucess = BillingSecurity.verifyPurchase(signedData, signature);
            // 결제 시 저장한 암호화된 사용자 ID 를 현재 로그인 사용자 ID 와 비교한다.
            final AccountIdentifiers hAccountIdentifiers = purchase.getAccountIdentifiers();
            final String hObfuscatedAccountId = (hAccountIdentifiers != null) ? purchase.getAccountIdentifiers().getObfuscatedAccountId() : "";
            final String hDevPayload = getDecryptDevPayload(hObfuscatedAccountId);
            final String hUserId = ((HQApplication.getCurrentUser() != null) && (!TextUtils.isEmpty(HQApplication.getCurrentUser().getUserId()))) ? HQApplication.getCurrentUser().getUserId() : "";
            boolean isCompare_DevPayload = (hDevPayload != null) && (hDevPayload.equals(hUserId));
            return (isVerifySignSucess && isCompare_DevPayload);
        } catch (Exception e) {
            DebugLog.e("BillingUtils", "isSignatureValid(Purchase purchase) Occurred Exception!", e);
            return false;
        }
    }

    /**
     * Off the main thread, the callback is posted to the handler and is dropped when the handler
     * is null. On the main thread it runs at once, before sendCallback returns. Exceptions from an
     * inline run are caught and logged here.
     */
    public static void sendCallback(CommandHandler pHandler, final AuthCallback pCallback) {
        try {
            // Either check alone identifies the main thread; both must fail for the background
            // path to be taken.
            if ((Looper.myLooper() != Looper.getMainLooper()) && (Looper.getMainLooper().getThread() != Thread.currentThread())) {
                DebugLog.d("BillingUtils", "sendCallback() :: Background Thread");
                if (pHandler != null) {
                    pHandler.send(pCallback);
                }
            } else {
                DebugLog.d("BillingUtils", "sendCallback() :: Main[UI] Thread");
                pCallback.execute();
            }
        } catch (Exception e) {
            DebugLog.e("BillingUtils", "sendAsyncCallback() Occurred Exception!", e);
        }
    };

    /**
     * Returns an empty string on any exception, for example when there is no current user or the
     * key info is shorter than 16 characters, which makes substring throw.
     */
    public static String getEncryptDevPayload() {
        try {
            String devPayload = String.format(KEY_FORMAT, HQApplication.getCurrentUser().getUserId());
            Context appContext = HQApplication.getpContext().getApplicationContext();
            String devPayloadStr = null;
            devPayloadStr = AesCipher.encrypt_aes(HQApplication.getKeyInfo().substring(0, ENCRYPT_KEY_LENGTH), devPayload);
            return devPayloadStr;
        } catch (Exception e) {
            DebugLog.e("BillingUtils", "getEncryptDevPayload() Occurred Exception!", e);
            return "";
        }
    }

    /**
     * Uses the same key as getEncryptDevPayload. A failed decrypt returns an empty string instead
     * of throwing.
     */
    public static String getDecryptDevPayload(String pEntryDevPayload) {
        try {
            String devPayloadStr = null;
            Context appContext = HQApplication.getpContext().getApplicationContext();
            devPayloadStr = AesCipher.decrypt_aes(HQApplication.getKeyInfo().substring(0, ENCRYPT_KEY_LENGTH), pEntryDevPayload);
            return devPayloadStr;
        } catch (Exception e) {
            DebugLog.e("BillingUtils", "getDecryptDevPayload() Occurred Exception!", e);
            return "";
        }
    }
}
