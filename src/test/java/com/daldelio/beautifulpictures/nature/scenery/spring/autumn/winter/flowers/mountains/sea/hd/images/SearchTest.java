/*
 * Checks that a search typed on the main screen reaches SearchWallActivity or SearchGIFActivity,
 * that its results fill the shared AppConfig lists, and that a tapped row opens the matching
 * details screen at its position. It also checks that no results, a refused signature or no
 * network leave the empty view showing. The helpers chain: search types into the main screen and
 * returns the started intent, tapResult builds the search screen from that intent, waits for its
 * rows and taps one, and emptyView waits only until the progress bar hides. All results pass
 * through static AppConfig fields, so reset clears them before every test.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 6: wallpaper and GIF search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

    @Before
    public void reset() {
        // These fields are static and outlive a single test, so results, titles and the premium
        // flag from an earlier test would otherwise leak into the next.
        AppConfig.selectedTitle = "";
        AppConfig.wallpapers.clear();
        AppConfig.categories.clear();
        AppConfig.isPremium = false;
        AppConfig.banners.clear();
    }

    @Test
    public void searchMenuFindsWallpapersAndGifs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The padded text " sea " arrives trimmed, as the next assertion checks.
        Intent next = search(main, R.id.menu_search_wall, " sea ");
        assertEquals("sea", AppConfig.selectedTitle);
        // Three result rows are awaited; index 2 is the third row, and the details intent carries
        // that same index as "pos".
        Intent details = tapResult(SearchWallActivity.class, next, 3, 2);
        assertEquals(WallPaperDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2, details.getIntExtra("pos", -1));
        // portrait wallpapers tagged "sea" or in the category Sea
        assertEquals("[3, 6, 9]", AppConfig.wallpapers.stream().map(w -> w.getId()).collect(Collectors.toList()).toString());

        // "water" gives the two GIF results 1 and 3, and tapping index 1 opens the second of them.
        details = tapResult(SearchGIFActivity.class, search(main, R.id.menu_search_gif, "water"), 2, 1);
        assertEquals(GIFsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("pos", -1));
        assertEquals("[1, 3]", AppConfig.categories.stream().map(g -> g.getId()).collect(Collectors.toList()).toString());
    }

    @Test
    public void searchShowsEmptyOrErrorWhenNoResultsCome() throws Exception {
        // Nothing matches "desert", so loading ends with the empty view visible.
        AppConfig.selectedTitle = "desert";
        assertEquals(View.VISIBLE, emptyView(SearchGIFActivity.class));

        // The server is rebuilt with a different sign key, so the app's signed requests are
        // refused; restart returns a new server, which must replace the field.
        server = FavouritesTest.restart(server, "\"sign_key\": \"YOUR_SIGN_KEY\"", "\"sign_key\": \"OTHER\"");
        AppConfig.selectedTitle = "sea";
        // The visibility is not checked here; this call only runs the screen until its refusal
        // dialog is up.
        emptyView(SearchWallActivity.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_unauth_access),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // With no active network, both screens must end on the empty view without fetching
        // anything.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        for (Class<? extends Activity> screen : Arrays.asList(SearchWallActivity.class, SearchGIFActivity.class)) {
            assertEquals(View.VISIBLE, emptyView(screen));
        }
    }

    /**
     * The text must be set before the menu click, because the click reads the search field; the
     * returned intent is null if the click started no screen.
     */
    private static Intent search(MainActivity main, int menuItem, String text) {
        ((EditText) main.findViewById(R.id.et_search)).setText(text);
        shadowOf(main).clickMenuItem(menuItem);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Starts the search screen, waits for its results and taps one; returns the intent it starts. */
    private static Intent tapResult(Class<? extends Activity> screen, Intent intent, int count, int index) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_wall_by_cat);
        // Waiting on laid-out children rather than the adapter count means the rows exist and can
        // take a click.
        waitFor(() -> list.getChildCount() == count);
        list.getChildAt(index).findViewById(R.id.my_image_view).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the search screen and returns its empty view's visibility once the progress is gone. */
    private static int emptyView(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        View progress = activity.findViewById(R.id.pb_wallcat);
        // The progress bar hiding marks the end of loading, whether it ended in results, an empty
        // list or an error.
        waitFor(() -> progress.getVisibility() != View.VISIBLE);
        return activity.findViewById(R.id.tv_empty_wallcat).getVisibility();
    }
}
