/*
 * Covers the category list and one category's wallpapers inside MainActivity, using the
 * ListTestBase helpers start, menu, rows, tap, ids, all, wall and offline. Online, a tapped
 * category adds a WallByCatFragment over the list on the back stack, tagged with its title, and
 * the loaded categories and wallpapers end up in WallpaperDatabase. Offline, the same lists are
 * read back from that database.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.wallbycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentManager;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.R;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Category;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.WallpaperDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: CategoryFragment -> WallByCatFragment, online and from the database. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends ListTestBase {

    @Test
    public void tappedCategoryOpensItsWallpapersOnTheBackStack() {
        start();
        menu(R.id.menu_categories);
        waitFor(() -> rows(R.id.rv_cat) == 3);
        tap(R.id.rv_cat, 1);
        // Mountains: portrait wallpapers 2, 5 and 8, plus the loading row
        waitFor(() -> rows(R.id.rv_wall_by_cat) == 4);
        assertEquals("Mountains", activity.getSupportActionBar().getTitle());
        FragmentManager fm = activity.getSupportFragmentManager();
        // One back-stack entry plus a hidden first fragment shows the wallpaper list was added
        // over the categories, not swapped in for them.
        assertEquals(1, fm.getBackStackEntryCount());
        assertTrue(fm.getFragments().get(0).isHidden());
        assertTrue(fm.findFragmentByTag("Mountains") instanceof WallByCatFragment);
        assertEquals("2,5,8,", ids(R.id.rv_wall_by_cat));
        WallpaperDatabase db = new WallpaperDatabase(activity);
        assertEquals(3, db.getCategories().size());
        // The three Mountains wallpapers were stored as category "2", portrait.
        assertEquals(3, db.getWallpapers("2", "Portrait", "").size());
    }

    @Test
    public void aPageLoadThatFindsNoNetworkShowsTheCachedCategory() {
        start();
        menu(R.id.menu_categories);
        waitFor(() -> rows(R.id.rv_cat) == 3);
        tap(R.id.rv_cat, 1);
        // Running pending transactions puts the fragment in place before the network goes away.
        activity.getSupportFragmentManager().executePendingTransactions();
        // Mountains' first page is on its way; the next load finds no network
        offline(true);
        // Wallpaper 76 is cached for Mountains after its online page has started loading.
        new WallpaperDatabase(activity).addWallpaper(wall("76", "2", "Portrait", "1"), "catlist");
        // The expected list puts the cached 76 ahead of the online 2, 5 and 8.
        assertEquals("76,2,5,8,", all(R.id.rv_wall_by_cat, 5));
    }

    @Test
    public void offlineCategoriesAndTheirWallpapersComeFromTheDatabase() {
        // Going offline before start means nothing is fetched and both lists must come from the
        // database.
        offline(true);
        start();
        WallpaperDatabase db = new WallpaperDatabase(activity);
        // Rivers is category 8; of its rows, 73 is Landscape and 74 is stored under "latest", so
        // only 71 and 75 should show, while 72 belongs to Lakes.
        db.addCategory(new Category("7", "Lakes", "x.png", "x.png", "1"));
        db.addCategory(new Category("8", "Rivers", "x.png", "x.png", "2"));
        db.addWallpaper(wall("71", "8", "Portrait", "1"), "catlist");
        db.addWallpaper(wall("72", "7", "Portrait", "1"), "catlist");
        db.addWallpaper(wall("73", "8", "Landscape", "1"), "catlist");
        db.addWallpaper(wall("74", "8", "Portrait", "1"), "latest");
        db.addWallpaper(wall("75", "8", "Portrait", "1"), "catlist");
        menu(R.id.menu_categories);
        // Offline rows are already present, so no wait is needed.
        assertEquals(2, rows(R.id.rv_cat));
        tap(R.id.rv_cat, 1);
        // Three rows are the two matching wallpapers plus one extra row, as in the online case.
        waitFor(() -> rows(R.id.rv_wall_by_cat) == 3);
        assertEquals("Rivers", activity.getSupportActionBar().getTitle());
        assertEquals("71,75,", ids(R.id.rv_wall_by_cat));
    }
}
