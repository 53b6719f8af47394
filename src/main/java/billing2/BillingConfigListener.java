package billing2;

import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingResult;

/**
 * 결제 설정 응답 리스너.
 */
public interface BillingConfigListener {

    /**
     * 결제 설정 응답
     *
     * @param billingResult the {@link BillingResult} object
     * @param billingConfig the billing configuration.
     */
    public void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig);
}
