/*
 * Follows the check-in reminder from its alarm broadcast to the check-in screen. The `alarm`
 * helper builds the intent TaskReceiver receives, and the first test calls onReceive directly and
 * then opens DialogNotification from the notification's saved content intent. It then follows OK
 * through LauncherActivity to MainActivity, which starts CheckinHolderActivity with the booking
 * filled in. The second test turns the reminder flag off through AppPreference and expects no
 * notification.
 */
package com.dorlefen.it.nokairapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlefen.it.nokairapp.commonutility.AppPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ReminderTest extends StandInTest {

    /** The alarm's broadcast as MyBookingsFragment sets it for a stored booking. */
    private Intent alarm() {
        // The notification is read back below under id 7, matching ROWID; BOOKINGNO and LASTNAME
        // end up in the check-in fields, and FlightNumber carries the full reminder text.
        return new Intent(app, TaskReceiver.class).setAction("Start").putExtra("ROWID", 7L)
                .putExtra("BOOKINGNO", "ABC123").putExtra("LASTNAME", "JAIDEE")
                .putExtra("FlightNumber", "Flight DD8100 leaves tomorrow. Check in now");
    }

    /** The reminder's notification opens its dialog; OK starts the app, which opens check-in for the booking. */
    @Test
    public void reminderLeadsToCheckIn() throws Exception {
        // onReceive runs on the test thread, so the notification is posted once it returns.
        new TaskReceiver().onReceive(app, alarm());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(7);
        assertEquals("Check in reminder", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        DialogNotification dialog = start(DialogNotification.class, shadowOf(n.contentIntent).getSavedIntent());
        assertEquals("Flight DD8100 leaves tomorrow. Check in now", ((TextView) dialog.findViewById(R.id.txtNotice)).getText().toString());
        dialog.findViewById(R.id.btnDialogOK).performClick();
        assertTrue(dialog.isFinishing());

        // OK restarts the app through LauncherActivity, and launch waits until start-up has
        // started its next screen.
        LauncherActivity launcher = launch(shadowOf(dialog).getNextStartedActivity());
        Intent homeIntent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), homeIntent.getComponent().getClassName());
        // A controller is kept here rather than using start, so the same activity can be paused
        // and resumed later.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, homeIntent).setup();
        MainActivity main = home.get();
        // The booking carried through from the reminder makes the home screen start check-in
        // straight away.
        Intent checkin = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckinHolderActivity.class.getName(), checkin.getComponent().getClassName());
        CheckinHolderActivity screen = start(CheckinHolderActivity.class, checkin);
        assertEquals("ABC123", ((EditText) screen.findViewById(R.id.edtBookingNumberCheckIn)).getText().toString());
        assertEquals("JAIDEE", ((EditText) screen.findViewById(R.id.edtLastNameCheckIn)).getText().toString());

        // coming back to the home screen does not open check-in again
        home.pause().resume();
        // Nothing new is started after pause and resume, so the booking opens check-in only once.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** With reminders turned off in the settings the alarm shows nothing. */
    @Test
    public void noReminderWhenTurnedOff() {
        // The flag is stored before the alarm arrives, and the receiver reads it when it fires.
        AppPreference.setReminderFlag(app, false);
        new TaskReceiver().onReceive(app, alarm());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }
}
