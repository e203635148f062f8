/*
 * Walks the More tab's menu in MoreHolderActivity. Each menu button swaps in its screen,
 * recognised by the shared header's text and by a view that only that screen has. Back restores
 * the menu header without finishing the activity. The main looper is idled after every click and
 * back press, so the screen changes have run before the header is read.
 */
package com.dorlefen.it.nokairapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class MoreMenuTest extends StandInTest {

    /** The More tab's menu opens the schedule, contact and settings screens, and back returns to it. */
    @Test
    public void moreMenuOpensItsScreens() throws Exception {
        // Start-up goes through the home screen first; the More screen is then opened directly
        // with its fragment number.
        home();
        // the home screen's More tab: MoreHolderActivity with FRAGNO 9
        MoreHolderActivity more = start(MoreHolderActivity.class, new Intent(app, MoreHolderActivity.class).putExtra("FRAGNO", 9));
        // One header view is kept and read again after each step; its text tells which screen is
        // showing.
        TextView header = more.findViewById(R.id.txtDisplayHeader);
        assertEquals(app.getString(R.string.label_head_More), header.getText().toString());

        more.findViewById(R.id.btnMoreFlight).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.label_head_schedule), header.getText().toString());
        assertEquals(View.VISIBLE, more.btnContinue.getVisibility());
        // The schedule opens with DMK as its origin.
        assertEquals("DMK", more.getScheduleOriginParameter());
        more.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        more.findViewById(R.id.btnMoreContact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.label_head_contact), header.getText().toString());
        assertNotNull(more.findViewById(R.id.btnCallCenter));
        more.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        more.findViewById(R.id.btnMoreSettings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.label_my_profile), header.getText().toString());
        assertNotNull(more.findViewById(R.id.tgtSaveContact));
        more.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.label_head_More), header.getText().toString());
        // After three back presses the menu is still showing and the activity has not finished.
        assertFalse(more.isFinishing());
    }
}
