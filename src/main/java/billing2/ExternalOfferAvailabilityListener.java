package billing2;

import com.android.billingclient.api.BillingResult;

/** 외부 제안 사용 가능 여부 응답 리스너 */
public interface ExternalOfferAvailabilityListener {

  /**
   * @param billingResult the {@link BillingResult} object
   */
  void onExternalOfferAvailabilityResponse(BillingResult billingResult);
}
