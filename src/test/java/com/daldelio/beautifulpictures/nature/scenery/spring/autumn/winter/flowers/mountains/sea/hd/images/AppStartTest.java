/*
 * Starts MainActivity against the local API server from AppTestBase and waits until the wallpaper
 * list has an adapter with more than one item and at least one laid-out child. It then checks the
 * base URL, the toolbar title, the single fragment, the GIF flag and the item count. Finally it
 * prints the title and up to six row captions, and renders the window into an ARGB bitmap saved as
 * target/start.png.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: MainActivity against the API stand-in shows the latest wallpapers. Also the README's
 * start command: prints what the screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    @Test
    public void startShowsLatestWallpapers() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_wall);
        // The three parts guard each other: the adapter must exist before its count is read, and
        // children must be laid out before rows can be printed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1 && list.getChildCount() > 0);

        // The app's base URL must point at this run's server port, taken from the same
        // wallpaper.api setting that AppTestBase reads.
        assertEquals(server.baseUrl() + "api.php", AppConfig.baseUrl);
        assertEquals("Latest", activity.getSupportActionBar().getTitle());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        // the settings arrived: the data file turns the GIF favourites tab on
        assertTrue(AppConfig.isGifOn);
        // at least the first page of the latest portrait wallpapers (6), plus the loading row
        assertTrue(list.getAdapter().getItemCount() >= 7);

        System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
        for (int i = 0; i < list.getChildCount() && i < 6; i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_wall_cat);
            // Rows without a tv_wall_cat view are skipped instead of failing the print.
            if (title != null) {
                System.out.println("Row " + i + ": " + title.getText());
            }
        }
        View root = activity.getWindow().getDecorView();
        // The decor view must already have a size from layout; NATIVE graphics mode lets draw
        // produce real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/start.png");
        // try-with-resources closes the stream even if compress throws; the target directory has
        // to exist, or FileOutputStream fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
