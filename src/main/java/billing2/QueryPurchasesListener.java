package billing2;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * 구매 쿼리 응답 리스너
 */
public interface QueryPurchasesListener {
    /**
     * 구매쿼리 응답 리스너.
     *
     * @param billingResult the {@link BillingResult} object.
     *
     * @param purchases     a list of {@link Purchase} objects.
     */
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
