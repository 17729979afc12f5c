/*
 * Tests the favourites screen and the like buttons. Each test seeds a real WallpaperDatabase,
 * opens MainActivity, switches to the favourites menu item and inspects the RecyclerViews of the
 * child fragments inside FavouriteFragment. reset clears the static AppConfig fields so one test's
 * values do not carry into the next. The helpers find a tab's grid, tap the first row's like
 * button and wait for its message in the window, and restart the server on an edited copy of the
 * data file.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Category2;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Wallpaper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.WallpaperDatabase;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.wallbycat.FavouriteFragment;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.wallbycat.GifFavouriteFragment;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.wallbycat.WallFavouriteFragment;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wallpaperapi.ApiServer;

/** Jobs 4 (favourites tabs) and 5 (like / unlike in the grids). */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends AppTestBase {
    private WallpaperDatabase db;
    private MainActivity main;

    @Before
    public void reset() {
        AppConfig.isGifOn = false;
        AppConfig.appInfo = null;
        AppConfig.isPremium = false;
        AppConfig.banners.clear();
        AppConfig.categories.clear();
        db = new WallpaperDatabase(RuntimeEnvironment.getApplication());
    }

    @Test
    public void favouritesShowWallpaperAndGifTabs() {
        // One Portrait and one Landscape favourite, so the orientation filter has one to drop.
        db.addFavorite(new Wallpaper("1", "1", "Nature", server.baseUrl() + "images/wall_01.jpg", "", "1,3", "", "", "", "", "", "Portrait"));
        db.addFavorite(new Wallpaper("10", "1", "Nature", server.baseUrl() + "images/wall_10.jpg", "", "1", "", "", "", "", "", "Landscape"));
        // The GIF favourite gives the GIF tab one row.
        db.addFavoriteItem(new Category2("2", server.baseUrl() + "images/gif_02.gif", "12", "0", "0", "", "sky"));
        openFavourites();
        ViewPager pager = main.findViewById(R.id.container_fav);
        // Two pages, wallpapers and GIFs, because the served settings turn GIFs on.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_fav).getVisibility());
        // only the favourite of the orientation in use (portrait)
        waitFor(() -> grid(GifFavouriteFragment.class).getChildCount() == 1);
        assertEquals(1, grid(WallFavouriteFragment.class).getAdapter().getItemCount());

        main.findViewById(R.id.tv_tabs_gif).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Tapping the image starts GIFsDetailsActivity with a pos extra that indexes
        // AppConfig.categories and must land on GIF 2.
        grid(GifFavouriteFragment.class).getChildAt(0).findViewById(R.id.my_image_view).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GIFsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", AppConfig.categories.get(next.getIntExtra("pos", -1)).getId());
    }

    @Test
    public void gifTabOnlyWhenSettingsTurnGifsOn() throws Exception {
        // The data file is edited so the settings turn GIFs off, and isGifOn is preset to true, so
        // the assert proves the fetched settings overwrote it.
        server = restart(server, "\"gif_on_off\": \"true\"", "\"gif_on_off\": \"false\"");
        AppConfig.isGifOn = true;
        openFavourites();
        assertFalse(AppConfig.isGifOn);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.container_fav)).getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.ll_fav).getVisibility());
    }

    @Test
    public void likeAndUnlikeInEveryGrid() {
        // A GIF favourite is seeded so the GIF grid has a row to unlike and like again.
        db.addFavoriteItem(new Category2("2", server.baseUrl() + "images/gif_02.gif", "12", "0", "0", "", "sky"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView latest = main.findViewById(R.id.rv_wall);
        waitFor(() -> latest.getChildCount() > 0);
        tapLike(latest, R.string.added_to_fav);
        // Liking the first row of the latest list must store wallpaper id 9 under "fav".
        assertTrue(db.isFavorite("9"));

        shadowOf(main).clickMenuItem(R.id.menu_favourites);
        // grid returns null until FavouriteFragment's children exist, so the null check guards the
        // getChildCount calls after it.
        waitFor(() -> grid(GifFavouriteFragment.class) != null && grid(GifFavouriteFragment.class).getChildCount() > 0
                && grid(WallFavouriteFragment.class).getChildCount() > 0);
        tapLike(grid(GifFavouriteFragment.class), R.string.removed_from_fav);
        assertFalse(db.isFavoriteItem("2"));
        // The row stays in the grid after unliking, so the same button likes it again.
        tapLike(grid(GifFavouriteFragment.class), R.string.added_to_fav);
        assertTrue(db.isFavoriteItem("2"));
        // Wallpaper 9, liked from the latest list, is the first row of the wallpaper tab.
        tapLike(grid(WallFavouriteFragment.class), R.string.removed_from_fav);
        assertFalse(db.isFavorite("9"));
    }

    private void openFavourites() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // appInfo turns non-null once the settings response is handled, so the tabs are built from
        // the fetched settings.
        waitFor(() -> AppConfig.appInfo != null);
        shadowOf(main).clickMenuItem(R.id.menu_favourites);
        waitFor(() -> grid(WallFavouriteFragment.class) != null);
    }

    /** The grid of the favourites tab of that fragment class, null until it exists. */
    private RecyclerView grid(Class<?> tab) {
        // frame_layout holds the current top-level fragment; anything but FavouriteFragment means
        // the menu switch has not happened yet.
        Fragment fav = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        if (fav instanceof FavouriteFragment) {
            for (Fragment f : fav.getChildFragmentManager().getFragments()) {
                // A child fragment without a view is not created yet, so the search goes on and
                // may end in null.
                if (tab.isInstance(f) && f.getView() != null) {
                    return f.getView().findViewById(R.id.rv_wall);
                }
            }
        }
        return null;
    }

    /** Taps the first row's like button and waits for the message. */
    private void tapLike(RecyclerView grid, int message) {
        grid.getChildAt(0).findViewById(R.id.button_wall_fav).performClick();
        // The message is searched for in the whole decor view, so only text shown inside the
        // activity window counts.
        waitFor(() -> shows(main.getWindow().getDecorView(), main.getString(message)));
    }

    static boolean shows(View view, String text) {
        // Exact whole-text match; a TextView with the message among other words does not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // The loop condition checks instanceof on each pass, so a view that is not a group ends
        // the search with no children visited.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Stops the stand-in and starts it again at the same port on the data file with one text replaced. */
    static ApiServer restart(ApiServer old, String from, String to) throws Exception {
        old.stop();
        // A temp file leaves the checked-in data.json unchanged; String.replace changes every
        // occurrence of from, and nothing if it is absent.
        Path data = Files.createTempFile("data", ".json");
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
        Files.write(data, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
        // Same port as before, so the app's configured address reaches the new server; the caller
        // must store the result in server so stopServer stops it.
        return ApiServer.start(URI.create(System.getProperty("wallpaper.api")).getPort(), data);
    }
}
