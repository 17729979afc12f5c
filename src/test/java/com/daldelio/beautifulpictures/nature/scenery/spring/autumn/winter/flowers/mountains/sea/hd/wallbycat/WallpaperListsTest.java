/*
 * Drives WallpaperFragment's latest, most-viewed and most-rated lists online and offline, its
 * saved list from the database, and the empty messages shown when the server is unreachable.
 * Offline reads must give the server's ids in the server's order.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.wallbycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.R;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Wallpaper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.WallpaperDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: WallpaperFragment's server lists (paged, cached, offline from the cache) and its saved list. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperListsTest extends ListTestBase {
    /**
     * The same nine ids as latest, so only their order tells the ranked lists apart.
     */
    private static final String VIEWED = "4,9,2,6,8,1,7,3,5,", RATED = "3,9,4,1,6,2,8,7,5,";

    @Test
    public void latestPagesInAsItScrollsAndShowsOfflineFromTheCache() {
        start();
        // 9 portrait wallpapers in pages of 6, plus the loading row
        assertEquals("9,8,7,6,5,4,3,2,1,", all(R.id.rv_wall, 10));
        offline(true);
        menu(R.id.menu_latest);
        // The nine ids came in two pages online; offline they are all back without scrolling.
        assertEquals("9,8,7,6,5,4,3,2,1,", ids(R.id.rv_wall));
    }

    @Test
    public void aPageLoadThatFindsNoNetworkShowsTheCacheItHandsOn() {
        start();
        menu(R.id.menu_latest);
        // the first page is on its way; the next load finds no network
        offline(true);
        // Stored after the network is gone, so it can only show up through the cache read of the
        // next page load.
        new WallpaperDatabase(activity).addWallpaper(wall("40", "1", "Portrait", "1"), "latest");
        // Eight rows: the stored 40 ahead of the first page's six ids, plus the loading row.
        assertEquals("40,9,8,7,6,5,4,", all(R.id.rv_wall, 8));
    }

    @Test
    public void mostViewedAndMostRatedKeepTheirOrderOnlineAndFromTheCache() {
        start();
        menu(R.id.menu_most_viewed);
        assertEquals(VIEWED, all(R.id.rv_wall, 10));
        // Each ranked list is read both from the server and from the cache, in either order.
        offline(true);
        menu(R.id.menu_most_rated);
        assertEquals(RATED, ids(R.id.rv_wall));
        offline(false);
        menu(R.id.menu_most_rated);
        assertEquals(RATED, all(R.id.rv_wall, 10));
        offline(true);
        menu(R.id.menu_most_viewed);
        assertEquals(VIEWED, ids(R.id.rv_wall));
    }

    @Test
    public void savedShowsAtMost30StoredWallpapersOfTheOrientationEachOnce() {
        offline(true);
        start();
        WallpaperDatabase db = new WallpaperDatabase(activity);
        for (int i = 1; i <= 45; i++) {
            // Every fourth id is landscape, even ids are favourites and odd ids are catlist
            // entries, and all are also in latest.
            Wallpaper w = wall("" + i, "1", i % 4 == 0 ? "Landscape" : "Portrait", "1");
            db.addWallpaper(w, i % 2 == 0 ? "fav" : "catlist");
            db.addWallpaper(w, "latest");
        }
        offline(false);
        menu(R.id.menu_saved);
        // Portrait ids 1 to 39 are 39 minus the nine multiples of 4, which makes 30 wallpapers
        // plus the loading row; portrait 41, 42, 43 and 45 are left out.
        assertEquals(31, rows(R.id.rv_wall));
        String ids = ids(R.id.rv_wall);
        assertTrue(ids, ids.startsWith("1,2,3,5,6,7,9,") && ids.endsWith(",37,38,39,"));
    }

    @Test
    public void unreachableServerShowsTheEmptyMessage() {
        // Stopped before start(), so every request fails.
        server.stop();
        start();
        waitFor(() -> activity.findViewById(R.id.tv_empty_wall).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.rv_wall).getVisibility());
        menu(R.id.menu_categories);
        waitFor(() -> activity.findViewById(R.id.tv_empty_cat).getVisibility() == View.VISIBLE);
    }
}
