package billing2;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

/**
 * 응답 리스너 구매내역 쿼리
 */
public interface PurchaseHistoryListener {

    /**
     * 응답 리스너 구매내역 쿼리
     *
     * @param billingResult {@link BillingResult} the result object
     * @param purchaseHistoryRecordList a list of {@link PurchaseHistoryRecord}
     */
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList);
}
