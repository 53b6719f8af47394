package billing2;

import com.android.billingclient.api.BillingResult;

/**
 * 결제 설정 리스너
 */
public interface BillingSetupListener {

    /**
     * 결제 서비스 연결이 끊어지면 호출.
     */
    public void onBillingServiceDisconnected();

    /**
     * 결제 설정이 끝나면 호출
     *
     * @param billingResult the {@link BillingResult} object
     */
    public void onBillingSetupFinished(BillingResult billingResult);

}
