/*
 * Drives the sign-in, sign-up and forgot-password screens, the home screen's outstanding list and
 * its drawer through Robolectric against the test backend, and checks toasts, stored preferences,
 * started intents and shown dialogs. The static helpers at the top are shared by every test: they
 * find the latest dialog, skip intents that have no component, step frames until the drawer's
 * slide ends, and fetch laid-out rows of the home list by adapter position. signUp runs the whole
 * code-and-password flow so that later tests can log in as a second party. Tests poll with
 * idleUntil wherever a screen changes only after more main-looper work, and read results only once
 * that condition holds.
 */
package com.dalriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalriria.DalriRia.DalriRiaActivity;
import com.dalriria.DalriRia.DalriRiaForgotPasswordActivity;
import com.dalriria.DalriRia.DalriRiaLoginActivity;
import com.dalriria.DalriRia.DalriRiaSignUpActivity;
import com.dalriria.DalriRia.MargPaymentActivity;
import com.dalriria.DalriRia.MargProfileActivity;
import com.dalriria.DalriRia.SupportsTicketsActivity;
import com.dalriria.DalriRia.TransactionListActivity;
import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Sign in, sign up, forgot password, the home screen's outstanding list, and log out. */
public class SignInJobsTest extends JobTest {

    /**
     * Robolectric's record of the most recently shown dialog, which is null before any dialog
     * appears; the callers poll it inside idleUntil and so check for null first.
     */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Counts every dialog shown so far in the test. The empty-field test expects zero here under
     * the message "no request sent", so any shown dialog counts as a sign that a request went out.
     */
    static int dialogsShown() {
        return ShadowDialog.getShownDialogs().size();
    }

    /** Clicks a dialog's button; its listener runs from the main looper. */
    static void press(AlertDialog d, int which) {
        // performClick only starts the button's listener, and the dialog's listener work is posted
        // to the main looper.
        d.getButton(which).performClick();
        // Without this idle, a caller's isFinishing or started-intent check would run before the
        // listener has acted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started activity's class name, passing over permission requests. */
    static String started(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call moves through the
        // recorded starts in order.
        Intent i = shadowOf(a).getNextStartedActivity();
        while (i != null && i.getComponent() == null) i = shadowOf(a).getNextStartedActivity();
        // Returns null when nothing named was started, and the call-permission test relies on that
        // to show that a denied permission started no call.
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Draws the screen for a second of frames, so that the drawer's slide runs to its end. */
    static void frames(Activity a) {
        // The decor view must already be laid out, because createBitmap throws on a width or
        // height of zero; a screen built with setup has a size.
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // 60 frames of 16 ms each idle the looper for 960 ms in total, and drawing after each step
        // lets the drawer's animation advance to the time idled so far.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(new Canvas(bitmap));
        }
    }

    /**
     * The home screen's outstanding list; its adapter stays null until rows arrive, and it also
     * stays null when there is no data for the user.
     */
    static RecyclerView list(Activity home) {
        return home.findViewById(R.id.recyclerview_dalriRia);
    }

    /** The row at a position, laid out as the screen shows it. */
    static View row(Activity home, int position) {
        // Goes through laidOut first, because findViewHolderForAdapterPosition returns null for a
        // position that has no view yet.
        return row(list(home), position);
    }

    static View row(RecyclerView rv, int position) {
        // A position past the list's item count has no holder, so itemView fails with a
        // NullPointerException instead of returning a blank row.
        return laidOut(rv).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads one TextView of the row, found by id, as a plain string.
     */
    static String rowText(Activity home, int position, int id) {
        return ((TextView) row(home, position).findViewById(id)).getText().toString();
    }

    /**
     * performIdentifierAction runs the menu item's handler as a tap would, with no drawer
     * animation needed.
     */
    static void navigate(Activity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_viewPay)).getMenu().performIdentifierAction(item, 0);
        // One second of idle lets the handler's posted work run, such as a started activity or a
        // shown confirmation dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Builds a new home screen with no login step in between, so whatever the screen does on
     * creation with the stored preferences runs here.
     */
    static DalriRiaActivity homeWithRows() {
        DalriRiaActivity home = Robolectric.buildActivity(DalriRiaActivity.class).setup().get();
        // Returns only once the list has an adapter, so callers can count rows at once.
        idleUntil(() -> list(home).getAdapter() != null);
        return home;
    }

    /** Signs a new party up through the sign-up screen; two different passwords are refused on the way. */
    void signUp(String name, String password) {
        // Each step below waits for what the previous one produced: the code dialog, then the
        // password section, then the screen finishing.
        DalriRiaLoginActivity login = Robolectric.buildActivity(DalriRiaLoginActivity.class).setup().get();
        click(login, R.id.tv_dalriRiaSignUp);
        DalriRiaSignUpActivity s = next(login, DalriRiaSignUpActivity.class);
        type(s, R.id.edt_marg_signup, name);
        click(s, R.id.ll_generateOtp);
        // The code dialog is matched by its input field, so an earlier dialog that is still the
        // latest does not satisfy the wait.
        idleUntil(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.ed_otpSignup) != null);
        assertEquals("OTP sent to " + name, toast());
        Dialog otp = dialog();
        ((TextView) otp.findViewById(R.id.ed_otpSignup)).setText(backend.lastOtp(name));
        otp.findViewById(R.id.btn_saveOTP).performClick();
        idleUntil(() -> shown(s, R.id.ll_fill_password));
        // An accepted code closes the dialog and hides the section used to request it.
        assertFalse(otp.isShowing() || shown(s, R.id.ll_generateSignup));
        type(s, R.id.edt_new_password, password);
        // The confirmation differs by one trailing "x", so the mismatch toast must appear and no
        // request is made.
        type(s, R.id.edt_old_password, password + "x");
        click(s, R.id.ll_UpdatePassword);
        assertEquals("These passwords don't match,Please try again.", toast());
        type(s, R.id.edt_old_password, password);
        click(s, R.id.ll_UpdatePassword);
        // The screen finishes only after the profile is created, and the toast is read after that.
        idleUntil(s::isFinishing);
        assertEquals("Profile Successfully Created", toast());
    }

