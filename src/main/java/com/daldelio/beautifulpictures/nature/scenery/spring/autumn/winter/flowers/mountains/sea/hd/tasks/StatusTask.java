/*
 * Posts a request whose reply is only a status and hands that status to an ErrorListener on the
 * main thread. onStart runs before the request. onError is called after every run, successful or
 * not, with the parse result "1" or "0" and the server's success flag and message.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.tasks;

import android.os.AsyncTask;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.ErrorListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.HttpClient;

public class StatusTask extends AsyncTask<String, String, String> {

    /**
     * Defaults reported when no entry was read.
     */
    private String success = "0";
    private String message = "";
    private ErrorListener listener;
    private RequestBody request;

    public StatusTask(ErrorListener listener, RequestBody request) {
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
            String server_answer = HttpClient.post(AppConfig.baseUrl, request);
            final JSONObject mainJsonObject = new JSONObject(server_answer);
            JSONArray jsonArray = mainJsonObject.getJSONArray("HD_WALLPAPER");
            // Every entry must carry both success and MSG, and the last entry wins; an empty array
            // leaves the defaults "0" and "" with a "1" result.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objJson = jsonArray.getJSONObject(i);
                success = objJson.getString("success");
                message = objJson.getString("MSG");
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        notifyStatus(s);
    }

    protected void notifyStatus(String condition) {
        listener.onError(condition, success, message);
        super.onPostExecute(condition);
    }
}
