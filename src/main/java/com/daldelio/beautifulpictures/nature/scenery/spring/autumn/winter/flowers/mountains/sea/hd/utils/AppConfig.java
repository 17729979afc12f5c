/*
 * Holds the app's process-wide settings and shared data as public static fields that any class
 * reads and writes directly: server addresses, ad unit ids and switches, the loaded banners,
 * categories and wallpapers with their current indices, user and app info, the chosen image file,
 * and display and filter flags. Because every field is static, the values last only as long as the
 * process and are not carried by a serialized instance.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils;

import android.net.Uri;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.AppInfo;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Banner;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Category2;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.UserInfo;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Wallpaper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class AppConfig implements Serializable {
    /**
     * Ends in an empty query parameter, so used alone it sends no package value.
     */
    public static String adsUrl = "https://wallpaper-api.example/request_ads.php?package=";
    public static String interstitialAdId = "";
    public static String bannerAdId = "";
    public static ArrayList<Banner> banners = new ArrayList<>();
    public static String baseUrl = "https://wallpaper-api.example/ULTRA-Beautiful/api.php";
    public static ArrayList<Category2> categories = new ArrayList<>();
    public static int categoryIndex = 0;
    public static AppInfo appInfo;
    public static File imageFile;
    public static Uri imageUri;
    /**
     * Computed once when the class loads: removing "api.php" from baseUrl and appending "images/"
     * turns a path ending in ULTRA-Beautiful/api.php into ULTRA-Beautiful/images/. Reassigning
     * baseUrl later does not update it.
     */
    public static final String imagesUrl = baseUrl.replace("api.php", "") + "images/";
    public static Boolean isAdLoaded = false;
    public static Boolean isDarkMode = true;
    public static Boolean isLoggedIn = false;
    public static Boolean isLoading = false;
    public static Boolean isPremium = false;
    public static Boolean isRated = false;
    public static Boolean isLandscapeOn = true;
    public static Boolean isSquareOn = true;
    public static Boolean isGifOn = false;
    public static int pageNumber = 0;
    public static int interstitialAdClicks = 5;
    public static String publisherId = "";
    public static String packageName = "";
    public static UserInfo userInfo;
    public static String selectedTitle = "";
    public static Boolean showBannerAd = true;
    public static Boolean isPortraitOn = true;
    public static Boolean showInterstitialAd = true;
    public static ArrayList<Wallpaper> wallpapers = new ArrayList<>();
    public static int wallpaperIndex = 0;
}
