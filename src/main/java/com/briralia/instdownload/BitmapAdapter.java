/*
 * Turns an insertion-ordered map of bitmaps into image cells for a RecyclerView. The constructor
 * copies the map's values into a list once and drops the keys, so later changes to the map do not
 * reach the adapter. Each bind then fetches the bitmap at the cell's position from that list.
 */
package com.briralia.instdownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One grid cell per thumbnail, in the map's order; a null thumbnail leaves its cell empty.
 */
public class BitmapAdapter extends RecyclerView.Adapter<BitmapAdapter.ThumbnailHolder> {
    private final Context context;
    private final List<Bitmap> thumbnails;

    public BitmapAdapter(Context context, LinkedHashMap<String, Bitmap> thumbnails) {
        this.context = context;
        this.thumbnails = new ArrayList<>(thumbnails.values());
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // Every cell is as wide as its column and 300 pixels tall; center-crop fills that box and
        // trims what overflows.
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ThumbnailHolder(image);
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(thumbnails.get(position));
    }

    @Override
    public int getItemCount() {
        return thumbnails.size();
    }

    static class ThumbnailHolder extends RecyclerView.ViewHolder {
        ThumbnailHolder(ImageView image) {
            super(image);
        }
    }
}
