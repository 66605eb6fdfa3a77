/*
 * Tests AddApp, which lists launchable apps in an unlocked tab and a locked tab, and provides
 * static helpers that LaunchAfterBackgroundLockTest reuses. Packages are installed through
 * ShadowPackageManager with a launcher filter. The AsyncTask executor is replaced, so AddApp's
 * seeding work waits in seeding until open runs it. Tabs are found by fragment class, and rows are
 * read through the list's adapter.
 */
package selnovia.applock.security.screen.diy.privacy.guard.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import selnovia.applock.security.screen.diy.privacy.guard.R;
import selnovia.applock.security.screen.diy.privacy.guard.model.Application;
import selnovia.applock.security.screen.diy.privacy.guard.model.DBHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddAppTest {
    /** AddApp's seeding task, held back so it ends after the tabs are shown, as on a device. */
    private static final List<Runnable> seeding = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        installWhatsAppAndNotes();
    }

    public static void installWhatsAppAndNotes() throws Exception {
        // The list is static, so it is cleared first; otherwise tasks queued by an earlier test
        // would run again.
        seeding.clear();
        // Every AsyncTask execute now only appends its Runnable to seeding, so nothing runs until
        // open loops over the list.
        ShadowPausedAsyncTask.overrideExecutor(seeding::add);
        install("com.whatsapp", "WhatsApp");
        install("com.example.notes", "Notes");
    }

    /** Installs a package with a launcher activity, as a user's app. */
    public static void install(String pkg, String label) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        // The icon plus a MAIN/LAUNCHER filter on a ".Main" activity make the package appear in a
        // launcher query; the nolauncher package lacks both and stays out of the database.
        pm.setApplicationIcon(pkg, new ColorDrawable());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    /** Opens AddApp and lets its seeding task finish. */
    public static AddApp open(Intent intent) {
        // setup takes the activity through create, start and resume, so the tabs exist before the
        // queued tasks run; idling the main looper then delivers the results those tasks post
        // back.
        AddApp addApp = Robolectric.buildActivity(AddApp.class, intent).setup().get();
        for (Runnable task : seeding) task.run();
        shadowOf(Looper.getMainLooper()).idle();
        return addApp;
    }

    /** The list shown by one of AddApp's tabs. */
    public static ListView list(AddApp addApp, Class<? extends Fragment> tab) {
        // Returns the list inside the first fragment of the given class; a tab whose fragment is
        // not held yet ends in the AssertionError.
        for (Fragment f : addApp.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f)) return f.getView().findViewById(R.id.listapp);
        throw new AssertionError("no " + tab.getSimpleName());
    }

    public static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            names.add(((Application) adapter.getItem(i)).getAppname());
        return names;
    }

    /** Taps the lock of the row showing this app. */
    public static void tapLock(ListView list, String name) {
        int row = names(list).indexOf(name);
        // Gets a fresh row view from the adapter rather than a visible child, so the row need not
        // be on screen.
        View view = list.getAdapter().getView(row, null, list);
        view.findViewById(R.id.lockimg).performClick();
    }

    @Test
    public void listsLaunchableAppsWithTheFiveSeededLockedAndNotThisApp() throws Exception {
        // These four plus WhatsApp are the five that AddApp seeds as locked, which leaves Notes as
        // the only app in the unlocked tab.
        for (String pkg : Arrays.asList("com.facebook.katana", "com.google.android.talk",
                "com.google.android.gm", "com.google.android.youtube"))
            install(pkg, pkg);
        PackageInfo noLauncher = new PackageInfo();
        noLauncher.packageName = "com.example.nolauncher";
        noLauncher.applicationInfo = new ApplicationInfo();
        noLauncher.applicationInfo.packageName = noLauncher.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(noLauncher);

        AddApp addApp = open(null);

        assertEquals(Arrays.asList("Notes"), names(list(addApp, AddApp.UnLockFrgment.class)));
        DBHelper db = new DBHelper(addApp);
        List<String> locked = new ArrayList<>();
        for (Application app : db.getAppsWithStatus("1")) locked.add(app.getApppackage());
        assertEquals(5, locked.size());
        assertTrue(locked.containsAll(Arrays.asList("com.whatsapp", "com.facebook.katana",
                "com.google.android.talk", "com.google.android.gm", "com.google.android.youtube")));
        // AddApp stores neither its own package nor a package without a launcher activity.
        assertFalse(db.Exists(addApp.getPackageName()));
        assertFalse(db.Exists("com.example.nolauncher"));
    }

    @Test
    public void tappingALockMovesTheAppToTheOtherTabAndDoneOpensMain() {
        AddApp addApp = open(null);
        tapLock(list(addApp, AddApp.UnLockFrgment.class), "Notes");

        ((ViewPager) addApp.findViewById(R.id.view_pager)).setCurrentItem(1);
        ListView lockTab = list(addApp, AddApp.LockFrgment.class);
        // WhatsApp, seeded as locked, is listed before Notes, which the tap has just locked.
        assertEquals(Arrays.asList("WhatsApp", "Notes"), names(lockTab));

        // Later scans keep the user's choice.
        tapLock(lockTab, "WhatsApp");
        // Reopening runs the seeding again. WhatsApp, unlocked by the tap, stays in the unlocked
        // tab, so a fresh scan keeps the user's choice.
        AddApp again = open(null);
        assertEquals(Arrays.asList("WhatsApp"), names(list(again, AddApp.UnLockFrgment.class)));

        again.findViewById(R.id.btn_done).performClick();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
