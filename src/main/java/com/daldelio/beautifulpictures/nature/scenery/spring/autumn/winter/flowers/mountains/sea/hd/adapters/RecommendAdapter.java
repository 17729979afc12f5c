/*
 * Shows recommended images one per row. Picasso first fills the view quickly, and the row is then
 * resized to the image's own aspect ratio. On each bind an AsyncTask downloads the bitmap off the
 * main thread to measure it. Back on the main thread, the task makes the view full width with
 * wrapped height at that ratio and hands the URL to Fresco with animations autoplaying. The
 * position captured at bind time is checked against the holder's current position, so a late
 * result is dropped when the holder has been reused.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.CategoryItem;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.R;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.ActivityHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

public class RecommendAdapter extends RecyclerView.Adapter {

    private ArrayList<CategoryItem> items;
    private ActivityHelper helper;
    private Context context;


    public RecommendAdapter(Context context, ArrayList<CategoryItem> items) {
        this.context = context;
        this.items = items;
        helper = new ActivityHelper(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recommend, parent, false);
            return new RecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Gives the row a placeholder and a first picture while the measuring task runs; this load
        // uses the URL unchanged.
        Picasso.get().load(items.get(position).getImageUrl()).placeholder(R.drawable.placeholder_cat).into(((RecommendViewHolder) holder).image);
        // Loads the bitmap in the background to get its aspect ratio before showing it.
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

            // These start at 0. If the load throws IOException the trace is printed, they stay 0,
            // and the row keeps its layout size.
            float aspectRatio;
            float imageWidth;
            float imageHeight;

            @Override
            protected String doInBackground(String... strings) {
                try {
                    // Picasso's get() blocks until the bitmap arrives, which is why it runs in
                    // doInBackground. Spaces in the URL become %20 first, and only IOException is
                    // caught.
                    Bitmap bmp = Picasso.get()
                            .load(items.get(position).getImageUrl().replace(" ", "%20")).get();
                    imageWidth = bmp.getWidth();
                    imageHeight = bmp.getHeight();
                    // Width over height, so a 1080 by 1920 bitmap gives 0.5625.
                    aspectRatio = imageWidth / imageHeight;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Returns the position string passed to execute; onPostExecute only forwards it to
                // super.
                return strings[0];
            }

            @Override
            protected void onPostExecute(String result) {
                // Nothing is applied when the load failed, or when the holder now shows another row.
                if (aspectRatio == 0 || holder.getAdapterPosition() != position) {
                    return;
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Centred with full width and content height; setAspectRatio then sets the height
                // to width divided by the ratio.
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                ((RecommendViewHolder) holder).image.setLayoutParams(params);
                ((RecommendViewHolder) holder).image.setAspectRatio(aspectRatio);
                // Fresco loads the original URL, without the %20 replacement used for measuring.
                Uri uri = Uri.parse(items.get(position).getImageUrl());
                DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri)
                        .setAutoPlayAnimations(true).build();
                ((RecommendViewHolder) holder).image.setController(controller);
                super.onPostExecute(result);
            }
        };
        // Starts a new task on every bind; execute queues it on AsyncTask's default serial
        // executor, so downloads run one after another.
        task.execute(String.valueOf(position));
    }

    /**
     * Finds the row's single image view once per inflated layout.
     */
    private class RecommendViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView image;

        private RecommendViewHolder(View view) {
            super(view);
            image = (SimpleDraweeView) view.findViewById(R.id.iv_recom);
        }
    }
}
