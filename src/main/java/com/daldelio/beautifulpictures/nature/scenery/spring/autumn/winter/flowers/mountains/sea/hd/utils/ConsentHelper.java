/*
 * Runs the ad consent check and reports back through a single CompleteListener whatever the
 * outcome. requestConsentInfo asks the consent SDK for the status under AppConfig.publisherId, so
 * that id must be set first. An unknown status for a user in or possibly in the EEA builds and
 * loads a consent form, which shows itself once loaded and completes when closed or on error. A
 * known status, an unknown one outside the EEA, or a failed lookup completes at once.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils;

import android.content.Context;
import android.util.Log;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.R;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.CompleteListener;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentHelper {
    private CompleteListener callback;
    private ConsentForm consentForm;
    private Context context;

    public ConsentHelper(Context context,
            CompleteListener completeListener) {
        this.callback = completeListener;
        this.context = context;
    }

    private void showForm() {
        if (this.consentForm != null) {
            this.consentForm.show();
        }
    }

    public void requestConsentInfo() {
        ConsentInformation.getInstance(this.context).requestConsentInfoUpdate(new String[]{AppConfig.publisherId}, new ConsentInfoUpdateListener() {
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Log.d("consentStatus", consentStatus.toString());
                // Only an undecided user whose location is in or may be in the EEA gets the form;
                // an UNKNOWN status elsewhere falls to the next branch and completes without
                // asking.
                if (consentStatus == ConsentStatus.UNKNOWN && ConsentInformation.getInstance(ConsentHelper.this.context).isRequestLocationInEeaOrUnknown()) {
                    ConsentHelper.this.showConsentForm();
                } else if (consentStatus == ConsentStatus.UNKNOWN || consentStatus == ConsentStatus.PERSONALIZED || consentStatus == ConsentStatus.NON_PERSONALIZED) {
                    ConsentHelper.this.callback.onComplete();
                }
            }

            // A failed lookup also calls onComplete, so the caller goes on without a consent
            // decision.
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                Log.e("aaa", "a");
                ConsentHelper.this.callback.onComplete();
            }
        });
    }

    public void showConsentForm() {
        URL url = null;
        try {
            // If the resource is not a valid URL, the exception is only logged and url stays null
            // when it is passed to the builder.
            url = new URL(this.context.getString(R.string.privacy_policy_url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        this.consentForm = new ConsentForm.Builder(this.context, url).withListener(new ConsentFormListener() {
            public void onConsentFormLoaded() {
                ConsentHelper.this.showForm();
            }

            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                Log.d("consentStatus_form", consentStatus.toString());
                ConsentHelper.this.callback.onComplete();
            }

            public void onConsentFormError(String errorDescription) {
                Log.d("errorDescription", errorDescription);
                ConsentHelper.this.callback.onComplete();
            }

            public void onConsentFormOpened() {
            }
        }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
        // The form is assigned before load() runs, so when onConsentFormLoaded fires, showForm
        // finds it non-null and displays it.
        this.consentForm.load();
    }

    public Boolean isInEea() {
        return ConsentInformation.getInstance(this.context).isRequestLocationInEeaOrUnknown();
    }
}
