/*
 * Drives the pattern lock screens through Robolectric, with real touch sequences sent through each
 * activity's window by draw. Before each test the shared statics are cleared and the preferences
 * are seeded with a pattern lock ("get_lock" "2") and the stored path "9632". The change test
 * follows the entry screen to its confirmation screen. The unlock tests start at LaunchActivity
 * and follow its routing to PatternUnlockActivity. Moving between screens goes through
 * PinLockTest.next, which checks the started intent and builds that activity from it.
 */
package selnovia.applock.security.screen.diy.privacy.guard.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import selnovia.applock.security.screen.diy.privacy.guard.R;
import selnovia.applock.security.screen.diy.privacy.guard.fragment.SettingFragment;
import selnovia.applock.security.screen.diy.privacy.guard.model.PINPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Set a pattern, unlock with it, forgot password from its unlock screen. */
@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {
    private PINPreferences prefs;

    @Before
    public void resetStatics() {
        // Runs first so that flags left by an earlier test in the same process, such as
        // changePassword set below, cannot steer LaunchActivity here.
        PinLockTest.resetStatics();
        // The activities read and write this same preference store, which is how the test can seed
        // values and later read back what a screen saved.
        prefs = new PINPreferences(RuntimeEnvironment.getApplication());
        prefs.setPrefrence("get_lock", "2"); // a pattern lock is set
        // The stored pattern as node digits, the same path the successful unlock below draws.
        prefs.setPrefrence("pass", "9632");
    }

    /** Draws as a finger does, through the screen's window at the dots' window positions (nodes 1..9
     *  row by row), and lifts; each dot must lie inside the window. */
    private static void draw(Activity screen, int... nodes) {
        View pad = screen.findViewById(R.id.lock_9_view);
        View window = screen.getWindow().getDecorView();
        // The pad's top-left corner in window coordinates; the events go to the activity rather
        // than the pad, so each dot's offset inside the pad is added to this corner.
        int[] at = new int[2];
        pad.getLocationInWindow(at);
        // Runs one step past the last node: i = 0 sends the down, the middle steps send moves, and
        // i = length sends the up, which reuses the last node's position through the Math.min
        // clamp. For 1, 2, 3 that is DOWN on 1, MOVE to 2, MOVE to 3, UP on 3. At least one node
        // is needed, or the clamp indexes -1.
        for (int i = 0; i <= nodes.length; i++) {
            int node = nodes[Math.min(i, nodes.length - 1)] - 1;
            // Each dot is the centre of its third of the pad: node 4 (index 3) is in column 0, row
            // 1, at (width/6, height/2) from the corner.
            float x = at[0] + (node % 3 + 0.5f) * pad.getWidth() / 3;
            float y = at[1] + (node / 3 + 0.5f) * pad.getHeight() / 3;
            // Stops here with a clear message if layout puts the pad beyond the window, where the
            // path would miss the dots.
            assertTrue("dot " + (node + 1) + " is in the window", x < window.getWidth() && y < window.getHeight());
            MotionEvent event = MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN
                    : i < nodes.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y, 0);
            screen.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void changePatternRefusesFewDotsAndDifferentConfirmationThenStoresIt() {
        SettingFragment.changePassword = 1; // what Settings' "change password" sets before opening the screen
        // setup() creates, starts, resumes and shows the activity, so the pad is laid out and has
        // a size before draw reads it.
        PatternLockActivity first = Robolectric.buildActivity(PatternLockActivity.class).setup().get();
        draw(first, 1, 2, 3);
        // Three dots are refused with a toast and no confirmation screen is started.
        assertEquals("select atleast 4 dots", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(first).getNextStartedActivity());

        // Four dots are accepted. This path, 7412, must be drawn again on the confirmation screen.
        draw(first, 7, 4, 1, 2);
        PatternLockActivity confirm = PinLockTest.next(first, PatternLockActivity.class);
        assertEquals("Confirm Lock Pattern", ((TextView) confirm.findViewById(R.id.name_lock)).getText().toString());
        // Differs from the first path only in the last dot. The stored pattern must stay 9632 and
        // the screen stays open for another try.
        draw(confirm, 7, 4, 1, 5);
        assertEquals("Pattern doesn't match,try again", ShadowToast.getTextOfLatestToast());
        assertEquals("9632", prefs.getPreference("pass", ""));
        assertFalse(confirm.isFinishing());

        // A new instance built from the same intent and recreated, so the first path has to
        // outlive the activity instance that received it.
        confirm = Robolectric.buildActivity(PatternLockActivity.class, confirm.getIntent()).setup().recreate().get(); // turned
        draw(confirm, 7, 4, 1, 2);
        // On a match the new path replaces the old, the lock type stays "2", and changePassword is
        // cleared.
        assertEquals("7412", prefs.getPreference("pass", ""));
        assertEquals("2", prefs.getPreference("get_lock", ""));
        assertEquals("set sucessfully", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());
        assertEquals(0, SettingFragment.changePassword);
    }

    @Test
    public void unlockStaysLockedOnWrongPatternAndOpensMainOnRightOne() {
        // With get_lock "2" stored, LaunchActivity starts the pattern unlock screen.
        PatternUnlockActivity unlock = PinLockTest.next(Robolectric.buildActivity(LaunchActivity.class).setup().get(),
                PatternUnlockActivity.class);
        // A prefix of the stored path still fails with the mismatch toast, not a length message.
        draw(unlock, 9, 6, 3);
        assertEquals("Pattern doesn't match,try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(unlock).getNextStartedActivity());
        assertFalse(unlock.isFinishing());

        draw(unlock, 9, 6, 3, 2);
        assertEquals(MainActivity.class.getName(),
                shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void forgotPasswordRefusesWrongAnswerAndRightOneOpensPinSetup() {
        // The security question and answer as the setup step stores them.
        prefs.setPrefrence("Question", "Pet?");
        prefs.setPrefrence("Answer", "Rex");
        PatternUnlockActivity unlock = PinLockTest.next(Robolectric.buildActivity(LaunchActivity.class).setup().get(),
                PatternUnlockActivity.class);
        Dialog dialog = PinLockTest.openForgotPassword(unlock);
        assertEquals("Pet?", ((TextView) dialog.findViewById(R.id.txt_que)).getText().toString());
        EditText answer = dialog.findViewById(R.id.edit_ans);
        // Differs from the stored answer only in case, and is refused.
        answer.setText("rex");
        dialog.findViewById(R.id.btnsave).performClick();
        assertEquals("Enter correct ans", ShadowToast.getTextOfLatestToast());
        assertEquals("9632", prefs.getPreference("pass", ""));

        answer.setText("Rex");
        dialog.findViewById(R.id.btnsave).performClick();
        // The stored pattern is kept as an empty string, since the null default is not returned.
        // The right answer then leads to PIN setup.
        assertEquals("", prefs.getPreference("pass", null));
        PinLockTest.next(unlock, PINLockActivity.class);
    }
}
