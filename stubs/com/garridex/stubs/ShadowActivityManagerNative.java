/*
 * Serves a dynamic proxy of IActivityManager whose calls all go to invoke. Any method it does not
 * handle throws UnsupportedOperationException instead of returning a value.
 */
package com.garridex.stubs;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.app.Application;
import android.app.IActivityManager;
import android.app.IProcessObserver;
import android.content.pm.ParceledListSlice;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's activity manager as JitFteService reaches it through
 * ActivityManagerNative.getDefault(), named in robolectric.properties. It keeps the process
 * observers registered with it, answers getRunningAppProcesses and getRecentTasks from
 * Robolectric's ActivityManager state (ShadowActivityManager's setProcesses and setRecentTasks),
 * and tells its observers when a process gains or loses foreground activities. Each test's
 * application gets a fresh one, as each boot of a device would.
 */
@Implements(value = ActivityManagerNative.class, isInAndroidSdk = false)
public class ShadowActivityManagerNative {

	private static Application application;
	private static IActivityManager service;
	private static final List<IProcessObserver> observers = new ArrayList<>();

	@Implementation
	protected static IActivityManager getDefault() {
		if (application != RuntimeEnvironment.getApplication()) {
			application = RuntimeEnvironment.getApplication();
			observers.clear();
			service = (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
					new Class<?>[] {IActivityManager.class}, ShadowActivityManagerNative::invoke);
		}
		return service;
	}

	/** As the device does when the process pid/uid comes forward (true) or leaves it (false). */
	public static void setForegroundActivities(int pid, int uid, boolean foregroundActivities)
			throws RemoteException {
		for (IProcessObserver observer : new ArrayList<>(observers)) {
			observer.onForegroundActivitiesChanged(pid, uid, foregroundActivities);
		}
	}

	private static Object invoke(Object proxy, Method method, Object[] args) {
		ActivityManager am = application.getSystemService(ActivityManager.class);
		switch (method.getName()) {
		case "registerProcessObserver":
			observers.add((IProcessObserver) args[0]);
			return null;
		case "unregisterProcessObserver":
			observers.remove(args[0]);
			return null;
		case "getRunningAppProcesses":
			return am.getRunningAppProcesses();
		case "getRecentTasks":
			return new ParceledListSlice<>(am.getRecentTasks((Integer) args[0], (Integer) args[1]));
		default:
			throw new UnsupportedOperationException(method.getName());
		}
	}
}
