package com.galdador.android.tasks;

import android.content.Context;
import android.os.PowerManager;

/**
 * The one wake lock that keeps the device awake, with the screen on, while an alarm is shown.
 * AlarmRingtoneReceiver and AlarmAlert acquire it; AlarmAlert releases it.
 */
public class AlarmAlertWakeLock {
	private static PowerManager.WakeLock sWakeLock;

	public static synchronized void acquire(Context context) {
		if (sWakeLock != null) {
			return;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "Tasks:AlarmAlert");
		sWakeLock.acquire();
	}

	public static synchronized void release() {
		if (sWakeLock != null) {
			sWakeLock.release();
			sWakeLock = null;
		}
	}
}
