// Stand-in for the Banner 1.4 library (com.youth.banner, not served by any registry here): only
// the constants this app uses (HomeFragment:329, 336), written from its callers.
package com.youth.banner;

import android.view.Gravity;

public class BannerConfig {

    /** Banner style: a row of dots, one per image, the current one highlighted. */
    public static final int CIRCLE_INDICATOR = 1;

    /** Indicator gravity: the dots are centred along the bottom edge. */
    public static final int CENTER = Gravity.CENTER;
}
