/*
 * Copies the country code from the received broadcast's "com.garridex.COUNTRY" extra into the
 * Persistence singleton; the welcome activity later reads it to decide on the offer. A missing
 * extra passes null.
 */
package com.garridex.fte;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garridex.fte.provider.Persistence;

public class TasteProfileBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String countryCode = intent.getStringExtra("com.garridex.COUNTRY");
        final Persistence persistence = Persistence.getInstance();
        persistence.setContext(context);
        persistence.setCountryCode(countryCode);
    }
}
