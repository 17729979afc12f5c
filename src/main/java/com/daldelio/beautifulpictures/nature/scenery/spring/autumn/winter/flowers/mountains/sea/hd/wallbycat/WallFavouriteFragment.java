/*
 * Shows favourite wallpapers from WallpaperDatabase in a grid whose column count follows the saved
 * orientation. Premium users who have colour entries also get a colour row: taps toggle colours,
 * and Go reruns the favourites query with the selected colours. loadWallpapers appends the query
 * result to the shared wallpapers list and attaches an animated WallpaperAdapter2 on first use, or
 * notifies it after that. A tap is debounced, passed to ActivityHelper and handled by the click
 * listener, which copies the list into AppConfig.wallpapers and opens WallPaperDetailsActivity at
 * the tapped position.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.wallbycat;

import android.content.Intent;
import android.os.Bundle;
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
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.adapters.WallpaperAdapter2;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.ItemClickListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.PositionListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Wallpaper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.R;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.WallPaperDetailsActivity;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.ActivityHelper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppPreferences;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.RecyclerItemClickHelper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.WallpaperDatabase;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import java.util.ArrayList;

public class WallFavouriteFragment extends Fragment {

    private WallpaperDatabase database;
    private ActivityHelper helper;

    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView, colorRecycler;
    private FloatingActionButton fab;
    private TextView emptyText;
    private RelativeLayout colorsLayout;
    /**
     * selectedColors starts as an empty string and is replaced by the colour adapter's selection
     * when Go is pressed; it is passed to every favourites query.
     */
    private String orientation, selectedColors = "";
    private Button colorsGoButton;
    /**
     * Set when the fragment is constructed, so the one-second debounce also drops a tap that comes
     * within a second of that moment.
     */
    private long lastClickTime = System.currentTimeMillis();

    private ArrayList<Wallpaper> wallpapers;
    private WallpaperAdapter2 adapter;
    private ColorAdapter colorAdapter;


    /**
     * Factory that stores the given position under the pos argument key.
     */
    static WallFavouriteFragment newInstance(int pos) {
        WallFavouriteFragment f = new WallFavouriteFragment();
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        AppPreferences preferences = new AppPreferences(getActivity());
        orientation = preferences.getOrientation();
        layoutManager = new GridLayoutManager(getActivity(), 3);
        // The span count of 3 given in the constructor is overwritten here: 2 columns when the
        // saved orientation equals the landscape string, 3 otherwise.
        if (orientation.equals(getString(R.string.landscape))) {
            layoutManager.setSpanCount(2);
        } else {
            layoutManager.setSpanCount(3);
        }
        wallpapers = new ArrayList<>();

        colorsLayout = (RelativeLayout) view.findViewById(R.id.layout_colors);
        // The colour filter is built only when the user is premium and AppConfig.banners has at
        // least one entry; otherwise the whole colour row is hidden and colorAdapter is never
        // created.
        if (AppConfig.isPremium && AppConfig.banners.size() > 0) {
            colorRecycler = (RecyclerView) view.findViewById(R.id.rv_wall_colors);
            colorRecycler.setHasFixedSize(true);
            LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
            colorRecycler.setLayoutManager(manager);
            colorRecycler.setNestedScrollingEnabled(false);

            colorsGoButton = view.findViewById(R.id.button_colors_go);
            colorsGoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Go reads the current selection, empties the list and notifies the adapter so
                    // the grid drops the old rows, then loadWallpapers refills the same list with
                    // the colour-filtered query.
                    selectedColors = colorAdapter.getSelectedColors();
                    wallpapers.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    loadWallpapers();
                }
            });

            colorRecycler.addOnItemTouchListener(new RecyclerItemClickHelper(getActivity(), new RecyclerItemClickHelper.ItemClickCallback() {
                @Override
                public void onItemClick(View v, int position) {
                    // A tap on a colour only toggles its selection; the grid is reloaded only when
                    // Go is pressed.
                    colorAdapter.toggleColor(position);
                }
            }));

            colorAdapter = new ColorAdapter(getActivity(), AppConfig.banners);
            colorRecycler.setAdapter(colorAdapter);
        } else {
            colorsLayout.setVisibility(View.GONE);
        }

        ItemClickListener itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int index, String type) {
                // The position is found by id rather than taken from the adapter index; an id that
                // matches nothing falls back to 0.
                int pos = findItemPosition(adapter.getWallpaperId(index));
                Intent intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                intent.putExtra("pos", pos);
                // Clearing before copying makes the static list hold exactly the wallpapers now
                // shown, so the pos extra indexes into it; only the position goes into the intent.
                AppConfig.wallpapers.clear();
                AppConfig.wallpapers.addAll(wallpapers);
                startActivity(intent);
            }
        };

        database = new WallpaperDatabase(getActivity());
        helper = new ActivityHelper(getActivity(), itemClickListener);
        helper.initializeAds();
        helper.loadInterstitialAd();
        // Replaces the list created earlier; the Go handler and loadWallpapers read the field when
        // they run, so they use this list.
        wallpapers = new ArrayList<>();
        view.findViewById(R.id.pb_wall).setVisibility(View.GONE);
        emptyText = view.findViewById(R.id.tv_empty_wall);
        fab = view.findViewById(R.id.fab);
        recyclerView = view.findViewById(R.id.rv_wall);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        // Must run after recyclerView and layoutManager are set, because it attaches the adapter
        // and toggles the list and empty-text views.
        loadWallpapers();
        // The first visible position moves a row at a time, so the check against 6 first passes at
        // 9 with three columns (three rows gone) and at 8 with two columns (four rows gone).
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Offer the scroll-to-top button once the list has been scrolled down
                if (layoutManager.findFirstVisibleItemPosition() > 6)
                    fab.show();
                else
                    fab.hide();
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        setHasOptionsMenu(true);
        return view;
    }

    private void updateEmptyState() {
        if (wallpapers.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Appends without clearing, so a caller that wants a fresh result must clear wallpapers first,
     * as the Go handler does. The first call creates the adapter over wallpapers and sets it on
     * the grid; later calls only notify it. Each call ends by refreshing the empty state.
     */
    private void loadWallpapers() {
        // Queries the fav list with an empty second argument, the saved orientation and the
        // selected colours.
        wallpapers.addAll(database.getWallpapers("fav", "", orientation, selectedColors));

        if (adapter == null) {
            adapter = new WallpaperAdapter2(getActivity(), orientation, wallpapers, new PositionListener() {
                @Override
                public void onPosition(int index) {
                    long now = System.currentTimeMillis();

                    // Ignore clicks that follow the previous one within a second
                    if (now - lastClickTime < 1000)
                        return;

                    // Only an accepted tap moves the reference time. Example: after an accepted
                    // tap at 10000 ms, a tap at 10600 is ignored (600 < 1000) and one at 11000 is
                    // accepted.
                    lastClickTime = now;
                    helper.handleItemClick(index, "");
                }
            });

            // Only items shown for the first time fade in, over 500 ms, with an overshoot tension
            // of 0.9.
            AnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500);
            animationAdapter.setInterpolator(new OvershootInterpolator(.9f));
            recyclerView.setAdapter(animationAdapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        updateEmptyState();
    }

    /**
     * Returns the index of the first wallpaper whose id equals wid, or 0 when none matches; wid
     * must be non-null.
     */
    private int findItemPosition(String wid) {
        int pos = 0;
        for (int i = 0; i < wallpapers.size(); ++i) {
            if (wid.equals(wallpapers.get(i).getId())) {
                pos = i;
                break;
            }
        }

        return pos;
    }
}
