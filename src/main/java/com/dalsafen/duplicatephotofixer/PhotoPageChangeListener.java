/*
 * Copies the newly selected page into the gallery's current index and selects the same position in
 * the thumbnail strip, keeping both in step.
 */
package com.dalsafen.duplicatephotofixer;

import android.support.v4.view.ViewPager;

/**
 * The thumbnail strip follows the page shown.
 */
class PhotoPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final DetailGallery gallery;

    PhotoPageChangeListener(DetailGallery detailGallery) {
        gallery = detailGallery;
    }

    @Override
    public void onPageSelected(int position) {
        gallery.imagePosition = position;
        gallery.thumbnailGallery.setSelection(position);
    }
}
