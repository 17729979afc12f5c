/*
 * Sends a rating request in the background and reports the resulting total rating to a
 * ProgressListener. onStart runs first, doInBackground keeps the total_rate of the last array
 * entry, and onPostExecute passes "true" or "false" with the rating as a float.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.tasks;

import android.os.AsyncTask;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.ProgressListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.HttpClient;

public class RateTask extends AsyncTask<String, String, Boolean> {

    /**
     * Stays "0" when parsing fails or the array is empty, so the listener then receives 0.0.
     */
    private String rating = "0";
    private ProgressListener listener;
    private RequestBody request;

    public RateTask(ProgressListener listener, RequestBody request) {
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
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objJson = jsonArray.getJSONObject(i);
                // Each entry overwrites the previous value, so only the final entry's total_rate
                // is kept.
                rating = objJson.getString("total_rate");
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        notifyRated(aBoolean);
    }

    protected void notifyRated(Boolean condition) {
        // String.valueOf turns the Boolean into "true" or "false"; total_rate must be a decimal
        // string for Float.parseFloat, e.g. "4.5" gives 4.5f.
        listener.onProgress(String.valueOf(condition), "", Float.parseFloat(rating));
        super.onPostExecute(condition);
    }
}
