package com.dorlefen.it.nokairapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlefen.it.nokairapp.database.DatabaseAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class MyBookingsTest extends StandInTest {

    private MyBookingsActivity openMyBookings() throws Exception {
        ShadowLog.stream = System.out;
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d != null && d.isShowing()) d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("MainActivity", () -> nextStarted(launcher) != null);
        MainActivity main = start(MainActivity.class, nextStarted(launcher));
        main.findViewById(R.id.imgMyBookings).performClick();
        return start(MyBookingsActivity.class, nextStarted(main));
    }

    private View add(MyBookingsActivity a, String number, String lastName) throws Exception {
        a.findViewById(R.id.btnAddBooking).performClick();
        ((EditText) a.findViewById(R.id.edtDialogBookingNumber)).setText(number);
        ((EditText) a.findViewById(R.id.edtDialogBookingLastName)).setText(lastName);
        a.findViewById(R.id.btnDialogBookingSearch).performClick();
        LinearLayout list = a.findViewById(R.id.llBookingList);
        waitFor("the row", () -> list.findViewWithTag(number + "_Depart") != null || list.findViewWithTag(number) != null);
        View row = list.findViewWithTag(number + "_Depart");
        return row != null ? row : list.findViewWithTag(number);
    }

    @Test
    public void addBooking() throws Exception {
        MyBookingsActivity a = openMyBookings();
        View row = add(a, "ABC123", "Jaidee");
        waitFor("refresh", () -> row.findViewById(R.id.Progress).getVisibility() == View.GONE);
        Thread.sleep(1500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("STATUS " + ((TextView) row.findViewById(R.id.txtStatus)).getText() + " checkin " + row.findViewById(R.id.llCheckin).getVisibility());
    }

    @Test
    public void details() throws Exception {
        MyBookingsActivity a = openMyBookings();
        View row = add(a, "RTN456", "meesuk");
        row.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        waitFor("buttons", () -> a.findViewById(R.id.btnDepartChange) != null && a.findViewById(R.id.btnDepartChange).getVisibility() == View.VISIBLE);
        System.out.println("BTN " + a.findViewById(R.id.btnReturnChange).getVisibility() + " " + a.findViewById(R.id.btnNameChange).getVisibility()
            + " " + ((TextView) a.findViewById(R.id.txtDisplayBookingNumber)).getText());
    }
}
