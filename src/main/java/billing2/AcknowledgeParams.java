package billing2;

/**
 * 수동확인 거래 파라미터.
 */
public final class AcknowledgeParams {

    /**
     * 구매 토큰 식별자.
     */
    private String purchaseToken;

    /**
     * Private so that instances only come from the builder and always carry a non-null token.
     */
    private AcknowledgeParams() {
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * 새로운 빌더 인스턴스를 반환합니다.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * {@link AcknowledgeParams} 빌더
     */
    public static final class Builder {
        private String purchaseToken;

        private Builder() {
        }

        /**
         * 구매 토큰을 설정.
         */
        public Builder setPurchaseToken(final String purchaseToken) {
            // Accepts any value, including null; validation is deferred to build().
            this.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * 생성된 빌더에 대한 {@link AcknowledgeParams} 를 빌드합니다.
         */
        public AcknowledgeParams build() {
            // Only null fails here, with IllegalArgumentException. Empty or blank tokens pass
            // unchecked.
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }

            AcknowledgeParams acknowledgeParams = new AcknowledgeParams();
            acknowledgeParams.purchaseToken = this.purchaseToken;
            return acknowledgeParams;
        }
    }

}
