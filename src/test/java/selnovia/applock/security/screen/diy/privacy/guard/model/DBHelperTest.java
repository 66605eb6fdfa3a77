/*
 * Exercises DBHelper on the Robolectric application context. Each test starts from two seeded
 * rows: Mail, locked with status "1", and Notes, unlocked with "0". The tests then check lookups
 * by name and package, status updates and the run-history table. The expected lists follow the
 * order in which the rows were added.
 */
package selnovia.applock.security.screen.diy.privacy.guard.model;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private DBHelper db;

    @Before
    public void setUp() {
        db = new DBHelper(RuntimeEnvironment.getApplication());
        db.addAppInfo(new Application("Mail", "com.example.mail", "1"));
        db.addAppInfo(new Application("Notes", "com.example.notes", "0"));
    }

    /**
     * Flattens each Application to "name package status" so that a whole result list, order
     * included, is compared in one assertEquals.
     */
    private static List<String> rows(List<Application> apps) {
        List<String> rows = new ArrayList<>();
        for (Application a : apps) rows.add(a.getAppname() + " " + a.getApppackage() + " " + a.getStatus());
        return rows;
    }

    @Test
    public void appsAreFoundAndLockedByPackage() {
        assertTrue(db.Exists("Mail", "com.example.mail"));
        // The two-argument Exists needs name and package to match one row, so Notes paired with
        // Mail's package is not found.
        assertFalse(db.Exists("Notes", "com.example.mail"));
        assertTrue(db.Exists("com.example.notes"));
        assertFalse(db.Exists("com.example.other"));

        db.updateStatus("com.example.notes", "1");
        assertEquals(Arrays.asList("Mail com.example.mail 1", "Notes com.example.notes 1"), rows(db.getAppsWithStatus("1")));
        assertTrue(db.getAppsWithStatus("0").isEmpty());
        assertEquals("1", db.getDatarestrict("com.example.notes").get(0).getStatus());
    }

    @Test
    public void runHistoryDeletesOnlyTheGivenRow() {
        db.addRunApp("a");
        db.addRunApp("b");
        db.addRunApp("c");
        // Deletes the first id dataRun returns, the row for "a", so that list runs oldest first.
        db.deleteRunApp(db.dataRun().get(0).getId());
        List<String> left = new ArrayList<>();
        for (RunApp run : db.dataRun()) left.add(run.getPacname());
        assertEquals(Arrays.asList("b", "c"), left);
    }
}
