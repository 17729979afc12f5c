/*
 * Shows one animated image full screen. The "position" extra picks an entry of
 * AppConfig.categories, and that entry's image URL becomes a Uri for a Fresco controller, which
 * starts the animation by itself once the image has loaded.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Plays the GIF at extra "position" of AppConfig.categories full screen.
 */
public class GIFsViewActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump take part in inflating this screen. WallpaperApp
        // initialises ViewPump in its onCreate, which runs before any activity is created.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gif_view);
        // Without the extra, index 0 is shown.
        String url = AppConfig.categories.get(getIntent().getIntExtra("position", 0)).getImageUrl();
        SimpleDraweeView gifView = findViewById(R.id.iv_gif_view);
        // Only spaces are escaped, so "sea gif.gif" becomes "sea%20gif.gif"; every other character
        // reaches Uri.parse unchanged.
        gifView.setController(Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url.replace(" ", "%20")))
                .setAutoPlayAnimations(true)
                .build());
    }
}
