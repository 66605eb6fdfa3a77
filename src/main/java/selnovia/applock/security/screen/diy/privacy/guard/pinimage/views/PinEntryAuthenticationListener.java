/*
 * Callback pair that reports whether an entered PIN matched or not.
 */
package selnovia.applock.security.screen.diy.privacy.guard.pinimage.views;

public interface PinEntryAuthenticationListener {

    void onPinCorrect();

    void onPinWrong();
}
