package billing2;

/**
 * 빈 파라미터
 */
public final class EmptyParams {

    private EmptyParams() {
    }

    /**
     * 새로운 빌더 인스턴스를 반환합니다.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * {@link EmptyParams} 빌더
     */
    public static final class Builder {
        private Builder() {
        }

        /**
         * 생성된 빌더에 대한 {@link EmptyParams} 를 빌드합니다.
         */
        public EmptyParams build() {
            // Every call returns a new instance; it carries no fields.
            return new EmptyParams();
        }
    }
}
