/*
 * Posts a request to AppConfig.baseUrl on a background thread and splits the reply's
 * "HD_WALLPAPER" array into Wallpaper objects and a status entry. onPreExecute calls
 * listener.onStart, fetchWallpapers fills the wallpapers, status and message fields off the main
 * thread, and onPostExecute passes the result code with all three to listener.onCatalog.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.tasks;

import android.os.AsyncTask;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.CatalogListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Wallpaper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.HttpClient;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallpaperListTask extends AsyncTask<String, String, String> {

    private RequestBody request;
    private String status = "0";
    private String message = "";
    /**
     * Grows in response order; after a parse failure the wallpapers read before it are still
     * handed to the listener with "0".
     */
    private ArrayList<Wallpaper> wallpapers;
    private CatalogListener listener;

    public WallpaperListTask(CatalogListener listener, RequestBody request) {
        this.listener = listener;
        this.request = request;
        wallpapers = new ArrayList<>();
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchWallpapers(params);
    }

    protected String fetchWallpapers(String... params) {
        String json = HttpClient.post(AppConfig.baseUrl, request);
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray set = obj.getJSONArray("HD_WALLPAPER");
            // One array can mix several wallpaper entries with a status entry, in any order.
            for (int i = 0; i < set.length(); i++) {
                JSONObject c = set.getJSONObject(i);
                // Entries without a success flag are wallpapers; otherwise the entry carries the status
                if (!c.has("success")) {
                    // Every key read below is required; a missing one makes getString throw, which
                    // ends the loop and returns "0".
                    String id = c.getString("id");
                    String cat_id = c.getString("cid");
                    String cat_name = c.getString("category_name");
                    String url = c.getString("wallpaper_image");
                    // Only spaces are encoded, for example "sea view.jpg" becomes
                    // "sea%20view.jpg"; every other character is kept as it is.
                    url = url.replace(" ", "%20");
                    String tinyUrl = c.getString("wallpaper_image_thumb");
                    tinyUrl = tinyUrl.replace(" ", "%20");
                    String views = c.getString("total_views");
                    String rate = c.getString("total_rate");
                    String avgRate = c.getString("rate_avg");
                    // No user id is read from the reply; every wallpaper gets an empty one.
                    String userId = "";
                    String tags = c.getString("wall_tags");
                    String type = c.getString("wallpaper_type");
                    String colors = c.getString("wall_colors");
                    Wallpaper wp = new Wallpaper(id, cat_id, cat_name, url, tinyUrl, colors, views, rate, avgRate, userId,
                            tags, type);
                    wallpapers.add(wp);
                }
                else {
                    // If more than one entry has "success", the last such entry sets status and
                    // message.
                    status = c.getString("success");
                    message = c.getString("MSG");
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
        listener.onCatalog(result, status, message, wallpapers);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }
}
