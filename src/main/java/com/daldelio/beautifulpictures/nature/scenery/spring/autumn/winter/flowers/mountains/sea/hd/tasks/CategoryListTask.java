/*
 * Fetches a JSON array from a URL built from AppConfig.adsUrl and the package name on a background
 * thread, and turns each element into a CategoryItem. onPreExecute calls listener.onStart,
 * fetchApps fills the items list off the main thread, and onPostExecute passes the result code
 * with that same list instance to listener.onGroup.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.tasks;

import android.os.AsyncTask;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.GroupListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.CategoryItem;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.HttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the recommended apps for one package from AppConfig.adsUrl and hands the parsed items to
 * the listener.
 */
public class CategoryListTask extends AsyncTask<String, String, String> {

    private String packageName;
    private GroupListener listener;
    /**
     * Filled only by fetchApps; after a failure it still holds the items parsed before the error,
     * and the listener receives it alongside "0".
     */
    private ArrayList<CategoryItem> items;

    public CategoryListTask(String packageName, GroupListener listener) {
        this.listener = listener;
        this.packageName = packageName;
        items = new ArrayList<>();
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchApps(params);
    }

    protected String fetchApps(String... params) {
        // The name is appended with no separator, so adsUrl must already end where it belongs; a
        // null name becomes the text "null".
        String url = AppConfig.adsUrl + packageName;
        try {
            String json = HttpClient.fetch(url);
            // The reply's root must be a JSON array; an object or invalid text throws before any
            // item is added, so the listener gets "0" and an empty list.
            JSONArray obj = new JSONArray(json);
            for (int i = 0; i < obj.length(); i++) {
                JSONObject appObj = obj.getJSONObject(i);
                // Every element needs "type" and "image_url"; if either is missing, getString
                // throws and parsing stops with "0".
                String type = appObj.getString("type");
                String imageUrl = appObj.getString("image_url");
                String appPackage = "";
                String websiteUrl = "";
                // Type "1" points to an app package, anything else to a website
                if (type.equals("1")) {
                    appPackage = appObj.getString("package_name");
                } else {
                    websiteUrl = appObj.getString("website_url");
                }
                // Example: {"type":"2","image_url":"i","website_url":"w"} becomes an item with
                // package "" and website "w"; with type "1" the package is read from
                // "package_name" and the website stays "".
                CategoryItem item = new CategoryItem(type, imageUrl, appPackage, websiteUrl);
                items.add(item);
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onGroup(result, items);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }
}
