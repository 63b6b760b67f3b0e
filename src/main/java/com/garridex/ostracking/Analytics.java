/*
 * Reports analytics through broadcasts: a page view sends one tag extra, an event sends category,
 * action, label and value extras, and both get their intent from getTrackingIntent, varying only
 * the action string.
 */
package com.garridex.ostracking;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class Analytics {

	public static void trackPageView(Context c, String pagetag) {
		Intent i = getTrackingIntent("com.garridex.ostracking.ACTION_TRACK_PAGEVIEW");
		i.putExtra("com.garridex.ostracking.EXTRA_PAGEVIEW", pagetag);
		// Delivery is asynchronous, so this returns before the receiver has handled the page view.
		c.sendBroadcast(i);
	}
	
	public static void trackEvent(Context c, String category, String action, String label, int value) {
		Intent i = getTrackingIntent("com.garridex.ostracking.ACTION_TRACK_EVENT");
		i.putExtra("com.garridex.ostracking.EXTRA_EVENT_CATEGORY", category);
		i.putExtra("com.garridex.ostracking.EXTRA_EVENT_ACTION", action);
		i.putExtra("com.garridex.ostracking.EXTRA_EVENT_LABEL", label);
		// The value is stored as an int extra, so the receiver must read it with an int getter.
		i.putExtra("com.garridex.ostracking.EXTRA_EVENT_VALUE", value);
		c.sendBroadcast(i);
	}
	
	private static Intent getTrackingIntent(String action) {
		Intent i = new Intent(action);
		// The explicit component sends this broadcast only to EventReceiver in
		// com.garridex.ostracking, and both track methods use this intent.
		i.setComponent(new ComponentName("com.garridex.ostracking", "com.garridex.ostracking.EventReceiver"));
		return i;
	}
}
