/*
 * Shows GIF search results for the title held in AppConfig.selectedTitle in a three-column grid.
 * onCreate wires the toolbar, banner and views, then calls loadGifs, which runs a WallpaperTask
 * when the network is available. The task's listener clears items when it starts; on a successful
 * result it fills items and calls setupAdapter, which builds the adapter and switches between the
 * grid and the empty-state text. Grid taps go to ActivityHelper.handleItemClick, and the
 * ActivityHelper is built with an ItemClickListener that copies items into AppConfig.categories
 * and opens GIFsDetailsActivity at the tapped position.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.adapters.WallpaperAdapter;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Category2;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.ItemClickListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.PagedListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.PositionListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.tasks.WallpaperTask;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.ActivityHelper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

public class SearchGIFActivity extends AppCompatActivity {

    Toolbar toolbar;
    ArrayList<Category2> items;
    WallpaperAdapter adapter;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    TextView emptyView;
    ActivityHelper adHelper;
    RelativeLayout colorsLayout;
    WallpaperTask searchTask;
    GridLayoutManager layoutManager;
    ItemClickListener clickListener;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so view inflation passes through its interceptors;
        // this has to happen here, before setContentView inflates anything.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_by_cat);

        // The "pos" extra is an index into items, so the whole list is copied into the shared
        // AppConfig.categories in the same order just before the detail screen starts.
        clickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position, String type) {
                Intent i = new Intent(SearchGIFActivity.this, GIFsDetailsActivity.class);
                i.putExtra("pos", position);

                // Clearing first replaces whatever an earlier screen left in the shared list
                // instead of appending to it.
                AppConfig.categories.clear();
                AppConfig.categories.addAll(items);

                startActivity(i);
            }
        };
        // The helper receives clickListener, and the adapter's PositionListener forwards every tap
        // to adHelper.handleItemClick.
        this.adHelper = new ActivityHelper(this, clickListener);

        this.adHelper.applyWindowFlags(this.getWindow());
        this.adHelper.configureWindow(this.getWindow());

        toolbar = (Toolbar) findViewById(R.id.toolbar_wall_by_cat);
        // The same title is also the search query sent by loadGifs.
        toolbar.setTitle(AppConfig.selectedTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout bannerLayout = (LinearLayout) findViewById(R.id.ll_ad_search);
        adHelper.loadBannerAd(bannerLayout);

        // initialize control objects
        this.items = new ArrayList<>();
        this.progressBar = (ProgressBar) findViewById(R.id.pb_wallcat);

        this.emptyView = (TextView) findViewById(R.id.tv_empty_wallcat);
        this.colorsLayout = (RelativeLayout) findViewById(R.id.layout_colors);
        // This screen reuses the wallpaper search layout, so its colour filter panel is hidden
        // here.
        this.colorsLayout.setVisibility(View.GONE);

        this.recyclerView = (RecyclerView) findViewById(R.id.rv_wall_by_cat);
        this.recyclerView.setHasFixedSize(true);

        // The column count is fixed at three here, whatever the orientation setting.
        this.layoutManager = new GridLayoutManager(this, 3);
        this.recyclerView.setLayoutManager(layoutManager);

        loadGifs();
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
     * A new adapter is built on every call and bound to the items list, then wrapped so each cell
     * fades in once (setFirstOnly) over 500 ms. It is also called offline with an empty list, so
     * the empty text appears.
     */
    public void setupAdapter() {

        this.adapter = new WallpaperAdapter(this, this.items, new PositionListener() {
            @Override
            public void onPosition(int position) {
                adHelper.handleItemClick(position, "");
            }
        });

        AnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
        alphaAdapter.setFirstOnly(true);
        alphaAdapter.setDuration(500);
        alphaAdapter.setInterpolator(new OvershootInterpolator(.9f));

        this.recyclerView.setAdapter(alphaAdapter);
        updateEmptyView();
    }

    /**
     * Exactly one of the grid and the empty text is visible afterwards. For example, zero items
     * shows the text and removes the grid.
     */
    private void updateEmptyView() {
        if (this.items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void loadGifs() {

        // Offline, no request is made. Spaces in the title become %20 before the title goes into
        // the "search_gif" request.
        if (adHelper.isNetworkAvailable()) {
            // fetch search results from API
            searchTask = new WallpaperTask(new PagedListener() {
                @Override
                public void onStart() {
                    // Results from an earlier load are dropped, and both content views are hidden
                    // while the spinner shows.
                    items.clear();
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPage(String status, String unauth, String message, ArrayList<Category2> results) {
                    // A status of "1" means success. Even then, an unauth value of "-1" shows an
                    // error dialog instead of results. Any other status leaves items empty, so
                    // updateEmptyView shows the empty text.
                    if (status.equals("1")) {
                        if (!unauth.equals("-1")) {
                            items.addAll(results);
                            setupAdapter();
                        } else {
                            adHelper.showErrorDialog(getString(R.string.error_unauth_access), message);
                        }
                    } else {
                        updateEmptyView();
                    }

                    progressBar.setVisibility(View.GONE);
                }
            }, adHelper.buildRequest("search_gif", 0, "", "", "", AppConfig.selectedTitle.replace(" ", "%20"), "", "", "", "", "", "", "", ""));
            // Starts the request. From here on, onStart and onPage drive the visible state.
            searchTask.execute();
        } else {
            setupAdapter();
            // INVISIBLE hides the spinner but keeps its space in the layout.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

}
