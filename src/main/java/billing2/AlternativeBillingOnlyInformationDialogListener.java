package billing2;

import com.android.billingclient.api.BillingResult;

/**
 * 대체 결제 전용 안내 대화상자 응답 리스너
 */
public interface AlternativeBillingOnlyInformationDialogListener {
  /**
   * 대체 결제 전용 안내 대화상자 응답
   *
   * @param billingResult the {@link BillingResult} object
   */
  void onAlternativeBillingOnlyInformationDialogResponse(BillingResult billingResult);
}
