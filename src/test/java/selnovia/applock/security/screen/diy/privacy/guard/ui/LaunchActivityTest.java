/*
 * Checks the first launch with no stored PIN. LaunchActivity must start PINLockActivity, which
 * fills its static data list with 22 image paths from the theme8 assets and shows them on the
 * keypad. The images arrive later, so the test idles the main looper in 20 ms steps for up to five
 * seconds until key 1 has a drawable.
 */
package selnovia.applock.security.screen.diy.privacy.guard.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import selnovia.applock.security.screen.diy.privacy.guard.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /** With nothing stored the start opens PIN setup, its keypad bound to the default theme's images. */
    @Test
    public void firstStartOpensPinSetupWithDefaultTheme() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(PINLockActivity.class.getName(), next.getComponent().getClassName());

        PINLockActivity pin = Robolectric.buildActivity(PINLockActivity.class, next).setup().get();
        // data is static, so it is read from the class after setup and not from the activity
        // instance.
        assertEquals(22, PINLockActivity.data.size());
        assertEquals("assets://theme8/00_key1.png", PINLockActivity.data.get(0));
        ImageView key1 = (ImageView) pin.findViewById(R.id.imgview1);
        long end = System.currentTimeMillis() + 5000;
        while (key1.getDrawable() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(key1.getDrawable() != null);
    }
}
