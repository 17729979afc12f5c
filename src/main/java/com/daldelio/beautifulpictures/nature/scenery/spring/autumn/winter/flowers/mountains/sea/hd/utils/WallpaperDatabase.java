/*
 * Keeps the app's offline data in three SQLite tables, with every value stored as TEXT. The
 * category list is replaced by clearCategories followed by addCategory. Wallpapers are tagged with
 * a list name, and the UNIQUE (list, wid) constraint plus CONFLICT_REPLACE makes re-adding a
 * wallpaper overwrite its row in that list. GIF favourites are unique by gid. Every read walks a
 * cursor whose columns follow the *_COLUMNS arrays, so each model is rebuilt by index; all
 * wallpaper reads share readWallpapers, which filters by orientation and colours in Java, drops
 * repeated ids and stops at a limit.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Category;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Category2;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Wallpaper;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Local store: the offline category list, cached wallpaper lists ("latest", "catlist") and
 * wallpaper favourites ("fav") in one table keyed by (type, wallpaper id), and favourite GIFs.
 */
public class WallpaperDatabase extends SQLiteOpenHelper {

    /**
     * Table names must match the CREATE TABLE statements in onCreate.
     */
    private static final String CATEGORY = "category";
    private static final String WALLPAPER = "wallpaper";
    private static final String GIF = "gif";

    /** In the order of the model constructors, so a row is restored by column index. */
    private static final String[] CATEGORY_COLUMNS = {"cid", "name", "image", "thumb", "total"};
    /**
     * The list column is left out, so a wallpaper read back carries no record of its list; index
     * 11 is the wallpaper's own type, which the orientation filter compares.
     */
    private static final String[] WALLPAPER_COLUMNS = {"wid", "cid", "cat_name", "image", "thumb", "colors",
            "views", "rate", "avg_rate", "user_id", "tags", "type"};
    /**
     * Indices 0 to 6 feed the Category2 constructor, and 7 to 10 go through setters in
     * getFavouriteGifs.
     */
    private static final String[] GIF_COLUMNS = {"gid", "image", "views", "rate", "avg_rate", "cat_name", "tags",
            "downloads", "user_rating", "resolution", "size"};

