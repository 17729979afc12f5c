/*
 * Shows a palette of colours taken from Banner objects and tracks which ones the user has picked.
 * toggleColor flips a colour's id in or out of the selection and asks RecyclerView to rebind only
 * that row. onBindViewHolder then draws the white border and the tick from the selection.
 * getSelectedColors joins the picked ids into one comma-separated string, in the order they were
 * picked. The selection lives only in this adapter instance.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Banner;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.R;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.ActivityHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter {

    private ArrayList<Banner> colors;
    private ActivityHelper helper;
    /**
     * Ids of picked colours in pick order; toggleColor keeps each id in the list at most once.
     */
    private ArrayList<String> selectedColors=new ArrayList<>();

    public ColorAdapter(Context context, ArrayList<Banner> colors) {
        this.colors = colors;
        helper = new ActivityHelper(context);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_colors_list, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Selected rows get a white border and a visible tick; other rows get a transparent border
        // and the tick set to GONE. Both branches set both views because holders are reused. The
        // tint after this uses Color.parseColor, which throws IllegalArgumentException for a code
        // it cannot parse.
        if(selectedColors.contains(colors.get(position).getId())){
            ((ColorViewHolder) holder).colorImage.setBorderColor(Color.WHITE);
            ((ColorViewHolder) holder).tickImage.setVisibility(View.VISIBLE);
        }else{
            ((ColorViewHolder) holder).colorImage.setBorderColor(Color.TRANSPARENT);
            ((ColorViewHolder) holder).tickImage.setVisibility(View.GONE);
        }
        ((ColorViewHolder) holder).colorImage.setColorFilter(Color.parseColor(colors.get(position).getColorCode()));
        // Both callback methods are empty, so success or failure of this load has no further
        // effect on the row.
        Picasso.get().load(colors.get(position).getColorCode()).placeholder(R.drawable.placeholder_cat).into(((ColorViewHolder) holder).colorImage, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {

            }
        });

    }

    /**
     * The ids ["3","7","12"] give "3,7,12". A single id gives just that id with no comma, and an
     * empty selection gives "".
     */
    public String getSelectedColors(){
        String result="";
        if(selectedColors.size()>0){
            StringBuilder builder=new StringBuilder(selectedColors.get(0));
            for(int i=1;i<selectedColors.size();i++){
                builder.append(",").append(selectedColors.get(i));
            }
            result=builder.toString();
        }
        return result;
    }

    /**
     * Tapping the same row twice adds and then removes its id, restoring the earlier selection.
     * ArrayList.remove(Object) matches by equals, so the String id is found even when it is a
     * different instance.
     */
    public void toggleColor(int position){
        if(selectedColors.contains(colors.get(position).getId())){
            selectedColors.remove(colors.get(position).getId());
        }else{
            selectedColors.add(colors.get(position).getId());
        }
        // Rebinds only this row, so its border and tick show the new state without redrawing the
        // whole list.
        notifyItemChanged(position);

    }

    private class ColorViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView colorImage;
        private RoundedImageView tickImage;

        private ColorViewHolder(View view) {
            super(view);
            colorImage = (RoundedImageView) view.findViewById(R.id.iv_color);
            tickImage = (RoundedImageView) view.findViewById(R.id.iv_color_tick);
        }
    }
}
