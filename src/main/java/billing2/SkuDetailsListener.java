package billing2;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * SKU 세부 정보 응답 리스너
 */
@Deprecated
public interface SkuDetailsListener {
    /**
     * SKU 세부 정보 응답
     *
     * @param billingResult the {@link BillingResult} object
     * @param skuDetailsList a list of {@link SkuDetails} objects.
     */
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
