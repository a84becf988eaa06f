/*
 * Writes each progress step of a preview load to the app log as the image address and the current
 * count over the total, such as 2048/8192.
 */
package com.dalsafen.duplicatephotofixer;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class PreviewProgressListener implements ImageLoadingProgressListener {
    final DuplicateImageDetail detail;

    PreviewProgressListener(DuplicateImageDetail duplicateImageDetail) {
        detail = duplicateImageDetail;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        AppUtils.log(String.format("\tPreview loading:\t%s\t%d/%d", imageUri, current, total));
    }
}
