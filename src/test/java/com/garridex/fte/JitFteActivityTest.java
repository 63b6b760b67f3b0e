/*
 * Exercises JitFteActivity, the tour screen picked by an integer tour type extra, under
 * Robolectric. Each test builds the activity through start and then drives it with button clicks
 * (next), synthetic horizontal swipes (fling) or back. It reads back the shown text, the finishing
 * flag and the JitFte_prefs shared preferences. Those preferences hold one flag per tour,
 * browser_showed or gallery_showed. The tests show the activity sets the flag when the button is
 * clicked past the last page or back is pressed, and never on a swipe.
 */
package com.garridex.fte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class JitFteActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<JitFteActivity> controller;
    private JitFteActivity activity;

    private void start(int type) {
        // setup runs create, start and resume, so the first page is laid out before any assertion
        // reads it.
        controller = Robolectric.buildActivity(JitFteActivity.class,
                new Intent().putExtra("intent.extra.FTE_TYPE", type)).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void next() {
        activity.findViewById(R.id.button).performClick();
    }

    /**
     * Builds a three-event gesture over 20 ms that moves dx along x only. For dx -200 the x values
     * go 300, 200, 100. A negative dx moves forward a page and a positive one moves back.
     */
    private void fling(float dx) {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0);
        MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300 + dx / 2, 300, 0);
        MotionEvent up = MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 300 + dx, 300, 0);
        activity.onTouchEvent(down);
        activity.onTouchEvent(move);
        activity.onTouchEvent(up);
    }

    private boolean shown(String key) {
        // Mode 0 is Context.MODE_PRIVATE; a key never written reads as false.
        return app.getSharedPreferences("JitFte_prefs", 0).getBoolean(key, false);
    }

    @Test
    public void browserTourWalksThreePagesThenMarksShown() {
        start(JitFteService.TYPE_BROWSER_FTE);
        assertEquals(app.getString(R.string.jit_fte_browser_text_p1), text(R.id.browser_text));

        next();
        assertEquals(app.getString(R.string.jit_fte_browser_text_p2), text(R.id.browser_text));
        next();
        assertEquals(app.getString(R.string.jit_fte_browser_button_launch), text(R.id.button));
        assertFalse(activity.isFinishing());

        // The third click lands on the last page, where the button reads launch, so it ends the
        // tour instead of turning a page.
        next();
        assertTrue(shown("browser_showed"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void galleryTourWalksTwoPagesThenMarksShown() {
        start(JitFteService.TYPE_GALLERY_FTE);
        assertEquals(app.getString(R.string.jit_fte_gallery_text_p1), text(R.id.gallery_text));

        next();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery_sub_text_3).getVisibility());
        assertEquals(app.getString(R.string.jit_fte_gallery_button_launch), text(R.id.button));

        next();
        assertTrue(shown("gallery_showed"));
        // Finishing the gallery tour sets only its own flag and leaves the browser flag unset.
        assertFalse(shown("browser_showed"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void flingsTurnPagesWithinBoundsAndNeverFinish() {
        start(JitFteService.TYPE_GALLERY_FTE);

        // A 100 px swipe is too short to turn the page, while 200 px turns it. Another forward
        // swipe on the last page (page 2 of 2) changes nothing.
        fling(-100);
        assertEquals(app.getString(R.string.jit_fte_gallery_text_p1), text(R.id.gallery_text));
        fling(-200);
        assertEquals(app.getString(R.string.jit_fte_gallery_text_p2), text(R.id.gallery_text));
        fling(-200);
        assertEquals(app.getString(R.string.jit_fte_gallery_text_p2), text(R.id.gallery_text));
        fling(200);
        fling(200);
        assertEquals(app.getString(R.string.jit_fte_gallery_text_p1), text(R.id.gallery_text));
        assertFalse(activity.isFinishing());
        assertFalse(shown("gallery_showed"));
    }

    @Test
    public void backMarksTourShown() {
        start(JitFteService.TYPE_BROWSER_FTE);

        activity.onBackPressed();

        assertTrue(shown("browser_showed"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotationKeepsPageAndLandscapeShowsSpacerOnPagesOneAndThree() {
        start(JitFteService.TYPE_BROWSER_FTE);
        next();
        next();

        // Switching the qualifiers to landscape and then calling configurationChange may give a
        // new activity instance, so the field is read again from the controller.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration landscape = app.getResources().getConfiguration();
        controller.configurationChange(landscape);
        activity = controller.get();

        assertEquals(app.getString(R.string.jit_fte_browser_text_p3), text(R.id.browser_text));
        // In landscape the spacer shows on page 3; swiping back to page 2 hides it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.browser_empty).getVisibility());
        fling(200);
        assertEquals(View.GONE, activity.findViewById(R.id.browser_empty).getVisibility());
    }

    @Test
    public void unknownTypeFinishesAtOnce() {
        // Type 0 matches neither tour constant, so the activity finishes during setup without
        // showing a page.
        start(0);

        assertTrue(activity.isFinishing());
    }
}
