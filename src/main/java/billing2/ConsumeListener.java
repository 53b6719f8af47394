package billing2;

import com.android.billingclient.api.BillingResult;

/**
 * 소비 응답 리스너
 */
public interface ConsumeListener {
    /**
     * 소비응답 리스너
     *
     * @param billingResult the {@link BillingResult} object
     * @param purchaseToken 구매 토큰
     */
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