    @Test
    public void logInOpensHomeAndAStoredTokenSkipsTheLoginScreen() {
        // signIn leaves a non-empty token and the entered number in preferences.
        DalriRiaActivity home = signIn();
        assertFalse(pref("marg_pay_token").isEmpty());
        assertEquals("9876543210", pref("dalriria_number"));
        // Waiting for the rows lets the home screen's loading finish before a second login screen
        // is built in the same test.
        idleUntil(() -> list(home).getAdapter() != null);

        // With a token already stored, a new login screen finishes at once and starts the home
        // screen, with no form shown.
        DalriRiaLoginActivity again = Robolectric.buildActivity(DalriRiaLoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(DalriRiaActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpWithACodeCreatesAProfileThatCanLogIn() {
        // Signs up a new party and then logs in with the same name and password.
        signUp("9123400001", "Secret@1");
        logIn("9123400001", "Secret@1");
        // The stored name only changes after the home screen's data arrives, so it is polled
        // instead of read once.
        idleUntil(() -> "Party".equals(pref("dalriria_name")));
    }

    @Test
    public void forgotPasswordSendsTheLinkAndCloses() {
        // The forgot-password screen is reached through the login screen's link, not built
        // directly.
        DalriRiaLoginActivity login = Robolectric.buildActivity(DalriRiaLoginActivity.class).setup().get();
        click(login, R.id.ll_marg_forgot_password);
        DalriRiaForgotPasswordActivity f = next(login, DalriRiaForgotPasswordActivity.class);
        type(f, R.id.edtMobileId, "ramesh.medical@example.com");
        click(f, R.id.ll_forgetpassword);
        // The screen closes only after the backend accepts the address, and the toast names that
        // address.
        idleUntil(f::isFinishing);
        assertEquals("A verification link has been sent to ramesh.medical@example.com", toast());
    }

    @Test
    public void emptyFieldsAndRefusalsSendNothingOrShowTheServersMessage() {
        DalriRiaLoginActivity login = Robolectric.buildActivity(DalriRiaLoginActivity.class).setup().get();
        // With both fields empty, only the username is reported; the password check comes after a
        // username is typed.
        click(login, R.id.ll_dalririaLogin);
        assertEquals("Please enter username", toast());
        type(login, R.id.edtmargPayId, "ramesh");
        click(login, R.id.ll_dalririaLogin);
        assertEquals("Please enter Password", toast());
        DalriRiaSignUpActivity signUp = Robolectric.buildActivity(DalriRiaSignUpActivity.class).setup().get();
        click(signUp, R.id.ll_generateOtp);
        assertEquals("Please enter your email/mobile no", toast());
        DalriRiaForgotPasswordActivity forgot = Robolectric.buildActivity(DalriRiaForgotPasswordActivity.class).setup().get();
        click(forgot, R.id.ll_forgetpassword);
        assertEquals("Please enter email or mobile number", toast());
        // None of the four refusals above showed a dialog.
        assertEquals("no request sent", 0, dialogsShown());
        type(forgot, R.id.edtMobileId, "nobody@example.com");
        click(forgot, R.id.ll_forgetpassword);
        // An address the backend does not know is refused with its message, and the screen stays
        // open.
        idleUntil(() -> "No account found for nobody@example.com".equals(toast()));
        assertFalse(forgot.isFinishing());

        // The username typed earlier is still in its field, so this login has both fields filled
        // and fails only at the backend.
        type(login, R.id.editpassword, "wrong");
        click(login, R.id.ll_dalririaLogin);
        idleUntil(() -> "Invalid login name or password".equals(toast()));
        // A refused login neither closes the screen nor stores a token.
        assertFalse(login.isFinishing() || pref("marg_pay_token").length() > 0);

        type(signUp, R.id.edt_marg_signup, "new@example.com");
        click(signUp, R.id.ll_generateOtp);
        idleUntil(() -> dialog().findViewById(R.id.ed_otpSignup) != null);
        ((TextView) dialog().findViewById(R.id.ed_otpSignup)).setText("0");
        dialog().findViewById(R.id.btn_saveOTP).performClick();
        idleUntil(() -> "Invalid OTP".equals(toast()));
        assertFalse(shown(signUp, R.id.ll_fill_password));
    }

    @Test
    public void homeListsTheBackendsBalancesFiltersAndExpandsOneRow() {
        DalriRiaActivity home = signIn();
        idleUntil(() -> list(home).getAdapter() != null);
        assertEquals(2, list(home).getAdapter().getItemCount());
        assertEquals("Sharma Pharma Distributors", rowText(home, 0, R.id.tv_payeeName));
        assertEquals("SP", rowText(home, 0, R.id.tv_first));
        // The sum is 2750.50, and the row shows 2751, so amounts are shown as whole rupees after
        // rounding.
        assertEquals("₹ 2751", rowText(home, 0, R.id.tv_payAmount));   // 1250.50 + (2200 - 700) unpaid
        assertEquals("₹ 3450", rowText(home, 1, R.id.tv_payAmount));
        assertEquals("Ramesh Medical Store", text(home, R.id.tv_drawerName));

        // Expanding a row shows its details section, including the mobile number.
        row(home, 0).findViewById(R.id.iv_expandView).performClick();
        assertTrue(row(home, 0).findViewById(R.id.ll_payDetails).isShown());
        assertEquals("Mobile No : 9811100001", rowText(home, 0, R.id.tv_payMobile));
        // Expanding the second row collapses the first, so only one row is open at a time.
        row(home, 1).findViewById(R.id.iv_expandView).performClick();
        assertFalse(row(home, 0).findViewById(R.id.ll_payDetails).isShown());
        assertTrue(row(home, 1).findViewById(R.id.ll_payDetails).isShown());
        // Tapping the open row's button again collapses it.
        row(home, 1).findViewById(R.id.iv_expandView).performClick();
        assertFalse(row(home, 1).findViewById(R.id.ll_payDetails).isShown());

        click(home, R.id.iv_search);
        assertTrue(shown(home, R.id.ll_searchOutStanding));
        SearchView search = home.findViewById(R.id.et_SearchOutStanding);
        // A query cuts the list to the one matching distributor, which then sits at position 0.
        search.setQuery("Gupta", false);
        idleUntil(() -> list(home).getAdapter().getItemCount() == 1);
        assertEquals("Gupta Medical Agencies", rowText(home, 0, R.id.tv_payeeName));
        // This row is expanded while it is the only row shown.
        row(home, 0).findViewById(R.id.iv_expandView).performClick();
        assertTrue(row(home, 0).findViewById(R.id.ll_payDetails).isShown());
        // Clearing the query restores both rows, and the expanded state follows the distributor
        // back to position 1 instead of staying at position 0.
        search.setQuery("", false);
        idleUntil(() -> list(home).getAdapter().getItemCount() == 2);
        assertFalse(row(home, 0).findViewById(R.id.ll_payDetails).isShown());
        assertTrue("the searched row is the one expanded", row(home, 1).findViewById(R.id.ll_payDetails).isShown());
    }

    @Test
    public void aRowPaysOrCallsItsDistributor() {
        DalriRiaActivity home = signIn();
        idleUntil(() -> list(home).getAdapter() != null);
        // Tapping a row's body opens payment with the payee's and the payer's names and the ids
        // that the payment screen reads.
        row(home, 1).findViewById(R.id.ll_dalriria).performClick();
        Intent pay = shadowOf(home).getNextStartedActivity();
        assertEquals(MargPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("Gupta Medical Agencies", pay.getStringExtra("Name"));
        assertEquals("Ramesh Medical Store", pay.getStringExtra("payerName"));
        assertEquals(502, pay.getIntExtra("MerchantId", 0));
        assertEquals(101, pay.getIntExtra("PartyID", 0));

        // The call button sits in the expanded details, so the row is opened first.
        row(home, 0).findViewById(R.id.iv_expandView).performClick();
        // With CALL_PHONE denied, tapping call only requests the permission.
        shadowOf(app()).denyPermissions(Manifest.permission.CALL_PHONE);
        row(home, 0).findViewById(R.id.iv_callingPay).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // started() skips the recorded permission request, so null here means no call was started.
        assertEquals(null, started(home));
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once the permission is granted, the same tap starts ACTION_CALL with a tel: URI of the
        // row's mobile number.
        row(home, 0).findViewById(R.id.iv_callingPay).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9811100001", call.getDataString());
    }

    @Test
    public void homeLogsInAgainWhenTheStoredDateIsNotToday() {
        signIn();
        String token = pref("marg_pay_token");
        // A stored date that is not today makes a new home screen log in again.
        DalriRiaApp.savePreferences("dalriria_date", "2000-01-01");
        DalriRiaActivity home = homeWithRows();
        // The new token differs from the old one, the stored date becomes Utils.getCurrentT(), and
        // the rows still load.
        assertNotEquals(token, pref("marg_pay_token"));
        assertEquals(Utils.getCurrentT(), pref("dalriria_date"));
        assertEquals(2, list(home).getAdapter().getItemCount());
    }

    @Test
    public void theDrawerOpensTransactionsSupportAndTheProfile() {
        DalriRiaActivity home = signIn();
        // The menu button opens the drawer, but it only counts as open once frames() has run the
        // slide to its end.
        click(home, R.id.llNavBar_Pay);
        frames(home);
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT));
        // Drawer items and the profile button each start their own screen; started() reads them in
        // order.
        navigate(home, R.id.nav_MyTransactions);
        assertEquals(TransactionListActivity.class.getName(), started(home));
        navigate(home, R.id.nav_support);
        assertEquals(SupportsTicketsActivity.class.getName(), started(home));
        click(home, R.id.btnMargProfile);
        assertEquals(MargProfileActivity.class.getName(), started(home));
    }

    @Test
    public void logOutClearsTheTokenAndBackAsksBeforeExit() {
        DalriRiaActivity home = signIn();
        // Back does not close the home screen; it shows an exit confirmation first.
        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to Exit?", shadowOf(exit).getMessage().toString());
        // The negative button dismisses the dialog and keeps the screen open.
        press(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());

        navigate(home, R.id.nav_logout);
        AlertDialog logout = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to logout?", shadowOf(logout).getMessage().toString());
        // Confirming logout finishes home, empties the stored token and starts login with
        // FLAG_ACTIVITY_CLEAR_TASK, so back cannot return to the home screen.
        press(logout, DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
        assertEquals("", pref("marg_pay_token"));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DalriRiaLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** The next user on the same day gets its own name and id, not the previous user's. */
    @Test
    public void anotherUserAfterLogOutGetsOwnNameAndIdAndNoDataMessage() {
        // The second party is created before the first one signs in, and both are used on the same
        // day.
        signUp("new.party@example.com", "Secret@2");
        DalriRiaActivity home = signIn();
        idleUntil(() -> list(home).getAdapter() != null);
        navigate(home, R.id.nav_logout);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // The first party's logout leads back to the login screen before the second party logs in.
        assertEquals(DalriRiaLoginActivity.class.getName(), started(home));

        DalriRiaActivity other = logIn("new.party@example.com", "Secret@2");
        // A party with no outstanding rows gets a "Data not found" dialog, and the list keeps a
        // null adapter.
        idleUntil(() -> dialog() != null && dialog().findViewById(R.id.title_text) != null);
        assertEquals("Data not found", ((TextView) dialog().findViewById(R.id.title_text)).getText().toString());
        // The drawer name and the stored user id are the second party's own, not the first
        // party's.
        assertEquals("Party", text(other, R.id.tv_drawerName));
        assertEquals("102", pref("dalriria_userid"));
        assertEquals(null, list(other).getAdapter());
    }
}
