/*
 * Feeds a RecyclerView grid of wallpaper tiles from a list given at construction. The constructor
 * fixes one tile width and height from the orientation string, and every bind reuses them to size
 * the image and a bottom overlay strip. Each bind reads favorite state from a WallpaperDatabase.
 * It also wires a like button that adds or removes the wallpaper there, and an image click that
 * reports the position to the PositionListener. All items share one view type and one layout.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.PositionListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Wallpaper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.R;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.ActivityHelper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.WallpaperDatabase;
import com.facebook.drawee.view.SimpleDraweeView;
import com.like.LikeButton;
import com.like.OnLikeListener;

import java.util.ArrayList;

public class WallpaperAdapter2 extends RecyclerView.Adapter {
    /**
     * The single view type returned for every position, so every row uses the layout inflated in
     * onCreateViewHolder.
     */
    private final int viewType = 1;
    private Context context;
    private WallpaperDatabase favorites;
    private String orientation;
    private ArrayList<Wallpaper> wallpapers;
    private ArrayList<Wallpaper> filteredWallpapers;
    /**
     * Tile size, set once by calculateImageSize and read in every bind; it is zero only until the
     * constructor reaches that call.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    private PositionListener clickListener;
    private ActivityHelper helper;

    public WallpaperAdapter2(Context context, String orientation, ArrayList<Wallpaper> posts, PositionListener clickListener) {
        this.wallpapers = posts;
        this.filteredWallpapers = posts;
        this.context = context;
        this.orientation = orientation;
        favorites = new WallpaperDatabase(context);
        // helper must be assigned before calculateImageSize runs, because that method calls it for
        // the column width; with the two lines swapped, helper would still be null there.
        helper = new ActivityHelper(context);
        calculateImageSize(orientation);
        this.clickListener = clickListener;
    }

    /**
     * Sets the tile size once for the whole adapter. The (int) casts truncate: a column width of
     * 300 gives 465 for "" or portrait, 162 for landscape, and 300 for any other orientation.
     */
    private void calculateImageSize(String orientation) {
        // orientation must be non-null, since equals is called on it.
        if (orientation.equals("") || orientation.equals(context.getString(R.string.portrait))) {
            imageWidth = helper.getItemWidth(3, 3);
            imageHeight = (int) (imageWidth * 1.55);

        } else if (orientation.equals(context.getString(R.string.landscape))) {
            imageWidth = helper.getItemWidth(2, 3);
            imageHeight = (int) (imageWidth * .54);
        } else {
            imageWidth = helper.getItemWidth(3, 3);
            imageHeight = imageWidth;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor, which is held by reference, so the caller's
        // later changes to that list are seen here.
        return wallpapers.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_wall, parent, false);
        return new WallViewHolder(rootLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        WallViewHolder holder1 = (WallViewHolder) holder;
        // Favorite state is looked up by wallpaper id on each bind, so a recycled holder shows the
        // state of the item it now holds.
        holder1.likeButton.setLiked(favorites.isFavorite(wallpapers.get(position).getId()));
        holder1.titleView.setText(wallpapers.get(position).getCategoryName());

        // The overlay strip is as wide as the tile and 40% of its height, truncated: a 465-high
        // tile gives a 186-high strip, pinned to the bottom of the RelativeLayout.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageWidth, (int) (imageHeight * 0.4));
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        holder1.wallView.setLayoutParams(imageParams);

        holder1.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder1.imageView.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeight));
        // The same orientation string that chose the tile size is passed here, so both follow the
        // one constructor argument.
        holder1.imageView.setImageURI(Uri.parse(helper.getImageUrl(wallpapers.get(position).getImagePath(), orientation)));
        // A new listener is set on every bind. The callbacks read holder.getAdapterPosition() at
        // tap time rather than the bound position, so they act on whichever item sits there then,
        // even after earlier items were inserted or removed.
        holder1.likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                favorites.addFavorite(wallpapers.get(holder.getAdapterPosition()));
                helper.showMessage(((WallViewHolder) holder).rootLayout, context.getString(R.string.added_to_fav));
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                // Removal is by id, while adding above takes the whole Wallpaper object.
                favorites.removeFavorite(wallpapers.get(holder.getAdapterPosition()).getId());
                helper.showMessage(((WallViewHolder) holder).rootLayout, context.getString(R.string.removed_from_fav));
            }
        });
        holder1.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current adapter position, not the bound one, for the same reason as
                // the like callbacks.
                clickListener.onPosition(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so an item's id changes whenever items before it shift.
        return position;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getItemCount()-1, as
     * ArrayList.get does.
     */
    public String getWallpaperId(int position) {
        return wallpapers.get(position).getId();
    }

    /**
     * Looks up the tile's five child views once per inflated layout, so later binds do not search
     * the view tree again.
     */
    private class WallViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private View wallView;
        private SimpleDraweeView imageView;
        private LikeButton likeButton;
        private RelativeLayout rootLayout;

        private WallViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_wall_cat);
            wallView = view.findViewById(R.id.view_wall);
            rootLayout = view.findViewById(R.id.rootlayout);
            likeButton = view.findViewById(R.id.button_wall_fav);
            imageView = view.findViewById(R.id.my_image_view);
        }
    }
}
