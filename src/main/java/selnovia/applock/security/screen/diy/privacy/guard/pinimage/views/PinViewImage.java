package selnovia.applock.security.screen.diy.privacy.guard.pinimage.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * PIN screen holding a PinEntryView and a PinKeyboardImage as XML children. It connects the
 * keyboard to the entry view and passes the mode on to the entry view.
 */
public class PinViewImage extends LinearLayout {
    private PinEntryView pinEntryView;

    public PinViewImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Finds the two children by type and routes the keyboard's presses to the entry view.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        PinKeyboardImage keyboard = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof PinEntryView) {
                pinEntryView = (PinEntryView) child;
            } else if (child instanceof PinKeyboardImage) {
                keyboard = (PinKeyboardImage) child;
            }
        }
        if (keyboard != null) {
            keyboard.setPinEntryView(pinEntryView);
        }
    }

    public void setModeSetup(PinEntrySetupListener listener) {
        pinEntryView.setModeSetup(listener);
    }

    public void setModeAuthenticate(PinEntryAuthenticationListener listener) {
        pinEntryView.setModeAuthenticate(listener);
    }
}
