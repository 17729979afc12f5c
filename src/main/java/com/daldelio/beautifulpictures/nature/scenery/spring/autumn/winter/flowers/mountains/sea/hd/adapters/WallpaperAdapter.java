/*
 * Shows Category2 items as a grid of same-sized tall cells with a like button, reusing the
 * wallpaper cell layout. Cell width comes from ActivityHelper, and the height is 1.55 times that
 * width; both are fixed in the constructor. Likes are saved through WallpaperDatabase's
 * addFavoriteItem and removeFavoriteItem. Taps on the image are forwarded to the PositionListener
 * with the holder's current position, and getWallpaperId maps a position back to an item id.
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

import androidx.recyclerview.widget.RecyclerView;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Category2;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.R;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.PositionListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.ActivityHelper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.WallpaperDatabase;
import com.facebook.drawee.view.SimpleDraweeView;
import com.like.LikeButton;

import java.util.ArrayList;

public class WallpaperAdapter extends RecyclerView.Adapter {

    private ArrayList<Category2> items;
    /**
     * allItems is the same list reference as items, so changes through either are seen by both.
     */
    private ArrayList<Category2> allItems;
    private PositionListener clickListener;
    private WallpaperDatabase favorites;
    private ActivityHelper helper;
    private int columnWidth = 0;
    private int itemHeight = 0;
    private final int viewType=1;
    private Context context;

    public WallpaperAdapter(Context context, ArrayList<Category2> items, PositionListener clickListener) {
        this.items = items;
        this.allItems = items;
        this.context = context;
        favorites = new WallpaperDatabase(context);
        helper = new ActivityHelper(context);
        columnWidth=helper.getItemWidth(3,3);
        // The cast truncates, so a width of 240 gives a height of 372.
        itemHeight=(int)(columnWidth*1.55);
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position has the same type, so a single pool of holders serves all cells.
        return viewType;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_wall, parent, false);
            return new WallpaperViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((WallpaperViewHolder) holder).likeButton.setLiked(favorites.isFavoriteItem(items.get(position).getId()));
        ((WallpaperViewHolder) holder).categoryText.setVisibility(View.INVISIBLE);
        ((WallpaperViewHolder) holder).categoryText.setText(items.get(position).getCategoryName());
        // The category label above is filled in but kept INVISIBLE, so it still takes its space.
        // The divider is full cell width and the bottom 40% of the height, so a height of 372
        // gives 148.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(columnWidth,
                (int)(itemHeight*0.4));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ((WallpaperViewHolder) holder).divider.setLayoutParams(params);
        ((WallpaperViewHolder) holder).imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ((WallpaperViewHolder) holder).imageView.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth, itemHeight));
        ((WallpaperViewHolder) holder).imageView.setImageURI(Uri.parse(items.get(position).getImageUrl()));
        ((WallpaperViewHolder) holder).likeButton.setOnLikeListener(new com.like.OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // The item is looked up by the holder's position when the like fires, not at bind
                // time, so it matches the row even after earlier inserts or removals.
                favorites.addFavoriteItem(items.get(holder.getAdapterPosition()));
                helper.showMessage(((WallpaperViewHolder) holder).rootLayout
                        , context.getString(R.string.added_to_fav));
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                // Removal needs only the item id.
                favorites.removeFavoriteItem(items.get(holder.getAdapterPosition()).getId());
                helper.showMessage(((WallpaperViewHolder) holder).rootLayout
                        , context.getString(R.string.removed_from_fav));
            }
        });

        ((WallpaperViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Passes the position as it is at tap time.
                    clickListener.onPosition(holder.getAdapterPosition());
            }
        });
    }

    public String getWallpaperId(int position) {
        // Reads the current list; the position must lie in 0..size-1.
        return items.get(position).getId();
    }

    /**
     * Finds the cell's views once per inflated layout, so binds reuse them.
     */
    private class WallpaperViewHolder extends RecyclerView.ViewHolder {
        private LikeButton likeButton;
        private RelativeLayout rootLayout;
        private SimpleDraweeView imageView;
        private View divider;
        private TextView categoryText;

        private WallpaperViewHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rootlayout);
            likeButton = (LikeButton) view.findViewById(R.id.button_wall_fav);
            imageView = (SimpleDraweeView) view.findViewById(R.id.my_image_view);
            categoryText = (TextView) view.findViewById(R.id.tv_wall_cat);
            divider=view.findViewById(R.id.view_wall);
        }
    }
}
