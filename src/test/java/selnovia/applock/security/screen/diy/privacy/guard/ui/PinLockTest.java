/*
 * Exercises the PIN lock flow in Robolectric. It covers first-run setup from LaunchActivity
 * through the security-question dialog, unlocking with the stored PIN, the default unlock theme,
 * and recovery through the forgot-password dialog. Digits are entered by clicking the keypad's
 * image views, and each screen is reached by following the intent the previous one started.
 * resetStatics, openForgotPassword and next are package-visible so PatternLockTest uses the same
 * routing reset, menu handling and screen hand-over.
 */
package selnovia.applock.security.screen.diy.privacy.guard.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import selnovia.applock.security.screen.diy.privacy.guard.R;
import selnovia.applock.security.screen.diy.privacy.guard.fragment.SettingFragment;
import selnovia.applock.security.screen.diy.privacy.guard.fragment.ThemeFragment;
import selnovia.applock.security.screen.diy.privacy.guard.model.PINPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PIN setup on first run, unlock with the PIN, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class PinLockTest {
    /** The keypad's image views for the digits 0..9. */
    private static final int[] KEYS = {R.id.imgview10, R.id.imgview1, R.id.imgview2, R.id.imgview3,
            R.id.imgview4, R.id.imgview5, R.id.imgview6, R.id.imgview7, R.id.imgview8, R.id.imgview9};
    private PINPreferences prefs;

    @Before
    public void setUp() {
        // Runs before anything reads preferences, so no routing flag from an earlier test steers
        // LaunchActivity.
        resetStatics();
        prefs = new PINPreferences(RuntimeEnvironment.getApplication());
    }

    /** The routing flags the lock screens share; Robolectric does not reset statics. */
    public static void resetStatics() {
        // Any new static flag the lock screens share needs resetting here too, or its value
        // carries into whichever test runs next.
        LaunchActivity.state = 0;
        LaunchActivity.pacname = "";
        ThemeFragment.themeChosen = 0;
        ThemeFragment.pinUsesAppliedTheme = 0;
        ThemeFragment.patternUsesAppliedTheme = 0;
        SettingFragment.changePassword = 0;
    }

    /** Picks "Forgot password" in an unlock screen's popup menu and returns the question dialog. */
    static Dialog openForgotPassword(Activity unlock) {
        unlock.findViewById(R.id.btn_forgot_pwd).performClick();
        // The popup is reached through Robolectric's shadow, and its click listener is called
        // directly with the first item, after checking that item is Forgot password.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Forgot password", menu.getMenu().getItem(0).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        // The latest dialog is the question dialog only because the listener shows it while
        // handling the click.
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Activity screen, String digits) {
        // c - '0' maps each digit to its key, so '0' selects imgview10 at index 0. A non-digit
        // gives an index outside 0..9 and throws.
        for (char c : digits.toCharArray()) screen.findViewById(KEYS[c - '0']).performClick();
    }

    /** Checks that {@code from} started {@code cls} and opens it as the app does. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // If from started nothing, the intent is null and the next line throws a
        // NullPointerException instead of failing the assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Built from the started intent itself, so the new screen gets whatever extras the app
        // passed.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** What PIN setup stores (default theme "7"), then the start opens the unlock screen. */
    private PINUnlockActivity lockedWithPin() {
        // get_lock "3" is the PIN lock type, the value the first-run test sees setup store.
        prefs.setPrefrence("get_lock", "3");
        prefs.setPrefrence("position_final", "7");
        prefs.setPrefrence("pass", "1234");
        return next(Robolectric.buildActivity(LaunchActivity.class).setup().get(), PINUnlockActivity.class);
    }

    @Test
    public void firstRunSetsPinAfterMismatchThenOwnSecurityQuestionThenAddApp() {
        // With no get_lock stored, LaunchActivity starts PIN setup.
        PINLockActivity setup = next(Robolectric.buildActivity(LaunchActivity.class).setup().get(),
                PINLockActivity.class);
        // Setup takes the first four digits as the PIN and the next four as its confirmation. 5678
        // against 1234 starts it over, so no question dialog opens and get_lock reads back only
        // the default "0".
        type(setup, "1234");
        type(setup, "5678"); // a different confirmation: setup starts over
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("0", prefs.getPreference("get_lock", "0"));
        // A fresh PIN and a matching confirmation; the PIN and lock type are stored before the
        // question dialog appears.
        type(setup, "5678");
        type(setup, "5678");
        assertEquals("5678", prefs.getPreference("pass", ""));
        assertEquals("3", prefs.getPreference("get_lock", "0"));

        Dialog question = ShadowDialog.getLatestDialog();
        EditText answer = question.findViewById(R.id.edit_ans);
        // An empty answer sets an error on the field and starts no screen.
        question.findViewById(R.id.btnsave).performClick();
        assertEquals("Required", answer.getError().toString());
        assertNull(shadowOf(setup).getNextStartedActivity());

        // "Create a Question?", the spinner's last entry, adds one of the user's own; closed
        // without one, it is no question and the answer is refused.
        Spinner spinner = question.findViewById(R.id.spinQue);
        // The selection callback runs on the main looper, so idle is needed before the creation
        // dialog exists.
        spinner.setSelection(spinner.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().dismiss();
        answer.setText("Elm");
        question.findViewById(R.id.btnsave).performClick();
        assertNull(prefs.getPreference("Question", null));
        assertNull(shadowOf(setup).getNextStartedActivity());
        // Selecting another entry first makes the spinner report a change. Setting the position it
        // already holds fires no selection callback.
        spinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        spinner.setSelection(spinner.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> title = new ArrayList<>();
        // The creation dialog's views are not looked up by id; the form is found from its title
        // view. Child 1 is used as the text field and child 2 as the button that adds the
        // question.
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(title, "Enter security Que", View.FIND_VIEWS_WITH_TEXT);
        ViewGroup form = (ViewGroup) title.get(0).getParent();
        ((EditText) form.getChildAt(1)).setText("Street I grew up on?");
        form.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The new question is added to the spinner and selected, so saving stores it with the
        // answer typed earlier.
        assertEquals("Street I grew up on?", spinner.getSelectedItem());

        question.findViewById(R.id.btnsave).performClick();
        assertEquals("Street I grew up on?", prefs.getPreference("Question", null));
        assertEquals("Elm", prefs.getPreference("Answer", null));
        next(setup, AddApp.class);
    }

    @Test
    public void unlockStaysLockedOnWrongPinAndOpensMainOnRightOne() {
        PINUnlockActivity unlock = lockedWithPin();
        // The PIN is checked when the fourth key is pressed. A wrong one shows a message and keeps
        // the screen open and locked.
        type(unlock, "4321");
        assertEquals("Wrong PIN", ((TextView) unlock.findViewById(R.id.tvMessage)).getText().toString());
        assertNull(shadowOf(unlock).getNextStartedActivity());
        assertFalse(unlock.isFinishing());

        // The right PIN opens MainActivity and finishes the unlock screen.
        type(unlock, "1234");
        assertEquals(MainActivity.class.getName(),
                shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(unlock.isFinishing());
    }

    /** With no theme stored yet, the unlock screen wears the theme PIN setup stores by default. */
    @Test
    public void unlockWithNoThemeStoredTakesTheDefaultOne() {
        // Only the lock type is stored, with no position_final, so the unlock screen must fall
        // back to a theme on its own.
        prefs.setPrefrence("get_lock", "3");
        next(Robolectric.buildActivity(LaunchActivity.class).setup().get(), PINUnlockActivity.class);
        // data is a static list of keypad image paths, filled while the unlock screen is set up.
        assertEquals("assets://theme8/00_key1.png", PINUnlockActivity.data.get(0));
    }

    @Test
    public void forgotPasswordRefusesEmptyAndWrongAnswersAndRightOneOpensPinSetup() {
        prefs.setPrefrence("Question", "Pet?");
        prefs.setPrefrence("Answer", "Rex");
        PINUnlockActivity unlock = lockedWithPin();
        Dialog dialog = openForgotPassword(unlock);
        assertEquals("Pet?", ((TextView) dialog.findViewById(R.id.txt_que)).getText().toString());
        EditText answer = dialog.findViewById(R.id.edit_ans);
        // A lone space is treated as empty, so the answer is trimmed before it is checked.
        answer.setText(" ");
        dialog.findViewById(R.id.btnsave).performClick();
        assertEquals("Required", answer.getError().toString());
        // A wrong answer gives a toast, leaves the PIN as it was and starts no screen.
        answer.setText("Max");
        dialog.findViewById(R.id.btnsave).performClick();
        assertEquals("Enter correct ans", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", prefs.getPreference("pass", ""));
        assertNull(shadowOf(unlock).getNextStartedActivity());

        answer.setText("Rex");
        dialog.findViewById(R.id.btnsave).performClick();
        // As with the pattern, the PIN is kept as an empty string and setup starts again.
        assertEquals("", prefs.getPreference("pass", null));
        next(unlock, PINLockActivity.class);
    }
}
