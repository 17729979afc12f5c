/*
 * Shows a favourites screen as a ViewPager of child fragments, with a wallpaper page at position 0
 * and a GIF page at position 1, under two text tabs. A tab tap calls selectTab and then moves the
 * pager, and a swipe reaches selectTab through onPageSelected, so both paths keep the tab styling
 * in step with the page. pageCount is the state the two classes share: onCreateView lowers it to 1
 * before the adapter is built when GIFs are disabled, and getCount returns it.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.wallbycat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.R;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;

public class FavouriteFragment extends Fragment {

    private TextView tabWall, tabGif;

    /**
     * Read by the adapter's getCount. It is 2 unless onCreateView lowers it to 1 before the
     * adapter is created, so the pager never sees a second page when GIFs are off.
     */
    private int pageCount = 2;

    public FavouriteFragment() {

        //Default Constructor
    }

    // Highlight the tab at the given position
    private void selectTab(int position) {

        // Position 0 styles the wallpaper tab as selected, and any other position styles the GIF
        // tab. The selected tab gets accent text and the selected background, and the other tab
        // gets white text and the unselected background.
        if (position == 0) {

            tabWall.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));

            tabGif.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

            tabWall.setBackgroundResource(R.drawable.bg_tab_fav_selected);

            tabGif.setBackgroundResource(R.drawable.bg_tab_fav_unselected);
        } else {


            tabGif.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));

            tabWall.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

            tabGif.setBackgroundResource(R.drawable.bg_tab_fav_selected);

            tabWall.setBackgroundResource(R.drawable.bg_tab_fav_unselected);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_favourite, container, false);

        LinearLayout lytFavTab = rootView.findViewById(R.id.ll_fav);

        // With AppConfig.isGifOn off, only page 0 exists and the tab row is hidden, so page
        // 1 can't be reached by tapping.
        if (!AppConfig.isGifOn) {

            pageCount = 1;

            lytFavTab.setVisibility(View.GONE);

        }

        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        FavouritePagerAdapter adapter = new FavouritePagerAdapter(getChildFragmentManager());

        final ViewPager viewPager = rootView.findViewById(R.id.container_fav);
        viewPager.setAdapter(adapter);
        // There are at most two pages and the limit is 3, so every page stays attached once it has
        // been created.
        viewPager.setOffscreenPageLimit(3);

        tabWall = rootView.findViewById(R.id.tv_tab_wall);
        tabGif = rootView.findViewById(R.id.tv_tabs_gif);

        // On change of page change the selected tab also
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Fires for swipes and for setCurrentItem calls that actually change the page.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // On click listener for all the persistent tabs
        tabWall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Styled directly as well, because tapping the tab of the page already shown
                // changes no page, so onPageSelected does not fire.
                selectTab(0);
                viewPager.setCurrentItem(0);
            }
        });


        tabGif.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                selectTab(1);
                viewPager.setCurrentItem(1);
            }
        });

        return rootView;

    }

    public class FavouritePagerAdapter extends FragmentStatePagerAdapter {

        // Default constructor
        FavouritePagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {

                case 0:
                    // The page index, 0 or 1, is passed on to the page fragment.
                    return WallFavouriteFragment.newInstance(position);
                case 1:
                    return GifFavouriteFragment.newInstance(position);
                default:
                    // getCount never exceeds 2, so this branch is only a fallback.
                    return WallFavouriteFragment.newInstance(position);
            }
        }

        @Override
        public int getCount() {

            return pageCount;
        }


    }

}
