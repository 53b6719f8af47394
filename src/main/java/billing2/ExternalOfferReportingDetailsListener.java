package billing2;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ExternalOfferReportingDetails;

/**
 * 외부 제안 보고 정보 응답 리스너.
 */
public interface ExternalOfferReportingDetailsListener {

  /**
   * @param billingResult the {@link BillingResult} object
   * @param externalOfferReportingDetails {@link ExternalOfferReportingDetails}.
   */
  void onExternalOfferReportingDetailsResponse(
      BillingResult billingResult,
      ExternalOfferReportingDetails externalOfferReportingDetails);
}
