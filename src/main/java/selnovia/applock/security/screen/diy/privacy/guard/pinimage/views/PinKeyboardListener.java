package selnovia.applock.security.screen.diy.privacy.guard.pinimage.views;

/**
 * Receives the PinButtons value of each pressed key.
 */
public interface PinKeyboardListener {

    void onButtonClick(PinButtons button);
}
