// Stand-in written for this project for the DachshundTabLayout library (com.kekstudio.dachshundtablayout).
package com.kekstudio.dachshundtablayout;

import android.content.res.Resources;

/**
 * Unit conversions for the tab indicators.
 */
public class HelperUtils {

    /**
     * Converts density-independent pixels to pixels with the system display density, rounded to
     * the nearest pixel.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
