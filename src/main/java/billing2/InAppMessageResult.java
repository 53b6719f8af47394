package billing2;

/** 인앱 메시지 요청의 결과. */
public final class InAppMessageResult {
  /** 응답 코드. */
  private final int responseCode;

  private final String purchaseToken;

  /**
   * Values are stored unchecked, and the purchase token may be null.
   */
  public InAppMessageResult(
          int responseCode,
          String purchaseToken) {
    this.responseCode = responseCode;
    this.purchaseToken = purchaseToken;
  }

  /**
   * @return 구매 토큰.
   */
  public String getPurchaseToken() {
    return purchaseToken;
  }

  /** 요청의 응답 코드를 반환합니다. */
  public int getResponseCode() {
    return responseCode;
  }
}
