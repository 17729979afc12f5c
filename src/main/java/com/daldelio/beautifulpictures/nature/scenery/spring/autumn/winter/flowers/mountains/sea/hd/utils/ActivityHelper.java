/*
 * Gathers helpers that need a Context: building the form body every API call posts, turning sizes
 * and counts into display values, showing messages and dialogs, setting up windows, and driving
 * ads. Each instance keeps its own click counter and interstitial, so interstitial taps are
 * counted per helper. Sign-in chains two tasks: showLoginPrompt collects the credentials, signIn
 * posts user_login, and on success loadProfile posts user_profile with the returned id. One
 * progress dialog stays up across both requests.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.R;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.ErrorListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.ItemClickListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.RequestListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.tasks.UserInfoTask;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.tasks.UserTask;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Screen helpers shared by the activities, fragments and adapters: API requests, sizes, messages,
 * window setup, ads and the sign-in prompt.
 */
public class ActivityHelper {
    /**
     * JSON names of buildRequest's fields, by their place.
     */
    private static final String[] FIELD_NAMES = {"android_id", "wallpaper_type", "cat_id", "search_text",
            "post_id", "rate", "email", "password", "name", "phone", "filter", "post_type"};
    /**
     * Suffixes by powers of a thousand. formatCount stops at B, so larger values keep growing in
     * front of it; for example, 5e12 reads "5000B".
     */
    private static final String[] COUNT_UNITS = {"", "K", "M", "B"};

    private Context context;
    /**
     * Null when the helper is built with the one-argument constructor. handleItemClick calls it,
     * so that method needs the two-argument form.
     */
    private ItemClickListener listener;
    /**
     * Created without an ad unit id. loadInterstitialAd sets the id and makes the first load;
     * handleItemClick reloads only after showing an ad that had loaded.
     */
    private InterstitialAd interstitialAd;
    /**
     * Taps since the last reset. It returns to zero only when the threshold is reached while
     * interstitials are on.
     */
    private int clickCount = 0;

    public ActivityHelper(Context context) {
        this.context = context;
        this.interstitialAd = new InterstitialAd(context);
    }

    public ActivityHelper(Context context, ItemClickListener listener) {
        this(context);
        this.listener = listener;
    }

