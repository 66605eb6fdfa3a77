/*
 * Robolectric tests of the settings tab in MainActivity. Before each test, statics are reset, a
 * question "Pet?" with answer "cat" is stored, and MainActivity is set up with the settings tab
 * clicked. The helpers click a view and take the next started activity, fill and submit the latest
 * dialog, and compare an intent's target class. The tests cover the switches and BackService,
 * password change per lock type, changing the question, forgotten password, and the help and
 * privacy texts.
 */
package selnovia.applock.security.screen.diy.privacy.guard.fragment;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import selnovia.applock.security.screen.diy.privacy.guard.R;
import selnovia.applock.security.screen.diy.privacy.guard.model.PINPreferences;
import selnovia.applock.security.screen.diy.privacy.guard.service.BackService;
import selnovia.applock.security.screen.diy.privacy.guard.ui.HelpActivity;
import selnovia.applock.security.screen.diy.privacy.guard.ui.MainActivity;
import selnovia.applock.security.screen.diy.privacy.guard.ui.PINLockActivity;
import selnovia.applock.security.screen.diy.privacy.guard.ui.PatternLockActivity;
import selnovia.applock.security.screen.diy.privacy.guard.ui.PinLockTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records the activities and services started or stopped during the test, and each get call
     * takes the next recorded one.
     */
    private final ShadowApplication shadowApp = shadowOf(app);
    private PINPreferences prefs;
    private MainActivity main;

    @Before
    public void openSettingTab() {
        PinLockTest.resetStatics();
        // Static, so a value from an earlier test would carry over.
        SettingFragment.forgotPassword = 0;
        prefs = new PINPreferences(app);
        prefs.setPrefrence("Question", "Pet?");
        prefs.setPrefrence("Answer", "cat");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_setting).performClick();
        // Runs the work the tab click posted to the main looper before tests look up the tab's
        // views.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent click(int id) {
        main.findViewById(id).performClick();
        // Null when the click started no activity.
        return shadowApp.getNextStartedActivity();
    }

    /** Types an answer into the latest dialog and presses its save button. */
    private Dialog answer(String text) {
        // Uses the most recently shown dialog, so call this right after the click that opened the
        // intended one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_ans)).setText(text);
        dialog.findViewById(R.id.btnsave).performClick();
        return dialog;
    }

    private static void assertOpens(Class<?> activity, Intent intent) {
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

    /** Each switch stores "1"/"0"; the protection switch stops and starts BackService. */
    @Test
    public void switchesStoreTheirStateAndProtectionRunsTheService() {
        // Protection starts on, so the first click turns it off and stops BackService, and the
        // second turns it back on and starts it.
        click(R.id.switch_activate);
        assertEquals("0", prefs.getPreference("switch_state", ""));
        assertEquals(BackService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        click(R.id.switch_activate);
        assertEquals("1", prefs.getPreference("switch_state", ""));
        assertEquals(BackService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

        click(R.id.switch_vibrate);
        // Vibrate starts off and pattern starts on, so one click each gives "1" and "0".
        assertEquals("1", prefs.getPreference("switch_vibrate", ""));
        click(R.id.switch_pattern);
        assertEquals("0", prefs.getPreference("switch_pattern", ""));
    }

    /** Change password opens the setup of the lock in use. */
    @Test
    public void changePasswordOpensSetupOfLockInUse() {
        // "2" is the pattern lock and "3" the PIN lock; the value is read at click time, so both
        // cases run in one activity.
        prefs.setPrefrence("get_lock", "2");
        assertOpens(PatternLockActivity.class, click(R.id.change_pass));
        prefs.setPrefrence("get_lock", "3");
        assertOpens(PINLockActivity.class, click(R.id.change_pass));
    }

    /** Change question shows the old question; a wrong answer is refused, the right one leads to saving a new one. */
    @Test
    public void changeQuestionNeedsTheOldAnswer() {
        click(R.id.change_question);
        assertEquals("Pet?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_que)).getText().toString());
        Dialog old = answer("dog");
        // A wrong answer shows a toast and keeps the dialog open for another try.
        assertEquals("Enter correct ans", ShadowToast.getTextOfLatestToast());
        assertTrue(old.isShowing());

        answer("cat");
        // The correct answer opens a new dialog that offers a spinner of preset questions.
        Dialog next = ShadowDialog.getLatestDialog();
        Spinner spinner = (Spinner) next.findViewById(R.id.spinQue);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        spinner.setSelection(1);
        // Lets the spinner's selection callback run before the answer is saved.
        idle();
        answer("fish");
        // Entry 1 of que_arrays becomes the stored question, replacing "Pet?", and "fish" replaces
        // "cat".
        assertEquals(app.getResources().getStringArray(R.array.que_arrays)[1], prefs.getPreference("Question", ""));
        assertEquals("fish", prefs.getPreference("Answer", ""));
    }

    /** Forgot password with the right answer clears the password and opens PIN setup. */
    @Test
    public void forgotPasswordClearsPassAndOpensPinSetup() {
        prefs.setPrefrence("pass", "1234");
        click(R.id.forgot_pwd);
        answer("cat");
        // The default "x" tells an empty stored value from a missing key: the password is set to
        // "", not removed.
        assertEquals("", prefs.getPreference("pass", "x"));
        assertOpens(PINLockActivity.class, shadowApp.getNextStartedActivity());
        // The settings screen finishes once PIN setup is opened.
        assertTrue(main.isFinishing());
    }

    /** Help and Privacy open HelpActivity, which shows the help and the privacy texts. */
    @Test
    public void helpAndPrivacyShowTheirTexts() {
        Intent help = click(R.id.help);
        assertEquals("2", help.getStringExtra("id"));
        assertEquals(app.getString(R.string.help_text), shown(help));
        Intent privacy = click(R.id.privacy);
        assertEquals("1", privacy.getStringExtra("id"));
        assertEquals(app.getString(R.string.privacy_text), shown(privacy));
    }

    /**
     * Builds a fresh HelpActivity from the intent the click produced, so the "id" extra picks the
     * text.
     */
    private static String shown(Intent intent) {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        return ((TextView) help.findViewById(R.id.txt_help)).getText().toString();
    }
}
