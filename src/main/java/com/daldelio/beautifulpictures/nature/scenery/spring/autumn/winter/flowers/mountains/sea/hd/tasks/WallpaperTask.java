/*
 * Fetches one response of wallpaper entries in the background and delivers them as Category2
 * objects to a PagedListener. onStart runs first. doInBackground turns each non-status entry of
 * HD_WALLPAPER into a Category2 in response order and reads any status entry into success and
 * message. onPostExecute hands over the parse result, status and list.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.tasks;

import android.os.AsyncTask;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Category2;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.PagedListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.HttpClient;

public class WallpaperTask extends AsyncTask<String, String, String> {

    /**
     * These stay "0" and empty when the response has no status entry, even if wallpapers were
     * parsed.
     */
    private String success = "0";
    private String message = "";
    private PagedListener listener;
    private ArrayList<Category2> wallpapers;
    private RequestBody request;

    public WallpaperTask(PagedListener listener, RequestBody request) {
        this.listener = listener;
        this.request = request;
        wallpapers = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        String server_answer = HttpClient.post(AppConfig.baseUrl, request);
        try {
            final JSONObject mainJsonObject = new JSONObject(server_answer);
            JSONArray jsonArray = mainJsonObject.getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objJson = jsonArray.getJSONObject(i);
                if (!objJson.has("success")) {
                    String id = objJson.getString("id");
                    // Spaces in the image path become %20, e.g. "a b.gif" gives "a%20b.gif";
                    // nothing else is encoded.
                    String gif_image = objJson.getString("gif_image").replace(" ", "%20");
                    String total_views = objJson.getString("total_views");
                    String total_rate = objJson.getString("total_rate");
                    String rate_avg = objJson.getString("rate_avg");
                    String gif_tags = objJson.getString("gif_tags");
                    // The sixth constructor argument is always passed as an empty string here.
                    Category2 postModel = new Category2(id, gif_image, total_views, total_rate, rate_avg, "", gif_tags);
                    // If a later entry lacks a key, the loop stops, but entries already added are
                    // still delivered, with result "0".
                    wallpapers.add(postModel);
                } else {
                    success = objJson.getString("success");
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
        notifyWallpapers(s);
    }

    protected void notifyWallpapers(String condition) {
        listener.onPage(condition, success, message, wallpapers);
        super.onPostExecute(condition);
    }
}
