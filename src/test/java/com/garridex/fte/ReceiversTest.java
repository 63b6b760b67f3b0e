/*
 * Exercises the receivers that store the taste profile country and the offer purchase state in
 * Persistence. broadcast sends an intent and idles the main looper so the receiver runs. It then
 * returns the Persistence singleton with the application context set, so its getters read what was
 * stored.
 */
package com.garridex.fte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.garridex.fte.provider.Persistence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Persistence broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        Persistence persistence = Persistence.getInstance();
        persistence.setContext(app);
        return persistence;
    }

    @Test
    public void tasteProfileStoresCountryAndAbsentExtraStoresNull() {
        Intent country = new Intent("com.garridex.TASTE_PROFILE_COUNTRY_ACTION");

        // Copying the intent keeps the COUNTRY extra off the base intent, so the second send
        // really has no extra.
        assertEquals("NZ", broadcast(new Intent(country).putExtra("com.garridex.COUNTRY", "NZ")).getCountryCode());
        // Sending the action without the extra replaces the stored NZ with null instead of keeping
        // it.
        assertNull(broadcast(country).getCountryCode());
    }

    @Test
    public void offerPurchaseStoresPurchaseFlag() {
        assertTrue(broadcast(new Intent("com.garridex.ACTIVATION_OFFER_PURCHASE_COMPLETE_ACTION"))
                .isOfferPurchaseComplete());
    }
}
