/*
 * Exercises ZeusVideo, the quick tour player, through Robolectric's ShadowVideoView, which records
 * the URI and the last playback call instead of playing anything. start sets the FROM_LAUNCHER
 * extra. touch sends a down event to the holder layout, which switches between paused, with the
 * play and close buttons shown, and playing, with them hidden. On completion the player sends a
 * Finish event and closes; when started from the launcher it rewinds and waits paused instead.
 * Tracking events are read from the last broadcast sent.
 */
package com.garridex.fte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.garridex.fte.views.FTEVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZeusVideoTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ZeusVideo> controller;
    private ZeusVideo activity;
    private FTEVideoView view;
    private ShadowVideoView video;

    private void start(boolean fromLauncher) {
        controller = Robolectric.buildActivity(ZeusVideo.class,
                new Intent().putExtra(ZeusVideo.FROM_LAUNCHER, fromLauncher)).setup();
        activity = controller.get();
        view = (FTEVideoView) activity.findViewById(R.id.myvideoview);
        video = shadowOf(view);
    }

    private void touch() {
        activity.findViewById(R.id.video_holder_layout)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private String lastEventAction() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the most recent broadcast is read, so each check sees the event just triggered.
        return sent.get(sent.size() - 1).getStringExtra("com.garridex.ostracking.EXTRA_EVENT_ACTION");
    }

    @Test
    public void playsQuickTourAndClosesWhenItEnds() {
        start(false);

        // The video URI is built from the app's package and the raw resource id of quicktour_03.
        assertEquals("android.resource://com.garridex.fte/" + R.raw.quicktour_03, video.getVideoURIString());
        // Playback has begun by the end of setup, so the play button is hidden.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.GONE, visibility(R.id.fte_view_play_button));

        video.getOnCompletionListener().onCompletion(null);
        assertEquals("Finish", lastEventAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void touchPausesAndTouchAgainPlaysFromSavedPosition() {
        start(false);
        // Touching at 12000 ms pauses through suspend and keeps the position. Seeking to 0 before
        // touching again shows that resume restores 12000 rather than keeping the current
        // position.
        view.seekTo(12000);

        touch();
        assertEquals(ShadowVideoView.SUSPEND, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, visibility(R.id.fte_view_play_button));
        assertEquals(View.VISIBLE, visibility(R.id.close_button));

        view.seekTo(0);
        touch();
        assertEquals(ShadowVideoView.RESUME, video.getCurrentVideoState());
        assertEquals(12000, view.getCurrentPosition());
        assertEquals(View.GONE, visibility(R.id.fte_view_play_button_background));
        assertEquals(View.GONE, visibility(R.id.close_button));
    }

    @Test
    public void fromLauncherCompletionRewindsAndStays() {
        start(true);
        // From the launcher, completion at 30000 ms rewinds to 0, pauses and shows the play button
        // without finishing.
        view.seekTo(30000);

        video.getOnCompletionListener().onCompletion(null);

        assertFalse(activity.isFinishing());
        assertEquals(0, view.getCurrentPosition());
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, visibility(R.id.fte_view_play_button));
    }

    @Test
    public void closeButtonSendsCancelAndFinishes() {
        start(false);

        activity.findViewById(R.id.close_button).performClick();

        // Closing sends Cancel rather than the Finish sent on completion.
        assertEquals("Cancel", lastEventAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingTheScreenPauses() {
        start(false);

        controller.pause();

        // Leaving the screen suspends playback and shows the play button, as a touch does.
        assertEquals(ShadowVideoView.SUSPEND, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, visibility(R.id.fte_view_play_button));
    }
}
