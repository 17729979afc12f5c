/*
 * Opens WallPaperDetailsActivity the way a tap in the "sea" search does, then checks the
 * set-wallpaper menu item on success and on a failed download. WallpaperShadow replaces
 * WallpaperManager.setBitmap and keeps the bitmap it is given in a static field, so the tests can
 * read the size and pixels the app passed. reset nulls that field along with the shared AppConfig
 * state. Native graphics mode gives real bitmap dimensions and pixel values.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Job 8: wallpaper details and setting the device wallpaper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperDetailsTest.WallpaperShadow.class)
public class WallpaperDetailsTest extends AppTestBase {

    @Before
    public void reset() {
        AppConfig.wallpapers.clear();
        AppConfig.isPremium = false;
        AppConfig.banners.clear();
        // A null bitmap at the start lets the failure test prove that nothing was set.
        WallpaperShadow.bitmap = null;
    }

    @Test
    public void menuSetsTheShownWallpaper() {
        WallPaperDetailsActivity details = open(1);
        // Index 1 of the results 3, 6, 9 is wallpaper 6, whose title is "Sea".
        assertEquals("Sea", details.getSupportActionBar().getTitle().toString());
        shadowOf(details).clickMenuItem(R.id.menu_setwall);
        // Completion shows up as the confirmation text appearing somewhere in the window.
        waitFor(() -> FavouritesTest.shows(details.getWindow().getDecorView(), details.getString(R.string.wallpaper_set)));
        // wallpaper 6 of the results 3, 6, 9: a 360 x 640 placeholder of colour #00ACC1
        assertEquals(360, WallpaperShadow.bitmap.getWidth());
        assertEquals(640, WallpaperShadow.bitmap.getHeight());
        // (180, 320) is the centre of the 360 x 640 bitmap.
        assertEquals(Color.parseColor("#00ACC1"), WallpaperShadow.bitmap.getPixel(180, 320));
    }

    @Test
    public void failedDownloadAsksToTryAgain() {
        WallPaperDetailsActivity details = open(0);
        // the screen's own load is in the cache before it is emptied
        ImageView image = details.findViewById(R.id.iv_wall_details);
        // Waiting for a loaded bitmap wider than 16 pixels makes sure the screen's own load has
        // finished before its cache entry is removed.
        waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 16);
        // With the server stopped and the cached copy invalidated, the set action has to download
        // again and must fail.
        server.stop();
        Picasso.get().invalidate(AppConfig.wallpapers.get(0).getImagePath());
        shadowOf(details).clickMenuItem(R.id.menu_setwall);
        waitFor(() -> FavouritesTest.shows(details.getWindow().getDecorView(), details.getString(R.string.please_try_again)));
        assertNull(WallpaperShadow.bitmap);
    }

    /** Searches "sea" and opens the details of the result at index, as a tap on it does. */
    private static WallPaperDetailsActivity open(int index) {
        AppConfig.selectedTitle = "sea";
        SearchWallActivity search = Robolectric.buildActivity(SearchWallActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.rv_wall_by_cat);
        // "sea" yields the three results 3, 6 and 9.
        waitFor(() -> list.getChildCount() == 3);
        list.getChildAt(index).findViewById(R.id.my_image_view).performClick();
        // Building the details screen from the intent the tap started gives it exactly the extras
        // a real tap would pass.
        return Robolectric.buildActivity(WallPaperDetailsActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
    }

    /**
     * Keeps the wallpaper set; Robolectric's own WallpaperManager shadow needs a class
     * (android.app.wallpaper.WallpaperDescription) that the Android 15 jar in use lacks.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        static Bitmap bitmap;

        /**
         * Replaces the overload with crop, backup and which flags; the nonzero return matters
         * because the framework method returns 0 when setting fails.
         */
        @Implementation
        protected int setBitmap(Bitmap image, Rect crop, boolean backup, int which) {
            bitmap = image;
            return 1;
        }
    }
}
