/*
 * Checks the user-written questions that PINPreferences keeps. getFavorites gives null until one
 * is added, then returns the questions in order. They are read back through a fresh instance, so
 * they must come from storage and not from the first object.
 */
package selnovia.applock.security.screen.diy.privacy.guard.model;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PINPreferencesTest {

    /** The user's own questions: null before the first, then in the order added, kept across instances. */
    @Test
    public void favouritesAreNullWhenNoneThenInOrderAdded() {
        Context context = RuntimeEnvironment.getApplication();
        PINPreferences prefs = new PINPreferences(context);
        assertNull(prefs.getFavorites(context));
        prefs.addFavorite(context, "Street I grew up on?");
        // The embedded quotes and comma check that stored text comes back unchanged.
        prefs.addFavorite(context, "First teacher, \"Mr\" who?");
        assertEquals(asList("Street I grew up on?", "First teacher, \"Mr\" who?"),
                new PINPreferences(context).getFavorites(context));
    }
}
