package com.dorlefen.it.nokairapp.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;
import android.util.SparseArray;

/**
 * Hands each GCM message (com.google.android.c2dm.intent.RECEIVE) to GcmIntentService, holding a
 * partial wake lock so the device stays awake until the service calls completeWakefulIntent. A
 * lock not released is dropped after a minute.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {
	private static final String EXTRA_WAKE_LOCK_ID = "com.dorlefen.it.nokairapp.gcm.WAKE_LOCK_ID";
	private static final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<PowerManager.WakeLock>();
	private static int nextId = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent).setComponent(new ComponentName(context, GcmIntentService.class));
		synchronized (wakeLocks) {
			int id = nextId++;
			service.putExtra(EXTRA_WAKE_LOCK_ID, id);
			if (context.startService(service) == null) {
				Log.e(GcmIntentService.TAG, "GcmIntentService not started");
				return;
			}
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DorleFen:gcm");
			wakeLock.setReferenceCounted(false);
			wakeLock.acquire(60 * 1000);
			wakeLocks.put(id, wakeLock);
		}
	}

	/**
	 * Releases the wake lock taken for this intent; false if it holds none.
	 */
	public static boolean completeWakefulIntent(Intent intent) {
		int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
		synchronized (wakeLocks) {
			PowerManager.WakeLock wakeLock = wakeLocks.get(id);
			if (wakeLock == null) {
				return false;
			}
			wakeLock.release();
			wakeLocks.remove(id);
			return true;
		}
	}
}
