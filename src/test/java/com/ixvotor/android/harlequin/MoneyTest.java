/*
 * Drives the app-money top-up, payment and charge-history screens against the test backend and
 * checks what reaches the screen and the stored balance. Most tests load the example data into
 * TestBackend, sign in through the login screen and build the activity under test with
 * Robolectric. Server replies arrive asynchronously, so every check on a list, dialog or balance
 * waits with TestBackend.await first. The signature test changes a static key in BillingSecurity
 * and restores it to empty, so the other tests see the key as the manifest provides it.
 */
package com.ixvotor.android.harlequin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import app.endpoints.ApiUrls;
import billing.BillingSecurity;
import com.ixvotor.android.harlequin.ui.setting.norratix.history.NorraTixHistoryActivity;
import com.ixvotor.android.harlequin.ui.setting.norratix.recharge.NorratixPaymentActivity;
import com.ixvotor.android.harlequin.ui.setting.norratix.recharge.NorratixPaymentPGActivity;
import product.ProductCache;

@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    /** The example data with a bank-transfer charge for reader1 and a bonus event running until 2099. */
    static final String DATA = "src/test/resources/money-data.json";

    /**
     * Signs in the example reader through the real login screen, so the payment screens find a
     * session when they are built afterwards.
     */
    static void login() {
        Screen.login("reader1@example.com", "reader1234!");
    }

    /**
     * Reads the text of the TextView with this id under root, which can be a whole window's decor
     * view or a single product or history row.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void topUpScreenShowsGoodsWithBalanceAndEvent() throws Exception {
        // The example data is loaded before the screen is built, so the screen's first requests
        // already get its goods, balance and event.
        TestBackend.get().load(DATA);
        login();
        NorratixPaymentActivity pay = Robolectric.buildActivity(NorratixPaymentActivity.class).setup().get();
        ViewGroup rows = pay.findViewById(R.id.ll_products);
        // The product rows are added only after the server's reply, so the test waits until both
        // goods from the example data have rows.
        TestBackend.await(() -> rows.getChildCount() == 2);

        // The balance view lies outside the product rows, so it is looked up from the window's
        // decor view.
        assertEquals("3,000", text(pay.getWindow().getDecorView(), R.id.tv_norratix));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_event_info).getVisibility());
        assertEquals("충전 보너스 이벤트", text(pay.getWindow().getDecorView(), R.id.tv_event_title));
        assertEquals("(기간: 2026.01.01 ~ 2099.12.31)", text(pay.getWindow().getDecorView(), R.id.tv_event_period));
        assertEquals("앱머니 1,000원", text(rows.getChildAt(0), R.id.btn_norratix_left));
        assertEquals("1,000원", text(rows.getChildAt(0), R.id.btn_norratix_right));
        // The first goods carries no bonus, so its bonus label is hidden, while the second shows
        // its bonus amount.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.btn_norratix_bonus).getVisibility());
        assertEquals("(+500원)", text(rows.getChildAt(1), R.id.btn_norratix_bonus));
        // The divider is hidden on the second row, which is also the last one.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.norratix_divider).getVisibility());
        // The billing helper asks Play for the same goods the screen shows.
        assertEquals(Arrays.asList("norratix_1000", "norratix_5000"), ProductCache.getInstance().getProductIdArray(pay));
    }

    @Test
    public void priceTapOffersTheChoiceAndTheUnpaidPgPageCreditsNothing() throws Exception {
        TestBackend.get().load(DATA);
        login();
        NorratixPaymentActivity pay = Robolectric.buildActivity(NorratixPaymentActivity.class).setup().get();
        ViewGroup rows = pay.findViewById(R.id.ll_products);
        TestBackend.await(() -> rows.getChildCount() == 2);
        TextView balance = pay.findViewById(R.id.tv_norratix);

        // The guide the first time, then the choice, cancelled; another goods' tap goes straight to
        // a choice for that goods, and the store's own way opens the PG page for 9999.
        rows.getChildAt(0).findViewById(R.id.btn_norratix_right).performClick();
        // The first price tap shows a guide dialog; its continue button leads on to the payment
        // choice, which is cancelled next.
        Screen.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "계속하기");
        ShadowDialog.getLatestDialog().cancel();
        // Settling lets the cancel finish before the second tap, so the latest dialog afterwards
        // belongs to that tap.
        Screen.settle();
        rows.getChildAt(1).findViewById(R.id.btn_norratix_right).performClick();
        Screen.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "익스보터 결제");
        // The PG page is started for a result, so its result has to be passed back to the payment
        // screen by hand further down.
        ShadowActivity.IntentForResult page = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(9999, page.requestCode);
        // The PG activity is built from the intent the payment screen sent, as the system would
        // do, so it reads the same product id.
        NorratixPaymentPGActivity pg = Robolectric.buildActivity(NorratixPaymentPGActivity.class, page.intent).setup().get();
        String url = shadowOf((WebView) pg.findViewById(R.id.wv_content)).getLastLoadedUrl();
        assertEquals(ApiUrls.URL_PAYMENT_NORRATIX + "?product_id=norratix_5000", url);
        // LoginTest.get fetches the page straight from the backend; because nothing was paid, the
        // page reports an incomplete payment.
        assertTrue(LoginTest.get(url).contains("결제가 완료되지 않았습니다."));

        // Back from the unpaid page: the top-up screen stays and reads the balance again.
        balance.setText("");
        // Going back from the PG page sets its result; receiveResult then delivers that code and
        // intent to the payment screen as onActivityResult would.
        pg.onBackPressed();
        shadowOf(pay).receiveResult(page.intent, shadowOf(pg).getResultCode(), shadowOf(pg).getResultIntent());
        // The balance text was blanked before going back, so this wait passes only after the
        // screen has asked for the balance again and shown it.
        TestBackend.await(() -> balance.getText().toString().equals("3,000"));
        assertFalse(pay.isFinishing());
        // The stored balance keeps its starting 3000, so the unpaid page added nothing.
        assertEquals(3000, TestBackend.get().getBalance("reader1"));
    }

    @Test
    public void playPurchaseReportedAfterBeginIsRefusedAndNothingIsCredited() {
        login();
        NorratixPaymentActivity pay = Robolectric.buildActivity(NorratixPaymentActivity.class).setup().get();
        AtomicReference<String> tid = new AtomicReference<>();
        // IabPaymentStart asks the server for a transaction id for the goods and hands it to the
        // callback; the test keeps only that id.
        pay.IabPaymentStart("norratix_5000", (t, productId, send) -> tid.set(t));
        TestBackend.await(() -> tid.get() != null);
        // The id comes from the backend and starts with T.
        assertTrue(tid.get().startsWith("T"));

        AtomicReference<Boolean> result = new AtomicReference<>();
        // Recharge reports a Play purchase under that transaction with a token the backend cannot
        // accept; the callback receives whether the charge was credited.
        pay.Recharge(tid.get(), false, "norratix_5000", "GPA.0000-0000", "forged-token", result::set);
        TestBackend.await(() -> result.get() != null);
        assertFalse(result.get());
        // The refused report leaves the reader's balance at 3000.
        assertEquals(3000, TestBackend.get().getBalance("reader1"));
    }

    @Test
    public void purchaseSignatureIsCheckedAgainstTheAppKey() throws Exception {
        login();
        // The manifest's key is empty: the payment screen installs it and every purchase is refused.
        Robolectric.buildActivity(NorratixPaymentActivity.class).setup();
        // A fresh RSA key pair stands in for the app key, so the test can sign purchase data
        // itself.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String data = "{\"orderId\":\"GPA.1\",\"productId\":\"norratix_1000\",\"purchaseState\":0}";
        // The purchase JSON is signed with SHA1withRSA over its UTF-8 bytes and Base64-encoded
        // without line breaks.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        // While the installed key is empty, even a correct signature is refused.
        assertFalse(BillingSecurity.verifyPurchase(data, signature));

        // The generated public key, in its encoded form and Base64 without line breaks, replaces
        // the app key.
        BillingSecurity.setBase64EncodedPublicKey(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        try {
            assertTrue(BillingSecurity.verifyPurchase(data, signature));
            // Changing the product id in the data breaks the signature, and an empty signature is
            // refused as well.
            assertFalse(BillingSecurity.verifyPurchase(data.replace("norratix_1000", "norratix_5000"), signature));
            assertFalse(BillingSecurity.verifyPurchase(data, ""));
        } finally {
            // The key is set back to empty in finally, because BillingSecurity keeps it statically
            // and later tests in the same process would otherwise see this key.
            BillingSecurity.setBase64EncodedPublicKey("");
        }
    }

    @Test
    public void chargeHistoryShowsBankTransferWithAccountAndUseHistoryIsEmpty() throws Exception {
        TestBackend.get().load(DATA);
        login();
        NorraTixHistoryActivity history = Robolectric.buildActivity(NorraTixHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.lv_history);
        // The history adapter is set after the server's reply; three items are the notice row and
        // the two charges from the example data.
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Measuring and laying out the list makes the layout manager create row views, without
        // which findViewByPosition finds no rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);

        // Row 0 is the notice; then the card charge and the bank transfer.
        View card = list.getLayoutManager().findViewByPosition(1);
        View bank = list.getLayoutManager().findViewByPosition(2);
        assertEquals("카드", text(card, R.id.tv_meth_in));
        // The bank-transfer account button appears only on bank-transfer rows, so it is hidden on
        // the card charge.
        assertEquals(View.GONE, card.findViewById(R.id.tv_vbank_comfirm).getVisibility());
        assertEquals("무통장입금", text(bank, R.id.tv_meth_in));
        assertEquals("5,000원", text(bank, R.id.tv_amount));
        assertEquals("2026.02.01 09:00", text(bank, R.id.tv_date));
        // Tapping the account button on the bank-transfer row opens a dialog with the account
        // number and bank from the example data.
        bank.findViewById(R.id.tv_vbank_comfirm).performClick();
        Dialog account = ShadowDialog.getLatestDialog();
        assertTrue(account.isShowing());
        assertEquals("123-456-7890", ((TextView) account.findViewById(R.id.tv_vbank_acc)).getText().toString());
        assertEquals("예시은행", ((TextView) account.findViewById(R.id.tv_vbank)).getText().toString());
        // The dialog is dismissed before the tab switch so it does not stay on top of the
        // use-history screen.
        account.dismiss();

        // Switching to the use tab adds a second fragment whose list loads from the server.
        history.findViewById(R.id.ibt_use).performClick();
        AtomicReference<View> use = new AtomicReference<>();
        TestBackend.await(() -> {
            // The use-history fragment is looked up again on every poll, since its view exists
            // only after the tab switch has run and its empty view shows only after the reply.
            use.set(history.getSupportFragmentManager().getFragments().get(1).getView());
            return use.get() != null && use.get().findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE;
        });
        assertEquals("최근 3개월간 앱머니 사용 내역이 없습니다.", text(use.get(), R.id.tv_empty));
    }
}
