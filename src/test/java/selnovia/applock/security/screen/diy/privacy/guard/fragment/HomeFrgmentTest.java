/*
 * Robolectric test of the home grid's round trip through AddApp. It seeds the database by opening
 * AddApp once, then checks that the grid counts one locked app. It follows the add button's intent
 * into AddApp, locks Notes and presses Done. Finally it expects AddApp to finish and the same grid
 * to count two.
 */
package selnovia.applock.security.screen.diy.privacy.guard.fragment;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import selnovia.applock.security.screen.diy.privacy.guard.R;
import selnovia.applock.security.screen.diy.privacy.guard.ui.AddApp;
import selnovia.applock.security.screen.diy.privacy.guard.ui.AddAppTest;
import selnovia.applock.security.screen.diy.privacy.guard.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFrgmentTest {

    @Before
    public void setUp() throws Exception {
        // Clears the fragment a previous test left in the static field.
        HomeFrgment.themeSelectionListener = null;
        // Installs the two apps whose names the test taps and counts.
        AddAppTest.installWhatsAppAndNotes();
        // A later pass: the install is reported and AddApp's Done was pressed once before.
        RuntimeEnvironment.getApplication().getSharedPreferences("JsonData", 0).edit()
                .putString("uname", "install").putString("firstlaunch", "secondtime").commit();
    }

    @Test
    public void homeShowsLockedAppsAndAddAppsDoneUpdatesIt() {
        AddAppTest.open(null); // seeds WhatsApp locked, Notes not
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gridapp);
        // Only WhatsApp has status "1", so the grid has one cell.
        assertEquals(1, grid.getAdapter().getCount());

        main.findViewById(R.id.btn_add_app).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The add button's intent targets AddApp, and the test reuses that same intent to open it.
        assertEquals(AddApp.class.getName(), next.getComponent().getClassName());

        AddApp addApp = AddAppTest.open(next);
        AddAppTest.tapLock(AddAppTest.list(addApp, AddApp.UnLockFrgment.class), "Notes");
        addApp.findViewById(R.id.btn_done).performClick();
        assertTrue(addApp.isFinishing());
        // The grid object taken before the trip updates, because Done reaches the registered
        // fragment's onApplyLock, which sets a new adapter with both locked apps.
        assertEquals(2, grid.getAdapter().getCount());
    }
}
