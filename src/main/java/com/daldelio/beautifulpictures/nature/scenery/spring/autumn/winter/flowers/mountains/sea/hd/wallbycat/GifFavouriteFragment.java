/*
 * Shows the user's favourite GIFs in a three-column grid, read once from WallpaperDatabase when
 * the view is created. A tap in WallpaperAdapter is passed to ActivityHelper, which holds the
 * click listener. That listener maps the adapter index to a list position, copies the list into
 * the shared AppConfig.categories and opens GIFsDetailsActivity at that position. A floating
 * button appears after the user scrolls down and scrolls the grid back to the top.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.wallbycat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.adapters.WallpaperAdapter;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.ItemClickListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.PositionListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Category2;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.GIFsDetailsActivity;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.R;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.ActivityHelper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.WallpaperDatabase;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import java.util.ArrayList;

public class GifFavouriteFragment extends Fragment {

    private WallpaperDatabase database;
    private ActivityHelper helper;

    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private FloatingActionButton fab;
    private TextView emptyText;

    private ArrayList<Category2> categories;
    private WallpaperAdapter adapter;


    /**
     * Factory that stores the given position under the pos argument key.
     */
    static GifFavouriteFragment newInstance(int pos) {
        GifFavouriteFragment f = new GifFavouriteFragment();
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        ItemClickListener itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int index, String type) {
                // The position is found by id rather than taken from the adapter index; an id that
                // matches nothing falls back to 0.
                int pos = findItemPosition(adapter.getWallpaperId(index));
                Intent intent = new Intent(getActivity(), GIFsDetailsActivity.class);
                intent.putExtra("pos", pos);
                // Clearing before copying makes the static list hold exactly this fragment's
                // favourites, so the pos extra indexes into it; only the position goes into the
                // intent, and the items stay in the shared list.
                AppConfig.categories.clear();
                AppConfig.categories.addAll(categories);
                startActivity(intent);
            }
        };

        database = new WallpaperDatabase(getActivity());
        helper = new ActivityHelper(getActivity(), itemClickListener);
        categories = new ArrayList<>();
        // Loaded only here; nothing in this fragment reloads the favourites after the view is
        // created.
        categories.addAll(database.getFavouriteGifs());

        // The shared wallpaper layout's colour row and progress bar are hidden, because this
        // screen has no colour filter and reads from the local database without a loading phase.
        view.findViewById(R.id.layout_colors).setVisibility(View.GONE);
        view.findViewById(R.id.pb_wall).setVisibility(View.GONE);
        emptyText = view.findViewById(R.id.tv_empty_wall);
        fab = view.findViewById(R.id.fab);
        recyclerView = view.findViewById(R.id.rv_wall);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);

        // Item taps go to helper.handleItemClick, which runs on the helper built above with
        // itemClickListener.
        adapter = new WallpaperAdapter(getActivity(), categories, new PositionListener() {
            @Override
            public void onPosition(int index) {
                helper.handleItemClick(index, "");
            }
        });

        // Only items shown for the first time fade in, over 500 ms, with an overshoot tension of
        // 0.9.
        AnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
        animationAdapter.setFirstOnly(true);
        animationAdapter.setDuration(500);
        animationAdapter.setInterpolator(new OvershootInterpolator(.9f));
        recyclerView.setAdapter(animationAdapter);

        // Must follow the view lookups, since it toggles emptyText and recyclerView.
        updateEmptyState();

        // In the three-column grid the first visible position moves a row at a time (0, 3, 6, 9),
        // so the check against 6 first passes at 9, once three full rows have scrolled off the
        // top.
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

    /**
     * Afterwards exactly one of the empty text and the grid is visible, chosen by whether the
     * favourites list has any items.
     */
    private void updateEmptyState() {
        if (categories.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the index of the first favourite whose id equals wid, or 0 when none matches; wid
     * must be non-null.
     */
    private int findItemPosition(String wid) {
        int pos = 0;
        for (int i = 0; i < categories.size(); ++i) {
            if (wid.equals(categories.get(i).getId())) {
                pos = i;
                break;
            }
        }

        return pos;
    }

}
