/*
 * Drives the fan-club member screens of MoreHolderActivity through Robolectric. Each test opens a
 * screen from the home screen through the inherited helpers, types into the member fields and taps
 * buttons. It then checks view text, visibility, dialogs and the member flag stored in
 * AppPreference. Answers to login and password requests arrive later, so tests wait for a visible
 * result with waitFor before asserting. Screen switches started by a tap are completed by idling
 * the main looper. Each member code and password pair picks its own reply: a member with points, a
 * wrong password or an expired member.
 */
package com.dorlefen.it.nokairapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlefen.it.nokairapp.commonutility.AppPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MemberTest extends StandInTest {

    /**
     * Opens the fan-club screen by tapping the home screen's fan-club button, through the
     * inherited openFromHome, and yields the MoreHolderActivity it shows.
     */
    private MoreHolderActivity fanClub() throws Exception {
        return openFromHome(R.id.imgNokFanClub, MoreHolderActivity.class);
    }

    /** Types the member code and password and taps Login. */
    private static void login(MoreHolderActivity more, String code, String password) {
        ((EditText) more.findViewById(R.id.edtMemberID)).setText(code);
        ((EditText) more.findViewById(R.id.edtMemberPassword)).setText(password);
        // The click comes after both fields hold their text, so the login reads the typed values;
        // the click does not wait for an answer, so callers wait for a result themselves.
        more.findViewById(R.id.btnMemberLogin).performClick();
    }

    /**
     * Reads a view's text from the activity's whole window through the View-based text helper, so
     * views inside the screen's fragments are found too.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Login shows the member with points; the profile shows the details; logout returns to the login form. */
    @Test
    public void loginProfileLogout() throws Exception {
        MoreHolderActivity more = fanClub();
        login(more, "7000002", "pass5678");
        // The member panel turns visible only once the login answer has been handled, so waiting
        // on it is waiting on the reply.
        waitFor("the member", () -> more.findViewById(R.id.llMemberInformations).getVisibility() == View.VISIBLE);
        assertEquals("MS MALEE SUKSAN", text(more, R.id.txtMemberInfo));
        assertEquals("7000002", text(more, R.id.txtMemberID));
        // The point count is shown grouped by thousands, as in 5,400.
        assertEquals("5,400", text(more, R.id.txtMemberPoint));

        // Tapping the member line opens the profile; idling the main looper runs the work posted
        // by the tap, so the profile's views are in place before they are read.
        more.findViewById(R.id.txtMemberInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The profile splits the member line: title and first name in one field and the last name
        // in the other, as MS MALEE and SUKSAN.
        assertEquals("MS MALEE", text(more, R.id.txtMemberName));
        assertEquals("SUKSAN", text(more, R.id.txtMemberLastname));
        assertEquals("Gold", text(more, R.id.txtMemberType));
        assertEquals("0898765432", text(more, R.id.txtMemberMobile));
        assertEquals("malee@mail.example", text(more, R.id.txtMemberEmail));

        more.findViewById(R.id.btnMemberLogout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logout clears the stored member flag as well as swapping the panels back.
        assertFalse(AppPreference.getMemberFlag(app));
        assertEquals(View.VISIBLE, more.findViewById(R.id.llMemberLogin).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.llMemberInformations).getVisibility());
    }

    /** Login answers: an empty password sends nothing, a wrong password offers a retry, an expired member is told so. */
    @Test
    public void loginAnswers() throws Exception {
        MoreHolderActivity more = fanClub();
        // The latest dialog is remembered so the test can tell whether a login attempt showed a
        // new one.
        Dialog before = ShadowDialog.getLatestDialog();
        login(more, "7000001", "");
        assertEquals(View.VISIBLE, more.findViewById(R.id.llMemberLogin).getVisibility());
        // With an empty password nothing is sent: the login form stays and the latest dialog is
        // still the same object.
        assertSame(before, ShadowDialog.getLatestDialog());

        login(more, "7000001", "wrong");
        // A wrong password yields a new dialog, recognised because it is no longer the object
        // recorded before.
        waitFor("the alert", () -> ShadowDialog.getLatestDialog() != before);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.label_my_profile_info_member_not_found), text(alert.getWindow().getDecorView(), R.id.txtAlertContent));
        // The alert's cancel button carries the try-again label, which offers a retry.
        assertEquals(app.getString(R.string.label_my_profile_info_try_again), text(alert.getWindow().getDecorView(), R.id.btnCancel));
        // Confirming the alert leaves the member logged out.
        alert.findViewById(R.id.btnOK).performClick();
        assertFalse(AppPreference.getMemberFlag(app));

        login(more, "7000003", "pass9999");
        // The wait compares against the first alert, because that one is now the latest; the
        // expired member gets its own alert and the login form stays.
        waitFor("the second alert", () -> ShadowDialog.getLatestDialog() != alert);
        assertEquals(app.getString(R.string.label_my_profile_info_member_expire),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtAlertContent));
        assertEquals(View.VISIBLE, more.findViewById(R.id.llMemberLogin).getVisibility());
    }

    /** A login answer that arrives after the member left the fan club or the settings crashes nothing. */
    @Test
    public void loginAnswerAfterLeaving() throws Exception {
        MainActivity main = home();
        // Runs the same case twice, once from the fan-club button and once from the settings
        // button, because both open MoreHolderActivity with a login form.
        for (int button : new int[] {R.id.imgNokFanClub, R.id.imgSettings}) {
            main.findViewById(button).performClick();
            ActivityController<MoreHolderActivity> screen =
                    Robolectric.buildActivity(MoreHolderActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            login(screen.get(), "7000003", "pass9999");
            // The screen is torn down right after the login is sent, before its answer comes.
            screen.pause().stop().destroy();
            // Two seconds of wall time give the late answer room to arrive and be handled after
            // the screen is gone.
            long end = System.currentTimeMillis() + 2000;
            waitFor("the answer", () -> System.currentTimeMillis() > end);
        }
        // Member 7000003 is the expired one, so no login is stored from either screen.
        assertFalse(AppPreference.getMemberFlag(app));
    }

    /** A member stored without a last name shows in the fan club, the profile and the settings. */
    @Test
    public void memberWithoutLastName() throws Exception {
        // The member is written straight into the preferences, with no login, to test how the
        // screens render a stored member.
        AppPreference.setMemberFlag(app, true);
        // The stored member line separates title, first name and last name with underscores, and
        // the last part is empty here. The screens show it with spaces, as MR SOMCHAI followed by
        // a trailing space.
        AppPreference.setMemberInfo(app, "MR_SOMCHAI_");
        AppPreference.setMemberID(app, "7000001");
        AppPreference.setMemberPoint(app, "1250");
        MainActivity main = home();
        main.findViewById(R.id.imgSettings).performClick();
        MoreHolderActivity settings = start(MoreHolderActivity.class, shadowOf(main).getNextStartedActivity());
        // The settings screen shows the same member line as the fan club.
        assertEquals("MR SOMCHAI ", text(settings, R.id.txtMemberInfo));
        main.findViewById(R.id.imgNokFanClub).performClick();
        MoreHolderActivity more = start(MoreHolderActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("MR SOMCHAI ", text(more, R.id.txtMemberInfo));
        more.findViewById(R.id.txtMemberInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // In the profile the empty last part leaves the last-name field empty, and the name field
        // drops the trailing space.
        assertEquals("MR SOMCHAI", text(more, R.id.txtMemberName));
        assertEquals("", text(more, R.id.txtMemberLastname));
    }

    /** Forgotten password: Submit waits for both fields; a wrong e-mail is refused, the right one resets. */
    @Test
    public void forgottenPassword() throws Exception {
        MoreHolderActivity more = fanClub();
        more.findViewById(R.id.txtForgotPassword).performClick();
        // The forgotten-password screen is started as an activity from the intent that the
        // fan-club screen launched.
        MemberForgetPasswordFragment forgot = start(MemberForgetPasswordFragment.class, nextStarted(more));
        EditText email = forgot.findViewById(R.id.edtEmail);
        ((EditText) forgot.findViewById(R.id.edtMemberID)).setText("7000001");
        // With only the member code filled in, Submit stays disabled; it enables once the e-mail
        // is typed too.
        assertFalse(forgot.findViewById(R.id.btnSubmit).isEnabled());
        email.setText("someone@mail.example");
        assertTrue(forgot.findViewById(R.id.btnSubmit).isEnabled());
        forgot.findViewById(R.id.btnSubmit).performClick();
        // The alert panel belongs to this screen, not to a dialog, and turns visible once the
        // answer arrives.
        waitFor("the answer", () -> forgot.findViewById(R.id.llAlertPanel).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.label_my_profile_info_forgot_password_error), text(forgot, R.id.txtAlertContent));

        email.setText("somchai@mail.example");
        // Retry sends the request again with the corrected e-mail; on success the try button
        // hides, which is what the wait checks.
        forgot.findViewById(R.id.btnTry).performClick();
        waitFor("the reset", () -> forgot.findViewById(R.id.btnTry).getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.label_my_profile_info_forgot_password_success), text(forgot, R.id.txtAlertContent));
        forgot.findViewById(R.id.btnOK).performClick();
        // OK after the reset closes the screen.
        assertTrue(forgot.isFinishing());
    }

    /** A member opens the privileges page. */
    @Test
    public void privileges() throws Exception {
        MoreHolderActivity more = fanClub();
        login(more, "7000001", "pass1234");
        waitFor("the member", () -> more.findViewById(R.id.llMemberInformations).getVisibility() == View.VISIBLE);
        more.findViewById(R.id.txtMemberPrivileges).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.label_member_privileges), text(more, R.id.txtDisplayHeader));
        // The privileges fragment is found by its tag, and the last URL its web view loaded shows
        // which page opened, here the English one.
        WebView page = more.getSupportFragmentManager().findFragmentByTag("MEMBERPRIVILEGES").getView().findViewById(R.id.wvf);
        assertEquals("http://www.airline.example/contents/mobile/fanclub/privileges_en.html", shadowOf(page).getLastLoadedUrl());
    }
}
