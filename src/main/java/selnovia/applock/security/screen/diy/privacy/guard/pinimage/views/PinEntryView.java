package selnovia.applock.security.screen.diy.privacy.guard.pinimage.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import selnovia.applock.security.screen.diy.privacy.guard.R;
import selnovia.applock.security.screen.diy.privacy.guard.model.PINPreferences;
import selnovia.applock.security.screen.diy.privacy.guard.ui.PINLockActivity;
import selnovia.applock.security.screen.diy.privacy.guard.ui.PINUnlockActivity;

/**
 * Collects a 4-digit PIN from the keyboard, shows it as four slots pe0 to pe3 and a message in
 * tvMessage (both XML children), and either sets up a new PIN or checks it against the stored one.
 */
public class PinEntryView extends LinearLayout {
    private static final int PIN_LENGTH = 4;

    private PINPreferences preferences;
    private PinEntrySetupListener setupListener;
    private PinEntryAuthenticationListener authenticationListener;
    private StringBuilder pin = new StringBuilder();
    private ImageView[] slots = new ImageView[PIN_LENGTH];
    private TextView message;

    public PinEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        preferences = new PINPreferences(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        slots[0] = (ImageView) findViewById(R.id.pe0);
        slots[1] = (ImageView) findViewById(R.id.pe1);
        slots[2] = (ImageView) findViewById(R.id.pe2);
        slots[3] = (ImageView) findViewById(R.id.pe3);
        message = (TextView) findViewById(R.id.tvMessage);
    }

    /**
     * Starts setting a new PIN. A "PIN1" left by an earlier, unfinished setup is cleared, so the
     * first PIN entered is always the first entry.
     */
    public void setModeSetup(PinEntrySetupListener listener) {
        setupListener = listener;
        authenticationListener = null;
        preferences.clearPIN1();
        pin.setLength(0);
        message.setText("Enter PIN");
    }

    /**
     * Starts checking entered PINs against the password stored under "pass".
     */
    public void setModeAuthenticate(PinEntryAuthenticationListener listener) {
        authenticationListener = listener;
        setupListener = null;
        pin.setLength(0);
        message.setText("Enter PIN");
    }

    /**
     * BUTTON_0 to BUTTON_9 add their digit while fewer than four are in, BUTTON_DELETE takes the
     * last one off, BUTTON_DOT does nothing. The fourth digit completes the PIN: the digits are
     * cleared and the PIN is handled by the current mode.
     */
    public void sendKey(PinButtons button) {
        if (button == PinButtons.BUTTON_DELETE) {
            if (pin.length() > 0) {
                pin.setLength(pin.length() - 1);
            }
        } else if (button != PinButtons.BUTTON_DOT && pin.length() < PIN_LENGTH) {
            // BUTTON_0 to BUTTON_9 are declared first, so the ordinal is the digit.
            pin.append(button.ordinal());
        }
        String entered = pin.toString();
        if (entered.length() == PIN_LENGTH) {
            pin.setLength(0);
        }
        showSlots();
        if (entered.length() == PIN_LENGTH) {
            if (setupListener != null) {
                setupPin(entered);
            } else if (authenticationListener != null) {
                authenticatePin(entered);
            }
        }
    }

    /**
     * The first PIN goes to "PIN1" and is to be confirmed. A second PIN equal to it becomes the
     * password under "pass" (and "PIN1" is cleared); a different one is a mismatch, "PIN1" is
     * cleared and setup starts over.
     */
    private void setupPin(String entered) {
        String first = preferences.getPreference("PIN1", "");
        if (first.length() == 0) {
            preferences.setPrefrence("PIN1", entered);
            message.setText("Confirm PIN");
            setupListener.onPinEntered(entered);
        } else if (first.equals(entered)) {
            preferences.setPrefrence("pass", entered);
            preferences.clearPIN1();
            message.setText("PIN set");
            setupListener.onPinConfirmed(entered);
            setupListener.onPinSet(entered);
        } else {
            preferences.clearPIN1();
            message.setText("PINs don't match, enter a new PIN");
            setupListener.onPinMismatch();
        }
    }

    private void authenticatePin(String entered) {
        if (entered.equals(preferences.getPreference("pass", ""))) {
            authenticationListener.onPinCorrect();
        } else {
            message.setText("Wrong PIN");
            authenticationListener.onPinWrong();
        }
    }

    /**
     * Slots below the digit count show the filled image (last of the hosting activity's data),
     * the rest the empty image (second-to-last). Slots are left alone when the host is neither
     * PIN activity, its list has fewer than two entries or the ImageLoader is not set up.
     */
    private void showSlots() {
        List<String> data = null;
        if (getContext() instanceof PINLockActivity) {
            data = PINLockActivity.data;
        } else if (getContext() instanceof PINUnlockActivity) {
            data = PINUnlockActivity.data;
        }
        if (data == null || data.size() < 2 || !ImageLoader.getInstance().isInited()) {
            return;
        }
        for (int i = 0; i < PIN_LENGTH; i++) {
            int image = i < pin.length() ? data.size() - 1 : data.size() - 2;
            ImageLoader.getInstance().displayImage(data.get(image), slots[i]);
        }
    }
}
