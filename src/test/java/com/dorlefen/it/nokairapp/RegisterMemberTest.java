/*
 * Walks the fan-club enrolment of a Thai member through the form, a card scan, the terms, and the
 * payment page. All of these steps are fragments inside one MoreHolderActivity and are found by
 * tag. The helpers run in order: signUp opens the form, enrol fills and submits it, scanCard fills
 * the payment form from a faked card.io result, and pay continues through the terms to the payment
 * WebView. The `alert` helper compares the latest dialog with one recorded before the action, so
 * an older alert is never mistaken for a new one. The paid test differs from the unpaid one by
 * setting StandInServer.paid to true before the flow.
 */
package com.dorlefen.it.nokairapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import standin.StandInServer;

public class RegisterMemberTest extends StandInTest {

    /** Fan club, Sign up: the enrolment form. */
    private MoreHolderActivity signUp() throws Exception {
        MoreHolderActivity more = openFromHome(R.id.imgNokFanClub, MoreHolderActivity.class);
        more.findViewById(R.id.btnMemberSignUp).performClick();
        // Fragment changes run on the main looper, so it is idled before the enrolment form is
        // used.
        shadowOf(Looper.getMainLooper()).idle();
        return more;
    }

    /** Fills the enrolment form of a Thai member with the given ID card number and confirm e-mail. */
    private static void enrol(MoreHolderActivity more, String firstName, String id, String emailConfirm) {
        // The title and nationality are chosen by click, as a user would, before any name field is
        // filled.
        more.findViewById(R.id.tgtMs).performClick();
        more.findViewById(R.id.rdoNationalityThai).performClick();
        type(more, R.id.edtFirstName, firstName);
        type(more, R.id.edtLastName, "Rakdee");
        type(more, R.id.edtFirstNameThai, "สุดา");
        type(more, R.id.edtLastNameThai, "รักดี");
        more.findViewById(R.id.edtDateOfBirth).performClick();
        // Clicking the birth date field opens a DatePickerDialog, which is taken here as the
        // newest dialog.
        DatePickerDialog birth = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May and the birth date becomes 17 May 1992.
        birth.updateDate(1992, 4, 17);
        birth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(more, R.id.edtIdentification, id);
        type(more, R.id.edtMobileNo, "0812345678");
        type(more, R.id.edtEmail, "suda@mail.example");
        type(more, R.id.edtEmailConfirm, emailConfirm);
        // One Continue button on the host moves each step forward, so the same field is clicked
        // throughout the flow.
        more.btnContinue.performClick();
        // Idling lets the submit show its validation alert or switch fragments before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(MoreHolderActivity more, int id, String text) {
        ((EditText) more.findViewById(id)).setText(text);
    }

