/*
 * Runs one rating request off the main thread and reports it through RatingListener. onPreExecute
 * calls onStart on the main thread. doInBackground posts the prepared form body to
 * AppConfig.baseUrl and reads the HD_WALLPAPER array. onPostExecute passes on the outcome, the
 * message and the average as a float. The message and average fields carry values from the worker
 * thread to the main thread, and AsyncTask orders those steps.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.tasks;

import android.os.AsyncTask;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.RatingListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.HttpClient;

/**
 * Posts a GIF rating and reports the outcome ("true"/"false"), the server's MSG and the new
 * average rating.
 */
public class RateGifRequest extends AsyncTask<String, String, Boolean> {

    private String message = "";
    /**
     * Stays "0" unless an entry is parsed, so a failed request reports 0.0.
     */
    private String average = "0";
    private RatingListener listener;
    private RequestBody request;

    public RateGifRequest(RatingListener listener, RequestBody request) {
        this.listener = listener;
        this.request = request;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        String result = HttpClient.post(AppConfig.baseUrl, request);

        try {
            JSONObject mainJson = new JSONObject(result);
            JSONArray jsonArray = mainJson.getJSONArray("HD_WALLPAPER");
            // An entry without rate_avg (unauthorised, unknown method) fails the whole answer.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objJson = jsonArray.getJSONObject(i);
                // Each entry overwrites the previous one, so the last entry wins. An empty array
                // still returns true, with the message empty and the average "0".
                message = objJson.getString("MSG");
                average = objJson.getString("rate_avg");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // String.valueOf yields "true" or "false". An average of "4.25" reaches the listener as
        // 4.25f.
        listener.onRating(String.valueOf(aBoolean), message, Float.parseFloat(average));
        super.onPostExecute(aBoolean);
    }
}
