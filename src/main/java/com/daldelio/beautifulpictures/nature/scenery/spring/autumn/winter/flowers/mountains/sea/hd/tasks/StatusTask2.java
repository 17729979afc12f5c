/*
 * Posts a request body to AppConfig.baseUrl on a background thread and reads a status and message
 * from the reply for the listener. onPreExecute calls listener.onStart, fetchStatus writes the
 * status and message fields off the main thread, and onPostExecute reports result, status and
 * message through listener.onError in every case, success included.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.tasks;

import android.os.AsyncTask;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.ErrorListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.HttpClient;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatusTask2 extends AsyncTask<String, String, String> {

    private RequestBody request;
    /**
     * Left at "0", with an empty message, when the reply's array has no entries.
     */
    private String status = "0";
    private String message = "";
    private ErrorListener listener;

    public StatusTask2(ErrorListener listener, RequestBody request) {
        this.listener = listener;
        this.request = request;
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchStatus(params);
    }

    protected String fetchStatus(String... params) {
        try {
            String json = HttpClient.post(AppConfig.baseUrl, request);

            JSONObject obj = new JSONObject(json);
            JSONArray set = obj.getJSONArray("HD_WALLPAPER");

            // Every entry overwrites both fields, so the last entry of the array decides what is
            // reported.
            for (int i = 0; i < set.length(); i++) {
                JSONObject c = set.getJSONObject(i);
                status = c.getString("success");
                message = c.getString("MSG");
            }
            return "1";
        } catch (Exception e) {
            // Network or parse errors land here; the listener then gets "0" plus whatever status
            // earlier entries set.
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onError(result, status, message);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }
}
