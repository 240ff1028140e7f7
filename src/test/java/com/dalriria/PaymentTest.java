/*
 * Drives payment end to end against the backend: sign-in, the first distributor's invoices,
 * choosing invoices, amounts or a lump sum, then every payment option, the ad banner and the
 * payment status screen. The helpers chain invoices() into options(), so each option test starts
 * on a screen whose request lists are later read by reflection to count the invoices sent. Success
 * depends on two switches, the backend's paid state and the static PaytmSDK.paid flag, which the
 * @After method resets. Screens that poll or run timers are closed inside the test so that nothing
 * reaches the next test's backend.
 */
package com.dalriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalriria.DalriRia.DalriRiaActivity;
import com.dalriria.DalriRia.MargPaymentActivity;
import com.dalriria.DalriRia.PaymentOptionActivity;
import com.dalriria.DalriRia.PaymentStatusActivity;

import java.time.Duration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.one97.paytm.nativesdk.PaytmSDK;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Paying a distributor: its invoices, every payment option and the payment status. */
public class PaymentTest extends JobTest {
    /**
     * The linked wallet's number; the OTPs sent to it are read back with backend.lastOtp.
     */
    static final String WALLET = "9876543210";

    @After
    public void unpaid() {
        // The flag is static, so a test that set it would otherwise let later tests' SDK payments
        // succeed.
        PaytmSDK.paid = false;
    }

    // ---- helpers

