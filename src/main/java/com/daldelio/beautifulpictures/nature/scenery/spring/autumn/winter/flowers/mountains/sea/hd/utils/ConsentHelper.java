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
import com.google.ads.consent.DebugGeography;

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

    private void closeForm() {
        ConsentForm consentForm = this.consentForm;
        if (consentForm != null) {
            consentForm.b();
        }
    }

    public void requestConsentInfo() {
        ConsentInformation.a(this.context).a(new String[]{AppConfig.publisherId}, new ConsentInfoUpdateListener() {
            public void a(ConsentStatus consentStatus) {
                Log.d("consentStatus", consentStatus.toString());
                ConsentStatus consentStatus2 = consentStatus;
                if (consentStatus2 == ConsentStatus.UNKNOWN && ConsentInformation.a(ConsentHelper.this.context).f()) {
                    ConsentHelper.this.showConsentForm();
                } else if (consentStatus2 == ConsentStatus.UNKNOWN || consentStatus2 == ConsentStatus.PERSONALIZED || consentStatus2 == ConsentStatus.NON_PERSONALIZED) {
                    ConsentHelper.this.callback.onComplete();
                }
            }

            public void a(String str) {
                Log.e("aaa", "a");
            }
        });
    }

    public void showConsentForm() {
        URL url = null;
        try {
            url = new URL(this.context.getString(R.string.privacy_policy_url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        this.consentForm = new ConsentForm.Builder(this.context, url).a(new ConsentFormListener() {
            public void a() {
                ConsentHelper.this.closeForm();
            }

            public void a(ConsentStatus consentStatus, Boolean bool) {
                Log.d("consentStatus_form", consentStatus.toString());
                ConsentHelper.this.callback.onComplete();
            }

            public void a(String str) {
                Log.d("errorDescription", str);
            }

            public void b() {
            }
        }).a().b().c();
        this.consentForm.a();
    }

    public Boolean isInEea() {
        return ConsentInformation.a(this.context).c() == DebugGeography.DEBUG_GEOGRAPHY_EEA;
    }
}
