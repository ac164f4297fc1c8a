/*
 * Stand-in for Google Mobile Ads' MobileAds, which no registry here serves: only the call the app
 * makes, with no network and no SDK behind it.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Nothing to start: the stand-in interstitials need no initialisation.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