    /** The alert the screen shows, or null while it shows none. */
    private static String alert(Dialog before) {
        // The caller must capture `before` ahead of the action; if no dialog has ever been shown,
        // both values are null and the result is null.
        Dialog d = ShadowDialog.getLatestDialog();
        // The result is null when the newest dialog is still `before` or is already dismissed;
        // otherwise it is the text of txtAlertContent.
        return d == before || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.txtAlertContent)).getText().toString();
    }

    /** Scans a card with card.io; the scan fills the payment form. */
    private static void scanCard(MoreHolderActivity more) {
        more.findViewById(R.id.btnCamera).performClick();
        // The camera button starts StartCardIOActivity, which then starts card.io's
        // CardIOActivity; the scan result is played back rather than taken from a camera.
        StartCardIOActivity scan = start(StartCardIOActivity.class, shadowOf(more).getNextStartedActivity());
        Intent cardIo = shadowOf(scan).getNextStartedActivity();
        assertEquals(CardIOActivity.class.getName(), cardIo.getComponent().getClassName());
        // The card is sixteen digits with expiry month 7 of 2030 and code 123; the last two
        // constructor arguments are left null.
        Intent result = new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, new CreditCard("4111111111111111", 7, 2030, "123", null, null));
        // receiveResult delivers RESULT_CARD_INFO to the scanning activity as if card.io had
        // returned it, and the scanning activity passes the card on to the payment form.
        shadowOf(scan).receiveResult(cardIo, CardIOActivity.RESULT_CARD_INFO, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Payment form to terms to the payment page, which opens on the gateway's address. */
    private static void pay(MoreHolderActivity more) throws Exception {
        // The first Continue leaves the payment form for the terms fragment.
        more.btnContinue.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(more.getSupportFragmentManager().findFragmentByTag("REGISTERMEMBERPAYMENTTERM"));
        // The second Continue leaves the terms for the credit-card page, which appears only after
        // a server answer, so the poll waits until that fragment exists and has a view.
        more.btnContinue.performClick();
        waitFor("the payment page", () -> more.getSupportFragmentManager().findFragmentByTag("REGISTERMEMBERCREDITCARD") != null
                && more.getSupportFragmentManager().findFragmentByTag("REGISTERMEMBERCREDITCARD").getView() != null);
        WebView page = more.findViewById(R.id.wvPayment);
        // The payment WebView must have opened on the gateway's base address.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://api.airline.example/payment/"));
    }

    /** Enrolment, payment form (filled by a card scan), terms, payment page; the payment is not made. */
    @Test
    public void registrationEndsUnpaid() throws Exception {
        MoreHolderActivity more = signUp();
        enrol(more, "Suda", "1101700207366", "suda@mail.example");
        // A valid enrolment switches in the payment form, whose card name is filled from the typed
        // names in upper case: "Suda" and "Rakdee" give "SUDA RAKDEE".
        assertNotNull(more.getSupportFragmentManager().findFragmentByTag("REGISTERMEMBERPAYMENT"));
        assertEquals("SUDA RAKDEE", ((EditText) more.findViewById(R.id.edtCardName)).getText().toString());

        Dialog before = ShadowDialog.getLatestDialog();
        // Continuing with no card details raises the credit-info alert, and OK dismisses it so
        // later checks see a fresh dialog.
        more.btnContinue.performClick();
        assertEquals(app.getString(R.string.label_register_member_credit_info_alert), alert(before));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();

        scanCard(more);
        // The sixteen digits fill four boxes of four, so box 1 holds 4111 and box 4 holds 1111;
        // month 7 shows as "07".
        assertEquals("4111", ((EditText) more.findViewById(R.id.edtCreditCardNo_1)).getText().toString());
        assertEquals("1111", ((EditText) more.findViewById(R.id.edtCreditCardNo_4)).getText().toString());
        assertEquals("07", ((TextView) more.findViewById(R.id.btnMonthList)).getText().toString());

        // The dialog is recorded before paying, so the alert that answers the payment can be told
        // apart from it.
        Dialog paying = ShadowDialog.getLatestDialog();
        pay(more);
        // An unpaid answer shows the payment error and removes the credit-card page fragment.
        waitFor("the payment answer", () -> alert(paying) != null);
        assertEquals(app.getString(R.string.label_register_member_credit_payment_error), alert(paying));
        assertNull(more.getSupportFragmentManager().findFragmentByTag("REGISTERMEMBERCREDITCARD"));
    }

    /** Paid: the registered member's code and password are shown, and Login signs the new member in. */
    @Test
    public void paidRegistrationShowsTheNewMember() throws Exception {
        // The flag is set before any screen opens, so the whole flow runs with it.
        StandInServer.paid = true;
        MoreHolderActivity more = signUp();
        enrol(more, "Suda", "1101700207366", "suda@mail.example");
        scanCard(more);
        Dialog paying = ShadowDialog.getLatestDialog();
        pay(more);
        // The wait ends on a new dialog that has a Login button.
        waitFor("the member", () -> ShadowDialog.getLatestDialog() != paying && ShadowDialog.getLatestDialog().findViewById(R.id.btnLogin) != null);
        Dialog member = ShadowDialog.getLatestDialog();
        String code = ((TextView) member.findViewById(R.id.txtMemberID)).getText().toString();
        assertFalse(code.isEmpty());
        // The expected password is the typed mobile 0812345678 with its leading 0 replaced by 66,
        // giving 66812345678.
        assertEquals("66812345678", ((TextView) member.findViewById(R.id.txtMemberPassword)).getText().toString());
        assertEquals("SUDA@MAIL.EXAMPLE", ((TextView) member.findViewById(R.id.txtMemberEmail)).getText().toString());

        member.findViewById(R.id.btnLogin).performClick();
        waitFor("the login", () -> more.findViewById(R.id.llMemberInformations).getVisibility() == View.VISIBLE);
        // The member line joins the chosen title MS and both names in upper case.
        assertEquals("MS SUDA RAKDEE", ((TextView) more.findViewById(R.id.txtMemberInfo)).getText().toString());
        assertEquals(code, ((TextView) more.findViewById(R.id.txtMemberID)).getText().toString());
    }

    /** Enrolment checks: an empty first name, a wrong ID check digit and a different confirm e-mail keep the form. */
    @Test
    public void enrolmentChecks() throws Exception {
        MoreHolderActivity more = signUp();
        // Each attempt first records the latest dialog, so alert reports only the alert that
        // attempt raised.
        Dialog before = ShadowDialog.getLatestDialog();
        enrol(more, "", "1101700207366", "suda@mail.example");
        assertEquals(app.getString(R.string.label_register_member_required_error), alert(before));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();

        before = ShadowDialog.getLatestDialog();
        // An ID that differs only in its last digit, 7 instead of 6, must be refused with the same
        // alert as the empty name.
        enrol(more, "Suda", "1101700207367", "suda@mail.example");
        assertEquals(app.getString(R.string.label_register_member_required_error), alert(before));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();

        before = ShadowDialog.getLatestDialog();
        // A confirm address that differs from the e-mail raises its own alert, and the payment
        // form is never added.
        enrol(more, "Suda", "1101700207366", "suda@mail.other");
        assertEquals(app.getString(R.string.label_register_member_email_not_same), alert(before));
        assertNull(more.getSupportFragmentManager().findFragmentByTag("REGISTERMEMBERPAYMENT"));
    }
}
