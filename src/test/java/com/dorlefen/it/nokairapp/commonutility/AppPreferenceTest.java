/*
 * Checks under Robolectric that AppPreference follows the device language until a language is
 * stored, then applies the stored language to both the JVM default locale and the app's resource
 * configuration. It also checks that member fields read back as false or "0" before anything is
 * written, and as written afterwards.
 */
package com.dorlefen.it.nokairapp.commonutility;

import static org.junit.Assert.*;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPreferenceTest {

    private final Context c = RuntimeEnvironment.getApplication();

    @Test
    public void languageFollowsTheDeviceUntilChosenThenApplies() {
        // No language has been stored yet, so each result tracks whatever Locale default is set
        // just before the call.
        Locale.setDefault(new Locale("th", "TH"));
        assertEquals("th", AppPreference.getDefaultLanguage(c));
        Locale.setDefault(Locale.US);
        assertEquals("en", AppPreference.getDefaultLanguage(c));

        // Once a language is stored, setLocalizedLanguage pushes it into both Locale.getDefault()
        // and the resources' configuration, and the test asserts both.
        AppPreference.setDefaultLanguage(c, "th");
        AppPreference.setLocalizedLanguage(c);
        assertEquals("th", Locale.getDefault().getLanguage());
        assertEquals("th", c.getResources().getConfiguration().locale.getLanguage());
        // Locale.setDefault is JVM-wide, so it is reset here so that later tests don't run under
        // Thai.
        Locale.setDefault(Locale.ENGLISH);
    }

    @Test
    public void memberDataIsKeptWithNumericDefaults() {
        // These defaults hold only because Robolectric gives each test fresh shared preferences,
        // so the other test's writes are not seen.
        assertFalse(AppPreference.getMemberFlag(c));
        assertEquals("0", AppPreference.getMemberType(c));
        assertEquals("0", AppPreference.getMemberPoint(c));

        AppPreference.setMemberFlag(c, true);
        AppPreference.setMemberID(c, "M100200");
        AppPreference.setMemberPoint(c, "2500");
        assertTrue(AppPreference.getMemberFlag(c));
        assertEquals("M100200", AppPreference.getMemberID(c));
        assertEquals("2500", AppPreference.getMemberPoint(c));
    }
}
