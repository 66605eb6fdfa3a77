/*
 * Robolectric tests of the theme tab in MainActivity and of ThemeDisplay, the theme preview with
 * an Apply button. The tab shows pattern themes and number themes on two ViewPager pages. Each
 * test resets statics, stores a "get_lock" value, opens the tab and idles the looper. In these
 * tests "0" means no lock, "2" the pattern lock and "3" the PIN lock. The helpers find a grid cell
 * by its page's "msg" argument, tap a theme to get the started activity, and run a preview through
 * Apply. The assertions check stored positions, which setup opens, and the colours and images the
 * lock screens take.
 */
package selnovia.applock.security.screen.diy.privacy.guard.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import selnovia.applock.security.screen.diy.privacy.guard.R;
import selnovia.applock.security.screen.diy.privacy.guard.model.PINPreferences;
import selnovia.applock.security.screen.diy.privacy.guard.ui.MainActivity;
import selnovia.applock.security.screen.diy.privacy.guard.ui.PINLockActivity;
import selnovia.applock.security.screen.diy.privacy.guard.ui.PINUnlockActivity;
import selnovia.applock.security.screen.diy.privacy.guard.ui.PatternLockActivity;
import selnovia.applock.security.screen.diy.privacy.guard.ui.PatternUnlockActivity;
import selnovia.applock.security.screen.diy.privacy.guard.ui.PinLockTest;
import selnovia.applock.security.screen.diy.privacy.guard.ui.ThemeDisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeFragmentTest {
    private PINPreferences prefs;
    private MainActivity main;

    @Before
    public void reset() {
        PinLockTest.resetStatics();
        prefs = new PINPreferences(RuntimeEnvironment.getApplication());
    }

    private void openThemeTab(String lock) {
        // Stored before MainActivity is built, so everything created afterwards sees the lock in
        // use.
        prefs.setPrefrence("get_lock", lock);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_theme).performClick();
        // Runs the posted work so the tab and its pages exist before cells are looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cell at position (0 to 3 are on screen) of a ViewPager page: 0 "Pattern", 1 "Number". */
    private View cell(int page, int position) {
        // The theme tab sits in frame_fragment_containers, and its two pages are its child
        // fragments.
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.frame_fragment_containers);
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            // The pattern page carries "msg" "1" and the number page "0".
            if (f.getArguments().getString("msg").equals(page == 0 ? "1" : "0")) {
                // getChildAt counts only the grid's laid-out children, so a position works only
                // for a cell that is on screen.
                return ((GridView) f.getView().findViewById(R.id.gridapp)).getChildAt(position);
            }
        }
        // Fails with a message rather than a NullPointerException when neither page is present.
        throw new AssertionError("no page " + page);
    }

    /** Taps a theme and returns the activity that opens. */
    private Intent tap(int page, int position) {
        cell(page, position).findViewById(R.id.myImageView).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps a theme, turns its preview once, presses Apply and returns the activity that opens, or null. */
    private Intent apply(int page, int position) {
        // recreate rebuilds ThemeDisplay from the same intent, so Apply is tested on the rebuilt
        // activity.
        ThemeDisplay display = Robolectric.buildActivity(ThemeDisplay.class, tap(page, position)).setup().recreate().get();
        display.findViewById(R.id.btnApply).performClick();
        assertTrue(display.isFinishing());
        // Null when Apply started no activity.
        return shadowOf(display).getNextStartedActivity();
    }

    private int color(int res) {
        // Resolves a colour resource to the int that getCurrentTextColor returns.
        return RuntimeEnvironment.getApplication().getResources().getColor(res);
    }

    private static void assertOpens(Class<?> activity, Intent intent) {
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

    /** With a PIN lock, a number theme previews in ThemeDisplay; Apply stores it and the PIN unlock screen wears it. */
    @Test
    public void numberThemeAppliedWithPinLockDressesPinUnlock() {
        openThemeTab("3");
        Intent preview = tap(1, 2);
        assertOpens(ThemeDisplay.class, preview);
        // A number theme tap sends "id1" "0", "get" "11" and the tapped position, here 2.
        assertEquals("0", preview.getStringExtra("id1"));
        assertEquals("11", preview.getStringExtra("get"));
        assertEquals(2, preview.getIntExtra("position", -1));

        ThemeDisplay display = Robolectric.buildActivity(ThemeDisplay.class, preview).setup().get();
        ImageView shown = (ImageView) display.findViewById(R.id.themepreview);
        // Position 2 previews pin_thumb_3: the thumbs are numbered from one.
        assertEquals(R.drawable.pin_thumb_3, shadowOf(shown.getDrawable()).getCreatedFromResId());
        display.findViewById(R.id.btnApply).performClick();
        // Apply stores the position as a string.
        assertEquals("2", prefs.getPreference("position_final", ""));
        assertEquals("Theme set", ShadowToast.getTextOfLatestToast());

        PINUnlockActivity unlock = Robolectric.buildActivity(PINUnlockActivity.class).setup().get();
        assertEquals(color(R.color.pintheme3), ((TextView) unlock.findViewById(R.id.tvMessage)).getCurrentTextColor());
        // The third theme gives the unlock screen colour pintheme3, and its key images come from
        // the theme3 assets.
        assertEquals("assets://theme3/00_key1.png", PINUnlockActivity.data.get(0));
    }

    /** With no lock yet, a pattern theme opens pattern setup in that theme, a number theme PIN setup. */
    @Test
    public void themeTappedWithNoLockOpensItsLockSetup() {
        openThemeTab("0");
        Intent setup = tap(0, 1);
        assertOpens(PatternLockActivity.class, setup);
        PatternLockActivity pattern = Robolectric.buildActivity(PatternLockActivity.class, setup).setup().get();
        // Pattern theme 1 opens pattern setup already wearing the colour theme2.
        assertEquals(color(R.color.theme2), ((TextView) pattern.findViewById(R.id.name_lock)).getCurrentTextColor());

        assertOpens(PINLockActivity.class, tap(1, 3));
        // The number theme at position 3 is remembered in "position123" for the PIN setup it
        // opens.
        assertEquals("3", prefs.getPreference("position123", ""));
    }

    /** Apply stores a theme of the lock in use; a theme of the other lock opens that lock's setup instead. */
    @Test
    public void applyOfTheOtherLocksThemeOpensItsSetup() {
        openThemeTab("2");
        // A pattern theme under the pattern lock starts nothing; it only stores position 3, which
        // PatternUnlockActivity then shows as theme4.
        assertEquals(null, apply(0, 3));
        assertEquals("3", prefs.getPreference("position_final", ""));
        PatternUnlockActivity unlock = Robolectric.buildActivity(PatternUnlockActivity.class).setup().get();
        assertEquals(color(R.color.theme4), ((TextView) unlock.findViewById(R.id.name_lock)).getCurrentTextColor());

        // A number theme under the pattern lock opens PIN setup instead.
        assertOpens(PINLockActivity.class, apply(1, 1));
        prefs.setPrefrence("get_lock", "3");
        assertOpens(PatternLockActivity.class, apply(0, 2));
        // Under the PIN lock, the pattern theme at position 2 opens pattern setup and leaves
        // "position_final" at "3".
        assertEquals("3", prefs.getPreference("position_final", ""));
    }

    /** The theme pages belong to the Theme tab: they leave with it and come back with it. */
    @Test
    public void themePagesGoAndComeWithTheThemeTab() {
        openThemeTab("3");
        main.findViewById(R.id.tab_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The theme pages are children of the tab fragment, so leaving the tab leaves only
            // HomeFrgment in the activity's manager.
            assertTrue(f + " left behind", f instanceof HomeFrgment);
        }
        main.findViewById(R.id.tab_theme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Coming back rebuilds working pages: a tap still opens the preview.
        assertOpens(ThemeDisplay.class, tap(1, 2));
    }

    /** The check mark shows only on the theme in use, on the page of the lock in use. */
    @Test
    public void checkMarkOnlyOnThemeInUse() {
        prefs.setPrefrence("position_final", "1");
        openThemeTab("3");
        for (int i = 0; i < 4; i++) {
            // With "position_final" "1" under the PIN lock, only number cell 1 shows the mark, and
            // no pattern cell does.
            assertEquals("number " + i, i == 1 ? View.VISIBLE : View.GONE, cell(1, i).findViewById(R.id.checked).getVisibility());
            assertEquals("pattern " + i, View.GONE, cell(0, i).findViewById(R.id.checked).getVisibility());
        }
    }
}
