package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

/**
 * Stand-in for the ad consent SDK (an ad service, not served by any registry): it keeps the last
 * status on the device and answers locally, with no network.
 */
public class ConsentForm {
    private final Context context;
    private final ConsentFormListener listener;
    private final boolean nonPersonalizedOption;

    private ConsentForm(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        nonPersonalizedOption = builder.nonPersonalized;
    }

    public void load() {
        // Reports loaded at once, whereas the SDK's form first loads a web page and may call
        // onConsentFormError, which this stub never does.
        listener.onConsentFormLoaded();
    }

    /** No form can be shown here: the stand-in opens it and closes it with the least personal choice offered. */
    public void show() {
        listener.onConsentFormOpened();
        ConsentStatus status = nonPersonalizedOption ? ConsentStatus.NON_PERSONALIZED : ConsentStatus.PERSONALIZED;
        ConsentInformation.getInstance(context).setConsentStatus(status);
        listener.onConsentFormClosed(status, false);
    }

    public static class Builder {
        private final Context context;
        private ConsentFormListener listener;
        private boolean nonPersonalized;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
