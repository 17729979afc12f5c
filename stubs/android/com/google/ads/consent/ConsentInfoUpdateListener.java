package com.google.ads.consent;

/**
 * Stand-in for the ad consent SDK (an ad service, not served by any registry): it keeps the last
 * status on the device and answers locally, with no network.
 */
public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
