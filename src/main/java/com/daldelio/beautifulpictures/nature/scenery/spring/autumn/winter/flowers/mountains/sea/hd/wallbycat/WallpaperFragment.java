/*
 * Shows a paged grid of wallpapers for one category, chosen by the "pos" argument, and loads more
 * as the user scrolls. loadWallpapers is the hub. When online, categories 0–2 fetch one server
 * page at a time through a WallpaperListTask and store each result in the local database. When
 * offline they read that database, and category 3 always reads only the database. Every result
 * lands in the single wallpapers list. updateAdapter builds a fresh adapter over that list, or
 * only notifies the existing one once scroll loading has begun. The page, allLoaded and
 * loadingMore fields drive paging, and the colour button resets them to reload with a new filter.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.adapters.ColorAdapter;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.adapters.ImageListAdapter;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.R;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.WallPaperDetailsActivity;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.CatalogListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.ItemClickListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.PositionListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Wallpaper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.tasks.WallpaperListTask;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.ActivityHelper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppPreferences;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.EndlessScrollListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.RecyclerItemClickHelper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.WallpaperDatabase;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import okhttp3.RequestBody;

public class WallpaperFragment extends Fragment {

    private RecyclerView wallRecycler, colorRecycler;

    private FloatingActionButton scrollTopButton;

    private CircularProgressBar progressBar;

    private TextView emptyText;

    private Button colorsButton;

    private GridLayoutManager gridManager;

    private ColorAdapter colorAdapter;

    private ImageListAdapter wallAdapter;

    /**
     * The one list behind the grid adapter. Loads append to it, the colour button and offline
     * loads empty it, and it is copied into AppConfig.wallpapers before the detail screen opens.
     */
    private ArrayList<Wallpaper> wallpapers;

    private WallpaperDatabase database;

    private ActivityHelper wallpaperApi;

    private AppPreferences preferences;
    /**
     * The latest network load, kept so that the next load can cancel it.
     */
    private WallpaperListTask listTask;

    /**
     * Category 0 requests "get_latest", 1 "get_wallpaper_most_viewed", 2
     * "get_wallpaper_most_rated", and 3 reads the database only. page is the next server page to
     * request: it starts at 1 and grows by one after each non-empty response.
     */
    private int category, page = 1;

    /**
     * allLoaded stops further scroll loads once a response comes back empty or a one-shot database
     * load finishes. loadingMore becomes true on the first scroll-triggered load, and from then on
     * updateAdapter only notifies the existing adapter.
     */
    private Boolean allLoaded = false, loadingMore = false;

    /**
     * Starts empty and takes colorAdapter.getSelectedColors() when the colour button is pressed.
     * It is sent with every request and database query.
     */
    private String colorFilter = "", orientation;

    private RelativeLayout colorsLayout;

    /**
     * Set at creation time, so a tap within one second of the fragment being created is ignored as
     * well.
     */
    private long lastClickTime = System.currentTimeMillis();

    // Default constructor
    public WallpaperFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        preferences = new AppPreferences(getActivity());

        orientation = preferences.getOrientation();

        gridManager = new GridLayoutManager(getActivity(), 3);

        // A landscape preference gives 2 columns; any other value gives 3.
        if (orientation.equals(getString(R.string.landscape))) {

            gridManager.setSpanCount(2);

        } else {

            gridManager.setSpanCount(3);
        }

        // Without arguments, category stays at 0.
        if (getArguments() != null) {

            category = getArguments().getInt("pos");
        }

        ItemClickListener listener = new ItemClickListener() {

            @Override
            public void onItemClick(int position, String type) {

                Intent i = new Intent(getActivity(), WallPaperDetailsActivity.class);

                i.putExtra("pos", position);

                // The shared list is cleared and refilled so that the clicked position indexes
                // exactly this fragment's current items in the detail activity.
                AppConfig.wallpapers.clear();

                AppConfig.wallpapers.addAll(wallpapers);

                startActivity(i);
            }
        };

        database = new WallpaperDatabase(getActivity());

        wallpaperApi = new ActivityHelper(getActivity(), listener);

        wallpaperApi.initializeAds();

        wallpaperApi.loadInterstitialAd();

        wallpapers = new ArrayList<>();

        scrollTopButton = rootView.findViewById(R.id.fab);

        progressBar = rootView.findViewById(R.id.pb_wall);

        emptyText = rootView.findViewById(R.id.tv_empty_wall);

        colorsLayout = rootView.findViewById(R.id.layout_colors);

        // Show the color filter only if it is enabled and colors are available
        if (AppConfig.isPremium && AppConfig.banners.size() > 0) {

            colorsButton = rootView.findViewById(R.id.button_colors_go);

            colorRecycler = rootView.findViewById(R.id.rv_wall_colors);

            colorRecycler.setHasFixedSize(true);

            LinearLayoutManager colorManager = new LinearLayoutManager(getActivity(),

                    LinearLayoutManager.HORIZONTAL, false);

            colorRecycler.setLayoutManager(colorManager);

            colorRecycler.setNestedScrollingEnabled(false);

            colorAdapter = new ColorAdapter(getActivity(), AppConfig.banners);

            colorRecycler.setAdapter(colorAdapter);

            colorsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    colorFilter = colorAdapter.getSelectedColors();

                    // The old results are emptied and the adapter is notified at once, so they
                    // vanish before the filtered load arrives.
                    wallpapers.clear();

                    if (wallAdapter != null) wallAdapter.notifyDataSetChanged();

                    // Only the network categories restart paging at page 1. Category 3 keeps its
                    // flags and just reads the database again.
                    if (category != 3) {

                        page = 1;

                        loadingMore = false;

                        allLoaded = false;
                    }

                    loadWallpapers();
                }
            });

            colorRecycler.addOnItemTouchListener(new RecyclerItemClickHelper(getActivity(),
                    new RecyclerItemClickHelper.ItemClickCallback() {
                        @Override
                        public void onItemClick(View v, int position) {

                            // A tap only toggles that colour's selection; nothing reloads until
                            // the button is pressed.
                            colorAdapter.toggleColor(position);
                        }
                    }));

        } else {

            colorsLayout.setVisibility(View.GONE);
        }

        wallRecycler = rootView.findViewById(R.id.rv_wall);

        wallRecycler.setHasFixedSize(true);

        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // A loading row takes gridManager.getSpanCount() cells; every other item takes one.
                // wallAdapter is assigned before any adapter is attached, so it is set whenever
                // rows are laid out.
                return wallAdapter.isLoadingPosition(position) ? gridManager.getSpanCount() : 1;
            }
        });

        wallRecycler.setLayoutManager(gridManager);

        wallRecycler.setNestedScrollingEnabled(false);

        // The page argument of onLoadMore goes unused; requests use this fragment's own page
        // field.
        wallRecycler.addOnScrollListener(new EndlessScrollListener(gridManager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                if (!allLoaded) {

                    // Posting with a zero delay runs the load on a later pass of the main thread,
                    // so the adapter change it causes happens outside the scroll callback.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            loadingMore = true;

                            loadWallpapers();
                        }
                    }, 0);

                } else {

                    // Once everything is loaded, the adapter's loading indicator is hidden instead
                    // of starting another load.
                    wallAdapter.hideProgressBar();
                }
            }
        });

        wallRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The button appears once the first visible position exceeds 6. With 3 columns,
                // the row starting at position 6 must scroll fully off, making the first visible
                // position 9, which means three rows. With 2 columns, the first visible position
                // jumps from 6 to 8 after four rows.
                if (gridManager.findFirstVisibleItemPosition() > 6) {

                    scrollTopButton.show();

                } else {

                    scrollTopButton.hide();
                }
            }

        });

        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                wallRecycler.smoothScrollToPosition(0);
            }
        });

        // The first load runs during view creation, with page 1 and no colour filter.
        loadWallpapers();

        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Called after each load that adds items. Until loadingMore is set, it builds a new
     * ImageListAdapter over the same wallpapers list, wraps it in a fade-in adapter and refreshes
     * the empty state. After that, the list object has only grown, so notifying the existing
     * adapter is enough.
     */
    public void updateAdapter() {

        if (!loadingMore) {

            wallAdapter = new ImageListAdapter(getActivity(), orientation, wallpapers,

                    new PositionListener() {

                        @Override
                        public void onPosition(int position) {

                            // Ignore clicks within a second of the previous one
                            long currentTime = System.currentTimeMillis();

                            if (currentTime - lastClickTime < 1000) {

                                return;
                            }

                            lastClickTime = currentTime;

                            // wallpaperApi was built with the ItemClickListener from onCreateView,
                            // which opens the detail screen.
                            wallpaperApi.handleItemClick(position, "");
                        }
                    });

            AnimationAdapter animationAdapter = new AlphaInAnimationAdapter(wallAdapter);

            // Only each item's first appearance fades in, so scrolling back does not replay the
            // animation.
            animationAdapter.setFirstOnly(true);

            animationAdapter.setDuration(500);

            animationAdapter.setInterpolator(new OvershootInterpolator(0.9f));

            wallRecycler.setAdapter(animationAdapter);

            updateEmptyState();

        } else {

            wallAdapter.notifyDataSetChanged();
        }
    }

    // Load wallpapers from the database or the network, storing fetched ones in the database
    private void loadWallpapers() {

        // Category 3 is read from the local database only
        if (category == 3) {

            // Appends to the list. The offline branches below refill the same list, so the adapter
            // always shows the list that taps hand on.
            wallpapers.addAll(database.getWallpapers(preferences.getOrientation(),

                    colorFilter, 30));

        } else {

            if (wallpaperApi.isNetworkAvailable()) {

                RequestBody request = null;

                // The three network categories send the same arguments apart from the action name:
                // the current page, the orientation and the colour filter.
                if (category == 0) {

                    request = wallpaperApi.buildRequest("get_latest",

                            page, "", orientation, "", "", "", "",

                            "", "", "", "", colorFilter, "");

                } else if (category == 1) {

                    request = wallpaperApi.buildRequest("get_wallpaper_most_viewed",

                            page, "", orientation, "", "", "", "",

                            "", "", "", "", colorFilter, "");

                } else if (category == 2) {

                    request = wallpaperApi.buildRequest("get_wallpaper_most_rated",

                            page, "", orientation, "", "", "", "",

                            "", "", "", "", colorFilter, "");
                }

                // A load still in flight is dropped, so its results are not added to the new ones.
                if (listTask != null) {
                    listTask.cancel(true);
                }

                listTask = new WallpaperListTask(new CatalogListener() {

                    @Override
                    public void onStart() {

                        // Runs only when the list is empty, that is, for a first or refiltered
                        // load. Category 0 then clears its stored "latest" rows so that they are
                        // refilled from the response, and the full-screen spinner shows. Later
                        // pages leave the spinner hidden.
                        if (wallpapers.size() == 0) {

                            if (category == 0) {

                                database.clearWallpapers("latest");
                            }

                            progressBar.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onCatalog(String success, String errorCode,

                            String errorMessage, ArrayList<Wallpaper> items) {

                        // The response can arrive after the fragment has left its activity, and
                        // getString and the dialogs need the activity.
                        if (getActivity() != null) {

                            // With success "1", errorCode "-1" shows the unauthorised-access
                            // dialog. Otherwise a non-empty result is stored and appended, and an
                            // empty one marks the end. For example, if page 3 returns no items,
                            // allLoaded becomes true and further scrolling only hides the loading
                            // row.
                            if (success.equals("1")) {

                                if (errorCode.equals("-1")) {

                                    wallpaperApi.showErrorDialog(getString(R.string.error_unauth_access),

                                            errorMessage);

                                } else if (items.size() != 0) {

                                    for (int i = 0; i < items.size(); i++) {

                                        // Every network category saves its items under "latest".
                                        // The offline branches read that same tag and sort by "",
                                        // "views" or "rate".
                                        database.addWallpaper(items.get(i), "latest");
                                    }

                                    // Advanced only after a non-empty page, so the next scroll
                                    // load requests the following page.
                                    page++;

                                    wallpapers.addAll(items);

                                    updateAdapter();

                                } else {

                                    allLoaded = true;

                                    // wallAdapter is still null if the very first response is
                                    // empty, because updateAdapter has not run yet. The exception
                                    // is caught so that the empty state can still be shown.
                                    try {

                                        wallAdapter.hideProgressBar();

                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }

                                    updateEmptyState();
                                }

                            } else {

                                // A failed response leaves page and allLoaded unchanged, so a
                                // later scroll load asks for the same page again.
                                updateEmptyState();
                            }

                            progressBar.setVisibility(View.GONE);

                        }

                    }

                }, request);

                listTask.execute();

                // Returns early because the task updates the list, the flags and the adapter in
                // onCatalog; the shared ending below is only for loads that are already complete.
                return;

            } else {

                // Offline, the list is replaced by everything stored for the category at once,
                // rather than paged.
                wallpapers.clear();

                if (category == 0) {

                    wallpapers.addAll(database.getWallpapers("latest", "",

                            orientation, colorFilter));

                } else if (category == 1) {

                    wallpapers.addAll(database.getWallpapers("latest", "views",

                            orientation, colorFilter));

                } else if (category == 2) {

                    wallpapers.addAll(database.getWallpapers("latest", "rate",

                            orientation, colorFilter));
                }
            }

        }

        // Reached only after a database read, for category 3 or offline. Nothing remains to fetch,
        // so allLoaded is set and scroll loading stops.
        updateAdapter();

        allLoaded = true;

        progressBar.setVisibility(View.INVISIBLE);

    }

    /**
     * Hides the spinner and shows either the empty text or the grid, depending on whether the list
     * has any items. It runs when a new adapter is attached and when a load ends without adding
     * items.
     */
    private void updateEmptyState() {

        progressBar.setVisibility(View.INVISIBLE);

        if (wallpapers.size() == 0) {

            emptyText.setVisibility(View.VISIBLE);

            wallRecycler.setVisibility(View.GONE);

        } else {

            wallRecycler.setVisibility(View.VISIBLE);

            emptyText.setVisibility(View.GONE);
        }
    }


}
