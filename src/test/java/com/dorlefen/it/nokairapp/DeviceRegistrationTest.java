package com.dorlefen.it.nokairapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.dorlefen.it.nokairapp.commonutility.AppPreference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.Devices;

public class DeviceRegistrationTest extends StandInTest {

    /** Start-up registers the push token, the home screen sends the device, login and logout send the user. */
    @Test
    public void deviceAndUserReachTheServer() throws Exception {
        // Set before homeIntent() so that start-up reads this ID; the registration-ID wait below
        // expects exactly this value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d7e21b846");
        Intent homeIntent = homeIntent();
        waitFor("the push registration", () -> !Devices.notifications.isEmpty());
        // The first notification entry is the push registration; the login later adds the entry at
        // index 1.
        JSONObject reg = Devices.notifications.get(0);
        assertEquals(AppPreference.getGCMID(app), reg.getString("PassToken"));
        assertFalse(reg.getString("PassToken").isEmpty());
        assertEquals("0", reg.getString("NotificationAction"));
        waitFor("the device id", () -> AppPreference.getRegID(app).equals("5f3a9c0d7e21b846"));

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, homeIntent).setup();
        home.get().findViewById(R.id.imgNokFanClub).performClick();
        // The fan-club intent is taken before the home screen is destroyed, so it can still start
        // MoreHolderActivity below.
        Intent fanClub = shadowOf(home.get()).getNextStartedActivity();
        home.pause().stop().destroy();
        waitFor("the device record", () -> Devices.devices.containsKey("5f3a9c0d7e21b846"));
        JSONObject device = Devices.devices.get("5f3a9c0d7e21b846");
        assertEquals("android", device.getString("os"));
        assertEquals("6.1.25", device.getString("appVersion"));
        assertTrue(device.getBoolean("optinReminders"));

        MoreHolderActivity more = start(MoreHolderActivity.class, fanClub);
        ((EditText) more.findViewById(R.id.edtMemberID)).setText("7000001");
        ((EditText) more.findViewById(R.id.edtMemberPassword)).setText("pass1234");
        more.findViewById(R.id.btnMemberLogin).performClick();
        // Devices.logins maps a member code to a device ID, so the login is done once member
        // 7000001 maps to the fixed ID.
        waitFor("the login", () -> "5f3a9c0d7e21b846".equals(Devices.logins.get("7000001")));
        assertEquals("7000001", Devices.notifications.get(1).getString("MemberCode"));
        // The login's PassToken is the device ID, while the start-up registration's PassToken is
        // the stored GCM ID.
        assertEquals("5f3a9c0d7e21b846", Devices.notifications.get(1).getString("PassToken"));

        waitFor("the member panel", () -> more.findViewById(R.id.txtMemberInfo).isShown());
        more.findViewById(R.id.txtMemberInfo).performClick();
        // Idling the main looper lets the work posted by the member-info click run before the
        // logout button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        more.findViewById(R.id.btnMemberLogout).performClick();
        // Logout is done once the member's entry is gone from Devices.logins.
        waitFor("the logout", () -> !Devices.logins.containsKey("7000001"));
    }
}
