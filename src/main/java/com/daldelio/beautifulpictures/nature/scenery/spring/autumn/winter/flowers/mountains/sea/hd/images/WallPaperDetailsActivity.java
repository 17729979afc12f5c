/*
 * Shows one wallpaper and can make it the device wallpaper. onCreate takes the entry at the "pos"
 * extra of AppConfig.wallpapers, titles the toolbar with its category, resolves the image path to
 * a full URL and lets Picasso draw it. The URL is kept in imageUrl, so the set-wallpaper item
 * downloads it again as a bitmap on a background thread and hands it to WallpaperManager. The
 * result is then reported in a Snackbar anchored to the image.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Wallpaper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.ActivityHelper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;

/**
 * Shows the wallpaper at extra "pos" of AppConfig.wallpapers; its menu sets it as the device
 * wallpaper.
 */
public class WallPaperDetailsActivity extends AppCompatActivity {

    private ActivityHelper helper;
    private ImageView imageView;
    /**
     * Filled in onCreate, before the options menu exists, so SetWallpaperTask always receives the
     * resolved URL.
     */
    private String imageUrl;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_details);
        helper = new ActivityHelper(this);
        // A missing extra falls back to the first wallpaper.
        Wallpaper wallpaper = AppConfig.wallpapers.get(getIntent().getIntExtra("pos", 0));

        Toolbar toolbar = findViewById(R.id.toolbar_wall_details);
        toolbar.setTitle(wallpaper.getCategoryName());
        // The title is set before the toolbar is installed. The home arrow is enabled after it,
        // because getSupportActionBar is null until setSupportActionBar has run.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imageView = findViewById(R.id.iv_wall_details);
        // The empty folder means a bare file name is appended directly to AppConfig.imagesUrl; a
        // full URL is used as is.
        imageUrl = helper.getImageUrl(wallpaper.getImagePath(), "");
        Picasso.get().load(imageUrl).placeholder(R.drawable.placeholder_cat).into(imageView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_wallpaper, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_setwall:
                new SetWallpaperTask().execute(imageUrl);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Picasso's synchronous get() may not be called on the main thread, so the download and
     * setBitmap run in doInBackground.
     */
    private class SetWallpaperTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... urls) {
            try {
                // The bitmap is fetched at full size. Only IOException is caught and turned into
                // false.
                Bitmap bitmap = Picasso.get().load(urls[0]).get();
                WallpaperManager.getInstance(WallPaperDetailsActivity.this).setBitmap(bitmap);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            // Runs on the main thread with doInBackground's result; true shows wallpaper_set,
            // false shows please_try_again.
            helper.showMessage(imageView, getString(done ? R.string.wallpaper_set : R.string.please_try_again));
        }
    }
}
