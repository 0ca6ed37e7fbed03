// Stand-in for the ad network's banner size (ads are not rebuilt): no banner is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** The adaptive banner size for a width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Ignores context and width and returns an empty size, where the library works out a
        // banner height for the width.
        return new AdSize();
    }
}
