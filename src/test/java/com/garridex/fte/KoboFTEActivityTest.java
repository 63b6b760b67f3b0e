/*
 * Exercises KoboFTEActivity, the welcome screen, under Robolectric. The tests cover its tracking
 * broadcasts, its step-by-step unlock (quick tour, then offer, then finish) and its backlight
 * requests to the status bar service. They also cover pinning the activation offer to a launcher
 * tapestry when the screen finishes. @Before binds a StatusBarService instance under the component
 * name the activity binds, so lights requests can be read back from it. Broadcasts are checked by
 * their index in send order, and started activities are taken from Robolectric's queue. The
 * pinning tests register a TapestryProvider, send the country and purchase broadcasts that the
 * receivers store in Persistence, then finish the screen and look for a background pinning intent.
 */
package com.garridex.fte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garridex.fte.provider.Persistence;
import com.garridex.statusbar.StatusBarService;
import com.garridex.stubs.TapestryProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class KoboFTEActivityTest {

    /**
     * 30 × 60 × 1000 = 1,800,000 ms, the lights-off timeout the welcome screen asks for.
     */
    private static final int THIRTY_MINUTES = 30 * 60 * 1000;

    private final Application app = RuntimeEnvironment.getApplication();
    private StatusBarService statusBar;
    private ActivityController<KoboFTEActivity> controller;

    @Before
    public void bindStatusBar() {
        statusBar = Robolectric.buildService(StatusBarService.class).create().get();
        // Without this mapping, binding to the status bar component gets no binder, and no
        // backlight message reaches the service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.garridex.statusbar", "com.garridex.statusbar.StatusBarService"),
                statusBar.onBind(null));
    }

    private KoboFTEActivity start(boolean newUser) {
        controller = Robolectric.buildActivity(KoboFTEActivity.class,
                new Intent().putExtra("com.garridex.NEW_USER", newUser)).setup();
        // Idles so that the service connection callback and the Messenger messages it sends are
        // handled before the test checks state.
        idle();
        return controller.get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        idle();
    }

    private String text(KoboFTEActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(KoboFTEActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private void returnTo() {
        // Pausing and resuming stands in for coming back from a screen the activity launched; the
        // next step only unlocks at that point.
        controller.pause().resume();
    }

    @Test
    public void welcomeShowsOfferTracksPageAndTurnsLightsOffAfterThirtyMinutes() {
        KoboFTEActivity activity = start(true);

        assertEquals(app.getString(R.string.fte_welcome_middle_button_title),
                text(activity, R.id.fte_welcome_middle_button_title));
        // The page view is the first broadcast sent, so it sits at index 0.
        Intent pageView = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("/FTE/Welcome/", pageView.getStringExtra("com.garridex.ostracking.EXTRA_PAGEVIEW"));
        View offer = activity.findViewById(R.id.fte_welcome_offer_button);
        assertFalse(offer.isEnabled());
        // Until the quick tour has been watched, the offer button is disabled and drawn at 0.35
        // alpha.
        assertEquals(0.35f, offer.getAlpha(), 0f);
        assertEquals(View.GONE, activity.findViewById(R.id.fte_welcome_bottom_button).getVisibility());

        assertEquals(THIRTY_MINUTES, statusBar.getLightsOffTimeout());
        // Advancing the main looper by exactly the requested timeout runs the delayed lights-off
        // in the service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(THIRTY_MINUTES));
        assertFalse(statusBar.isLightOn());
    }

    @Test
    public void existingUserSeesNoOfferWording() {
        KoboFTEActivity activity = start(false);

        assertEquals(app.getString(R.string.fte_welcome_middle_button_no_offer_title),
                text(activity, R.id.fte_welcome_middle_button_title));
        assertEquals(app.getString(R.string.fte_welcome_middle_button_no_offer_description),
                text(activity, R.id.fte_welcome_middle_button_description));
    }

    @Test
    public void failedBindCallsOnFailAndAsksNoLightsOff() {
        shadowOf(app).declareComponentUnbindable(
                new ComponentName("com.garridex.statusbar", "com.garridex.statusbar.StatusBarService"));
        start(true);

        // When the bind fails, no lights-off message is sent, so the timeout keeps its initial -1.
        assertEquals(-1, statusBar.getLightsOffTimeout());
    }

    @Test
    public void quickTourThenOfferThenFinishUnlockStepByStep() {
        KoboFTEActivity activity = start(true);

        click(activity, R.id.fte_welcome_top_button);
        // Starting the quick tour moves progress to 1 and launches ZeusVideo. Its event is the
        // second broadcast, after the page view.
        assertEquals(1, activity.getFTEProgress());
        assertEquals(ZeusVideo.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Intent event = shadowOf(app).getBroadcastIntents().get(1);
        assertEquals("QuickTour", event.getStringExtra("com.garridex.ostracking.EXTRA_EVENT_LABEL"));
        View offer = activity.findViewById(R.id.fte_welcome_offer_button);
        assertFalse(offer.isEnabled());
        // The offer button is still disabled right after the click and only enables on returning
        // to the screen.
        returnTo();
        assertTrue(offer.isEnabled());
        assertEquals(1f, offer.getAlpha(), 0f);

        click(activity, R.id.fte_welcome_offer_button);
        Intent tasteProfile = shadowOf(app).getNextStartedActivity();
        assertEquals("com.kobobooks.android.TASTE_PROFILE", tasteProfile.getAction());
        // The new user flag the welcome screen was started with is passed on to the taste profile
        // screen.
        assertTrue(tasteProfile.getBooleanExtra("com.garridex.NEW_USER", false));
        assertEquals("ActivationOffer", shadowOf(app).getBroadcastIntents().get(2)
                .getStringExtra("com.garridex.ostracking.EXTRA_EVENT_LABEL"));
        assertEquals(2, activity.getFTEProgress());
        View finish = activity.findViewById(R.id.fte_welcome_bottom_button);
        assertEquals(View.GONE, finish.getVisibility());
        returnTo();
        assertEquals(View.VISIBLE, finish.getVisibility());

        click(activity, R.id.fte_welcome_bottom_button);
        assertEquals("com.garridex.FTE_CLOSING_ACTION", shadowOf(app).getBroadcastIntents().get(3).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratingCompleteTurnsLightsOnAndRecreationDoesNotRearmTimer() {
        KoboFTEActivity activity = start(true);

        // A completed rating sends lights on, which also clears the pending lights-off in the
        // service, and moves progress to 3.
        broadcast(new Intent("com.garridex.TASTE_PROFILE_RATING_COMPLETE_ACTION"));
        assertTrue(statusBar.isLightOn());
        assertEquals(-1, statusBar.getLightsOffTimeout());
        assertEquals(3, activity.getFTEProgress());

        // After recreation progress stays 3 and no new lights-off request is made, so the timeout
        // remains -1.
        controller.recreate();
        idle();
        assertEquals(3, controller.get().getFTEProgress());
        assertEquals(-1, statusBar.getLightsOffTimeout());
    }

    @Test
    public void destroyTurnsLightsOnAndUnbinds() {
        start(true);

        controller.destroy();
        idle();
        assertEquals(-1, statusBar.getLightsOffTimeout());
        // Destroy unbinds the one status bar connection.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    // Offer pinning when the welcome screen finishes

    private static final Uri TAPESTRIES = Uri.parse("content://com.android.youilauncher.settings/tapestries");

    private void launcherHasTapestries(String... subjects) {
        // Rows get autoincrement _id values from 1, in the order the subjects are inserted.
        Robolectric.buildContentProvider(TapestryProvider.class).create("com.android.youilauncher.settings");
        for (String subject : subjects) {
            ContentValues values = new ContentValues();
            values.put("subject", subject);
            app.getContentResolver().insert(TAPESTRIES, values);
        }
    }

    private void country(String code) {
        // The country receiver stores the code in Persistence, where the pinning decision reads
        // it.
        broadcast(new Intent("com.garridex.TASTE_PROFILE_COUNTRY_ACTION").putExtra("com.garridex.COUNTRY", code));
    }

    /** Finishes the welcome screen and returns the pinning intent, or null when none was sent. */
    private Intent finishWelcome() {
        KoboFTEActivity activity = start(true);
        // Pinning is looked for after a pause that follows finish, which is the order these steps
        // take here.
        activity.finish();
        controller.pause();
        Intent next;
        // Drains the started activity queue and skips other intents until one with the pinning
        // action turns up.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if ("com.garridex.intent.BACKGROUND_PINNING".equals(next.getAction())) return next;
        }
        return null;
    }

    @Test
    public void finishingInOfferCountryPinsOfferToReadingTapestry() throws Exception {
        // Subjects 0 and 1 get _id 1 and 2, and the expected tapestry id is 2, the row whose
        // subject is 1.
        launcherHasTapestries("0", "1");
        country("CA");

        Intent pin = finishWelcome();

        // A default of 0 keeps a missing extra apart from the -1 sent when no matching row exists.
        assertEquals(2, pin.getIntExtra("com.android.youilauncher.PIN_ITEM_TAPESTRY_ID", 0));
        assertNotNull(pin.getParcelableExtra("com.android.youilauncher.PIN_ITEM_IMAGE"));
        assertEquals("com.kobobooks.android.ACTIVATION_OFFER",
                Intent.parseUri(pin.getStringExtra("com.android.youilauncher.PIN_ITEM_INTENT"), 0).getAction());
        Persistence persistence = Persistence.getInstance();
        // The Persistence singleton needs a context set before it can read what was stored.
        persistence.setContext(app);
        assertTrue(persistence.isPinningOfferDone());
    }

    @Test
    public void noTapestryRowPinsWithMinusOne() {
        launcherHasTapestries("0");
        country("US");

        // With only subject 0 present there is no row with subject 1, so the pin still goes out
        // but with tapestry id -1.
        assertEquals(-1, finishWelcome().getIntExtra("com.android.youilauncher.PIN_ITEM_TAPESTRY_ID", 0));
    }

    @Test
    public void noPinWithoutOfferCountry() {
        // No pin is sent when no country is stored yet, nor for FR.
        assertNull(finishWelcome());
        country("FR");
        assertNull(finishWelcome());
    }

    @Test
    public void noPinAfterPurchase() {
        country("GB");
        // A completed offer purchase suppresses the pin even in an offer country.
        broadcast(new Intent("com.garridex.ACTIVATION_OFFER_PURCHASE_COMPLETE_ACTION"));

        assertNull(finishWelcome());
    }

    @Test
    public void offerIsPinnedOnlyOnce() {
        country("AU");
        // The first finish pins the offer and marks the pinning done, so the second finish sends
        // nothing.
        finishWelcome();

        assertNull(finishWelcome());
    }
}
