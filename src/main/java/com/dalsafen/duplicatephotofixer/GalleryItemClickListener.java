/*
 * Stores the tapped position as the gallery's current photo index and turns the pager to that same
 * index, so both stay in step.
 */
package com.dalsafen.duplicatephotofixer;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped thumbnail turns the pager to its photo.
 */
class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    final DetailGallery gallery;

    GalleryItemClickListener(DetailGallery detailGallery) {
        gallery = detailGallery;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        gallery.imagePosition = position;
        gallery.pager.setCurrentItem(position);
    }
}
