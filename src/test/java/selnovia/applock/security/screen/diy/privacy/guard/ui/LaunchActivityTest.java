package selnovia.applock.security.screen.diy.privacy.guard.ui;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /** With nothing stored the start opens PIN setup, its keypad bound to the default theme's images. */
    @Test
    public void firstStartOpensPinSetupWithDefaultTheme() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(PINLockActivity.class.getName(), next.getComponent().getClassName());

        Robolectric.buildActivity(PINLockActivity.class, next).setup();
        assertEquals(22, PINLockActivity.data.size());
        assertEquals("assets://theme8/00_key1.png", PINLockActivity.data.get(0));
    }
}
