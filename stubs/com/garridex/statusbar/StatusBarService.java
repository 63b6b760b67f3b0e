/*
 * Both message kinds first cancel any pending lights-off runnable; the state sits in two fields
 * that the tests read through the getters.
 */
package com.garridex.statusbar;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

/**
 * Stand-in for the status bar app's service that drives the backlight, as StatusBarController
 * binds it (com.garridex.statusbar/com.garridex.statusbar.StatusBarService). Its Messenger takes
 * message 0 (lights off after arg1 ms) and message 1 (lights on at once, cancelling a pending off).
 */
public class StatusBarService extends Service {

	private boolean lightOn = true;
	private int lightsOffTimeout = -1;

	private final Runnable turnLightsOff = new Runnable() {
		@Override
		public void run() {
			lightOn = false;
		}
	};

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			removeCallbacks(turnLightsOff);
			if (msg.what == 0) {
				lightsOffTimeout = msg.arg1;
				postDelayed(turnLightsOff, msg.arg1);
			} else if (msg.what == 1) {
				lightsOffTimeout = -1;
				lightOn = true;
			}
		}
	};

	private final Messenger messenger = new Messenger(handler);

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	public boolean isLightOn() {
		return lightOn;
	}

	/** The timeout of the last lights-off request, or -1 when none was made since lights on. */
	public int getLightsOffTimeout() {
		return lightsOffTimeout;
	}
}
