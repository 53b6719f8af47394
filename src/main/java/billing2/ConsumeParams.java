/*
 * An immutable holder for the purchase token of a consume request, made only through its Builder,
 * which refuses to build until a token is set.
 */
package billing2;

/**
 * 소모품 거래 파라미터
 */
public final class ConsumeParams {

    private String purchaseToken;

    private ConsumeParams() {
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String purchaseToken;

        private Builder() {
        }

        /**
         * 구매 토큰을 설정합니다
         */
        public Builder setPurchaseToken(final String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * {@link ConsumeParams} 를 빌드한다.
         */
        public ConsumeParams build() {
            // Only null is rejected, so an empty token passes. A builder can be reused, because
            // each build makes a new instance holding the token set at that moment.
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }

            ConsumeParams consumeParams = new ConsumeParams();
            consumeParams.purchaseToken = this.purchaseToken;
            return consumeParams;
        }
    }

}
