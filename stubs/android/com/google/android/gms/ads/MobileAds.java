// Stand-in for the ad SDK (not served by any registry): only what the app calls, no network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        // Only a flag is set; no SDK starts.
        initialized = true;
    }
}