    static void idleFor(long ms) {
        // Moves the paused looper's clock forward and runs every task due in that time: one
        // millisecond runs tasks just posted, while 5000 or 300000 reach delayed timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The visible row view at a position of a list (laid out first). */
    static View row(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        // getChildAt counts attached child views, so the position equals an adapter position only
        // while the list is at its top. The wait also covers lists that are filled only after a
        // backend answer.
        idleUntil(() -> rv.getAdapter() != null && rv.getChildCount() > position);
        return rv.getChildAt(position);
    }

    static void clickIn(Activity a, int list, int position, int id) {
        row(a, list, position).findViewById(id).performClick();
        idleFor(1);
    }

    /** The home row of the first distributor (Sharma Pharma, two pending invoices) opens its invoices. */
    MargPaymentActivity invoices() {
        // Granted before any screen is created, so the permission checks of the screens opened
        // here already pass.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DalriRiaActivity home = signIn();
        return invoices(home);
    }

    static MargPaymentActivity invoices(DalriRiaActivity home) {
        // Row 0 of the home list is the first distributor; waiting for invoice row 1 ensures both
        // pending invoices are bound before the caller touches them.
        clickIn(home, R.id.recyclerview_dalriRia, 0, R.id.ll_dalriria);
        MargPaymentActivity pay = next(home, MargPaymentActivity.class);
        row(pay, R.id.recyclerview_margPayment, 1);
        return pay;
    }

    /** Types an amount into an invoice row as a user does: touch the field, then type. */
    static void payAmount(MargPaymentActivity pay, int position, String amount) {
        EditText field = row(pay, R.id.recyclerview_margPayment, position).findViewById(R.id.et_payAmont);
        // The ACTION_DOWN reaches the field before its text changes, as in a user's edit; the
        // first test covers the other path, a row reached by focus alone.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        field.dispatchTouchEvent(down);
        field.setText(amount);
        idleFor(1);
    }

    /** Confirms a lump sum with the edit/done icon. */
    static void lumpSum(MargPaymentActivity pay, String sum) {
        // The first click makes the total editable, the typed sum replaces it and the second click
        // confirms it; in the first test 3000 against the selected 2751 leaves an advance of 249.
        click(pay, R.id.iv_changeStatus);
        type(pay, R.id.tv_totalbalance, sum);
        click(pay, R.id.iv_changeStatus);
    }

    static void status(MargPaymentActivity pay, int option) {
        click(pay, R.id.ll_statusName);
        // The option is clicked in the status dialog the first click opened, so the option id
        // chooses which status list loads.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        idleFor(1);
    }

    static PaymentOptionActivity options(MargPaymentActivity pay) {
        click(pay, R.id.btn_payNow);
        PaymentOptionActivity options = next(pay, PaymentOptionActivity.class);
        // The options screen keeps a dialog up while its saved cards load, so once it closes the
        // card list and the options are ready.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());   // saved cards loaded
        return options;
    }

    /** Both pending invoices selected (1251 + 1500), on the payment options. */
    PaymentOptionActivity allInvoices() {
        MargPaymentActivity pay = invoices();
        // Select-all picks both pending invoices, 1251 + 1500 = 2751.
        click(pay, R.id.iv_totalAmount);
        return options(pay);
    }

    static void awaitToast(String text) {
        // toast() returns only the latest toast, so waiting for a text that is already showing
        // would pass at once; a repeated text needs ShadowToast.reset() first, as the card test
        // does.
        idleUntil(() -> text.equals(toast()));
    }

    static SweetAlertDialog awaitSweet(String title) {
        // Waits until the latest dialog is a SweetAlertDialog that is showing, so a loading dialog
        // or a closed alert is not taken for it, then checks the title.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        SweetAlertDialog d = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) d.findViewById(R.id.title_text)).getText().toString());
        return d;
    }

    /** Types digits one by one into the card number field, which groups them by four. */
    static void typeCard(PaymentOptionActivity o, String digits) {
        EditText field = o.findViewById(R.id.ed_cardNumber);
        // One character at a time, so the field reacts to every digit and groups them by four,
        // turning sixteen digits into "4111 1111 1111 1111".
        for (char c : digits.toCharArray()) field.getText().append(c);
        idleFor(1);
    }

    static void pick(PaymentOptionActivity o, int id, int item) {
        click(o, id);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The item index is zero based: in the card test item 7 of the month list shows as "08".
        picker.getListView().performItemClick(null, item, item);
        idleFor(1);
    }

    static void assertNothingStarted(Activity a) {
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** How many invoices the screen's last request of a kind carried. */
    static int invoicesSent(PaymentOptionActivity o, String list) {
        // The field is read by reflection under the given name; its size is the number of invoices
        // the request carried, e.g. 2 after both pending invoices were chosen.
        return ((List<?>) ReflectionHelpers.getField(o, list)).size();
    }

    // ---- 1. invoices

    @Test
    public void invoicesListSelectAmountsAdvanceAndPayNow() {
        // Nothing is selected yet: the header shows two invoices and a balance of 2750.5, while
        // the selected amounts used below add up to 1251 + 1500 = 2751.
        MargPaymentActivity pay = invoices();
        assertEquals("Sharma Pharma Distributors", text(pay, R.id.tv_titleName));
        assertEquals("2", text(pay, R.id.tv_totalInvoice));
        assertEquals("₹ 2750.5", text(pay, R.id.tv_balance));

        // Pay Now with no invoice chosen only shows a toast and starts nothing.
        click(pay, R.id.btn_payNow);
        assertEquals("Please Select Invoice", toast());
        assertNothingStarted(pay);

        // Choosing the first invoice sets the total to its 1251; select-all then adds the second's
        // 1500 for 2751.
        clickIn(pay, R.id.recyclerview_margPayment, 0, R.id.iv_inVoice);
        assertEquals("1251", text(pay, R.id.tv_totalbalance));
        click(pay, R.id.iv_totalAmount);
        assertEquals("2751", text(pay, R.id.tv_totalbalance));
        // Typing 1000 into the second row replaces its 1500, so the total becomes 1251 + 1000 =
        // 2251.
        payAmount(pay, 1, "1000");
        assertEquals("2251", text(pay, R.id.tv_totalbalance));
        int toasts = ShadowToast.shownToastCount();
        // 1501 is more than the second invoice's 1500 and is refused; the toast count proves the
        // refusal is reported once although the row is bound again.
        payAmount(pay, 1, "1501");
        assertEquals("Please enter right amount", toast());
        assertEquals("a rebound row reports one edit once", toasts + 1, ShadowToast.shownToastCount());
        // Row 0 gets 500 by touch, and row 1 is reached by focus only; a total of 500 + 700 = 1200
        // proves the second edit went to the focused row.
        payAmount(pay, 0, "500");
        EditText second = row(pay, R.id.recyclerview_margPayment, 1).findViewById(R.id.et_payAmont);
        second.requestFocus();    // reached without a touch, as with the keyboard's Next
        second.setText("700");
        assertEquals("the edit goes to the focused row", "1200", text(pay, R.id.tv_totalbalance));

        // The settled list replaces the pending one, with two invoices worth 1500 and Pay Now
        // hidden; switching back waits until the pending list is shown again.
        status(pay, R.id.ll_status_Settled);
        idleUntil(() -> shown(pay, R.id.recyclerview_ivoice));
        assertEquals("2", text(pay, R.id.tv_totalInvoice));
        assertEquals("₹ 1500", text(pay, R.id.tv_balance));
        assertFalse(shown(pay, R.id.btn_payNow));
        status(pay, R.id.ll_status_pending);
        idleUntil(() -> shown(pay, R.id.recyclerview_margPayment));

        // 3000 against the 2751 of both invoices leaves 249 as an advance; the options screen
        // carries the 3000, and its list holds three rows, one more than the two invoices.
        lumpSum(pay, "3000");
        assertEquals("Advance Amount: 249.0", text(pay, R.id.txt_advance_amt));
        PaymentOptionActivity options = options(pay);
        assertEquals("₹ 3000", text(options, R.id.tv_invoice));
        assertEquals(3, ((RecyclerView) options.findViewById(R.id.rv_invoice)).getAdapter().getItemCount());
    }

    @Test
    public void selectAllWhenTheInvoicesAreRefusedFindsNothingToPay() {
        DalriRiaActivity home = signIn();
        // Overwriting the stored token after sign-in makes the backend refuse the invoice request,
        // so the list stays empty and select-all has nothing to pick.
        DalriRiaApp.savePreferences("marg_pay_token", "expired");
        clickIn(home, R.id.recyclerview_dalriRia, 0, R.id.ll_dalriria);
        MargPaymentActivity pay = next(home, MargPaymentActivity.class);
        // The loading dialog closes once the refused answer has been handled, so the screen is
        // settled before the clicks.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(pay, R.id.iv_totalAmount);
        click(pay, R.id.btn_payNow);
        assertEquals("Please Select Invoice", toast());
    }

    @Test
    public void selectAllAfterLumpSumSelectsEveryInvoice() {
        MargPaymentActivity pay = invoices();
        // Select-all after a 1000 lump sum must choose every invoice again and restore the total
        // of 2751.
        click(pay, R.id.iv_totalAmount);
        lumpSum(pay, "1000");
        click(pay, R.id.iv_totalAmount);
        assertEquals("2751", text(pay, R.id.tv_totalbalance));
    }

    @Test
    public void switchingStatusBackDropsTheOldTotalAndAdvance() {
        MargPaymentActivity pay = invoices();
        lumpSum(pay, "3000");
        // Going to In Process and back to Pending must drop the 3000 lump sum and its advance, so
        // Pay Now again finds nothing selected.
        status(pay, R.id.ll_status_Inprocess);
        status(pay, R.id.ll_status_pending);
        idleUntil(() -> shown(pay, R.id.recyclerview_margPayment));
        assertEquals("", text(pay, R.id.tv_totalbalance));
        assertFalse(shown(pay, R.id.txt_advance_amt));
        click(pay, R.id.btn_payNow);
        assertEquals("Please Select Invoice", toast());
        assertNothingStarted(pay);
    }

    // ---- 2. wallet

    /** Pays 500 of the first invoice: refused while the wallet does not confirm, then paid; the invoice keeps 750.5. */
    @Test
    public void walletOtpBalanceRatesAndPay() {
        MargPaymentActivity pay = invoices();
        payAmount(pay, 0, "500");
        PaymentOptionActivity o = options(pay);
        click(o, R.id.ll_wallet);
        // A five-digit number is refused on the screen without a request, so its toast is read at
        // once; 9999999999 goes to the backend, so its refusal must be awaited.
        type(o, R.id.et_registeredNo, "98765");
        click(o, R.id.btn_sendOtp);
        assertEquals("Please enter a valid mobile number", toast());
        type(o, R.id.et_registeredNo, "9999999999");
        click(o, R.id.btn_sendOtp);
        awaitToast("No Paytm wallet is linked to 9999999999");
        type(o, R.id.et_registeredNo, WALLET);
        click(o, R.id.btn_sendOtp);
        idleUntil(() -> shown(o, R.id.et_otp));
        assertEquals("Verify OTP", text(o, R.id.btn_sendOtp));
        // OTP "0" is refused by the backend, and the real code is then read from backend.lastOtp.
        type(o, R.id.et_otp, "0");
        click(o, R.id.btn_sendOtp);
        awaitToast("Invalid OTP");
        type(o, R.id.et_otp, backend.lastOtp(WALLET));
        click(o, R.id.btn_sendOtp);
        // After a good OTP the same field is reused to show the wallet's balance of 5000.0.
        idleUntil(() -> text(o, R.id.et_otp).equals("Total Amount : 5000.0"));
        // Reopening the wallet must give an empty, enabled OTP field, not the balance text from
        // the last verification.
        click(o, R.id.tv_bankOption);    // back to the options, then the wallet again: a fresh OTP field
        click(o, R.id.ll_wallet);
        type(o, R.id.et_registeredNo, WALLET);
        click(o, R.id.btn_sendOtp);
        idleUntil(() -> shown(o, R.id.et_otp) && text(o, R.id.et_otp).isEmpty());
        assertTrue(o.findViewById(R.id.et_otp).isEnabled());
        type(o, R.id.et_otp, backend.lastOtp(WALLET));
        click(o, R.id.btn_sendOtp);
        idleUntil(() -> text(o, R.id.et_otp).equals("Total Amount : 5000.0"));

        // The backend leaves the debit unconfirmed until setPaid(true), and Pay Now must work
        // again after that refusal.
        click(o, R.id.btn_payNow);
        awaitToast("Payment not completed: the wallet did not confirm the debit");
        backend.setPaid(true);
        click(o, R.id.btn_payNow);
        awaitToast("Your Payment was successful!");
        // Success returns home; reopening the invoices shows the first row reduced by the 500 and
        // displayed as 751.
        DalriRiaActivity home = next(o, DalriRiaActivity.class);
        MargPaymentActivity again = invoices(home);
        TextView balance = row(again, R.id.recyclerview_margPayment, 0).findViewById(R.id.tv_inVoiceAmount);
        assertEquals("₹ 751", balance.getText().toString());
    }

    /** 6000 (with an advance) is more than the wallet holds and carries a convenience charge. */
    @Test
    public void walletTooLowAndChargeSheet() {
        MargPaymentActivity pay = invoices();
        // 6000 is more than the 2751 chosen, so it carries an advance, and it is more than the
        // 5000 in the wallet, so verifying the OTP brings up the "Alert!" dialog.
        lumpSum(pay, "6000");
        PaymentOptionActivity o = options(pay);
        click(o, R.id.ll_wallet);
        type(o, R.id.et_registeredNo, WALLET);
        click(o, R.id.btn_sendOtp);
        idleUntil(() -> shown(o, R.id.et_otp));
        type(o, R.id.et_otp, backend.lastOtp(WALLET));
        click(o, R.id.btn_sendOtp);
        SweetAlertDialog low = awaitSweet("Alert!");
        low.findViewById(R.id.confirm_button).performClick();    // Add Money: no Paytm app here
        idleFor(1);

        // Pay Now still opens the charge sheet: 1.2% of 6000 is 72, and 18% of that charge is
        // 12.96, which together match the 6084.96 payable.
        click(o, R.id.btn_payNow);
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_cc_title) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Charges of 1.2% is applicable for this wallet", ((TextView) sheet.findViewById(R.id.txt_cc_title)).getText().toString());
        assertEquals("₹ 6084.96", ((TextView) sheet.findViewById(R.id.txt_net_payable_amt)).getText().toString());
        backend.setPaid(true);
        sheet.findViewById(R.id.btn_save_cc).performClick();
        // Even with the backend set to paid, the payment is refused because the wallet's balance
        // is too low.
        awaitToast("Insufficient wallet balance");
    }

    // ---- 3, 4. UPI

    PaymentStatusActivity collect(PaymentOptionActivity o) {
        // An empty ID is refused on the screen; the bare name without a handle reaches the backend
        // and is refused there; the full ID starts the status screen, which is peeked at first so
        // that next() can consume it.
        click(o, R.id.ll_upiClick);
        click(o, R.id.btn_payNow);
        assertEquals("Please enter a valid UPI ID", toast());
        type(o, R.id.et_UpiID, "ramesh");
        click(o, R.id.btn_payNow);
        awaitToast("Invalid UPI ID");
        type(o, R.id.et_UpiID, "ramesh@okhdfc");
        click(o, R.id.btn_payNow);
        idleUntil(() -> shadowOf(o).peekNextStartedActivity() != null);
        return next(o, PaymentStatusActivity.class);
    }

    /** Back, then Yes: stops polling (its Timer would otherwise poll the next test's backend). */
    static void cancel(PaymentStatusActivity status) {
        // Back asks for confirmation, and the positive button confirms the cancel and closes the
        // screen.
        status.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(1);
    }

    @Test
    public void upiCollectOpensTheStatusAndOffersTheLastVpa() {
        PaymentOptionActivity o = allInvoices();
        PaymentStatusActivity status = collect(o);
        assertEquals("Sharma Pharma Distributors", text(status, R.id.tv_titleName));
        Intent sent = status.getIntent();
        assertTrue(sent.getStringExtra("RefId").startsWith("DR"));
        cancel(status);
        // A fresh options screen built from the same intent must fill in the last used VPA; it
        // loads asynchronously, hence the wait.
        PaymentOptionActivity second = Robolectric.buildActivity(PaymentOptionActivity.class, o.getIntent()).setup().get();
        idleUntil(() -> text(second, R.id.et_UpiID).equals("ramesh@okhdfc"));
    }

    @Test
    public void otherUpiAppGetsTheAmount() {
        PaymentOptionActivity o = allInvoices();
        click(o, R.id.ll_upiClick);
        // The other-UPI button starts a VIEW intent with a upi: URI whose am parameter holds the
        // amount with two decimals, 2751.00.
        click(o, R.id.btn_other_upi);
        idleUntil(() -> shadowOf(o).peekNextStartedActivity() != null);
        Intent upi = shadowOf(o).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, upi.getAction());
        assertEquals("upi", upi.getData().getScheme());
        assertEquals("2751.00", upi.getData().getQueryParameter("am"));
        // A second tap builds a new request, and it still holds the two chosen invoices, not four.
        click(o, R.id.btn_other_upi);
        assertEquals(2, invoicesSent(o, "inPaymentVoiceData"));
    }

