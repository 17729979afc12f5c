/*
 * Hosts the main screen. onCreate posts get_app_details, and only when that task answers does it
 * run the consent check; completing consent initialises the ads and loads the first interstitial.
 * One list fragment at a time fills frame_layout, and each menu item swaps it through
 * showFragment, which also sets the toolbar title. The search items copy the trimmed search box
 * text into the static AppConfig.selectedTitle before opening a search screen, so the text travels
 * through shared state rather than the intent. The orientation items only save a choice in
 * AppPreferences.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.CompleteListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.ResultListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.tasks.AppInfoTask;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.ActivityHelper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppPreferences;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.ConsentHelper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.wallbycat.CategoryFragment;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.wallbycat.FavouriteFragment;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.wallbycat.WallpaperFragment;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * The launcher: loads the app settings, runs the consent check that starts the ads, and shows one
 * list at a time in the frame layout, picked from the toolbar menu.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Built in onCreate around this activity. It builds the API requests and owns the interstitial
     * that is loaded once consent completes.
     */
    private ActivityHelper helper;
    private AppPreferences preferences;
    private EditText searchText;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        searchText = findViewById(R.id.et_search);
        preferences = new AppPreferences(this);
        helper = new ActivityHelper(this);

        // onResult ignores its success and message values, so consent is requested on any answer
        // the task reports. The twelve empty strings fill every FIELD_NAMES slot; buildRequest
        // reads fields[0] to fields[11], so fewer would throw.
        new AppInfoTask(new ResultListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(String success, String message, String from) {
                // The ads start only after consent completes, and the SDK is initialised before
                // the first interstitial is requested.
                new ConsentHelper(MainActivity.this, new CompleteListener() {
                    @Override
                    public void onComplete() {
                        helper.initializeAds();
                        helper.loadInterstitialAd();
                    }
                }).requestConsentInfo();
            }
        }, helper.buildRequest("get_app_details", 0, "", "", "", "", "", "", "", "", "", "", "", "")).execute();

        // After a restore, the fragment manager brings back the current fragment itself, so the
        // latest list is added only on a fresh start and does not replace what the user had
        // picked.
        if (savedInstanceState == null) {
            showFragment(wallpaperList(0), getString(R.string.latest));
        }
    }

    /**
     * pos picks the list WallpaperFragment shows, as the menu below maps it: 0 latest, 1 most
     * viewed, 2 most rated, 3 saved.
     */
    private Fragment wallpaperList(int pos) {
        WallpaperFragment fragment = new WallpaperFragment();
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empties the back stack first, so the container holds exactly one fragment.
     */
    private void showFragment(Fragment fragment, String title) {
        FragmentManager manager = getSupportFragmentManager();
        // The replace below is never added to the back stack, so Back leaves the activity rather
        // than returning to an earlier list.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        manager.beginTransaction().replace(R.id.frame_layout, fragment).commit();
        // getSupportActionBar is non-null here only because onCreate installed the toolbar before
        // the first call.
        getSupportActionBar().setTitle(title);
    }

    private void search(Class<?> screen) {
        // An empty search box still opens the screen, with an empty string stored.
        AppConfig.selectedTitle = searchText.getText().toString().trim();
        startActivity(new Intent(this, screen));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every handled item returns true; any other id goes to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_latest:
                showFragment(wallpaperList(0), getString(R.string.latest));
                return true;
            case R.id.menu_most_viewed:
                showFragment(wallpaperList(1), getString(R.string.most_viewed));
                return true;
            case R.id.menu_most_rated:
                showFragment(wallpaperList(2), getString(R.string.most_rated));
                return true;
            case R.id.menu_saved:
                showFragment(wallpaperList(3), getString(R.string.saved));
                return true;
            case R.id.menu_categories:
                showFragment(new CategoryFragment(), getString(R.string.categories_title));
                return true;
            case R.id.menu_favourites:
                showFragment(new FavouriteFragment(), getString(R.string.favourites));
                return true;
            case R.id.menu_search_wall:
                search(SearchWallActivity.class);
                return true;
            case R.id.menu_search_gif:
                search(SearchGIFActivity.class);
                return true;
            case R.id.menu_portrait:
                // Only the preference is saved here; no list is reloaded, so the choice takes
                // effect wherever the preference is next read.
                preferences.setOrientation(getString(R.string.portrait));
                return true;
            case R.id.menu_landscape:
                preferences.setOrientation(getString(R.string.landscape));
                return true;
            case R.id.menu_square:
                preferences.setOrientation(getString(R.string.square));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
