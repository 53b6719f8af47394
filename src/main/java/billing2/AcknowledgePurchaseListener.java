package billing2;

import com.android.billingclient.api.BillingResult;

/**
 * 구매 인정 응답 리스너
 */
public interface AcknowledgePurchaseListener {

  /**
   * 구매 인정 응답 리스너.
   *
   * @param billingResult the {@link BillingResult} object
   */
  void onAcknowledgePurchaseResponse(BillingResult billingResult);

}
