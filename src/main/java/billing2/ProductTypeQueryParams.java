/*
 * Holds the product type for a query with the same builder pattern: setProductType stores a
 * string, and build rejects null and passes the builder to the package-private constructor, which
 * copies the value into a final field.
 */
package billing2;

/**
 * Product type parameter for queries.
 */
public final class ProductTypeQueryParams {

    private final String productType;

    ProductTypeQueryParams(Builder builder) {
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
     * Builder for {@link ProductTypeQueryParams}.
     */
    public static class Builder {

        /**
         * Stays null until setProductType is called; one builder can build several instances, each
         * getting the value current at its build call.
         */
        private String productType;

        private Builder() {
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public ProductTypeQueryParams build() {
            if (this.productType == null) {
                throw new IllegalArgumentException("Product type must be set");
            }
            return new ProductTypeQueryParams(this);
        }

        /**
         * A static helper that lets the outer constructor read the private field.
         */
        static String getProductType(Builder builder) {
            return builder.productType;
        }
    }
}
