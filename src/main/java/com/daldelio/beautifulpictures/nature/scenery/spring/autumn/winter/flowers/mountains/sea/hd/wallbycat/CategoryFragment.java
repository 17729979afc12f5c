/*
 * Shows the list of wallpaper categories and opens a WallByCatFragment for the one tapped. When
 * the network is available, a CategoryTask fetches the categories and its listener appends them to
 * the shared categories list. Offline, that list is replaced by the categories read from
 * WallpaperDatabase. setupAdapter binds the list to the RecyclerView and updateEmptyState switches
 * between the list and the empty text, so both need the views to be looked up first. Row taps go
 * through ActivityHelper, which is built with the click listener that resolves the category and
 * pushes the new fragment onto the back stack.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.wallbycat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.adapters.CategoryAdapter;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.tasks.CategoryTask;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.ItemClickListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.ItemsListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Category;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.MainActivity;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.R;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.ActivityHelper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppPreferences;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.RecyclerItemClickHelper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.WallpaperDatabase;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class CategoryFragment extends Fragment {

    private ActivityHelper helper;
    private AppPreferences preferences;
    private WallpaperDatabase database;

    private RecyclerView recyclerView;
    private CircularProgressBar progressBar;
    private TextView emptyText;

    /**
     * Shared by the network callback, the offline branch, setupAdapter, updateEmptyState and the
     * click listener; the offline branch swaps in a different list object.
     */
    private ArrayList<Category> categories;
    private CategoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories, container, false);

        ItemClickListener itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int index, String type) {
                // The adapter index is first turned into a category id and then looked up by id in
                // categories, so the position is not assumed to equal the adapter index; an
                // unmatched id yields 0.
                int pos = findCategoryPosition(adapter.getCategoryId(index));
                WallByCatFragment fragment = new WallByCatFragment();
                Bundle bundle = new Bundle();
                // The category travels to WallByCatFragment under the argument keys cid and cname;
                // from is sent as an empty string from this screen.
                bundle.putString("cid", categories.get(pos).getId());
                bundle.putString("cname", categories.get(pos).getName());
                bundle.putString("from", "");
                fragment.setArguments(bundle);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Hide the fragment currently on top before showing the category
                if (getFragmentManager().getFragments().get(getFragmentManager().getBackStackEntryCount()) != null) {
                    transaction.hide(getFragmentManager().getFragments().get(getFragmentManager().getBackStackEntryCount()));
                }
                // add, not replace, keeps the hidden fragment alive underneath; the category name
                // is both the fragment tag and the back-stack entry name, so pressing back pops
                // this transaction.
                transaction.add(R.id.frame_layout, fragment, categories.get(pos).getName());
                transaction.addToBackStack(categories.get(pos).getName());
                transaction.commit();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(categories.get(pos).getName());
            }
        };

        preferences = new AppPreferences(getActivity());
        database = new WallpaperDatabase(getActivity());
        // The helper receives itemClickListener here, and the row-touch listener below routes taps
        // to it through handleItemClick.
        helper = new ActivityHelper(getActivity(), itemClickListener);
        helper.initializeAds();
        helper.loadInterstitialAd();
        categories = new ArrayList<>();
        progressBar = view.findViewById(R.id.pb_cat);
        emptyText = view.findViewById(R.id.tv_empty_cat);

        recyclerView = view.findViewById(R.id.rv_cat);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);

        if (helper.isNetworkAvailable()) {
            new CategoryTask(
                    getActivity(),
                    new ItemsListener() {
                        @Override
                        public void onStart() {
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onItems(String success, String method, String message, ArrayList<Category> arrayList) {
                            // The result can arrive after the fragment has been detached; without
                            // an activity, getString and the helper dialog cannot run, so the
                            // result is dropped and the progress bar is left as it is.
                            if (getActivity() != null) {
                                // success "1" with any method other than "-1" appends the
                                // categories. Method "-1" shows the unauthorised-access dialog
                                // with the server message and leaves the list unchanged. Any other
                                // success value shows the empty state. The progress bar is hidden
                                // in all three cases.
                                if (success.equals("1")) {
                                    if (!method.equals("-1")) {
                                        categories.addAll(arrayList);
                                        setupAdapter();
                                    } else {
                                        helper.showErrorDialog(getString(R.string.error_unauth_access), message);
                                    }
                                } else {
                                    updateEmptyState();
                                }

                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    },
                    helper.buildRequest("get_category", 0, "", preferences.getOrientation(), "", "", "", "", "", "", "", "", "", ""))
                    .execute();
        } else {
            // Offline: fall back to the categories stored locally
            categories = database.getCategories();
            // A null result sets no adapter and leaves both the list and the empty text untouched;
            // only the progress bar is hidden.
            if (categories != null) {
                setupAdapter();
            }
            progressBar.setVisibility(View.GONE);
        }

        recyclerView.addOnItemTouchListener(new RecyclerItemClickHelper(getActivity(), new RecyclerItemClickHelper.ItemClickCallback() {
            @Override
            public void onItemClick(View v, int position) {
                helper.handleItemClick(position, "");
            }
        }));

        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Each call builds a fresh CategoryAdapter over the current categories and wraps it in a
     * fade-in adapter: only items shown for the first time fade in, over 500 ms, with an overshoot
     * tension of 0.9. It must run after recyclerView has been looked up.
     */
    public void setupAdapter() {
        adapter = new CategoryAdapter(getActivity(), categories);
        AnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
        animationAdapter.setFirstOnly(true);
        animationAdapter.setDuration(500);
        animationAdapter.setInterpolator(new OvershootInterpolator(.9f));
        recyclerView.setAdapter(animationAdapter);

        updateEmptyState();
    }

    /**
     * Afterwards exactly one of the empty text and the list is visible, chosen by whether
     * categories has any items.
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
     * Linear search for the first category whose id equals cid. Example: ids ["3","7","9"] with
     * cid "7" gives 1, while an unknown id gives 0, so the first category is opened. cid must be
     * non-null because equals is called on it.
     */
    private int findCategoryPosition(String cid) {
        int pos = 0;
        for (int i = 0; i < categories.size(); ++i) {
            if (cid.equals(categories.get(i).getId())) {
                pos = i;
                break;
            }
        }

        return pos;
    }

}
