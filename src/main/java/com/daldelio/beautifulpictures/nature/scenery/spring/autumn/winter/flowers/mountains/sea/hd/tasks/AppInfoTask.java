/*
 * Fetches app settings from the server in the background, publishes them into static AppConfig
 * fields, then notifies a ResultListener on the main thread. listener.onStart runs first in
 * onPreExecute, then doInBackground posts the request and walks the HD_WALLPAPER array.
 * onPostExecute passes the parse result plus the server's success flag and message to onResult.
 * The returned "1" or "0" only says whether the response was read without an exception; the
 * server's own verdict travels separately in success.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.tasks;

import android.os.AsyncTask;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.AppInfo;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.ResultListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.HttpClient;

public class AppInfoTask extends AsyncTask<String, String, String> {

    /**
     * Server status defaults: they stay "0" and empty unless an entry carrying a success key is
     * read.
     */
    private String success = "0";
    private String message = "";
    private ResultListener listener;
    private RequestBody request;

    public AppInfoTask(ResultListener listener, RequestBody request) {
        this.listener = listener;
        this.request = request;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String server_response = HttpClient.post(AppConfig.baseUrl, request);
            final JSONObject mainJsonObject = new JSONObject(server_response);
            // A response without HD_WALLPAPER is not treated as an error: nothing in AppConfig
            // changes and the task still returns "1".
            if (mainJsonObject.has("HD_WALLPAPER")) {
                JSONArray jsonArray = mainJsonObject.getJSONArray("HD_WALLPAPER");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objJson = jsonArray.getJSONObject(i);
                    // An entry with a success key is a status record and any other entry is read
                    // as settings; a later entry of either kind overwrites what an earlier one
                    // set.
                    if (!objJson.has("success")) {
                        String app_name = objJson.getString("app_name");
                        String app_logo = objJson.getString("app_logo");
                        String app_description = objJson.getString("app_description");
                        String app_version = objJson.getString("app_version");
                        String app_author = objJson.getString("app_author");
                        String app_contact = objJson.getString("app_contact");
                        String app_email = objJson.getString("app_email");
                        String app_website = objJson.getString("app_website");
                        String app_privacy_policy = objJson.getString("app_privacy_policy");
                        String app_developed_by = objJson.getString("app_developed_by");

                        // These AppConfig fields are written as they are read, so if a later key
                        // is missing, getString throws and leaves the earlier ones already changed
                        // while the task returns "0".
                        AppConfig.bannerAdId = objJson.getString("banner_ad_id");
                        AppConfig.interstitialAdId = objJson.getString("interstital_ad_id");
                        // Boolean.parseBoolean gives true only for "true" in any letter case; "1",
                        // "yes" or an empty string all give false.
                        AppConfig.showBannerAd = Boolean.parseBoolean(objJson.getString("banner_ad"));
                        AppConfig.showInterstitialAd = Boolean.parseBoolean(objJson.getString("interstital_ad"));
                        AppConfig.publisherId = objJson.getString("publisher_id");
                        // A non-integer value here throws NumberFormatException, which the catch
                        // below turns into "0".
                        AppConfig.interstitialAdClicks = Integer.parseInt(objJson.getString("interstital_ad_click"));
                        AppConfig.isGifOn = Boolean.parseBoolean(objJson.getString("gif_on_off"));
                        AppConfig.isPortraitOn = Boolean.parseBoolean(objJson.getString("portrait"));
                        AppConfig.isLandscapeOn = Boolean.parseBoolean(objJson.getString("landscape"));
                        AppConfig.isSquareOn = Boolean.parseBoolean(objJson.getString("square"));
                        AppConfig.packageName = objJson.getString("package_name");

                        // This is assigned last, so appInfo is replaced only when every key
                        // above was read.
                        AppConfig.appInfo = new AppInfo(app_name, app_logo, app_description,
                                app_version, app_author, app_contact, app_email, app_website,
                                app_privacy_policy, app_developed_by);
                    } else {
                        success = objJson.getString("success");
                        message = objJson.getString("MSG");
                    }
                }
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        notifyResult(s);
    }

    protected void notifyResult(String condition) {
        listener.onResult(condition, success, message);
        super.onPostExecute(condition);
    }
}
