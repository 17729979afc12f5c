/*
 * Base class for the app tests. Before each test it registers Picasso's content provider and
 * starts an ApiServer serving stubs/server/data.json on the port of the wallpaper.api system
 * property, then stops that server afterwards. waitFor advances the main looper in 20 ms steps and
 * polls a condition between steps. It sleeps 20 ms of real time between polls so background
 * threads can finish, and fails once 15 seconds of wall-clock time have passed.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import wallpaperapi.ApiServer;

/**
 * Runs a fresh API stand-in at the address the app's "wallpaper.api" setting names, and waits for
 * the app's background work with a deadline.
 */
public abstract class AppTestBase {
    /**
     * Protected so subclasses can read its baseUrl or swap in a restarted server; stopServer stops
     * whichever instance the field holds at the end.
     */
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Android creates the providers the manifest declares at start; Robolectric 4.18 does not.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Only the port of the wallpaper.api URI is used, so the app's configured address reaches
        // this server.
        server = ApiServer.start(URI.create(System.getProperty("wallpaper.api")).getPort(), Paths.get("stubs/server/data.json"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (and the clock) until the condition holds, failing after 15 seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            // idleFor advances the looper's clock as well as running due tasks, so delayed posts
            // fire too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked before the deadline, so one that holds on the last pass
            // still passes.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            try {
                // The real sleep gives background threads, such as network calls, time to post
                // their results back.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
