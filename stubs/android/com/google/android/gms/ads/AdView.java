// Stand-in for the ad SDK (not served by any registry): only what the app calls, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A banner: a plain text view that reads "Ad" once loaded.
 */
public class AdView extends TextView {
    private String adUnitId = "";

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // Fills in at once, whereas the SDK fetches an ad asynchronously.
        setText("Ad");
    }
}
