package com.dalsafen.duplicatephotofixer;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Logs a preview that could not be loaded; the view then shows the failure image.
 */
class PreviewLoadingListener extends SimpleImageLoadingListener {
    final DuplicateImageDetail detail;

    PreviewLoadingListener(DuplicateImageDetail duplicateImageDetail) {
        detail = duplicateImageDetail;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        AppUtils.log(String.format("\tPreview failed:\t%s\t%s", imageUri, failReason.getType()));
    }
}
