/*
 * Shows a list of categories in a RecyclerView, one row per Category with its name, item count and
 * a cover image. The constructor keeps the caller's list and builds an ActivityHelper. On each
 * bind, the helper turns the category's image path plus the categories string resource into a URL,
 * and Picasso loads that URL. Rows are read from the list at bind time, so changes to the list
 * appear only after the adapter is notified. getCategoryId lets a click handler map a position
 * back to a category id.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Category;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.R;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.ActivityHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * Both categories and allCategories hold the same list reference passed to the constructor, so
     * a change through one is seen through the other.
     */
    private ArrayList<Category> categories;
    private ArrayList<Category> allCategories;
    private ActivityHelper helper;
    private int itemWidth = 0;
    private Context context;

    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        this.categories = categories;
        this.allCategories = categories;
        this.context = context;
        helper = new ActivityHelper(context);
        itemWidth=helper.getItemWidth(3,10);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an id stays tied to an item only while the list is
        // not reordered.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_categories, parent, false);
            return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        // Bold is reapplied on every bind on top of the title's current typeface family, since
        // holders are reused.
        viewHolder.titleView.setTypeface(viewHolder.titleView.getTypeface(), Typeface.BOLD);
        viewHolder.titleView.setText(categories.get(position).getName());
        // A count of 12 is shown as "Items (12)".
        viewHolder.countView.setText("Items (" + categories.get(position).getCount() + ")");
        // Only spaces in the path are escaped, so "sea view.jpg" becomes "sea%20view.jpg"; other
        // characters pass unchanged. The placeholder stays until Picasso delivers the image.
        Picasso.get().load(helper.getImageUrl(categories.get(position).getImagePath().replace(" ", "%20")
                , context.getString(R.string.categories))).placeholder(R.drawable.placeholder_cat).into(viewHolder.image);
    }

    /**
     * Reads the current list; a position outside 0..size-1 makes ArrayList throw
     * IndexOutOfBoundsException.
     */
    public String getCategoryId(int position) {
        return categories.get(position).getId();
    }

    /**
     * Finds the row's views once per inflated layout, so binds reuse them instead of calling
     * findViewById again.
     */
    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView countView;
        private RoundedImageView image;
        private RelativeLayout rootLayout;

        private CategoryViewHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rl_cat);
            image = (RoundedImageView) view.findViewById(R.id.iv_cat);
            titleView = (TextView) view.findViewById(R.id.tv_cat_title);
            countView = (TextView) view.findViewById(R.id.tv_cat_number);
        }
    }
}
