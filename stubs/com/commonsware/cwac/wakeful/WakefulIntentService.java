package com.commonsware.cwac.wakeful;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

// Stand-in for CWAC's WakefulIntentService: sendWakefulWork takes a partial wake lock and starts
// the service, which runs doWakefulWork on its worker thread and then lets the lock go.
public abstract class WakefulIntentService extends IntentService {
	private static PowerManager.WakeLock lock;

	public WakefulIntentService(String name) {
		super(name);
	}

	protected abstract void doWakefulWork(Intent intent);

	public static void sendWakefulWork(Context context, Class<?> serviceClass) {
		getLock(context).acquire();
		context.startService(new Intent(context, serviceClass));
	}

	private static synchronized PowerManager.WakeLock getLock(Context context) {
		if (lock == null) {
			PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WakefulIntentService.class.getName());
			lock.setReferenceCounted(true);
		}
		return lock;
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		try {
			doWakefulWork(intent);
		} finally {
			PowerManager.WakeLock wakeLock = getLock(this);
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
	}
}
