/*
 * Shows a paged grid of wallpapers for the category id passed in the "cid" argument, optionally
 * narrowed by colours. When online, loadWallpapers fetches one page through WallpaperListTask,
 * caches it in WallpaperDatabase and appends it to the wallpapers list; offline, it refills the
 * list from the cache. The fields page, endReached and forceRefresh carry paging state between the
 * scroll listener, the colour Go button and the task callback. onCreateView must run first, since
 * it opens the database and creates the helper and views the other methods use.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.wallbycat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.adapters.ColorAdapter;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.adapters.ImageListAdapter;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.tasks.WallpaperListTask;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.CatalogListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.ItemClickListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.PositionListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Wallpaper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.R;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.WallPaperDetailsActivity;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.ActivityHelper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppPreferences;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.EndlessScrollListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.RecyclerItemClickHelper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.WallpaperDatabase;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

public class WallByCatFragment extends Fragment {
    /**
     * Set when the server returns an empty page or the list comes from the offline cache; while
     * true, onLoadMore only hides the footer. Only the colour Go button clears it.
     */
    private Boolean endReached = false;
    /**
     * False makes showWallpapers build a new adapter; true makes it only notify the existing one.
     * The scroll loader sets it, and the Go button resets it.
     */
    private Boolean forceRefresh = false;
    /**
     * Starts at construction time, so a tap within one second of the fragment being created is
     * also ignored.
     */
    private long lastClickTime = System.currentTimeMillis();
    private RecyclerView wallList;
    private FloatingActionButton scrollTopButton;
    private ArrayList<Wallpaper> wallpapers;
    private ImageListAdapter wallAdapter;
    private String categoryId;
    private ProgressBar progressBar;
    private TextView emptyView;
    private ActivityHelper loader;
    private WallpaperDatabase database;
    private String orientation;
    private GridLayoutManager gridLayoutManager;
    private RelativeLayout colorsLayout;
    private RecyclerView colorsList;
    private Button colorsGoButton;
    private ColorAdapter colorsAdapter;
    private WallpaperListTask task;
    /**
     * Next page to request, starting at 1 and advanced only after a non-empty page; after pages 1
     * and 2 load, the next request asks for 3.
     */
    private int page = 1;
    /**
     * Sent with each request and cache lookup; replaced by the adapter's selection when Go is
     * pressed.
     */
    private String colorFilter = "";

    /**
     * Online, it cancels any running task and starts one for the current page; offline, it
     * rebuilds the list from the cache.
     */
    private void loadWallpapers() {
        if (loader.isNetworkAvailable()) {
            // A load still in flight is dropped, so its results are not added to the new ones.
            if (task != null) {
                task.cancel(true);
            }
            task = new WallpaperListTask(new CatalogListener() {
                @Override
                public void onStart() {

                    // An empty list means a first page is being fetched, so this category's cached
                    // "catlist" entries are cleared and the cache then holds only pages loaded
                    // from here on.
                    if (wallpapers.size() == 0) {

                        database.clearWallpapers("catlist", categoryId);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCatalog(String success, String verifyStatus, String message, ArrayList<Wallpaper> array) {
                    // The result is dropped when getActivity() returns null.
                    if (getActivity() != null) {
                        if (success.equals("1")) {
                            // A verify status of "-1" shows an unauthorized-access dialog and adds
                            // nothing.
                            if (verifyStatus.equals("-1")) {
                                loader.showErrorDialog(getString(R.string.error_unauth_access), message);
                            } else {
                                // A non-empty page is cached, counted and appended before
                                // showWallpapers runs.
                                if (array.size() != 0) {
                                    for (int i = 0; i < array.size(); i++) {
                                        database.addWallpaper(array.get(i), "catlist");
                                    }
                                    page++;
                                    wallpapers.addAll(array);
                                    showWallpapers();
                                } else {
                                    // An empty page marks the end of the category, so later
                                    // scrolls stop requesting.
                                    endReached = true;
                                    // A failure in hideProgressBar() is caught so that updateViews
                                    // still runs.
                                    try {
                                        wallAdapter.hideProgressBar();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    updateViews();
                                }
                            }
                        } else {
                            // Any other success flag adds nothing; the empty view shows if nothing
                            // was loaded before.
                            updateViews();
                        }
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }, loader.buildRequest("get_wallpaper", page, "", orientation, categoryId, "", "", "", "", "", "", "", colorFilter, ""));
            task.execute();
        } else {
            // Offline, the list is refilled from the cache, and endReached keeps scrolling from
            // requesting more pages.
            wallpapers.clear();
            // Cached wallpapers for the same category, orientation and colour filter replace
            // whatever was shown.
            wallpapers.addAll(database.getWallpapers(categoryId, orientation, colorFilter));
            showWallpapers();
            endReached = true;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the empty text when the list holds nothing and the grid otherwise, hiding the spinner
     * either way.
     */
    private void updateViews() {
        progressBar.setVisibility(View.INVISIBLE);
        if ((wallpapers.size() == 0)) {
            emptyView.setVisibility(View.VISIBLE);
            wallList.setVisibility(View.GONE);
        } else {
            wallList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wall_by_cat, container, false);
        AppPreferences sharedPref = new AppPreferences(getActivity());
        orientation = sharedPref.getOrientation();
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        // Landscape uses two columns, anything else three; these counts also size the full-width
        // footer.
        if (orientation.equals(getString(R.string.landscape))) {
            gridLayoutManager.setSpanCount(2);
        } else {
            gridLayoutManager.setSpanCount(3);
        }
        // Copies the current list into the shared AppConfig.wallpapers, then opens the details
        // screen with the tapped index as "pos"; the name argument is unused.
        ItemClickListener itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int index, String name) {
                Intent intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                intent.putExtra("pos", index);
                AppConfig.wallpapers.clear();
                AppConfig.wallpapers.addAll(wallpapers);
                startActivity(intent);
            }
        };
        // Get Database
        database = new WallpaperDatabase(getActivity());
        // Get ActivityHelper
        loader = new ActivityHelper(getActivity(), itemClickListener);
        loader.initializeAds();
        loader.loadInterstitialAd();
        database.open();
        // Get category
        Bundle bundle = getArguments();
        categoryId = bundle.getString("cid");
        wallpapers = new ArrayList<>();

        // Init ColorAdapter
        colorsLayout = (RelativeLayout) rootView.findViewById(R.id.layout_colors);
        // The colour picker exists only for premium users with a non-empty AppConfig.banners,
        // which also feeds its adapter; otherwise its layout is hidden and colorFilter keeps its
        // initial value.
        if (AppConfig.isPremium && AppConfig.banners.size() > 0) {
            colorsList = (RecyclerView) rootView.findViewById(R.id.rv_wall_colors);
            colorsList.setHasFixedSize(true);
            colorsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            colorsList.setNestedScrollingEnabled(false);
            colorsAdapter = new ColorAdapter(getActivity(), AppConfig.banners);
            colorsList.setAdapter(colorsAdapter);
            colorsGoButton = (Button) rootView.findViewById(R.id.button_colors_go);
            colorsGoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts over with the new filter: the cleared list makes the next onStart
                    // clear the cache, page returns to 1, and both flags reset so a new adapter is
                    // built.
                    colorFilter = colorsAdapter.getSelectedColors();
                    wallpapers.clear();
                    if (wallAdapter != null) {
                        wallAdapter.notifyDataSetChanged();
                    }
                    page = 1;
                    forceRefresh = false;
                    endReached = false;
                    loadWallpapers();
                }
            });
            colorsList.addOnItemTouchListener(new RecyclerItemClickHelper(getActivity(), new RecyclerItemClickHelper.ItemClickCallback() {
                @Override
                public void onItemClick(View v, int position) {
                    // A tap only toggles a colour; nothing reloads until Go is pressed.
                    colorsAdapter.toggleColor(position);
                }
            }));
        } else {
            colorsLayout.setVisibility(View.GONE);
        }

        // Init Views
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_wallcat);
        emptyView = (TextView) rootView.findViewById(R.id.tv_empty_wallcat);
        scrollTopButton = (FloatingActionButton) rootView.findViewById(R.id.fab);
        wallList = (RecyclerView) rootView.findViewById(R.id.rv_wall_by_cat);
        wallList.setHasFixedSize(true);
        // Footer items span the whole row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                // wallAdapter is assigned before the grid first gets an adapter, so it is set
                // whenever this runs. In a three-column grid the footer takes 3 spans.
                return wallAdapter.isLoadingPosition(pos) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        wallList.setLayoutManager(gridLayoutManager);

        wallList.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The page argument is ignored; the field decides what is fetched. Posting with no
                // delay runs the load after this scroll callback returns.
                if (!endReached) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            forceRefresh = true;
                            loadWallpapers();
                        }
                    }, 0);
                } else {
                    // Once the end is reached, each further trigger just hides the loading footer.
                    wallAdapter.hideProgressBar();
                }
            }
        });
        // Show the scroll-to-top button once the list is scrolled past the first rows
        wallList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Position 7 is the first that shows the button; in three columns that is the
                // second item of the third row.
                if (gridLayoutManager.findFirstVisibleItemPosition() > 6) {
                    scrollTopButton.show();
                } else {
                    scrollTopButton.hide();
                }
            }
        });
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wallList.smoothScrollToPosition(0);
            }
        });
        loadWallpapers();
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with database.open() in onCreateView.
        database.close();
    }

    /**
     * Called after each page or cache load; the forceRefresh branch relies on the caller having
     * already appended to wallpapers.
     */
    public void showWallpapers() {
        if (!forceRefresh) {
            wallAdapter = new ImageListAdapter(getActivity(), orientation, wallpapers, new PositionListener() {
                @Override
                public void onPosition(int position) {
                    long latestTime = System.currentTimeMillis();
                    // Ignore clicks within a second of the previous one
                    if (latestTime - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = latestTime;
                    // The helper was built with the fragment's ItemClickListener; the type passed
                    // is empty.
                    loader.handleItemClick(position, "");
                }
            });
            // Wrap the adapter so that items animate in
            AnimationAdapter wrapperAdapter = new AlphaInAnimationAdapter(wallAdapter);
            // Each position animates only on its first appearance, not when scrolled back into
            // view.
            wrapperAdapter.setFirstOnly(true);
            wrapperAdapter.setDuration(500);
            wrapperAdapter.setInterpolator(new OvershootInterpolator(0.5f));
            wallList.setAdapter(wrapperAdapter);
            updateViews();
        } else {
            wallAdapter.notifyDataSetChanged();
        }
    }
}
