/*
 * The listener's onStart runs on the main thread before the request, fetchUserInfo reads each
 * entry of the reply's "HD_WALLPAPER" array and writes status and the shared user, and
 * onPostExecute then passes result, status and message to listener.onError, whatever the outcome.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.tasks;

import android.os.AsyncTask;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.ErrorListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.UserInfo;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.HttpClient;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts the given request to AppConfig.baseUrl in the background and stores the parsed user in
 * AppConfig.userInfo.
 */
public class UserInfoTask extends AsyncTask<String, String, String> {

    private RequestBody request;
    private String status = "0";
    /**
     * Never assigned in this class, so the listener always receives an empty message.
     */
    private String message = "";
    private ErrorListener listener;

    public UserInfoTask(ErrorListener listener, RequestBody request) {
        this.listener = listener;
        this.request = request;
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchUserInfo(params);
    }

    protected String fetchUserInfo(String... params) {
        try {
            String json = HttpClient.post(AppConfig.baseUrl, request);

            JSONObject obj = new JSONObject(json);
            JSONArray set = obj.getJSONArray("HD_WALLPAPER");

            // Each entry replaces status and AppConfig.userInfo, so the last entry decides both;
            // an empty array leaves any earlier user in place and status at "0".
            for (int i = 0; i < set.length(); i++) {
                JSONObject c = set.getJSONObject(i);
                status = c.getString("success");
                // A missing "user_id", "name", "email" or "phone" key makes getString throw and
                // the method return "0", after earlier entries may already have replaced
                // AppConfig.userInfo.
                String id = c.getString("user_id");
                if (id != null) {
                    String name = c.getString("name");
                    String email = c.getString("email");
                    String phone = c.getString("phone");
                    // AppConfig.userInfo is static and is written here on the background thread,
                    // before onPostExecute runs on the main thread.
                    AppConfig.userInfo = new UserInfo(id, name, email, phone);
                } else {
                    status = "0";
                }
            }
            return "1";
        } catch (Exception e) {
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
