// Stand-in for the ad SDK (not served by any registry): only what the app calls, no network.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad: loading makes it ready at once; showing one uses it up and is counted,
 * over all instances, in getShownCount().
 */
public class InterstitialAd {
    private static int shownCount;

    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.adUnitId = "";
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // Ready at once, with no network, whereas the SDK loads asynchronously and tells its
        // AdListener.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            shownCount++;
        }
    }

    public static int getShownCount() {
        return shownCount;
    }
}
