package billing2;

import com.android.billingclient.api.UserChoiceDetails;

/**
 * Called with the user's choice details when the user picks alternative billing.
 */
public interface AlternativeBillingListener {

    /**
     * 사용자가 대체 결제를 선택했을 때 호출됩니다.
     *
     * @param alternativeBillingOnlyToken 사용자 선택 정보
     */
    public void userSelectedAlternativeBilling(UserChoiceDetails alternativeBillingOnlyToken);
}
