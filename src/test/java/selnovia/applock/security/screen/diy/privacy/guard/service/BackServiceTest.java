/*
 * Drives BackService under Robolectric. setUp seeds DBHelper with a locked app, an unlocked app
 * and this package marked locked. Each test fakes the first running process through the shadow
 * ActivityManager before startCommand. The service polls on its own timer, so tests wait with
 * waitFor or sleeps, then read the "Identify" and "Package" preferences and the run-history table.
 * tearDown writes switch_state "0" so that any timer still running stops the service.
 */
package selnovia.applock.security.screen.diy.privacy.guard.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.concurrent.Callable;

import selnovia.applock.security.screen.diy.privacy.guard.model.Application;
import selnovia.applock.security.screen.diy.privacy.guard.model.DBHelper;
import selnovia.applock.security.screen.diy.privacy.guard.model.PINPreferences;
import selnovia.applock.security.screen.diy.privacy.guard.ui.LaunchActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackServiceTest {
    private Context app;
    private PINPreferences prefs;
    private DBHelper db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new PINPreferences(app);
        db = new DBHelper(app);
        db.addAppInfo(new Application("Mail", "com.example.mail", "1"));
        db.addAppInfo(new Application("Notes", "com.example.notes", "0"));
        // This package is stored as locked, yet unlockedAppAndThisAppStartNothing expects no
        // history row and no lock while it is in front, so the service must skip its own package
        // despite status "1".
        db.addAppInfo(new Application("Security", app.getPackageName(), "1"));
    }

    /** The service's timer outlives the test: switched off, it only stops itself each second. */
    @After
    public void tearDown() {
        prefs.setPrefrence("switch_state", "0");
    }

    /** Starts BackService with this package reported as the first running process. */
    private BackService startWithInFront(String pkg) {
        // create runs before the process list is faked so the shadow belongs to the service's own
        // ActivityManager, and startCommand comes last so the first poll already sees the faked
        // process.
        ServiceController<BackService> controller = Robolectric.buildService(BackService.class).create();
        inFront(controller.get(), pkg);
        controller.startCommand(0, 1);
        return controller.get();
    }

    private static void inFront(BackService service, String pkg) {
        RunningAppProcessInfo info = new RunningAppProcessInfo();
        info.processName = pkg;
        ActivityManager am = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(info));
    }

    /**
     * Rechecks the condition every 20 ms and fails with "timed out" after five seconds, since the
     * service's timer runs apart from the test thread and one check could come too early.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void lockedAppInFrontBringsLaunchActivityUp() throws Exception {
        // 22 rows put the history over the limit the closing assertion relies on: 22 halved leaves
        // 11, and Mail's new row makes 12.
        for (int i = 0; i < 22; i++) db.addRunApp("com.example.other");
        BackService service = startWithInFront("com.example.mail");

        waitFor(() -> {
            Intent started = shadowOf(service).getNextStartedActivity();
            return started != null && started.getComponent().getClassName().equals(LaunchActivity.class.getName());
        });
        assertEquals("110", prefs.getPreference("Identify", "0"));
        assertEquals("com.example.mail", prefs.getPreference("Package", "0"));
        // the history over 21 rows lost its older half before the new row was added
        assertEquals(12, db.dataRun().size());
    }

    @Test
    public void unlockedAppAndThisAppStartNothing() throws Exception {
        BackService service = startWithInFront(app.getPackageName());
        Thread.sleep(1500);
        assertTrue(db.dataRun().isEmpty());
        inFront(service, "com.example.notes");
        // Two rows mean at least two polls saw Notes, stored with status "0", and Identify still
        // keeps its default.
        waitFor(() -> db.dataRun().size() >= 2);
        assertEquals("0", prefs.getPreference("Identify", "0"));
    }

    /** A second start replaces the poll rather than adding one, and a destroyed service polls no more. */
    @Test
    public void destroyedServiceStopsPolling() throws Exception {
        ServiceController<BackService> controller = Robolectric.buildService(BackService.class).create();
        inFront(controller.get(), "com.example.notes");
        // If the second start added a timer instead of replacing the first, a poll would outlive
        // the destroy and the row count would keep growing.
        controller.startCommand(0, 1).startCommand(0, 2);
        waitFor(() -> db.dataRun().size() >= 2);
        controller.destroy();
        Thread.sleep(100); // a poll under way ends
        int rows = db.dataRun().size();
        Thread.sleep(1500);
        assertEquals(rows, db.dataRun().size());
    }

    @Test
    public void switchedOffServiceStopsItself() throws Exception {
        prefs.setPrefrence("switch_state", "0");
        BackService service = startWithInFront("com.example.mail");
        // With switch_state "0" the service stops itself instead of locking, so Identify keeps its
        // default although locked Mail is in front.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertEquals("0", prefs.getPreference("Identify", "0"));
    }
}
