/*
 * Carries one product type string. The value is set on a Builder and copied into a final field
 * when build succeeds; build throws IllegalArgumentException while the type is null.
 */
package billing2;

/**
 * 제품 유형 파라미터.
 */
public final class ProductTypeParams {

    private final String productType;

    /**
     * Package-private, so instances come from Builder.build, which has already checked the type;
     * the static accessor reads the builder's private field.
     */
    ProductTypeParams(Builder builder) {
        this.productType = Builder.getProductType(builder);
    }

    /**
     * Creates a new Builder instance.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Returns product type associated with current object.
     */
    public final String getProductType() {
        return productType;
    }

    /**
     * Builder for {@link ProductTypeParams}.
     */
    public static class Builder {

        private String productType;

        private Builder() {
        }

        /**
         * The string is not checked against any list of product types here.
         */
        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public ProductTypeParams build() {
            if (this.productType == null) {
                throw new IllegalArgumentException("Product type must be set");
            }
            return new ProductTypeParams(this);
        }

        static String getProductType(Builder builder) {
            return builder.productType;
        }
    }
}
