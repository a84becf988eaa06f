/*
 * Click handler that switches MainActivity to scan mode 2 and rescans immediately only when
 * requestPermissionsIfNeeded returns true for write-storage access, using request code 104.
 */
package com.dalsafen.duplicatephotofixer;

import android.Manifest;
import android.view.View;

class StoragePermissionListener implements View.OnClickListener {
    final MainActivity activity;

    StoragePermissionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Set before the permission check, so the mode is in place whether or not the rescan
        // starts here.
        this.activity.scanMode = 2;
        if (activity.app.requestPermissionsIfNeeded(activity, 104, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            activity.doRescan(false);
    }
}
