/*
 * Shows wallpaper search results for AppConfig.selectedTitle in a grid whose column count follows
 * the saved orientation preference, optionally narrowed by colours. When AppConfig.isPremium is
 * set and AppConfig.banners is non-empty, a horizontal colour row lets the user toggle entries,
 * and its Go button stores the selection in colorFilter, clears the results and reruns loadWalls.
 * loadWalls cancels any running WallpaperListTask and starts a new one. That task's listener
 * refills wallItems and calls setupAdapter, which creates the adapter once and afterwards only
 * notifies it. Tapping a wallpaper copies wallItems into AppConfig.wallpapers and opens
 * WallPaperDetailsActivity.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.adapters.ColorAdapter;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.adapters.WallpaperAdapter2;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.tasks.WallpaperListTask;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.CatalogListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.ItemClickListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.PositionListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Banner;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Wallpaper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.ActivityHelper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppPreferences;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.RecyclerItemClickHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

public class SearchWallActivity extends AppCompatActivity {

    Toolbar toolbar;
    ArrayList<Wallpaper> wallItems;
    WallpaperAdapter2 adapter;
    RecyclerView recyclerView;
    RecyclerView colorsRecyclerView;
    ProgressBar progressBar;
    TextView emptyView;
    ActivityHelper adHelper;
    AppPreferences settingsHelper;
    RelativeLayout colorsLayout;
    Button colorsGoButton;
    /**
     * Read once in onCreate and used in three places: the span count, the adapter and every search
     * request.
     */
    String orientation;
    GridLayoutManager layoutManager;
    ItemClickListener clickListener;
    /**
     * Kept so that each new loadWalls call can cancel the previous task.
     */
    WallpaperListTask wallTask;

    ArrayList<Banner> colorItems;
    ColorAdapter colorAdapter;
    /**
     * Empty until Go is pressed, so the first search carries no colour filter. After Go it holds
     * colorAdapter.getSelectedColors().
     */
    String colorFilter = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_by_cat);

        this.settingsHelper = new AppPreferences(this);
        this.orientation = this.settingsHelper.getOrientation();

        // Starts at three columns and is then set from the preference. For example, a landscape
        // setting gives two columns, and anything else keeps three.
        this.layoutManager = new GridLayoutManager(this, 3);
        if (this.orientation.equals(getString(R.string.landscape))) {
            this.layoutManager.setSpanCount(2);
        } else {
            this.layoutManager.setSpanCount(3);
        }

        // The "pos" extra indexes wallItems, so the list is copied into the shared
        // AppConfig.wallpapers in the same order before the detail screen opens.
        clickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position, String type) {
                Intent i = new Intent(SearchWallActivity.this, WallPaperDetailsActivity.class);
                i.putExtra("pos", position);

                // Clearing first replaces the shared list's contents rather than appending to what
                // a previous screen stored.
                AppConfig.wallpapers.clear();
                AppConfig.wallpapers.addAll(wallItems);

                startActivity(i);
            }
        };
        this.adHelper = new ActivityHelper(this, clickListener);

        this.adHelper.applyWindowFlags(this.getWindow());
        this.adHelper.configureWindow(this.getWindow());

        this.toolbar = (Toolbar) findViewById(R.id.toolbar_wall_by_cat);
        this.toolbar.setTitle(AppConfig.selectedTitle);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout bannerLayout = (LinearLayout) findViewById(R.id.ll_ad_search);
        this.adHelper.loadBannerAd(bannerLayout);

        // initialize control objects
        this.wallItems = new ArrayList<>();

        // The colour panel is kept only when the user is premium and banners exist. Otherwise it
        // is hidden.
        this.colorsLayout = (RelativeLayout) findViewById(R.id.layout_colors);
        //show colors search layout
        if (AppConfig.isPremium && AppConfig.banners.size() > 0) {

            // The colour views are only looked up and configured in this branch, so colorItems,
            // colorsRecyclerView, colorAdapter and colorsGoButton stay null when the panel is
            // hidden.
            this.colorItems = new ArrayList<>();
            this.colorsRecyclerView = (RecyclerView) findViewById(R.id.rv_wall_colors);
            this.colorsRecyclerView.setHasFixedSize(true);

            // A single horizontal row in normal order. Nested scrolling is turned off for this
            // row.
            LinearLayoutManager llManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            this.colorsRecyclerView.setLayoutManager(llManager);
            this.colorsRecyclerView.setNestedScrollingEnabled(false);

            // The colour entries come from AppConfig.banners.
            this.colorAdapter = new ColorAdapter(this, AppConfig.banners);
            this.colorsRecyclerView.setAdapter(colorAdapter);

            this.colorsGoButton = (Button) findViewById(R.id.button_colors_go);
            this.colorsGoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Go reads the chosen colours, then empties the list and notifies the adapter
                    // right away, so the grid stops showing the old items. The adapter is still
                    // null before the first successful search, hence the check.
                    colorFilter = colorAdapter.getSelectedColors();
                    wallItems.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    loadWalls();
                }
            });

            // Tapping a colour only toggles it in the adapter. The filter takes effect when Go is
            // pressed.
            this.colorsRecyclerView.addOnItemTouchListener(new RecyclerItemClickHelper(this,
                    new RecyclerItemClickHelper.ItemClickCallback() {
                        @Override
                        public void onItemClick(View view, int position) {
                            colorAdapter.toggleColor(position);
                        }
                    })
            );
        } else {
            //remove colors search layout
            this.colorsLayout.setVisibility(View.GONE);
        }

        this.progressBar = (ProgressBar) findViewById(R.id.pb_wallcat);
        this.emptyView = (TextView) findViewById(R.id.tv_empty_wallcat);

        this.recyclerView = (RecyclerView) findViewById(R.id.rv_wall_by_cat);
        this.recyclerView.setHasFixedSize(true);
        // The layout manager was created earlier so that its span count could match the
        // orientation.
        this.recyclerView.setLayoutManager(this.layoutManager);

        loadWalls();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The adapter keeps a reference to wallItems. That is why the list is always cleared and
     * refilled in place: later calls only need notifyDataSetChanged rather than a new adapter.
     */
    public void setupAdapter() {

        if (this.adapter == null) {
            this.adapter = new WallpaperAdapter2(this, this.orientation, this.wallItems, new PositionListener() {
                @Override
                public void onPosition(int position) {
                    adHelper.handleItemClick(position, "");
                }
            });

            AnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
            // Each cell fades in only the first time it appears, over 500 ms, with a slight
            // overshoot.
            alphaAdapter.setFirstOnly(true);
            alphaAdapter.setDuration(500);
            alphaAdapter.setInterpolator(new OvershootInterpolator(.9f));

            this.recyclerView.setAdapter(alphaAdapter);
        } else {
            this.adapter.notifyDataSetChanged();
        }

        updateEmptyView();
    }

    /**
     * Exactly one of the grid and the empty text ends up visible. For example, zero wallpapers
     * shows the text.
     */
    private void updateEmptyView() {
        if (this.wallItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void loadWalls() {

        if (adHelper.isNetworkAvailable()) {
            // fetch search results from API
            // A search still in flight is dropped, so its results are not added to the new ones.
            if (wallTask != null) {
                wallTask.cancel(true);
            }
            // The request carries "search_wallpaper", the orientation, the title with spaces
            // turned into %20, and the current colorFilter.
            wallTask = new WallpaperListTask(new CatalogListener() {
                @Override
                public void onStart() {
                    // Old results are dropped and both content views are hidden while the spinner
                    // runs.
                    wallItems.clear();
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onCatalog(String status, String unauth, String message, ArrayList<Wallpaper> results) {
                    // A status of "1" with unauth other than "-1" adds the results. An unauth of
                    // "-1" shows an error dialog instead. Any other status shows the empty text,
                    // since the list was cleared in onStart.
                    if (status.equals("1")) {
                        if (!unauth.equals("-1")) {
                            wallItems.addAll(results);
                            setupAdapter();
                        } else {
                            adHelper.showErrorDialog(getString(R.string.error_unauth_access), message);
                        }
                    } else {
                        updateEmptyView();
                    }

                    progressBar.setVisibility(View.GONE);
                }
            }, adHelper.buildRequest("search_wallpaper", 0, "", this.orientation, "", AppConfig.selectedTitle.replace(" ", "%20"), "", "", "", "", "", "", this.colorFilter, ""));

            // Starts the request. Its callbacks update wallItems and the visible views.
            wallTask.execute();
        } else {
            // Offline, no request is made. The grid is refreshed from the current list, which is
            // empty on the first load and after a Go press, so the empty text appears.
            setupAdapter();
            progressBar.setVisibility(View.GONE);
        }
    }
}
