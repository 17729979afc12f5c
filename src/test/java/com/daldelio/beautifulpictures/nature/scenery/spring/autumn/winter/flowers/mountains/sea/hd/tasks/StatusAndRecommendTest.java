/*
 * Runs the status-posting tasks and CategoryListTask directly, without screens, and feeds the
 * recommended items into RecommendAdapter. post turns any task whose factory takes an
 * ErrorListener into one "result|success|message" string, so a single assertion covers all three
 * values. The last test pauses the AsyncTask executor so loads finish in a chosen order, proving
 * that a row whose holder was reused shows only its current item's picture.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.tasks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.adapters.RecommendAdapter;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.AppTestBase;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.R;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.ErrorListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.GroupListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.CategoryItem;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.ActivityHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Status posts (job 11) and recommended apps (job 12) against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatusAndRecommendTest extends AppTestBase {

    /** Runs the task the factory builds and returns what it reported: result|success|MSG. */
    private String post(Function<ErrorListener, AsyncTask<String, String, String>> task) {
        // A one-element array lets the anonymous listener hand a value back, since captured locals
        // must be effectively final.
        final String[] got = new String[1];
        task.apply(new ErrorListener() {
            public void onStart() {
            }

            public void onError(String result, String success, String message) {
                // For example, a report the server accepts yields "1|1|Report submitted".
                got[0] = result + "|" + success + "|" + message;
            }
        }).execute();
        // execute returns before the task reports, so the test waits for the callback.
        waitFor(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void statusTasksReportSuccessAndMessage() {
        ActivityHelper helper = new ActivityHelper(RuntimeEnvironment.getApplication());
        String report = "gif report";
        assertEquals("1|1|Report submitted", post(l -> new StatusTask(l, helper.buildRequest("user_report", 0,
                "", "", "", report, "2", "", "", "", "", "", "1", "gif"))));
        assertEquals("1|1|Thanks for rating", post(l -> new StatusTask2(l, helper.buildRequest("gif_rate", 0,
                "device-1", "", "", "", "2", "4.0", "", "", "", "", "", ""))));
        // the server's refusal comes back as success "0" with its message
        assertEquals("1|0|Unknown user or post", post(l -> new ActionStatusTask(l, helper.buildRequest("user_report", 0,
                "", "", "", report, "2", "", "", "", "", "", "9", "gif"))));
        // no server: the post fails, "0" and nothing from the server
        server.stop();
        // With the server stopped, result "0" marks the failed post and the message stays empty.
        assertEquals("0|0|", post(l -> new StatusTask(l, helper.buildRequest("user_report", 0,
                "", "", "", report, "2", "", "", "", "", "", "1", "gif"))));
    }

    @Test
    public void recommendedAppsFeedTheAdapter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ArrayList<CategoryItem> items = new ArrayList<>();
        final String[] result = new String[1];
        new CategoryListTask(activity.getPackageName(), new GroupListener() {
            public void onStart() {
            }

            public void onGroup(String message, ArrayList<CategoryItem> list) {
                items.addAll(list);
                result[0] = message;
            }
        }).execute();
        // Like the status tasks, the callback arrives later, so the test waits for the message.
        waitFor(() -> result[0] != null);
        // both types parse: an app (package) and a website
        assertEquals("1", result[0]);
        assertEquals(2, items.size());
        // The stored URLs are the server's base URL joined to a relative image path.
        assertEquals(server.baseUrl() + "images/app_one.png", items.get(0).getImageUrl());
        assertEquals(server.baseUrl() + "images/app_two.png", items.get(1).getImageUrl());

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecommendAdapter(activity, items));
        activity.setContentView(list);
        // Both items must be laid out as rows before their images can load.
        waitFor(() -> list.getChildCount() == 2);
        // each image takes the aspect ratio of the loaded 192x192 picture
        final SimpleDraweeView image = list.getChildAt(1).findViewById(R.id.iv_recom);
        // A ratio of exactly 1 comes from the square 192x192 picture; waiting covers the
        // asynchronous image load.
        waitFor(() -> image.getAspectRatio() == 1f);
    }

    @Test
    public void aRecycledRowTakesOnlyItsOwnPicture() {
        // Every AsyncTask queues on this executor until runNext or runAll, so the test decides
        // when each load finishes.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ten portrait pictures (360x640), then ten square ones (192x192)
        ArrayList<CategoryItem> items = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            items.add(new CategoryItem("2", server.baseUrl() + "images/" + (i < 10 ? "wall_01.jpg" : "app_one.png"), "", ""));
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // With no item view cache, rows scrolled off go straight to the pool and are rebound,
        // which forces holders to be reused.
        list.setItemViewCacheSize(0);
        list.setAdapter(new RecommendAdapter(activity, items));
        // A 300-pixel height limits how many rows bind at first.
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        shadowOf(Looper.getMainLooper()).idle();
        // Each row bound so far has a pending load of a portrait picture.
        int firstLoads = list.getChildCount();
        // the first rows' holders move on to square pictures before their loads finish
        for (int i = 0; i < 30; i++) {
            // Thirty steps of 50 pixels scroll 1500 pixels, far enough that the first rows'
            // holders are rebound to the later square items.
            list.scrollBy(0, 50);
        }
        // Finishing only the stale portrait loads first isolates them from the loads of the
        // current items.
        for (int i = 0; i < firstLoads; i++) {
            background.runNext();
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A stale load must not set a ratio, so every visible row still reports 0.
            assertEquals(0f, ((SimpleDraweeView) list.getChildAt(i).findViewById(R.id.iv_recom)).getAspectRatio(), 0);
        }
        // Running the remaining loads delivers the square pictures, giving ratio 1.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, ((SimpleDraweeView) list.getChildAt(0).findViewById(R.id.iv_recom)).getAspectRatio(), 0);
    }
}