    // ---- 5. net banking

    @Test
    public void netBankingBankListTokenAndSdkAnswer() {
        PaymentOptionActivity o = allInvoices();
        click(o, R.id.ll_netBanking);
        idleUntil(() -> shown(o, R.id.recyclerview_np));
        // The bank list appears after a backend answer, and its second row must show the expected
        // bank's name.
        View hdfc = row(o, R.id.recyclerview_np, 1);
        assertEquals("HDFC Bank", ((TextView) hdfc.findViewById(R.id.iv_nb_text)).getText().toString());
        // With the SDK's flag false the first attempt fails; after setting it the same row
        // succeeds, the success dialog leads home, and the token request holds just the two
        // invoices.
        hdfc.findViewById(R.id.ll_netbank).performClick();
        awaitToast("Payment not completed");
        PaytmSDK.paid = true;
        hdfc.findViewById(R.id.ll_netbank).performClick();
        awaitSweet("Your Payment was successful!").findViewById(R.id.confirm_button).performClick();
        next(o, DalriRiaActivity.class);
        assertEquals(2, invoicesSent(o, "inPaymentTokenRequest"));
    }

    // ---- 6, 8. cards

    @Test
    public void newCardChecksChannelAndExpiryAndGetsTheUnpaidAnswer() {
        PaymentOptionActivity o = allInvoices();
        click(o, R.id.ll_creditCard);
        // Five digits fail the length check; eleven more make sixteen, grouped by four, and the
        // card type is detected asynchronously, hence the wait.
        typeCard(o, "41111");
        click(o, R.id.btn_payNow);
        assertEquals("Please enter valid card number", toast());
        typeCard(o, "11111111111");
        assertEquals("4111 1111 1111 1111", text(o, R.id.ed_cardNumber));
        idleUntil(() -> text(o, R.id.tv_cardType).equals("VISA"));
        // The checks run in a fixed order (holder name, CVV reported as missing card details,
        // expiry month, expiry year), and each Pay Now stops at the first gap.
        click(o, R.id.btn_payNow);
        assertEquals("Please enter card holder name", toast());
        type(o, R.id.ed_cardHolderName, "Ramesh Kumar");
        click(o, R.id.btn_payNow);
        assertEquals("Please fill the Card Details", toast());
        type(o, R.id.ed_cvv, "123");
        click(o, R.id.btn_payNow);
        assertEquals("Please select the expiry month", toast());
        pick(o, R.id.txt_month, 7);
        click(o, R.id.btn_payNow);
        assertEquals("Please select the expiry year", toast());
        pick(o, R.id.txt_year, 3);
        // Month item 7 shows as "08" and must still show after the year has been picked.
        assertEquals("08", text(o, R.id.txt_month));
        click(o, R.id.btn_payNow);
        awaitToast("Payment not completed");
        // The second refusal has the same text, so without the reset awaitToast would match the
        // first toast at once.
        ShadowToast.reset();
        click(o, R.id.btn_payNow);
        awaitToast("Payment not completed");
        // After two attempts the request still holds only the two invoices.
        assertEquals(2, invoicesSent(o, "inPaymentCardRequest"));
    }

