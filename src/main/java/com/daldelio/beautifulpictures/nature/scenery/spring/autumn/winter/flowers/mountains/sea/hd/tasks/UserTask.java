/*
 * Sends a user request in the background and returns the server's user id and name, or its
 * message, to a RequestListener. onStart runs first, then doInBackground reads success from each
 * array entry and picks the fields that go with it. onPostExecute reports all five values.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.tasks;

import android.os.AsyncTask;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.RequestListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.HttpClient;

public class UserTask extends AsyncTask<String, String, String> {

    /**
     * Empty until a success entry is read, and never cleared by a later failing entry.
     */
    private String userId = "";
    private String userName = "";
    private String success = "0";
    private String message = "";
    private RequestListener listener;
    private RequestBody request;

    public UserTask(RequestListener listener, RequestBody request) {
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
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objJson = jsonArray.getJSONObject(i);
                success = objJson.getString("success");
                // Only the exact string "1" counts as success. Each entry overwrites success, so
                // with entries "1" then "0" the listener gets "0" and that MSG while userId and
                // userName still hold the first entry's values.
                if (success.equals("1")) {
                    userId = objJson.getString("user_id");
                    userName = objJson.getString("name");
                } else {
                    message = objJson.getString("MSG");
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
        notifyUser(s);
    }

    protected void notifyUser(String condition) {
        listener.onRequest(condition, success, message, userId, userName);
        super.onPostExecute(condition);
    }
}
