/*
 * Exercises the settings screen of MoreHolderActivity: four toggles that must survive reopening,
 * calendar sync that needs calendar permissions and lists the device's calendars, and the switch
 * to Thai, which restarts the app. DeviceCalendars is registered as the calendar provider so that
 * the account list shows fixed rows. Each reopen starts a fresh MoreHolderActivity from the first
 * screen's intent, which shows that choices were stored and not just held in views. After each
 * test, englishAgain puts the default locale back to US.
 */
package com.dorlefen.it.nokairapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends StandInTest {

    /** The device's calendars, as its calendar provider lists them. */
    public static class DeviceCalendars extends ContentProvider {
        /**
         * Returning true marks the provider as loaded and ready for queries.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets the same two rows whatever the selection or order; the projection must
         * have four columns, because MatrixCursor rejects a row of a different length.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {1L, "somchai@mail.example", "Personal", "somchai@mail.example"});
            c.addRow(new Object[] {2L, "somchai@mail.example", "Trips", "somchai@mail.example"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @After
    public void englishAgain() {
        // The default locale is JVM-wide, so resetting it stops a Thai switch from leaking into
        // later tests.
        Locale.setDefault(Locale.US);
    }

    /** The toggles are kept, calendar sync picks an account, and Thai restarts the app in Thai. */
    @Test
    public void togglesCalendarAccountAndThai() throws Exception {
        // Registering under CalendarContract.AUTHORITY sends the app's calendar queries to
        // DeviceCalendars.
        Robolectric.setupContentProvider(DeviceCalendars.class, CalendarContract.AUTHORITY);
        MoreHolderActivity more = openFromHome(R.id.imgSettings, MoreHolderActivity.class);
        int[] toggles = {R.id.tgtSaveContact, R.id.tgtRemindCheckIn, R.id.tgtSaveCardHolder, R.id.tgtSaveCardNo};
        boolean[] was = new boolean[4];
        // Each toggle's starting state is recorded before it is flipped, so the later check
        // expects the opposite whatever the defaults are.
        for (int i = 0; i < 4; i++) {
            was[i] = ((ToggleButton) more.findViewById(toggles[i])).isChecked();
            more.findViewById(toggles[i]).performClick();
        }

        more.findViewById(R.id.tgtSyncWithCalendar).performClick();
        // Turning sync on without calendar permission first asks for it, with request code 211.
        assertEquals(211, shadowOf(more).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The shadow grants both permissions, and the result is then delivered by hand, as the
        // system dialog would deliver it.
        more.onRequestPermissionsResult(211, new String[] {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // settings opened again keep every choice; the account list offers the device's calendars
        more.finish();
        // A fresh activity reads the settings anew, so matching states show they were saved.
        MoreHolderActivity again = start(MoreHolderActivity.class, more.getIntent());
        for (int i = 0; i < 4; i++) {
            assertEquals(!was[i], ((ToggleButton) again.findViewById(toggles[i])).isChecked());
        }
        assertTrue(((ToggleButton) again.findViewById(R.id.tgtSyncWithCalendar)).isChecked());
        TextView account = again.findViewById(R.id.txtSyncWithAccount);
        // The first calendar is shown as its display name followed by its account in parentheses.
        assertEquals("Personal (somchai@mail.example)", account.getText().toString());
        account.performClick();
        LinearLayout rows = ShadowDialog.getLatestDialog().findViewById(R.id.llAccountList);
        assertEquals(2, rows.getChildCount());
        // Tapping the second row picks the Trips calendar and updates the label at once.
        rows.getChildAt(1).performClick();
        assertEquals("Trips (somchai@mail.example)", account.getText().toString());
        // the picked calendar stays when the settings open again
        again.finish();
        MoreHolderActivity third = start(MoreHolderActivity.class, more.getIntent());
        assertEquals("Trips (somchai@mail.example)", ((TextView) third.findViewById(R.id.txtSyncWithAccount)).getText().toString());

        // Choosing Thai shows a restart alert, and its OK finishes settings and starts
        // LauncherActivity.
        third.findViewById(R.id.rdoThai).performClick();
        Dialog restart = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.display_restart), ((TextView) restart.findViewById(R.id.txtAlertContent)).getText().toString());
        restart.findViewById(R.id.btnOK).performClick();
        assertTrue(third.isFinishing());
        Intent launch = nextStarted(third);
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());

        LauncherActivity launcher = start(LauncherActivity.class, launch);
        // Start-up waits on the server before opening the home screen, so the launcher is polled
        // until it starts one.
        waitFor("the home screen", () -> nextStarted(launcher) != null);
        MainActivity main = start(MainActivity.class, nextStarted(launcher));
        shadowOf(Looper.getMainLooper()).idle();
        // The schedule button's content description in Thai shows the restarted app took up the
        // new language.
        assertEquals("ตารางบิน", main.findViewById(R.id.imgSchedule).getContentDescription().toString());
    }
}
