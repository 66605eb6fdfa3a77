/*
 * Runs LaunchActivity twice after BackService has flagged Mail. The first run unlocks and returns
 * to Mail; the second, as from the launcher icon, must reach MainActivity. setUp resets the static
 * LaunchActivity.state and ThemeFragment.pinUsesAppliedTheme so that no earlier value carries
 * over. It also writes the preferences that a finished PIN setup and a background lock leave
 * behind. launchAndUnlock enters the stored PIN on whatever keypad the settings select.
 */
package selnovia.applock.security.screen.diy.privacy.guard.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import selnovia.applock.security.screen.diy.privacy.guard.R;
import selnovia.applock.security.screen.diy.privacy.guard.fragment.ThemeFragment;
import selnovia.applock.security.screen.diy.privacy.guard.model.PINPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchAfterBackgroundLockTest {

    @Before
    public void setUp() throws Exception {
        LaunchActivity.state = 0;
        ThemeFragment.pinUsesAppliedTheme = 0;
        // Mail is installed so that its icon exists and can be compared with the one the lock
        // screen shows.
        AddAppTest.install("com.example.mail", "Mail");
        PINPreferences prefs = new PINPreferences(RuntimeEnvironment.getApplication());
        // as PIN setup leaves them
        prefs.setPrefrence("pass", "1234");
        prefs.setPrefrence("get_lock", "3");
        prefs.setPrefrence("position_final", "7");
        // as BackService leaves them when Mail comes to the front
        prefs.setPrefrence("Identify", "110");
        prefs.setPrefrence("Package", "com.example.mail");
    }

    /** Starts LaunchActivity, as the icon or BackService does, and unlocks with the right PIN. */
    private static PINUnlockActivity launchAndUnlock() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(PINUnlockActivity.class.getName(), next.getComponent().getClassName());
        PINUnlockActivity unlock = Robolectric.buildActivity(PINUnlockActivity.class, next).setup().get();
        // imgview1 to imgview4 are the keys 1, 2, 3 and 4, which make up the stored pass "1234".
        for (int key : new int[]{R.id.imgview1, R.id.imgview2, R.id.imgview3, R.id.imgview4})
            unlock.findViewById(key).performClick();
        return unlock;
    }

    @Test
    public void afterABackgroundLockTheIconStillReachesMain() throws Exception {
        Drawable mailIcon = RuntimeEnvironment.getApplication().getPackageManager().getApplicationIcon("com.example.mail");
        PINUnlockActivity lock = launchAndUnlock();
        // assertSame requires the lock screen to show the very drawable the package manager
        // returns for Mail, not a copy.
        assertSame(mailIcon, ((ImageView) lock.findViewById(R.id.app)).getDrawable());
        assertTrue(lock.isFinishing());
        assertNull(shadowOf(lock).getNextStartedActivity()); // back to Mail

        // No preference is reset between the two launches, so whatever the first unlock left must
        // make this launch end in MainActivity, as a tap on the icon would.
        PINUnlockActivity fromIcon = launchAndUnlock();
        Intent main = shadowOf(fromIcon).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
