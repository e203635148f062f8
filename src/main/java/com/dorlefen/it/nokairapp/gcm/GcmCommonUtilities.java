/*
 * Holds shared constants for the GCM code and a helper that broadcasts a message string under
 * DISPLAY_MESSAGE_ACTION with the "message" extra key.
 */
package com.dorlefen.it.nokairapp.gcm;

import android.content.Context;
import android.content.Intent;

public final class GcmCommonUtilities {

	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	static final String SERVER_URL = null;
	static final String DISPLAY_MESSAGE_ACTION = "";
	static final String EXTRA_MESSAGE = "message";
	static final String EXTRA_DATA = "data";
	public static final String PROPERTY_REG_ID = "registration_id";
	public static final String TAG = "DorleFenGCMCheck";
	public static final String PROPERTY_APP_VERSION = "appVersion";
	public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * The intent carries only an action and no component, so any registered receiver matching that
	 * action gets it.
	 */
	static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
