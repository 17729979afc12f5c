/*
 * Runs once per process before any activity is created. It optionally redirects the API, then
 * initialises Fresco and ViewPump, which the activities' image views and attachBaseContext rely
 * on.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images;

import android.app.Application;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import io.github.inflationx.viewpump.ViewPump;

/**
 * Sets up Fresco and ViewPump before any screen inflates, and points the app at the API named by
 * the "wallpaper.api" setting (a base URL such as http://127.0.0.1:8080/) when one is given.
 */
public class WallpaperApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        String api = System.getProperty("wallpaper.api");
        if (api != null) {
            AppConfig.baseUrl = api + "api.php";
            AppConfig.adsUrl = api + "request_ads.php?package=";
        }
        // Java memory and decoders only, so images load where no native library can.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(this, config, null, false);
        // ViewPump is built with no interceptors.
        ViewPump.init(ViewPump.builder().build());
    }
}
