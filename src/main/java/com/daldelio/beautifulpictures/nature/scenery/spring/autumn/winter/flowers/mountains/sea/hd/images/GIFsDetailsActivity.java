/*
 * Shows a swipeable pager over the shared list AppConfig.categories, starting at the "pos" intent
 * extra, and keeps a details panel of views, downloads, resolution, size, average rating and
 * favourite state in step with the page on screen. Each page selection first shows the values
 * cached in the list entry, then GifInfoTask fetches fresh figures from the server and writes them
 * back into the list and into WallpaperDatabase. Download and share taps go through
 * ActivityHelper's click listener to GifDownloadTask, which stores the GIF under external storage
 * and then either reports the save or opens a share chooser. Rating and reporting use dialogs
 * whose server replies update the list entry or show a message. Tasks and callbacks capture list
 * indices, so they assume the list keeps its order while the activity is open.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.ErrorListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.ItemClickListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.ProgressListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.RatingListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.tasks.RateGifRequest;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.tasks.RateTask;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.tasks.ReportStatusTask;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.ActivityHelper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.HttpClient;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.WallpaperDatabase;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class GIFsDetailsActivity extends AppCompatActivity {
    /**
     * Progress dialog used only around report submission; ReportStatusTask's onStart shows it and
     * its callback dismisses it.
     */
    private ProgressDialog loadingDialog;
    /**
     * Kept in a field so the report callback can close the sheet once the server accepts the
     * report.
     */
    private BottomSheetDialog reportSheet;
    /**
     * Created by showRatingDialog; submitRating's callback dismisses it, so submitRating may run
     * only after this dialog exists.
     */
    private Dialog ratingDialog;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private LinearLayout downloadLayout, shareLayout, rateLayout, favLayout, setAsLayout;
    private TextView downloadCountText, resolutionText, sizeText, viewCountText;
    private LikeButton favButton, reportButton;
    private ActivityHelper helper;
    private WallpaperDatabase favorites;
    /**
     * Starting page index taken from the "pos" extra; it indexes AppConfig.categories directly and
     * must be in range.
     */
    private int position;
    private RatingBar ratingBar;
    /**
     * Device identifier read once in onCreate and sent with each rating submission.
     */
    private String androidId;
    private RelativeLayout rootLayout;
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 102;

    /**
     * Sends a star value such as "4.0" for the GIF on screen through RateGifRequest; the progress
     * dialog appears in onStart. ratedItem is captured before the request starts, so the reply is
     * written to the GIF that was rated even if the page changes meanwhile.
     */
    private void submitRating(String rating) {
        ProgressDialog progressDialog = new ProgressDialog(GIFsDetailsActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        int ratedItem = viewPager.getCurrentItem();
        new RateGifRequest(new RatingListener() {

            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onRating(String success, String resstatus, float avgrating) {
                // The success flag is compared as the text "true"; any other value replaces the
                // server's status text with the no-connection message.
                if (success.equals("true")) {
                    helper.showMessage(rootLayout, resstatus);
                    // A status text containing "already" is still shown, but the cached ratings
                    // are left as they were.
                    if (!resstatus.contains("already")) {
                        // The value goes to the GIF that was rated, even after a swipe to another
                        // page. User and average rating both receive the returned average.
                        AppConfig.categories.get(ratedItem).setUserRating(String.valueOf(avgrating));
                        AppConfig.categories.get(ratedItem).setAverageRating(String.valueOf(avgrating));
                        // The bar changes only if the rated GIF is still on screen; otherwise
                        // onPageSelected shows the stored average when the user swipes back.
                        if (ratedItem == viewPager.getCurrentItem()) {
                            ratingBar.setRating(avgrating);
                        }
                    }
                } else {
                    helper.showMessage(rootLayout, getResources().getString(R.string.server_no_conn));
                }
                // The rating dialog is closed on both success and failure, so the user has to
                // reopen it to try again.
                ratingDialog.dismiss();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, helper.buildRequest("gif_rate", 0, androidId, "", "", "", AppConfig.categories.get(viewPager.getCurrentItem()).getId(), rating, "", "", "", "", "", "")).execute();
    }

    /**
     * Uses an empty action, which GifInfoTask treats as a view and so adds one to the view count.
     * Offline, nothing is requested and the cached values stay. Any exception, such as an index
     * outside the list, is printed and ignored.
     */
    private void loadGifInfo(int pos) {
        try {
            if (helper.isNetworkAvailable()) {
                new GifInfoTask("", pos, helper.buildRequest("get_single_gif", 0, "", "", "", "", AppConfig.categories.get(pos).getId(), "", "", "", "", "", "", "")).execute();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The count is parsed as a double and formatted by the helper; a null or non-numeric count
     * throws inside the try, so the old text stays.
     */
    private void setViewCount(String count) {
        try {
            viewCountText.setText(helper.formatCount(Double.parseDouble(count)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches one GIF's total downloads, resolution and size. On the main thread it writes them
     * into the list entry at the index it was started for and stores them in the database. The
     * action "download" marks a refresh after a save, which does not count as a view.
     */
    private class GifInfoTask extends AsyncTask<String, Object, String> {

        /**
         * Filled on the background thread and read in onPostExecute, which AsyncTask runs only
         * after doInBackground returns.
         */
        String totalDownloads = "", action = "", resolution = "", size = "";

        int position;
        RequestBody requestBody;

        GifInfoTask(String act, int pos, RequestBody req) {
            action = act;
            position = pos;
            requestBody = req;
        }

        @Override
        protected String doInBackground(String... params) {
            // If the request or JSON parsing fails, no position is returned and onPostExecute
            // leaves the stored values as they are. If the array holds several entries, the last
            // one wins.
            String json = HttpClient.post(AppConfig.baseUrl, requestBody);
            try {
                JSONObject jobj = new JSONObject(json);
                JSONArray jarr = jobj.getJSONArray("HD_WALLPAPER");
                for (int i = 0; i < jarr.length(); i++) {
                    JSONObject jo = jarr.getJSONObject(i);
                    totalDownloads = jo.getString("total_download");
                    resolution = jo.getString("resolution");
                    size = jo.getString("size");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
            // The index goes back as text; a null result signals failure to onPostExecute.
            return String.valueOf(position);
        }

        @Override
        protected void onPostExecute(String pos) {
            super.onPostExecute(pos);
            if (pos == null) {
                return;
            }
            int value = Integer.parseInt(pos);
            AppConfig.categories.get(value).setTotalDownload(totalDownloads);
            setDownloadCount(totalDownloads);
            // a plain info load counts as one more view
            if (!action.equals("download")) {
                // The stored view count must be a plain integer string, because this parseInt is
                // outside any try. For example "41" becomes "42".
                int viewCount = Integer.parseInt(AppConfig.categories.get(value).getTotalViews());
                AppConfig.categories.get(value).setTotalViews("" + (viewCount + 1));
            }
            // Resolution and size reach the screen only if the user is still on this GIF. The list
            // entry is updated either way, so onPageSelected can show the new values later.
            if (position == viewPager.getCurrentItem()) {
                resolutionText.setText(resolution);
                sizeText.setText(size);
            }
            AppConfig.categories.get(value).setResolution(resolution);
            AppConfig.categories.get(value).setSize(size);
            // Persists views, downloads, resolution and size for this GIF's id, using the values
            // just written into the list entry.
            favorites.updateGif(AppConfig.categories.get(value).getId(), AppConfig.categories.get(value).getTotalViews(), AppConfig.categories.get(value).getTotalDownload(), AppConfig.categories.get(value).getResolution(), AppConfig.categories.get(value).getSize());
        }
    }

    /**
     * Works like setViewCount: a null or non-numeric count leaves the previous text on screen.
     */
    private void setDownloadCount(String count) {
        try {
            downloadCountText.setText(helper.formatCount(Double.parseDouble(count)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a new dialog on each call and stores it in the ratingDialog field. If no user rating
     * is cached, the server is asked for this device's earlier rating; otherwise the cached rating
     * is shown directly.
     */
    private void showRatingDialog() {
        ratingDialog = new Dialog(this);
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.setContentView(R.layout.layout_rating);
        ImageView buttonRateClose = ratingDialog.findViewById(R.id.iv_rate_close);
        RatingBar dialogRatingBar = ratingDialog.findViewById(R.id.rating_add);
        // Starts at one star, so submitting passes the zero check unless the user clears the bar.
        dialogRatingBar.setRating(1);
        Button buttonSubmitRating = ratingDialog.findViewById(R.id.button_submit_rating);
        TextView textViewRateDialog = ratingDialog.findViewById(R.id.tv_rate_dialog);
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // The text "0" means no rating is known locally. Because this is a string comparison, a
        // cached "0.0" counts as rated and skips the server query.
        if (AppConfig.categories.get(viewPager.getCurrentItem()).getUserRating().equals("0")) {
            new RateTask(new ProgressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(String success, String resstatus, float rating) {
                    // A rating of 0 or a failed request keeps the one-star default and shows the
                    // prompt to rate.
                    if (rating == 0 || !success.equals("true")) {
                        textViewRateDialog.setText(getString(R.string.rate_this_gif));
                    } else {
                        dialogRatingBar.setRating(rating);
                        textViewRateDialog.setText(getString(R.string.thanks_for_rating));
                    }
                }
            }, helper.buildRequest("get_gif_rate", 0, android_id, "", "", "", AppConfig.categories.get(viewPager.getCurrentItem()).getId(), "", "", "", "", "", "", "")).execute();
        } else {
            textViewRateDialog.setText(getString(R.string.thanks_for_rating));
            // The cached user rating must parse as a float, such as "4.5".
            dialogRatingBar.setRating(Float.parseFloat(AppConfig.categories.get(viewPager.getCurrentItem()).getUserRating()));

        }
        buttonRateClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingDialog.dismiss();
            }
        });
        buttonSubmitRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero rating is rejected with a toast, and the network is checked before
                // submitRating sends anything.
                if (dialogRatingBar.getRating() != 0) {
                    if (helper.isNetworkAvailable()) {
                        submitRating(String.valueOf(dialogRatingBar.getRating()));
                    } else {
                        helper.showMessage(rootLayout, getResources().getString(R.string.internet_not_connected));
                    }
                } else {
                    Toast.makeText(GIFsDetailsActivity.this, getString(R.string.enter_rating), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A transparent window background lets the layout's own background and shape show. The
        // size is set after show(), making the dialog full width and as tall as its content.
        ratingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ratingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        ratingDialog.show();
        ratingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Inflates the report layout with no parent, which is why the lint warning is suppressed. It
     * then shows the bottom sheet and wires its submit button. The empty check uses the trimmed
     * text, but the untrimmed text is what gets sent.
     */
    private void showReportDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        @SuppressLint("InflateParams") View sheetView = inflater.inflate(R.layout.layout_report, null);
        reportSheet = new BottomSheetDialog(this);
        reportSheet.setContentView(sheetView);
        // Clears the background of the sheet's container so only the inflated layout's background
        // is visible; requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(reportSheet.getWindow()).findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        reportSheet.show();
        Button reportSubmitButton = reportSheet.findViewById(R.id.button_report_submit);
        final EditText reportEditText = reportSheet.findViewById(R.id.et_report);
        TextView reportTextView = reportSheet.findViewById(R.id.tv_report);
        reportTextView.setText(getString(R.string.report_gif_));
        reportSubmitButton.setBackground(helper.getBackgroundDrawable(getResources().getColor(R.color.colorPrimary)));
        reportSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reportValue = reportEditText.getText().toString().trim();
                if (reportValue.isEmpty()) {
                    Toast.makeText(GIFsDetailsActivity.this, getString(R.string.enter_report), Toast.LENGTH_SHORT).show();
                } else {
                    // The report is sent only while AppConfig.isLoggedIn is true; otherwise the
                    // login prompt is shown.
                    if (AppConfig.isLoggedIn) {
                        submitReport(reportEditText.getText().toString());
                    } else {
                        helper.showLoginPrompt();
                    }
                }
            }
        });
    }

    /**
     * Runs from onCreate and again from each onResume, so a change to AppConfig.isRated made
     * elsewhere shows when the user returns.
     */
    private void updateReportButtonVisibility() {
        if (AppConfig.isRated) {
            reportButton.setVisibility(View.GONE);
        } else {
            reportButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the message with the current GIF id, the logged-in user's id and the type "gif". It
     * reads AppConfig.userInfo, which the sheet reaches only after checking AppConfig.isLoggedIn.
     * Offline, only a toast is shown.
     */
    public void submitReport(String message) {

        if (helper.isNetworkAvailable()) {
            new ReportStatusTask(new ErrorListener() {
                @Override
                public void onStart() {
                    loadingDialog.show();
                }

                @Override
                public void onError(String status, String res, String msg) {
                    loadingDialog.dismiss();
                    // A status of "1" means the server answered. A result other than "1" returns
                    // quietly with the sheet still open, so the user can edit and resend.
                    if (status.equals("1")) {
                        if (!res.equals("1")) {
                            return;
                        }
                        reportSheet.dismiss();
                        Toast.makeText(GIFsDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(GIFsDetailsActivity.this, getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
                    }
                }
            }, helper.buildRequest("user_report", 0, "", "", "", message, AppConfig.categories.get(viewPager.getCurrentItem()).getId(), "", "", "", "", "", AppConfig.userInfo.getId(), "gif")).execute();
        } else {
            Toast.makeText(GIFsDetailsActivity.this, getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with ViewPump so its interceptors apply to the views this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_details);

        // The same device identifier is sent with ratings in submitRating.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading));

        favorites = new WallpaperDatabase(this);

        // Item clicks start a save or share download of the GIF on the current page; type values
        // other than these two are ignored.
        helper = new ActivityHelper(this, new ItemClickListener() {
            @Override
            public void onItemClick(int position, String type) {
                switch (type) {
                    case "download":
                        new GifDownloadTask("save").execute(AppConfig.categories.get(viewPager.getCurrentItem()).getImageUrl());
                        break;
                    case "share":
                        new GifDownloadTask("share").execute(AppConfig.categories.get(viewPager.getCurrentItem()).getImageUrl());
                        break;
                }
            }
        });

        helper.setupWindow(getWindow());

        toolbar = findViewById(R.id.toolbar_wall_details);

        // On API 21 and above, content is laid out under a transparent status bar. The toolbar
        // gets a top margin of 55 raw pixels, which is not scaled for screen density.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            par.topMargin = 55;
            toolbar.setLayoutParams(par);
        }
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        position = getIntent().getIntExtra("pos", 0);

        final LinearLayout adContainer = findViewById(R.id.ll_adView);

        reportButton = findViewById(R.id.fav_report);

        rootLayout = findViewById(R.id.rl);

        favButton = findViewById(R.id.button_gif_fav);
        downloadLayout = findViewById(R.id.ll_download);
        shareLayout = findViewById(R.id.ll_share);
        favLayout = findViewById(R.id.ll_fav);
        setAsLayout = findViewById(R.id.ll_setas);
        rateLayout = findViewById(R.id.ll_rate);
        ratingBar = findViewById(R.id.rating_gif);
        viewCountText = findViewById(R.id.tv_views);
        downloadCountText = findViewById(R.id.tv_downloads);
        resolutionText = findViewById(R.id.tv_resolution);
        sizeText = findViewById(R.id.tv_size);

        // Runs before viewPager is assigned. This works because loadGifInfo uses only the index,
        // and GifInfoTask reads the pager in onPostExecute, which is posted to the main thread and
        // so runs after onCreate returns.
        loadGifInfo(position);

        helper.loadBannerAd(adContainer);

        // Favourite is offered and set-as is hidden; onCreateOptionsMenu also hides the
        // set-wallpaper menu item.
        favLayout.setVisibility(View.VISIBLE);
        setAsLayout.setVisibility(View.GONE);

        setViewCount(AppConfig.categories.get(position).getTotalViews());

        ratingBar.setRating(Float.parseFloat(AppConfig.categories.get(position).getAverageRating()));

        GifPagerAdapter mAdapter = new GifPagerAdapter();
        viewPager = findViewById(R.id.vp_wall_details);
        viewPager.setAdapter(mAdapter);
        // The page-change listener is added later, so selecting the starting page does not trigger
        // a second loadGifInfo.
        viewPager.setCurrentItem(position);

        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkStoragePermission()) {
                    helper.handleItemClick(0, "download");
                }
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkStoragePermission()) {
                    helper.handleItemClick(0, "share");
                }
            }
        });
        favButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                favorites.addFavoriteItem(AppConfig.categories.get(viewPager.getCurrentItem()));
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                favorites.removeFavoriteItem(AppConfig.categories.get(viewPager.getCurrentItem()).getId());
            }
        });
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRatingDialog();
            }
        });
        // Called only after the adapter and current item are set, because updateLikeState reads
        // viewPager.getCurrentItem().
        updateLikeState();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                // Reads the pager's current item, which equals pos here. The local variable hides
                // the activity's position field.
                int position = viewPager.getCurrentItem();
                updateLikeState();

                // Cached values are shown at once; the average rating must be float text such as
                // "3.5". loadGifInfo below then refreshes the counts and adds a view.
                ratingBar.setRating(Float.parseFloat(AppConfig.categories.get(position).getAverageRating()));

                setViewCount(AppConfig.categories.get(position).getTotalViews());

                resolutionText.setText(AppConfig.categories.get(position).getResolution());
                sizeText.setText(AppConfig.categories.get(position).getSize());

                loadGifInfo(position);
            }
        });
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReportDialog();
            }
        });

        updateReportButtonVisibility();
    }

    /**
     * Reuses the wallpaper menu with its set-wallpaper item hidden, since GIFs are only saved or
     * shared here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_wallpaper, menu);
        menu.findItem(R.id.menu_setwall).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true when write access is already granted, or below API 23, where the permission is
     * granted at install time. Otherwise it opens the system request and returns false, so the tap
     * that triggered the check does nothing and the user taps again after granting.
     */
    public Boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0) {
                int p1 = grantResults[0];
            }
        }
    }

    /**
     * Sets the heart from whether WallpaperDatabase holds the current page's GIF id; it runs at
     * start and on each page change.
     */
    public void updateLikeState() {
        favButton.setLiked(favorites.isFavoriteItem(AppConfig.categories.get(viewPager.getCurrentItem()).getId()));
    }

    /**
     * One page per list entry. The count is read live from AppConfig.categories each time the
     * pager asks.
     */
    private class GifPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        GifPagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return AppConfig.categories.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the inflated view itself as the page key, so matching is
            // plain view equality.
            return view.equals(obj);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = inflater.inflate(R.layout.layout_vp_gif, container, false);
            assert itemView != null;
            final SimpleDraweeView imageView = itemView.findViewById(R.id.imagegif);

            // Picasso fills the view with a still bitmap at once. The task below later replaces it
            // with an animated Fresco controller.
            Picasso.get().load(AppConfig.categories.get(position).getImageUrl()).into(imageView);

            // aspect ratio from the stored resolution, or from the decoded image when none is known
            new AsyncTask<String, Object, String>() {
                float ratio;

                @Override
                protected String doInBackground(String... param) {
                    // With no stored resolution, the image is fetched synchronously through
                    // Picasso's get() on the background thread, with spaces encoded as %20. If
                    // that fails, ratio stays 0.
                    if (AppConfig.categories.get(Integer.parseInt(param[0])).getResolution().equals("")) {

                        try {
                            Bitmap src = Picasso.get().load(AppConfig.categories.get(Integer.parseInt(param[0])).getImageUrl().replace(" ", "%20")).get();
                            ratio = (float) src.getWidth() / (float) src.getHeight();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The resolution is expected as width, a capital X, then height. For
                        // example "480X270" splits into 480 and 270, giving a ratio of about 1.78.
                        String[] paramdata = AppConfig.categories.get(Integer.parseInt(param[0])).getResolution().split("X");
                        ratio = Float.parseFloat(paramdata[0]) / Float.parseFloat(paramdata[1]);
                    }
                    return param[0];
                }

                @Override
                protected void onPostExecute(String img) {
                    RelativeLayout.LayoutParams params;
                    // Wide images (ratio above 1) fill the width with wrapped height; others fill
                    // the height with wrapped width. A ratio of 0 after a failed fetch takes the
                    // second branch.
                    if (ratio > 1) {
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else {
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    imageView.setLayoutParams(params);
                    // The aspect ratio lets the Drawee view size its wrapped dimension from the
                    // filled one. For a ratio of 1.78 on a 1080-pixel-wide page, the height comes
                    // to about 607 pixels.
                    imageView.setAspectRatio(ratio);
                    Uri uri = Uri.parse(AppConfig.categories.get(Integer.parseInt(img)).getImageUrl().replace(" ", "%20"));
                    // Auto-play starts the GIF animation as soon as Fresco has decoded it.
                    DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
                    imageView.setController(controller);
                    super.onPostExecute(img);
                }
            }.execute(String.valueOf(position));
            // Opens the full-screen viewer, passing the page index under the key "position", not
            // "pos".
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(GIFsDetailsActivity.this, GIFsViewActivity.class);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
            // The inflated page is added to the container and returned as the key that
            // isViewFromObject matches.
            container.addView(itemView, 0);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view when the pager discards it; Picasso and the ratio task for
            // that page are not cancelled here.
            container.removeView((View) object);
        }
    }

    @Override
    protected void onResume() {
        if (reportButton != null) {
            updateReportButtonVisibility();
        }
        super.onResume();
    }

    /**
     * Results are "1" for a fresh download, "2" when the file already exists and "0" on any
     * failure. The file name is the last segment of the URL path, stored in a GIFs folder under
     * the app name on external storage.
     */
    public class GifDownloadTask extends AsyncTask<String, Object, String> {
        private ProgressDialog progressDialog;
        Bitmap bitmap = null;
        URL url;
        File file;
        String action;

        GifDownloadTask(String action) {
            this.action = action;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String resultURL = params[0];
                // a secure server address switches the download to https
                if ("http://images.example/wallpapers/".contains("https://")) {
                    resultURL = resultURL.replace("http://", "https://");
                }
                url = new URL(resultURL);
                String pathWord = url.getPath();
                // For a path ending in "/gifs/cat.gif", lastIndexOf finds the final slash and
                // "cat.gif" is kept.
                String path = pathWord.substring(pathWord.lastIndexOf('/') + 1);
                File dir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/GIFs");
                // The mkdirs result is ignored; a folder that already exists is fine.
                dir.mkdirs();
                file = new File(dir, path);
                // An existing file is not fetched again, so saving the same GIF twice returns "2"
                // without network use.
                if (!file.exists()) {
                    try {
                        InputStream input;
                        if ("http://images.example/wallpapers/".contains("https://")) {
                            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                            connection.setDoInput(true);
                            connection.connect();
                            input = connection.getInputStream();
                        } else {
                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                            connection.setDoInput(true);
                            connection.connect();
                            input = connection.getInputStream();
                        }
                        FileOutputStream outputStream = new FileOutputStream(file);
                        // Copies in 4 KB chunks and checks for cancellation between chunks.
                        byte[] buffer = new byte[1024 * 4];
                        int len1;
                        while ((len1 = input.read(buffer)) != -1) {
                            // On cancel the partly written file is removed, so a later request
                            // for the same GIF downloads it again.
                            if (isCancelled()) {
                                input.close();
                                outputStream.close();
                                file.delete();
                                return null;
                            }
                            outputStream.write(buffer, 0, len1);
                        }
                        outputStream.flush();
                        outputStream.close();
                        // Only saves are registered with the media scanner so that gallery apps
                        // can list them. A shared file is written to the same folder but not
                        // scanned.
                        if (action.equals("save")) {
                            MediaScannerConnection.scanFile(GIFsDetailsActivity.this, new String[]{file.getAbsolutePath()}, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                        }
                        return "1";
                    } catch (Exception e) {
                        e.printStackTrace();
                        // a download that broke off leaves no partial file under the final name
                        file.delete();
                    }
                    return "0";
                } else {
                    if (action.equals("set")) {
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    }
                    return "2";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Both "1" and "2" mean a usable file is on disk.
            if (result.equals("1") || result.equals("2")) {
                switch (action) {
                    case "save":
                        // A repeat save only reports that the GIF was already saved. A fresh save
                        // also reports the download to the server through GifInfoTask in
                        // "download" mode, which refreshes the download count without adding a
                        // view.
                        if (result.equals("2")) {
                            helper.showMessage(rootLayout, getResources().getString(R.string.gif_already_saved));
                        } else {
                            if (helper.isNetworkAvailable()) {
                                new GifInfoTask("download", viewPager.getCurrentItem(), helper.buildRequest("download_gif", 0, "", "", "", "", AppConfig.categories.get(viewPager.getCurrentItem()).getId(), "", "", "", "", "", "", "")).execute();
                            }
                            helper.showMessage(rootLayout, getResources().getString(R.string.gif_saved));
                        }
                        break;
                    default:
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("image/gif");
                        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.get_more_gif) + "\n" + getString(R.string.app_name) + " - " + "https://play.google.com/store/apps/details?id=" + getPackageName());
                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_wallpaper)));
                        progressDialog.dismiss();
                        break;
                }

            } else {
                helper.showMessage(rootLayout, getResources().getString(R.string.please_try_again));
            }
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread before doInBackground starts; onPostExecute dismisses it
            // once the task ends.
            progressDialog = new ProgressDialog(GIFsDetailsActivity.this, AlertDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage(action.equals("save") ? getResources().getString(R.string.downloading_gif) : getResources().getString(R.string.please_wait));
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }
    }

}
