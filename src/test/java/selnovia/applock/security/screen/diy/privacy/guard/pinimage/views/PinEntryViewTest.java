package selnovia.applock.security.screen.diy.privacy.guard.pinimage.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import selnovia.applock.security.screen.diy.privacy.guard.R;
import selnovia.applock.security.screen.diy.privacy.guard.model.PINPreferences;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/** PinEntryView's setup rules, fed by the keypad of layout theme7 (a wrong PIN: PinLockTest's unlock). */
@RunWith(RobolectricTestRunner.class)
public class PinEntryViewTest {
    private static final int[] KEYS = {R.id.imgview10, R.id.imgview1, R.id.imgview2, R.id.imgview3,
            R.id.imgview4, R.id.imgview5, R.id.imgview6, R.id.imgview7, R.id.imgview8, R.id.imgview9};
    private View screen;

    /** Presses the image keys and, for "D", the delete key. */
    private void press(String keys) {
        for (char c : keys.toCharArray())
            screen.findViewById(c == 'D' ? R.id.pindelete1 : KEYS[c - '0']).performClick();
    }

    @Test
    public void setupDeletesLastDigitCompletesAtFourAndStartsOverOnMismatch() {
        Context context = RuntimeEnvironment.getApplication();
        screen = LayoutInflater.from(context).inflate(R.layout.theme7, null);
        final List<String> calls = new ArrayList<>();
        ((PinViewImage) screen.findViewById(R.id.pinView1)).setModeSetup(new PinEntrySetupListener() {
            public void onPinEntered(String pin) { calls.add("entered " + pin); }
            public void onPinSet(String pin) { calls.add("set " + pin); }
            public void onPinConfirmed(String pin) { calls.add("confirmed " + pin); }
            public void onPinMismatch() { calls.add("mismatch"); }
        });
        press("D12D345"); // delete with no digit does nothing, then takes the 2 off
        press("1346");    // a different confirmation
        press("09870");   // the fourth digit ends a PIN: "0987", then "0" begins the next
        assertEquals(asList("entered 1345", "mismatch", "entered 0987"), calls);
        PINPreferences prefs = new PINPreferences(context);
        assertEquals("", prefs.getPreference("pass", ""));

        press("987");
        assertEquals(asList("entered 1345", "mismatch", "entered 0987", "confirmed 0987", "set 0987"), calls);
        assertEquals("0987", prefs.getPreference("pass", ""));
    }
}
