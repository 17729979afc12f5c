/*
 * Tests GIFsDetailsActivity by reaching it as a user would. open runs SearchGIFActivity with an
 * empty title, waits for result rows, taps one and builds the details activity from the started
 * intent. The tests check the loaded info, the favourite toggle against WallpaperDatabase, opening
 * the viewer, rating through a dialog, downloading after the storage permission is granted,
 * sharing, and a download whose connection breaks. reset fixes the device's Android ID, and the
 * rating test swaps in an ID the data file has already rated with.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Category2;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.WallpaperDatabase;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 9: GIF details, opened from the GIF search. */
@RunWith(RobolectricTestRunner.class)
public class GifDetailsTest extends AppTestBase {

    @Before
    public void reset() {
        setAndroidId("device-1");
        AppConfig.isLoggedIn = false;
        AppConfig.userInfo = null;
    }

    static void setAndroidId(String id) {
        // Stores the ID in Settings.Secure, so later reads of ANDROID_ID in this test return it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** Opens the details of the GIF at pos of a search for every GIF, as a tap on that result does. */
    static GIFsDetailsActivity open(int pos) {
        AppConfig.selectedTitle = "";
        SearchGIFActivity search = Robolectric.buildActivity(SearchGIFActivity.class).setup().get();
        RecyclerView results = search.findViewById(R.id.rv_wall_by_cat);
        // Waits for more than pos rows so that getChildAt(pos) exists; pos counts laid-out
        // children, not adapter positions.
        waitFor(() -> results.getChildCount() > pos);
        results.getChildAt(pos).findViewById(R.id.my_image_view).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        // The started intent is only recorded, not run, so the test builds the details activity
        // from it itself.
        return Robolectric.buildActivity(GIFsDetailsActivity.class, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether the screen (e.g. a snackbar) shows the text. */
    static boolean shows(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // A substring match that ignores case, so a longer message containing the text also
        // counts.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void openLoadsInfoFavouritesAndOpensViewer() {
        GIFsDetailsActivity a = open(1);
        // Waiting on the resolution text; the fields read after it are expected to be filled by
        // then.
        waitFor(() -> text(a, R.id.tv_resolution).equals("480X270"));
        assertTrue(text(a, R.id.tv_size).endsWith(" KB"));
        assertEquals("1", text(a, R.id.tv_downloads));
        assertEquals("12", text(a, R.id.tv_views));
        // The label still shows 12 while the model in AppConfig.categories already holds 13.
        assertEquals("13", AppConfig.categories.get(1).getTotalViews());

        WallpaperDatabase db = new WallpaperDatabase(a);
        View fav = a.findViewById(R.id.button_gif_fav);
        fav.performClick();
        // The favourite stores the loaded details, so the resolution fetched for the screen is in
        // the row.
        assertEquals("480X270", db.getFavouriteGifs().get(0).getResolution());
        fav.performClick();
        assertFalse(db.isFavoriteItem("2"));

        ViewPager pager = a.findViewById(R.id.vp_wall_details);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the pager's scroll offset is the one on screen, and
            // only its image is tapped.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).findViewById(R.id.imagegif).performClick();
            }
        }
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(GIFsViewActivity.class.getName(), view.getComponent().getClassName());
        // The viewer gets the same index, 1, that the details were opened at.
        assertEquals(1, view.getIntExtra("position", -1));
        // Building the viewer from the intent checks that it starts without throwing.
        Robolectric.buildActivity(GIFsViewActivity.class, view).setup();
    }

    @Test
    public void ratingReadsOwnRateThenRatesOnce() {
        setAndroidId("seed-device-1"); // the data's rating 4.0 of GIF 1
        GIFsDetailsActivity a = open(0);
        Dialog d = rate(a);
        RatingBar bar = d.findViewById(R.id.rating_add);
        // The dialog loads this device's earlier rating and sets the bar to it.
        waitFor(() -> bar.getRating() == 4f);
        assertEquals("Thanks for rating", ((TextView) d.findViewById(R.id.tv_rate_dialog)).getText().toString());
        bar.setRating(2);
        d.findViewById(R.id.button_submit_rating).performClick();
        waitFor(() -> shows(a, "already rated"));
        // The second rating is refused, so the user rating stays "0" and the average stays 4.5.
        assertEquals("0", AppConfig.categories.get(0).getUserRating());
        assertEquals("4.5", AppConfig.categories.get(0).getAverageRating());

        ((ViewPager) a.findViewById(R.id.vp_wall_details)).setCurrentItem(1, false);
        Dialog d2 = rate(a);
        RatingBar bar2 = d2.findViewById(R.id.rating_add);
        // Zero is rejected with a toast before anything is sent.
        bar2.setRating(0);
        d2.findViewById(R.id.button_submit_rating).performClick();
        assertEquals("Please choose a rating", ShadowToast.getTextOfLatestToast());
        bar2.setRating(5);
        d2.findViewById(R.id.button_submit_rating).performClick();
        // The dialog closes once the rating is accepted; with no earlier ratings, the average
        // equals the single 5.0.
        waitFor(() -> !d2.isShowing());
        assertEquals("5.0", AppConfig.categories.get(1).getUserRating());
        assertEquals("5.0", AppConfig.categories.get(1).getAverageRating());
        assertEquals(5f, ((RatingBar) a.findViewById(R.id.rating_gif)).getRating(), 0);
    }

    private static Dialog rate(Activity a) {
        a.findViewById(R.id.ll_rate).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void downloadAsksPermissionThenSavesOnceAndShares() {
        GIFsDetailsActivity a = open(0);
        View download = a.findViewById(R.id.ll_download);
        download.performClick();
        // The first click only requests WRITE_EXTERNAL_STORAGE and opens no dialog.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowDialog.getLatestDialog());

        // Once granted, the permission check passes, so the next click downloads.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        download.performClick();
        waitFor(() -> shows(a, "GIF saved") && text(a, R.id.tv_downloads).equals("7"));
        // Saved under external storage in a folder named after the app, using the file name from
        // the GIF's URL.
        File file = new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name) + "/GIFs/gif_01.gif");
        assertTrue(file.length() > 0);
        download.performClick();
        waitFor(() -> shows(a, "GIF already saved"));
        // The second click finds the file and does not count again, so the total stays 7.
        assertEquals("7", AppConfig.categories.get(0).getTotalDownload());

        a.findViewById(R.id.ll_share).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/gif", send.getType());
        assertEquals("file://" + file.getAbsolutePath(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void aDownloadThatBreaksOffLeavesNoFile() throws Exception {
        // a GIF host that drops the connection partway through the picture
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/", exchange -> {
            // Length 0 makes the server stream the body in chunks, so the client cannot tell from
            // a length that the body is short; the exception cuts the exchange after 4096 bytes.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[4096]);
            exchange.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        host.start();
        try {
            GIFsDetailsActivity a = open(0);
            String url = "http://127.0.0.1:" + host.getAddress().getPort() + "/broken.gif";
            // Replacing entry 0 after the activity opens makes the download fetch from the broken
            // host.
            AppConfig.categories.set(0, new Category2("1", url, "0", "0", "0", "", ""));
            shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            a.findViewById(R.id.ll_download).performClick();
            waitFor(() -> shows(a, a.getString(R.string.please_try_again)));
            // No partial broken.gif may be left after the failure.
            assertFalse(new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name) + "/GIFs/broken.gif").exists());
        } finally {
            // Stops the extra host even when an assert fails.
            host.stop(0);
        }
    }
}
