/*
 * Checks that AppInfoTask copies the server's settings into AppConfig, that MainActivity shows an
 * interstitial every interstitialAdClicks taps while allowed, and that SearchWallActivity adds a
 * banner only when showBannerAd is set. It also checks that requests the server cannot verify
 * bring up the unauthorized dialog. otherKey restarts the server with another sign key, so from
 * that point in a test every request is refused. reset clears the ad flags, click count, search
 * title and appInfo before each test.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.AppTestBase;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.MainActivity;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.R;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.SearchWallActivity;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.ResultListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.tasks.AppInfoTask;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import wallpaperapi.ApiServer;

/** Settings (AppInfoTask), ads (job 13) and signed requests (job 14) against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndSigningTest extends AppTestBase {

    @Before
    public void reset() {
        AppConfig.showBannerAd = false;
        AppConfig.showInterstitialAd = false;
        AppConfig.interstitialAdClicks = 0;
        AppConfig.selectedTitle = "";
        AppConfig.appInfo = null;
    }

    /** Restarts the stand-in with another sign key: the app's signs no longer match. */
    private void otherKey() throws Exception {
        // The data file is copied to a temporary file with the key replaced, leaving the original
        // unchanged for later tests.
        server.stop();
        Path data = Files.createTempFile("data", ".json");
        Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), UTF_8)
                .replace("YOUR_SIGN_KEY", "OTHER_KEY").getBytes(UTF_8));
        // The port is read from the wallpaper.api property so the app's base URL still reaches the
        // new server; the field is reassigned so later stops reach it.
        server = ApiServer.start(URI.create(System.getProperty("wallpaper.api")).getPort(), data);
    }

    private String loadSettings() {
        final String[] got = new String[1];
        new AppInfoTask(new ResultListener() {
            public void onStart() {
            }

            public void onResult(String result, String success, String message) {
                got[0] = result + "|" + success + "|" + message;
            }
        }, new ActivityHelper(RuntimeEnvironment.getApplication()).buildRequest("get_app_details", 0,
                "", "", "", "", "", "", "", "", "", "", "", "")).execute();
        // The task reports asynchronously, so the test waits for the listener before building the
        // string.
        waitFor(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void settingsFillAppConfigUnlessRefused() throws Exception {
        // Starting from false lets the next assertions prove the settings turned GIFs on.
        AppConfig.isGifOn = false;
        // A successful settings load reports success "0" with an empty message; a refused one
        // reports "-1" with the server's message, as below.
        assertEquals("1|0|", loadSettings());
        assertEquals(5, AppConfig.interstitialAdClicks);
        assertTrue(AppConfig.showBannerAd && AppConfig.showInterstitialAd && AppConfig.isGifOn);
        assertEquals("ca-app-pub-0000000000000000/0000000000", AppConfig.bannerAdId);
        assertEquals("ca-app-pub-0000000000000000/1111111111", AppConfig.interstitialAdId);
        // a status entry is reported and changes no setting
        AppConfig.interstitialAdClicks = 0;
        otherKey();
        assertEquals("1|-1|Unauthorized access", loadSettings());
        assertEquals(0, AppConfig.interstitialAdClicks);
    }

    /** Taps the first row of a list until the tap is taken (one within a second of the last is dropped). */
    private void tap(final Activity screen, final RecyclerView list) {
        // Idling one second first lets the previous tap's time window expire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The condition clicks on every check; it holds only once a row exists, performClick
        // reports a handled click and a new screen has started.
        waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.my_image_view).performClick()
                && shadowOf(screen).getNextStartedActivity() != null);
    }

    @Test
    public void interstitialEveryPageSizeTapsAndBannerWhenAllowed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rv_wall);
        // the settings (read last: appInfo) turn both ads on; every 2 taps keeps it short
        waitFor(() -> AppConfig.appInfo != null);
        AppConfig.interstitialAdClicks = 2;
        int shown = InterstitialAd.getShownCount();
        for (int tap = 1; tap <= 4; tap++) {
            // The fourth tap runs with interstitials turned off.
            AppConfig.showInterstitialAd = tap < 4;
            tap(main, list);
            // With an interval of 2, min(tap, 3) / 2 gives 0, 1, 1, 1 for taps 1 to 4: one ad on
            // tap 2, none on tap 3, none on tap 4 because ads are off.
            assertEquals("tap " + tap, shown + Math.min(tap, 3) / 2, InterstitialAd.getShownCount());
        }

        // the search screen shows the banner the settings allow (it loads no interstitial)
        SearchWallActivity search = Robolectric.buildActivity(SearchWallActivity.class).setup().get();
        // The banner must be the first child of the ad container.
        assertTrue(((ViewGroup) search.findViewById(R.id.ll_ad_search)).getChildAt(0) instanceof AdView);

        AppConfig.showBannerAd = false;
        search = Robolectric.buildActivity(SearchWallActivity.class).setup().get();
        // A fresh screen built with the banner flag off adds nothing to the container.
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.ll_ad_search)).getChildCount());
    }

    @Test
    public void signedRequestsAcceptedOthersShowUnauthorised() throws Exception {
        // Checks the hash helper against a fixed expected hex digest before any signed request is
        // made.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", RequestSigner.md5("abc"));
        SearchWallActivity search = Robolectric.buildActivity(SearchWallActivity.class).setup().get();
        final RecyclerView list = search.findViewById(R.id.rv_wall_by_cat);
        // every portrait wallpaper matches the empty search text
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 9);

        otherKey();
        search = Robolectric.buildActivity(SearchWallActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title comes from the app's resources, while the message is the text the server sent.
        assertEquals(search.getString(R.string.error_unauth_access), shadowOf(dialog).getTitle());
        assertEquals("Unauthorized access", shadowOf(dialog).getMessage());
    }
}
