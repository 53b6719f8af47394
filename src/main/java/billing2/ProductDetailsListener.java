package billing2;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * 제품 세부 정보 응답 리스너
 */
public interface ProductDetailsListener {

    /**
     * 제품 세부 정보 응답 리스너.
     *
     * @param billingResult the {@link BillingResult} object
     * @param productDetailsList a list of {@link ProductDetails}.
     */
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
