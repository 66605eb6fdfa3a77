/*
 * Callbacks for PIN setup: each entry, the set value, confirmation and mismatch.
 */
package selnovia.applock.security.screen.diy.privacy.guard.pinimage.views;

public interface PinEntrySetupListener {

    void onPinEntered(String enteredPin);

    void onPinSet(String setPin);

    void onPinConfirmed(String confirmedPin);

    void onPinMismatch();
}
