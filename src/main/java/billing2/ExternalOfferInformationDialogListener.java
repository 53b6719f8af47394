package billing2;

import com.android.billingclient.api.BillingResult;

/** 외부 제안 안내 대화상자 응답 리스너 */
public interface ExternalOfferInformationDialogListener {

  /**
   * 외부 제안 안내 대화상자 응답
   *
   * @param billingResult the {@link BillingResult} object
   */
  void onExternalOfferInformationDialogResponse(BillingResult billingResult);
}