    @Test
    public void corporateCardShowsTheChargeSheetThenPays() {
        PaymentOptionActivity o = allInvoices();
        click(o, R.id.ll_creditCard);
        typeCard(o, "5522601234567890");
        // This card number must be detected as MASTER; with all details filled, Pay Now shows a
        // charge sheet instead of paying.
        idleUntil(() -> text(o, R.id.tv_cardType).equals("MASTER"));
        type(o, R.id.ed_cardHolderName, "Ramesh Kumar");
        type(o, R.id.ed_cvv, "123");
        pick(o, R.id.txt_month, 0);
        pick(o, R.id.txt_year, 2);
        click(o, R.id.btn_payNow);
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_cc_title) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_cross).performClick();    // closed, then Pay Now again
        // Pay Now after closing must show the sheet again, with a request rebuilt for just the two
        // invoices.
        click(o, R.id.btn_payNow);
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_cc_title) != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, invoicesSent(o, "inCorporateCardRequest"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Charges of 1.8% is applicable on this card", ((TextView) sheet.findViewById(R.id.txt_cc_title)).getText().toString());
        // 1.8% of 2751 is 49.518, and 18% of that charge is 8.913; together 58.43, which matches
        // the 2809.43 payable.
        assertEquals("₹ 2809.43", ((TextView) sheet.findViewById(R.id.txt_net_payable_amt)).getText().toString());
        PaytmSDK.paid = true;
        sheet.findViewById(R.id.btn_save_cc).performClick();
        awaitSweet("Your Payment was successful!");
    }

    // ---- 7. saved card

    @Test
    public void savedCardWithCvvPays() {
        PaymentOptionActivity o = allInvoices();
        assertTrue(shown(o, R.id.ll_savedCard));
        // The saved card is listed masked, with its first six and last four digits.
        View card = row(o, R.id.rc_savedCard, 0);
        assertEquals("411111......1111", ((TextView) card.findViewById(R.id.tv_savedBankCard)).getText().toString());
        card.performClick();
        idleFor(1);
        // After the tap the row is looked up again, and its CVV field must now be shown.
        EditText cvv = row(o, R.id.rc_savedCard, 0).findViewById(R.id.ed_Savedcvv);
        assertTrue(cvv.isShown());
        // Touched before typing, as payAmount does for invoice amounts.
        cvv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        cvv.setText("123");
        click(o, R.id.btn_payNow);
        awaitToast("Payment not completed");
        PaytmSDK.paid = true;
        click(o, R.id.btn_payNow);
        awaitSweet("Your Payment was successful!");
        assertEquals(2, invoicesSent(o, "inPaymentCardRequest"));
    }

    // ---- 9. ad banner

    /** The banner's page timer stops when the screen is destroyed. */
    @Test
    public void adBannerShownFiveSecondsAfterResume() {
        // A second options screen is built from the first one's intent, so its own resume starts
        // the banner timer from zero.
        ActivityController<PaymentOptionActivity> screen = Robolectric.buildActivity(PaymentOptionActivity.class, allInvoices().getIntent()).setup();
        PaymentOptionActivity o = screen.get();
        assertFalse(shown(o, R.id.rel_pager));
        // The banner stays hidden until five seconds of looper time have passed and then shows a
        // single page.
        idleFor(5000);
        idleUntil(() -> shown(o, R.id.rel_pager));
        assertEquals(1, ((ViewPager) o.findViewById(R.id.pager_advertisement)).getAdapter().getCount());
        screen.pause().stop().destroy();
        // The timer is read by reflection; a cancelled java.util.Timer throws
        // IllegalStateException on schedule, which proves destroying the screen cancelled it.
        Timer pages = ReflectionHelpers.getField(o, "timer");
        assertThrows(IllegalStateException.class, () -> pages.schedule(new TimerTask() { public void run() {} }, 0));
    }

    // ---- 10. payment status

    @Test
    public void statusPollsCountsDownAndShowsSuccessWhenPaid() {
        MargPaymentActivity pay = invoices();
        payAmount(pay, 0, "500");
        // collect() sends the UPI request twice, the bare name refused and the full ID accepted,
        // so only one collect is pending.
        PaymentStatusActivity status = collect(options(pay));    // sent twice: once refused
        // After 61 seconds of looper time the counter must read between 230 and 240 and the status
        // line must be shown, with the screen still open.
        idleFor(61_000);
        int left = Integer.parseInt(text(status, R.id.tv_counter));
        assertTrue(String.valueOf(left), left < 240 && left > 230);
        assertTrue(shown(status, R.id.tv_bankStatus));
        assertFalse(status.isFinishing());
        // Once the backend reports the payment as paid, the next poll brings up the success
        // dialog, and confirming it returns home.
        backend.setPaid(true);
        awaitSweet("Your Payment was successful!").findViewById(R.id.confirm_button).performClick();
        MargPaymentActivity again = invoices(next(status, DalriRiaActivity.class));
        assertTrue(status.isFinishing());
        // The first invoice shows 751 after many polls, so the 500 was applied only once.
        TextView balance = row(again, R.id.recyclerview_margPayment, 0).findViewById(R.id.tv_inVoiceAmount);
        assertEquals("500 paid once", "₹ 751", balance.getText().toString());
    }

    @Test
    public void statusClosesWhenTimeRunsOutAndBackAsks() {
        PaymentOptionActivity o = allInvoices();
        PaymentStatusActivity first = collect(o);
        // 300 seconds of looper time run the countdown out, and the screen finishes itself.
        idleFor(300_000);
        assertTrue(first.isFinishing());
        // A second status screen built from the same intent checks the back dialog: No keeps it
        // open, and Yes in cancel() closes it.
        PaymentStatusActivity second = Robolectric.buildActivity(PaymentStatusActivity.class, first.getIntent()).setup().get();
        second.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to cancel this transaction? ", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(1);
        assertFalse(second.isFinishing());
        cancel(second);
        assertTrue(second.isFinishing());
    }
}
