/*
 * Whenever this broadcast arrives, it binds the shared Persistence singleton to the receiving
 * context and then records that the activation offer purchase is complete.
 */
package com.garridex.fte;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garridex.fte.provider.Persistence;

public class ActivationOfferPurchaseBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final Persistence persistence = Persistence.getInstance();
        persistence.setContext(context);
        persistence.setOfferPurchaseComplete(true);
    }
}
