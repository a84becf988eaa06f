/*
 * Feeds the detail screen's thumbnail strip from the static DetailGallery.photoItems list. Count,
 * items and ids are read from that shared list at the moment each is asked for, so the strip
 * follows whatever the list holds when the view next asks. Each cell is a square ImageView that
 * Glide fills in the background.
 */
package com.dalsafen.duplicatephotofixer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Thumbnail strip of the detail screen over DetailGallery.photoItems.
 */
class ThumbnailAdapter extends BaseAdapter {
    final DetailGallery gallery;
    /**
     * Edge in pixels of every square thumbnail, read once from the dimension resource.
     */
    private final int side;

    ThumbnailAdapter(DetailGallery detailGallery, Context context) {
        gallery = detailGallery;
        side = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_size);
    }

    @Override
    public int getCount() {
        return DetailGallery.photoItems.size();
    }

    @Override
    public Object getItem(int position) {
        return DetailGallery.photoItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the photo item's own id, not the position.
        return DetailGallery.photoItems.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        // A new cell is built only when there is no recycled view. A recycled cell keeps its size
        // and scale type and only gets a new image load.
        if (image == null) {
            image = new ImageView(gallery);
            image.setLayoutParams(new Gallery.LayoutParams(side, side));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Glide is given the activity as its context and shows the placeholder until the file is
        // decoded.
        Glide.with(gallery).load(DetailGallery.photoItems.get(position).path).centerCrop().placeholder(R.drawable.empty_photo).into(image);
        return image;
    }
}
