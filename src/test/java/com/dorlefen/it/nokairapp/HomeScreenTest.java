package com.dorlefen.it.nokairapp;

import android.app.Activity;

/** Base of the tests that start from the home screen: the app starts up, then a home button is tapped. */
public abstract class HomeScreenTest extends StandInTest {

    /** The screen the home button opens, started as the host starts it. */
    protected <T extends Activity> T openFromHome(int button, Class<T> type) throws Exception {
        MainActivity main = startApp();
        main.findViewById(button).performClick();
        return start(type, nextStarted(main));
    }
}
