/*
 * Harness for the list tests: reset() clears the static AppConfig state and remembers the device's
 * network, and start() launches MainActivity with Robolectric. The helpers switch connectivity,
 * pick menu items, tap rows and read ids. Reading ids clicks a wallpaper and reads the list the
 * app leaves in AppConfig.wallpapers. Helpers poll with waitFor because pages arrive later.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.wallbycat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.AppTestBase;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.MainActivity;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.R;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Wallpaper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs MainActivity against the API stand-in; reads, taps and pages its lists. */
public abstract class ListTestBase extends AppTestBase {
    /**
     * Null until start(); helpers that find views need it.
     */
    protected MainActivity activity;
    private ConnectivityManager network;
    /**
     * The active network info from before any offline() call, kept so offline(false) can restore
     * the connection.
     */
    private NetworkInfo connected;

    @Before
    public void reset() {
        // These fields are static and outlive a test, so premium or colours set by one test would
        // leak into the next.
        AppConfig.wallpapers.clear();
        AppConfig.banners.clear();
        AppConfig.isPremium = false;
        network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        connected = network.getActiveNetworkInfo();
    }

    protected void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected void offline(boolean off) {
        // A null active network info is how the shadowed ConnectivityManager reports no
        // connection.
        shadowOf(network).setActiveNetworkInfo(off ? null : connected);
    }

    /** Picks a toolbar menu item; its fragment is in place on return. */
    protected void menu(int item) {
        shadowOf(activity).clickMenuItem(item);
        // The click commits its fragment change for later, so running pending transactions makes
        // the new fragment's views findable at once.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /** The list's rows, its loading row included; -1 while it has no adapter. */
    protected int rows(int list) {
        RecyclerView view = activity.findViewById(list);
        return view == null || view.getAdapter() == null ? -1 : view.getAdapter().getItemCount();
    }

    /** Scrolls the list until all pages (n rows) are in, then gives its ids. */
    protected String all(int list, int n) {
        final RecyclerView view = activity.findViewById(list);
        waitFor(() -> {
            // Scrolling far past the end on each poll keeps bringing in the next page; 9
            // wallpapers in pages of 6 end at 10 rows with the loading row.
            view.scrollBy(0, 9999);
            return rows(list) == n;
        });
        return ids(list);
    }

    /** The ids the list holds, in order, as a tap on a wallpaper hands them to the details screen. */
    protected String ids(int list) {
        final RecyclerView view = activity.findViewById(list);
        // Emptied first so a list left from an earlier read cannot pass the check below.
        AppConfig.wallpapers.clear();
        // taps within a second of the last one are dropped
        waitFor(() -> view.getChildAt(0).findViewById(R.id.my_image_view).performClick() && !AppConfig.wallpapers.isEmpty());
        StringBuilder ids = new StringBuilder();
        for (Wallpaper w : AppConfig.wallpapers) {
            ids.append(w.getId()).append(',');
        }
        return ids.toString();
    }

    /** Taps row pos of a list that takes taps through RecyclerItemClickHelper. */
    protected void tap(int list, int pos) {
        final RecyclerView view = activity.findViewById(list);
        waitFor(() -> view.getLayoutManager().findViewByPosition(pos) != null);
        View row = view.getLayoutManager().findViewByPosition(pos);
        // Five pixels inside the row's top-left corner, in the RecyclerView's coordinates, so the
        // touch lands on that row.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        // A down and an up at one point, 10 ms apart, sent to the RecyclerView itself, since these
        // lists read touches rather than clicks.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    protected Wallpaper wall(String id, String cid, String type, String colors) {
        String image = server.baseUrl() + "images/wall_01.jpg";
        return new Wallpaper(id, cid, "c" + cid, image, image, colors, "1", "1", "1", "", "", type);
    }
}
