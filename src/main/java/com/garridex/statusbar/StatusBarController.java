package com.garridex.statusbar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * controls the backlight by wrapping the api of StatusBarService.
 * 
 * 
 */
public class StatusBarController {
	/** a wrapper for the binder */
	private Messenger service;
	private StatusBarConnection connection;
	private ServiceReadyListener _listener;
	
	
	/**
	 * initialize , with a context, and a listener indicating the connection
	 * status as parameters.
	 *
	 * @param context - Context
	 * @param serviceReadyListener a listener of onReady and onFail
	 * @return true if binding to the service succeeded
	 */
	public boolean initController(Context context,
			ServiceReadyListener serviceReadyListener) {
		_listener = serviceReadyListener;
		connection = new StatusBarConnection();
		Intent i = new Intent();
		i.setComponent(new ComponentName("com.garridex.statusbar",
				"com.garridex.statusbar.StatusBarService"));
		// True only means binding has started. The service field stays null until
		// onServiceConnected runs, and until then lightsOff and lightsOn do nothing.
		boolean ret = context.bindService(i, connection, Context.BIND_AUTO_CREATE);
        if(!ret) {
        	serviceReadyListener.onFail();
        }
        return ret;
	}
	
	/**
	 * asks the service to turn the lights off.
	 *
	 * @param timeout the timeout passed on to the service
	 */
	public void lightsOff(int timeout) {
		if(service != null) {
			try {
				// Message code 0 means lights off, with the timeout in arg1. lightsOn uses code 1.
				Message msg = Message.obtain(null, 0);
				msg.arg1 = timeout;
				service.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * asks the service to turn the lights back on.
	 */
	public void lightsOn() {
		if(service != null) {
			try {
				Message msg = Message.obtain(null, 1);
				service.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}	
	}
	
	/**
	 * call before exit: turns the lights back on and unbinds from the service.
	 *
	 * @param context - Context
	 */
	public void releaseService(Context context) {
		// Lights go back on while still bound, so they are not left off after exit.
		lightsOn();
		context.unbindService(connection);
		connection = null;
	}
	
	class StatusBarConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder boundService) {
          service = new Messenger(boundService);
          _listener.onReady();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
          // Once service is null, light requests are ignored until the service connects again.
          _listener.onFail();
          service = null;
        }
      }
}
