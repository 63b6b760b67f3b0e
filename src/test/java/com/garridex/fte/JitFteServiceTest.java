/*
 * Exercises JitFteService under Robolectric. The service watches processes coming to the
 * foreground and starts JitFteActivity with the matching tour type. @Before creates the service so
 * that its process observer is registered with ShadowActivityManagerNative before any test fires
 * it. The running and newestTask helpers set the process list and the recent tasks in
 * Robolectric's ActivityManager state. foreground then fires the observer and reports which tour
 * was launched. The last tests cover the showed flags: once both are set the service stops and
 * will not start again until onNewUserCreated clears them.
 */
package com.garridex.fte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.garridex.stubs.ShadowActivityManagerNative;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class JitFteServiceTest {

    private static final String BROWSER = "com.android.browser";
    private static final String GALLERY = "com.google.android.gallery3d";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startWatcher() {
        // Only create is needed, because that is where the observer must be registered before
        // foreground is called.
        Robolectric.buildService(JitFteService.class).create();
    }

    private void running(int pid, String packageName) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = pid;
        info.pkgList = new String[] {packageName};
        // Replaces the whole process list with a single entry, so each call forgets pids set
        // earlier.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));
    }

    private void newestTask(String action, String className) {
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        // The package is always the browser's; only the action and the activity class vary between
        // calls.
        task.baseIntent = new Intent(action).setComponent(new ComponentName(BROWSER, className));
        shadowOf(app.getSystemService(ActivityManager.class)).setRecentTasks(Collections.singletonList(task));
    }

    /** Brings pid forward (or takes it back) and returns the tour type started, or 0 for none. */
    private int foreground(int pid, boolean foreground) throws Exception {
        // The uid is derived from the pid, so pid 7 reports uid 10007.
        ShadowActivityManagerNative.setForegroundActivities(pid, 10000 + pid, foreground);
        // Runs anything posted to the main looper, so an activity started in response is queued
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off the queue, so a later call does not see it
        // again.
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null) return 0;
        assertEquals(JitFteActivity.class.getName(), started.getComponent().getClassName());
        return started.getIntExtra("intent.extra.FTE_TYPE", 0);
    }

    @Test
    public void galleryComingForwardStartsGalleryTour() throws Exception {
        JitFteService.tryStartService(app);
        assertEquals(JitFteService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        running(7, GALLERY);

        assertEquals(JitFteService.TYPE_GALLERY_FTE, foreground(7, true));
    }

    @Test
    public void browserFromLauncherStartsBrowserTourOtherWaysDoNot() throws Exception {
        running(8, BROWSER);
        newestTask(Intent.ACTION_VIEW, "com.android.browser.BrowserActivity");
        // A browser brought forward by an ACTION_VIEW task gets no tour; only the ACTION_MAIN task
        // below does.
        assertEquals(0, foreground(8, true));

        newestTask(Intent.ACTION_MAIN, "com.android.browser.BrowserActivity");
        assertEquals(JitFteService.TYPE_BROWSER_FTE, foreground(8, true));
    }

    @Test
    public void noTourWhenShownLosingForegroundOrPidNotRunning() throws Exception {
        running(7, GALLERY);
        // No tour starts when the process loses the foreground, or when pid 9 is not in the
        // running list.
        assertEquals(0, foreground(7, false));
        assertEquals(0, foreground(9, true));

        JitFteService.setGalleryFteShowed(app, true);
        assertEquals(0, foreground(7, true));
    }

    @Test
    public void bothToursShownStopsServiceAndNewUserClearsBoth() throws Exception {
        JitFteService.setBrowserFteShowed(app, true);
        // A single showed flag does not stop the service; only the second one does.
        assertNull(shadowOf(app).getNextStoppedService());
        JitFteService.setGalleryFteShowed(app, true);
        assertEquals(JitFteService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        JitFteService.tryStartService(app);
        // Once both tours are shown, tryStartService starts nothing.
        assertNull(shadowOf(app).getNextStartedService());

        // onNewUserCreated starts the service again and clears both flags, which is why the
        // gallery tour can fire once more.
        JitFteService.onNewUserCreated(app);
        assertEquals(JitFteService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        running(7, GALLERY);
        assertEquals(JitFteService.TYPE_GALLERY_FTE, foreground(7, true));
    }
}