    /**
     * A signed API request: form field "data" holds the Base64 of the JSON with salt, sign,
     * method_name, page and the twelve fields named in FIELD_NAMES.
     */
    public RequestBody buildRequest(String method, int page, String... fields) {
        // excludeFieldsWithoutExposeAnnotation keeps only the RequestSigner fields marked @Expose;
        // any other field of that object stays out of the request.
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .toJsonTree(new RequestSigner()).getAsJsonObject();
        json.addProperty("method_name", method);
        json.addProperty("page", page);
        // fields must hold at least twelve values in FIELD_NAMES order. For example, user_login
        // passes the Android id first and the email and password seventh and eighth. Fewer values
        // throw ArrayIndexOutOfBoundsException, extra ones are ignored, and a null value becomes
        // JSON null.
        for (int i = 0; i < FIELD_NAMES.length; i++) {
            json.addProperty(FIELD_NAMES[i], fields[i]);
        }
        // The whole JSON text goes into one form field, so the server receives a single "data"
        // parameter.
        return new FormBody.Builder().add("data", RequestSigner.base64Encode(json.toString())).build();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The width in pixels of one of columns equal columns, with marginDp between and around them.
     */
    public int getItemWidth(int columns, int marginDp) {
        float margin = dpToPx(marginDp);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Example: a 1080 px screen, 3 columns and a 4 dp margin at density 2.75 (11 px) give
        // (1080 − 4 × 11) / 3 = 345.33, cut to 345 px. Four margins cover both edges and the two
        // gaps. The margin stays a float until the final cast.
        return (int) ((screenWidth - (columns + 1) * margin) / columns);
    }

    /**
     * Full URLs are kept; a bare file name is looked up in folder under AppConfig.imagesUrl.
     */
    public String getImageUrl(String path, String folder) {
        // Any path starting with "http", https included, is returned unchanged. Folder "x" with
        // path "a.jpg" gives imagesUrl + "x/a.jpg".
        if (path.startsWith("http")) {
            return path;
        }
        if (folder.isEmpty()) {
            return AppConfig.imagesUrl + path;
        }
        return AppConfig.imagesUrl + folder + "/" + path;
    }

    public void showMessage(View anchor, String text) {
        // Snackbar searches upward from anchor for a suitable parent, so any view on the screen
        // can serve as the anchor.
        Snackbar.make(anchor, text, Snackbar.LENGTH_SHORT).show();
    }

    public void showErrorDialog(String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * 999 gives "999", 1500 "1.5K", 2300000 "2.3M": one decimal, without a trailing ".0".
     */
    public String formatCount(Double count) {
        // Unboxing a null count throws NullPointerException.
        double value = count;
        int unit = 0;
        // Compared after rounding to one decimal, so 999950 reads "1M", not "1000K".
        while (unit < COUNT_UNITS.length - 1 && Math.round(value * 10) >= 10000) {
            // For 1500, round(15000) ≥ 10000, so it becomes 1.5 with unit K. For 999, round(9990)
            // < 10000, so it stays. Negative values are never scaled; -5000 reads "-5000".
            value /= 1000;
            unit++;
        }
        // Locale.US keeps the dot as the decimal separator, so the ".0" check below works in every
        // device locale.
        String text = String.format(Locale.US, "%.1f", value);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + COUNT_UNITS[unit];
    }

    public GradientDrawable getBackgroundDrawable(int color) {
        // Each call returns a new drawable, so callers can change one without affecting the
        // others. The 8 dp corners are 22 px at density 2.75.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(dpToPx(8));
        return drawable;
    }

    public void applyWindowFlags(Window window) {
        // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set; the
        // transparent bar then shows whatever is drawn beneath it.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public void configureWindow(Window window) {
        // These flags lay content out behind the status bar while keeping insets stable. The call
        // replaces any earlier system UI visibility flags rather than adding to them.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public void setupWindow(Window window) {
        // Both steps together give a transparent status bar with content laid out under it.
        applyWindowFlags(window);
        configureWindow(window);
    }

    /**
     * Every AppConfig.interstitialAdClicks taps the interstitial is shown (when the settings turn it
     * on and it is loaded); the tap then always goes on to the listener.
     */
    public void handleItemClick(int position, String type) {
        // Every tap is counted, even while interstitials are off. With interstitialAdClicks at 3,
        // taps 1 and 2 go straight to the listener, and tap 3 resets the count and shows the ad if
        // it has loaded.
        clickCount++;
        if (AppConfig.showInterstitialAd && clickCount >= AppConfig.interstitialAdClicks) {
            clickCount = 0;
            // An ad that has not loaded is skipped, but the count has already reset, so the next
            // chance comes interstitialAdClicks taps later.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                // A shown interstitial is used up: load the next one.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
        listener.onItemClick(position, type);
    }

    public void initializeAds() {
        MobileAds.initialize(context);
    }

    public void loadInterstitialAd() {
        // The SDK allows an InterstitialAd's unit id to be set only once, so a second call on the
        // same helper fails.
        interstitialAd.setAdUnitId(AppConfig.interstitialAdId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void loadBannerAd(ViewGroup container) {
        // With banners off, nothing is added. Otherwise each call adds a new AdView to container.
        if (AppConfig.showBannerAd) {
            AdView adView = new AdView(context);
            adView.setAdUnitId(AppConfig.bannerAdId);
            container.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Asks for email and password, signs in (user_login), then loads the profile (user_profile)
     * into AppConfig.userInfo; success sets AppConfig.isLoggedIn.
     */
    public void showLoginPrompt() {
        // 16 dp of padding on the left, top and right; the bottom padding stays 0.
        int padding = (int) dpToPx(16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);
        final EditText emailText = new EditText(context);
        emailText.setHint(R.string.email);
        emailText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(emailText);
        final EditText passwordText = new EditText(context);
        passwordText.setHint(R.string.password);
        passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(passwordText);

        new AlertDialog.Builder(context)
                .setTitle(R.string.login)
                .setView(layout)
                .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The email is trimmed before use; the password is passed as typed, spaces
                        // included.
                        signIn(emailText.getText().toString().trim(), passwordText.getText().toString());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void signIn(String email, String password) {
        // The device's ANDROID_ID fills the android_id slot; the email and password fill the
        // seventh and eighth slots.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // One progress dialog serves both requests. loadProfile dismisses it on its answer, and
        // this method dismisses it when sign-in fails.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        new UserTask(new RequestListener() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onRequest(String result, String success, String message, String userId, String userName) {
                // Both codes must be the text "1" before the profile is requested with the
                // returned userId.
                if (result.equals("1") && success.equals("1")) {
                    loadProfile(userId, progressDialog);
                } else {
                    progressDialog.dismiss();
                    showLoginFailure(result, message);
                }
            }
        }, buildRequest("user_login", 0, androidId, "", "", "", "", "", email, password, "", "", "", "")).execute();
    }

    /**
     * userId travels in the eleventh slot, which FIELD_NAMES calls filter.
     */
    private void loadProfile(String userId, final ProgressDialog progressDialog) {
        new UserInfoTask(new ErrorListener() {
            @Override
            public void onStart() {
                // Still signing in: the progress from user_login stays up.
                progressDialog.show();
            }

            @Override
            public void onError(String result, String status, String message) {
                // The dialog is dismissed before either outcome, so the Snackbar or Toast appears
                // with no progress left on screen.
                progressDialog.dismiss();
                if (result.equals("1") && status.equals("1")) {
                    AppConfig.isLoggedIn = true;
                    // The cast requires context to be an Activity, whose content view anchors the
                    // Snackbar.
                    showMessage(((Activity) context).findViewById(android.R.id.content),
                            context.getString(R.string.login_success));
                } else {
                    showLoginFailure(result, message);
                }
            }
        }, buildRequest("user_profile", 0, "", "", "", "", "", "", "", "", "", "", userId, "")).execute();
    }

    /**
     * Shows the server's message when there is one, else a failed sign-in ("1": the server
     * answered) or no connection.
     */
    private void showLoginFailure(String result, String message) {
        String text = message;
        if (text.isEmpty()) {
            // A null message would throw at isEmpty. With an empty message, result "0" shows
            // server_no_conn.
            text = context.getString(result.equals("1") ? R.string.login_failed : R.string.server_no_conn);
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    private float dpToPx(int dp) {
        // For example, 16 dp at density 2.75 gives 44.0 px; callers cast to int where whole pixels
        // are needed.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
