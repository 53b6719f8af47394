package billing2;

import com.android.billingclient.api.BillingResult;

/**
 * 결제 대체 전용 유효성 검사를 수신하는 리스너
 */
public interface AlternativeBillingOnlyAvailabilityListener {

  /**
   * 대체 결제 유효성 응답
   *
   * @param billingResult the {@link BillingResult} object
   */
  void onAlternativeBillingOnlyAvailabilityResponse(BillingResult billingResult);
}
