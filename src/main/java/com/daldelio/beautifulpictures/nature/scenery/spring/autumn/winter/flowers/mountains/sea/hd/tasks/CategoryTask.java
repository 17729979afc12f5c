/*
 * Downloads the category list in the background, copying each parsed category into a
 * WallpaperDatabase as it goes and handing the collected list to an ItemsListener. onPreExecute
 * empties the stored categories and calls onStart on the main thread. doInBackground then fills
 * the list and the database in response order, and onPostExecute reports the parse result, status
 * and list.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Category;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.ItemsListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.HttpClient;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.WallpaperDatabase;

public class CategoryTask extends AsyncTask<String, String, String> {

    private String success = "0";
    private String message = "";
    private ItemsListener listener;
    private ArrayList<Category> categories;
    private WallpaperDatabase database;
    private RequestBody request;

    public CategoryTask(Context context, ItemsListener listener, RequestBody request) {
        this.listener = listener;
        this.request = request;
        categories = new ArrayList<>();
        database = new WallpaperDatabase(context);
    }

    @Override
    protected void onPreExecute() {
        // Clearing before the request means a failed or partial download leaves the database
        // holding only what was parsed before the failure, possibly nothing.
        database.clearCategories();
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String server_answer = HttpClient.post(AppConfig.baseUrl, request);
            final JSONObject mainJsonObject = new JSONObject(server_answer);
            // Unlike AppInfoTask, a missing HD_WALLPAPER key throws here and the task returns "0".
            JSONArray jsonArray = mainJsonObject.getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objJson = jsonArray.getJSONObject(i);
                if (!objJson.has("success")) {
                    String cid = objJson.getString("cid");
                    String category_name = objJson.getString("category_name");
                    // Only spaces are encoded: "snow peak.jpg" becomes "snow%20peak.jpg", while
                    // other characters pass through unchanged.
                    String category_image = objJson.getString("category_image").replace(" ", "%20");
                    String category_image_thumb = objJson.getString("category_image_thumb").replace(" ", "%20");
                    String category_total_wall = objJson.getString("category_total_wall");
                    Category category = new Category(cid, category_name, category_image, category_image_thumb, category_total_wall);
                    categories.add(category);
                    // Entries added before a later one fails stay in both the list and the
                    // database, and the listener still receives that partial list along with "0".
                    database.addCategory(category);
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
        notifyCategories(s);
    }

    protected void notifyCategories(String condition) {
        listener.onItems(condition, success, message, categories);
        super.onPostExecute(condition);
    }
}
