package billing2;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * 업데이트된 구매 리스너
 */
public interface PurchasesUpdatedListener {
    /**
     * 새로운/업데이트된 구매에 대한 구매 응답 리스너.
     *
     * @param billingResult the {@link BillingResult} object
     *
     * @param purchases     a list of {@link Purchase} objects.
     */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
