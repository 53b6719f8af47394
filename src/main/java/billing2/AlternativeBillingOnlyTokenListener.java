package billing2;

import com.android.billingclient.api.AlternativeBillingOnlyReportingDetails;
import com.android.billingclient.api.BillingResult;

/**
 * 대체 결제 토큰 응답 리스너
 */
public interface AlternativeBillingOnlyTokenListener {

  /**
   * 대체 결제 토큰
   *
   * @param billingResult the {@link BillingResult} object
   * @param token 대체 결제 보고 정보
   */
  void onAlternativeBillingOnlyTokenResponse(
      BillingResult billingResult, AlternativeBillingOnlyReportingDetails token);
}