    public WallpaperDatabase(Context context) {
        // Database version 1; raising it would call onUpgrade, which leaves the tables as they
        // are.
        super(context, "wallpapers.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category (_id INTEGER PRIMARY KEY AUTOINCREMENT, cid TEXT, name TEXT,"
                + " image TEXT, thumb TEXT, total TEXT)");
        // UNIQUE (list, wid) lets one wallpaper sit in several lists at once, e.g. in both
        // "latest" and "fav", while keeping one row per list.
        db.execSQL("CREATE TABLE wallpaper (_id INTEGER PRIMARY KEY AUTOINCREMENT, list TEXT, wid TEXT, cid TEXT,"
                + " cat_name TEXT, image TEXT, thumb TEXT, colors TEXT, views TEXT, rate TEXT, avg_rate TEXT,"
                + " user_id TEXT, tags TEXT, type TEXT, UNIQUE (list, wid))");
        // gid UNIQUE is the conflict that CONFLICT_REPLACE in addFavoriteItem resolves.
        db.execSQL("CREATE TABLE gif (_id INTEGER PRIMARY KEY AUTOINCREMENT, gid TEXT UNIQUE, image TEXT,"
                + " views TEXT, rate TEXT, avg_rate TEXT, cat_name TEXT, tags TEXT, downloads TEXT,"
                + " user_rating TEXT, resolution TEXT, size TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    public void open() {
        // Getting a writable handle runs onCreate on first use, so calling open creates the tables
        // before any read.
        getWritableDatabase();
    }

    public void clearCategories() {
        getWritableDatabase().delete(CATEGORY, null, null);
    }

    public void addCategory(Category category) {
        ContentValues values = new ContentValues();
        values.put("cid", category.getId());
        values.put("name", category.getName());
        values.put("image", category.getImagePath());
        values.put("thumb", category.getImageThumb());
        values.put("total", category.getCount());
        // A plain insert against a table with no unique column, so adding the same cid twice
        // stores two rows; only clearCategories removes them.
        getWritableDatabase().insert(CATEGORY, null, values);
    }

    public ArrayList<Category> getCategories() {
        ArrayList<Category> categories = new ArrayList<>();
        // Ordering by the AUTOINCREMENT _id returns categories in the order they were added.
        Cursor c = getReadableDatabase().query(CATEGORY, CATEGORY_COLUMNS, null, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                categories.add(new Category(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4)));
            }
        } finally {
            c.close();
        }
        return categories;
    }

    /**
     * Stores the wallpaper under type "latest", "catlist" or "fav", replacing its earlier row of
     * that type.
     */
    public void addWallpaper(Wallpaper wallpaper, String type) {
        ContentValues values = new ContentValues();
        values.put("list", type);
        values.put("wid", wallpaper.getId());
        values.put("cid", wallpaper.getCategoryId());
        values.put("cat_name", wallpaper.getCategoryName());
        values.put("image", wallpaper.getImagePath());
        values.put("thumb", wallpaper.getImageThumb());
        values.put("colors", wallpaper.getColors());
        values.put("views", wallpaper.getTotalViews());
        values.put("rate", wallpaper.getTotalRate());
        values.put("avg_rate", wallpaper.getAverageRate());
        values.put("user_id", wallpaper.getUserId());
        values.put("tags", wallpaper.getTags());
        values.put("type", wallpaper.getType());
        // REPLACE deletes the old (list, wid) row and inserts a new one, so the wallpaper gets a
        // larger _id and moves to the end of the stored order.
        getWritableDatabase().insertWithOnConflict(WALLPAPER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void clearWallpapers(String type) {
        getWritableDatabase().delete(WALLPAPER, "list = ?", new String[]{type});
    }

    public void clearWallpapers(String type, String cid) {
        // Removes only that category's rows from the named list; the category's favourites in
        // "fav" stay.
        getWritableDatabase().delete(WALLPAPER, "list = ? AND cid = ?", new String[]{type, cid});
    }

    /**
     * Wallpapers of the type in stored order, or by most views ("views") or best average rate
     * ("rate"); orientation and colours ("3,7") of "" match any.
     */
    public ArrayList<Wallpaper> getWallpapers(String type, String sort, String orientation, String colors) {
        // Insertion order by default; any sort other than "views" or "rate" keeps it.
        String order = "_id";
        if (sort.equals("views")) {
            // The counts are TEXT, so they are cast to REAL to sort by number: compared as text,
            // "9" would rank above "10". _id breaks ties.
            order = "CAST(views AS REAL) DESC, _id";
        } else if (sort.equals("rate")) {
            order = "CAST(avg_rate AS REAL) DESC, _id";
        }
        // Integer.MAX_VALUE means no limit.
        return readWallpapers("list = ?", new String[]{type}, order, orientation, colors, Integer.MAX_VALUE);
    }

    /**
     * The cached wallpapers of one category.
     */
    public ArrayList<Wallpaper> getWallpapers(String cid, String orientation, String colors) {
        // Reads only the "catlist" cache, so the category's favourites are not included.
        return readWallpapers("list = ? AND cid = ?", new String[]{"catlist", cid}, "_id", orientation, colors,
                Integer.MAX_VALUE);
    }

    /**
     * At most limit stored wallpapers of any type, each once.
     */
    public ArrayList<Wallpaper> getWallpapers(String orientation, String colors, int limit) {
        // A null selection reads every list; a wallpaper stored in both "latest" and "fav" comes
        // up twice, and readWallpapers keeps only the first.
        return readWallpapers(null, null, "_id", orientation, colors, limit);
    }

    public boolean isFavorite(String id) {
        // Counts rows in "fav" only; a wallpaper cached in "latest" alone is not a favourite.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), WALLPAPER, "list = ? AND wid = ?",
                new String[]{"fav", id}) > 0;
    }

    public void addFavorite(Wallpaper wallpaper) {
        addWallpaper(wallpaper, "fav");
    }

    public void removeFavorite(String id) {
        getWritableDatabase().delete(WALLPAPER, "list = ? AND wid = ?", new String[]{"fav", id});
    }

    public boolean isFavoriteItem(String id) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), GIF, "gid = ?", new String[]{id}) > 0;
    }

    public void addFavoriteItem(Category2 gif) {
        ContentValues values = new ContentValues();
        values.put("gid", gif.getId());
        values.put("image", gif.getImageUrl());
        values.put("views", gif.getTotalViews());
        values.put("rate", gif.getTotalRate());
        values.put("avg_rate", gif.getAverageRating());
        values.put("cat_name", gif.getCategoryName());
        values.put("tags", gif.getTags());
        values.put("downloads", gif.getTotalDownload());
        values.put("user_rating", gif.getUserRating());
        values.put("resolution", gif.getResolution());
        values.put("size", gif.getSize());
        // Replaces any earlier row with this gid, so favouriting again refreshes every stored
        // field.
        getWritableDatabase().insertWithOnConflict(GIF, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFavoriteItem(String id) {
        getWritableDatabase().delete(GIF, "gid = ?", new String[]{id});
    }

    public ArrayList<Category2> getFavouriteGifs() {
        ArrayList<Category2> gifs = new ArrayList<>();
        Cursor c = getReadableDatabase().query(GIF, GIF_COLUMNS, null, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                // The constructor takes the first seven columns in GIF_COLUMNS order.
                Category2 gif = new Category2(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getString(6));
                gif.setTotalDownload(c.getString(7));
                gif.setUserRating(c.getString(8));
                gif.setResolution(c.getString(9));
                gif.setSize(c.getString(10));
                gifs.add(gif);
            }
        } finally {
            c.close();
        }
        return gifs;
    }

    /**
     * Refreshes a favourite GIF's info; does nothing when the GIF is not stored.
     */
    public void updateGif(String id, String totalViews, String totalDownload, String resolution, String size) {
        ContentValues values = new ContentValues();
        values.put("views", totalViews);
        values.put("downloads", totalDownload);
        values.put("resolution", resolution);
        values.put("size", size);
        getWritableDatabase().update(GIF, values, "gid = ?", new String[]{id});
    }

    private ArrayList<Wallpaper> readWallpapers(String selection, String[] args, String order, String orientation,
            String colors, int limit) {
        ArrayList<Wallpaper> wallpapers = new ArrayList<>();
        // Ids already returned; HashSet.add returns false for a repeat, so only the first row of
        // each id, in query order, is kept.
        HashSet<String> ids = new HashSet<>();
        Cursor c = getReadableDatabase().query(WALLPAPER, WALLPAPER_COLUMNS, selection, args, null, null, order);
        try {
            // The limit is checked before each move, so reading stops once enough matches are
            // collected; rows the filters reject do not count toward it.
            while (wallpapers.size() < limit && c.moveToNext()) {
                Wallpaper w = new Wallpaper(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8),
                        c.getString(9), c.getString(10), c.getString(11));
                // Orientation is compared without regard to case, so "portrait" matches
                // "Portrait". The id check comes last so that a row failing the filters does not
                // mark its id as seen.
                if ((orientation.isEmpty() || orientation.equalsIgnoreCase(w.getType()))
                        && sharesColor(w.getColors(), colors) && ids.add(w.getId())) {
                    wallpapers.add(w);
                }
            }
        } finally {
            c.close();
        }
        return wallpapers;
    }

    /**
     * True when colors ("3,7") is empty or names one of the wallpaper's comma-separated colour ids.
     */
    private static boolean sharesColor(String wallpaperColors, String colors) {
        if (colors.isEmpty()) {
            return true;
        }
        // Wrapping the list in commas and stripping spaces turns "3, 7" into ",3,7,", so only
        // whole ids match: searching for ",1," does not hit "11".
        String own = ("," + wallpaperColors + ",").replace(" ", "");
        // Any one wanted colour is enough: colours "2,7" against ",3,7," fail on ",2," and match
        // on ",7,".
        for (String color : colors.split(",")) {
            if (own.contains("," + color.trim() + ",")) {
                return true;
            }
        }
        return false;
    }
}
