/*
 * Shows wallpapers in a grid followed by one trailing row for a loading indicator, so the item
 * count is the list size plus one. The source string fixes the cell size once in the constructor
 * and is also passed to ActivityHelper to build each image URL. Each image cell shows the category
 * name and a like button backed by WallpaperDatabase favorites, and it forwards taps to a
 * PositionListener. hideProgressBar lets the caller hide the indicator directly.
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

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Wallpaper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners.PositionListener;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.R;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.ActivityHelper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.WallpaperDatabase;
import com.facebook.drawee.view.SimpleDraweeView;
import com.like.LikeButton;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class ImageListAdapter extends RecyclerView.Adapter {

    private ArrayList<Wallpaper> items;
    private ArrayList<String> selectedIds=new ArrayList<>();
    private PositionListener clickListener;
    private WallpaperDatabase favorites;
    private ActivityHelper helper;
    private Context context;
    private String source;
    private int columnWidth = 0;
    private int itemHeight = 0;
    /**
     * View type values: 1 for wallpaper cells and 0 for the trailing loading row.
     */
    private final int viewTypeImage = 1;
    private final int viewTypeProgress = 0;

    public ImageListAdapter(Context context, String source, ArrayList<Wallpaper> items, PositionListener clickListener) {
        this.items = items;
        this.context = context;
        this.source = source;
        favorites = new WallpaperDatabase(context);
        helper = new ActivityHelper(context);
        computeItemSize(source);
        this.clickListener = clickListener;
    }

    /**
     * A portrait or empty source gives a tall cell with height 1.55 times the width (width 200
     * gives 310). Landscape uses a different width with height 0.54 times it (500 gives 270), and
     * any other source gives a square cell. The int casts truncate, and a null source throws
     * NullPointerException at the first equals.
     */
    private void computeItemSize(String source){
        if (source.equals("") || source.equals(context.getString(R.string.portrait))) {
            columnWidth = helper.getItemWidth(3, 3);
            itemHeight = (int) (columnWidth * 1.55);
        }else if(source.equals(context.getString(R.string.landscape))){
            columnWidth = helper.getItemWidth(2, 3);
            itemHeight = (int) (columnWidth * 0.54);
        }else{
            columnWidth = helper.getItemWidth(3, 3);
            itemHeight = columnWidth;
        }
    }


    // One extra position at the end holds the loading indicator.
    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // isLoadingPosition is true only for the last slot, index items.size().
        return isLoadingPosition(position) ? viewTypeProgress : viewTypeImage;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the image type gets the progress layout.
        if (viewType == viewTypeImage) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_image_wall, parent, false);
            return new ImageViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_progressbar, parent, false);
            return new ProgressViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The liked state is read from favorites on every bind, so a recycled holder never keeps
        // the previous row's heart.
        if (holder instanceof ImageViewHolder) {

            ((ImageViewHolder) holder).likeButton.setLiked(favorites.isFavorite(items.get(position).getId()));
            ((ImageViewHolder) holder).titleView.setText(items.get(position).getCategoryName());
            // The divider is as wide as the cell and 40% of its height, pinned to the bottom; a
            // height of 310 gives 124.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(columnWidth,
                    (int)(itemHeight*0.4));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ((ImageViewHolder) holder).divider.setLayoutParams(params);
            ((ImageViewHolder) holder).image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((ImageViewHolder) holder).image.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth, itemHeight));
            ((ImageViewHolder) holder).image.setImageURI(
                    Uri.parse(helper.getImageUrl(items.get(position).getImagePath(), source)));
            ((ImageViewHolder) holder).likeButton.setOnLikeListener(new com.like.OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    // Stores the whole Wallpaper object in favorites, then shows a confirmation
                    // message on the row's root layout.
                    favorites.addFavorite(items.get(position));
                    helper.showMessage(((ImageViewHolder) holder).rootLayout, context
                            .getString(R.string.added_to_fav));
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    // Removal needs only the wallpaper id.
                    favorites.removeFavorite(items.get(position).getId());
                    helper.showMessage(((ImageViewHolder) holder).rootLayout, context
                            .getString(R.string.removed_from_fav));
                }
            });

            ((ImageViewHolder) holder).image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it follows moves made since binding;
                    // RecyclerView returns NO_POSITION (-1) for a holder that is being removed.
                    clickListener.onPosition(holder.getAdapterPosition());
                }
            });

        } else {
            // getItemCount() is items.size() + 1, so a count of 1 means there are no items. The indicator is
            // then hidden.
            if (getItemCount() == 1) ProgressViewHolder.progressBar.setVisibility(View.GONE);

        }
    }

    public void hideProgressBar()
    {
        // Acts on the static field set by the most recently constructed ProgressViewHolder; it
        // throws NullPointerException if no progress holder has been created yet.
        ProgressViewHolder.progressBar.setVisibility(View.GONE);
    }

    public boolean isLoadingPosition(int position) {
        // A position equal to the list size is the extra slot that getItemCount adds.
        return position == items.size();
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView image;
        private RelativeLayout rootLayout;
        private TextView titleView;
        private View divider;
        private LikeButton likeButton;

        private ImageViewHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rootlayout);
            image = (SimpleDraweeView) view.findViewById(R.id.my_image_view);
            likeButton = (LikeButton) view.findViewById(R.id.button_wall_fav);
            titleView = (TextView) view.findViewById(R.id.tv_wall_cat);
            divider = view.findViewById(R.id.view_wall);
        }
    }

    /**
     * progressBar is static, so every ProgressViewHolder in every instance of this adapter shares
     * it, and each new holder overwrites it.
     */
    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        private static CircularProgressBar progressBar;

        private ProgressViewHolder(View view) {
            super(view);
            progressBar = (CircularProgressBar) view.findViewById(R.id.progressBar);
        }
    }

}
