/*
 * Tests MainActivity's bottom tabs, its more-apps button and the install report it sends over
 * HTTP. Most tests first store "install" under uname in the JsonData preferences, the marker the
 * report tests show is left by an accepted report. For the report tests, AppServer listens on a
 * free port with the JVM's HTTP proxy pointed at it. The test waits until ApiClient's Skylight
 * client has no running calls, and tearDown clears the proxy and stops the server.
 */
package selnovia.applock.security.screen.diy.privacy.guard.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import okhttp3.OkHttpClient;
import selnovia.applock.security.screen.diy.privacy.guard.R;
import selnovia.applock.security.screen.diy.privacy.guard.fragment.HomeFrgment;
import selnovia.applock.security.screen.diy.privacy.guard.fragment.SettingFragment;
import selnovia.applock.security.screen.diy.privacy.guard.fragment.ThemeFragment;
import selnovia.applock.security.screen.diy.privacy.guard.utils.ApiClient;
import stubserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private AppServer server;

    /**
     * An application whose package name is empty: MainActivity reports it, so the server misses a
     * value and answers 0. Its activities are given the app's theme by hand.
     */
    public static class NamelessApp extends android.app.Application {
        @Override
        public String getPackageName() {
            return "";
        }
    }

    @After
    public void tearDown() {
        // Clearing the proxy keeps later tests in the same JVM from sending HTTP to a server that
        // is no longer running.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) server.stop();
    }

    private static SharedPreferences jsonData() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("JsonData", 0);
    }

    private static MainActivity openReported() {
        // With the marker already stored, setup sends no install report, so these tests need no
        // server.
        jsonData().edit().putString("uname", "install").commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_fragment_containers);
    }

    private static void tap(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        // Idling lets the fragment transaction started by the tap finish before the shown fragment
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bottomTabsSwapTheFragments() {
        MainActivity main = openReported();
        assertTrue(shown(main) instanceof HomeFrgment);
        tap(main, R.id.tab_theme);
        assertTrue(shown(main) instanceof ThemeFragment);
        tap(main, R.id.tab_setting);
        assertTrue(shown(main) instanceof SettingFragment);
        tap(main, R.id.tab_home);
        assertTrue(shown(main) instanceof HomeFrgment);
    }

    @Test
    public void moreAppsOpensTheStorePage() {
        MainActivity main = openReported();
        main.findViewById(R.id.moreapp).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The link is checked only by its prefix, so the part after it may vary.
        assertTrue(store.getData().toString().startsWith("https://play.google.com/store/apps/"));
    }

    /** Starts the stand-in server and points the JVM's HTTP proxy at it. */
    private void startServer() throws Exception {
        server = new AppServer();
        // Port 0 lets the system choose a free port, and the returned number is what the proxy
        // setting uses.
        int port = server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Opens MainActivity and waits until its install report has been answered. */
    private static void openAndWaitForReport() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        // setTheme must come before setup, since the views are inflated during create.
        main.get().setTheme(R.style.AppTheme);
        main.setup();
        // callFactory is cast to OkHttpClient so that its dispatcher can report running calls; the
        // loop gives up after five seconds.
        OkHttpClient http = (OkHttpClient) ApiClient.getSkylightClient().callFactory();
        long end = System.currentTimeMillis() + 5000;
        while (http.dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end)
            Thread.sleep(20);
        // The final idle runs work the answer posted to the main looper, such as saving uname,
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installReportIsStoredAfterSuccess() throws Exception {
        startServer();
        openAndWaitForReport();
        assertEquals("install", jsonData().getString("uname", ""));
        assertEquals(1, server.getInstalls().size());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), server.getInstalls().get(0).getAppPackage());
        assertEquals("Security", server.getInstalls().get(0).getAppName());
        // A second open must not report again, because uname now holds "install" and the server
        // still counts one install.
        openAndWaitForReport();
        assertEquals(1, server.getInstalls().size());
    }

    @Test
    @Config(application = NamelessApp.class)
    public void installReportIsNotStoredAfterAnswerZero() throws Exception {
        startServer();
        openAndWaitForReport();
        // With answer 0, nothing is stored under uname and the server records no install.
        assertEquals("", jsonData().getString("uname", ""));
        assertTrue(server.getInstalls().isEmpty());
    }
}
