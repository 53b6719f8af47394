package billing2;

import java.util.List;

/**
 * 결제 결과와 구매 목록을 담는 결과 객체.
 */
public final class PurchasesResult {

    private final List purchases;
    private final com.android.billingclient.api.BillingResult billingResult;

    /**
     * Purchase Result
     *
     * @param billingResult 결제 결과
     * @param purchases List of the purchases.
     */
    public PurchasesResult(com.android.billingclient.api.BillingResult billingResult, List purchases) {
        // The list is stored as passed, not copied, and it may be null.
        this.purchases = purchases;
        this.billingResult = billingResult;
    }

    /**
     * Returns the billing result.
     */
    public final com.android.billingclient.api.BillingResult getBillingResult() {
        return billingResult;
    }

    /**
     * Returns the list of purchases.
     */
    public final List getPurchases() {
        return purchases;
    }
}
