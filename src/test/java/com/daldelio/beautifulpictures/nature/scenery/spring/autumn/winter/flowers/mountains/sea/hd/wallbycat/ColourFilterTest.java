/*
 * Checks the colour filter that premium users get above the wallpaper lists. Colours come from
 * AppConfig.banners, and taps on the colour row pick or drop one. Go then narrows the server list,
 * or the saved list, to wallpapers that share a picked colour.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.wallbycat;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.R;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Banner;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.WallpaperDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the colour filter of the wallpaper lists. */
@RunWith(RobolectricTestRunner.class)
public class ColourFilterTest extends ListTestBase {

    @Test
    public void goReloadsTheListWithTheChosenColours() {
        // Premium and at least one banner are both needed for the colour row to show, and each
        // banner is one colour choice, in row order.
        AppConfig.isPremium = true;
        AppConfig.banners.add(new Banner("2", "#00FF00"));
        AppConfig.banners.add(new Banner("4", "#0000FF"));
        // offline the first list is read at once, so no page is on its way when Go is tapped
        offline(true);
        start();
        // Back online so the reload that Go starts goes to the server.
        offline(false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_colors).getVisibility());
        tap(R.id.rv_wall_colors, 0);
        tap(R.id.rv_wall_colors, 1);
        tap(R.id.rv_wall_colors, 1);
        // Go is an ordinary button, so a click is enough; tap() is for lists that read touches.
        activity.findViewById(R.id.button_colors_go).performClick();
        // latest portrait wallpapers sharing colour 2 (4 was picked, then dropped)
        waitFor(() -> rows(R.id.rv_wall) == 4);
        assertEquals("8,7,2,", ids(R.id.rv_wall));
    }

    @Test
    public void savedAndCategoryListsFilterByTheChosenColoursToo() {
        AppConfig.isPremium = true;
        AppConfig.banners.add(new Banner("2", "#00FF00"));
        // Offline, as in the first test, so no page is on its way.
        offline(true);
        start();
        WallpaperDatabase db = new WallpaperDatabase(activity);
        db.addWallpaper(wall("1", "1", "Portrait", "2"), "fav");
        db.addWallpaper(wall("2", "1", "Portrait", "3"), "fav");
        db.addWallpaper(wall("3", "1", "Portrait", "5,2"), "fav");
        menu(R.id.menu_saved);
        tap(R.id.rv_wall_colors, 0);
        activity.findViewById(R.id.button_colors_go).performClick();
        // Wallpaper 3 lists colours 5 and 2 and matches on the second; wallpaper 2 has only colour
        // 3 and drops out.
        assertEquals("1,3,", ids(R.id.rv_wall));
        offline(false);
        menu(R.id.menu_categories);
        tap(R.id.rv_cat, 1);
        // Three wallpapers plus the loading row, before any colour is picked.
        waitFor(() -> rows(R.id.rv_wall_by_cat) == 4);
        tap(R.id.rv_wall_colors, 0);
        activity.findViewById(R.id.button_colors_go).performClick();
        // Mountains' portrait wallpapers 2, 5 and 8: 2 and 8 share colour 2
        waitFor(() -> rows(R.id.rv_wall_by_cat) == 3);
        assertEquals("2,8,", ids(R.id.rv_wall_by_cat));
    }

    @Test
    public void hiddenWithoutPremiumOrWithoutColours() {
        AppConfig.banners.add(new Banner("2", "#00FF00"));
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_colors).getVisibility());
        AppConfig.isPremium = true;
        AppConfig.banners.clear();
        // Reopening latest checks the row again, now with premium on but no colours.
        menu(R.id.menu_latest);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_colors).getVisibility());
    }
}
