package billing2;

/** 인앱 메시지 응답 리스너. */
public interface InAppMessageListener {

  /**
   * 인앱 메시지 응답 리스너.
   *
   * @param inAppMessageResult 인앱 메시지 요청의 결과.
   */
  void onInAppMessageResponse(InAppMessageResult inAppMessageResult);
}
