/*
 * Lists the storage roots to scan, with the primary external storage always at index 0 and mounted
 * removable volumes after it. FileDeleter.deleteFile depends on that order: it treats every entry
 * from index 1 on as removable.
 */
package com.dalsafen.duplicatephotofixer.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;

/**
 * Finds the storage roots to scan: the primary external storage first, then each removable volume
 * that is mounted.
 */
public class FileScanner {
    private final Context context;

    public FileScanner(Context context) {
        this.context = context;
    }

    public ArrayList getStorageDirectories() {
        ArrayList<File> dirs = new ArrayList<File>();
        dirs.add(Environment.getExternalStorageDirectory());
        // StorageVolume.getDirectory exists only from API 30, so older devices get just the
        // primary root.
        if (Build.VERSION.SDK_INT >= 30) {
            StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            for (StorageVolume volume : manager.getStorageVolumes()) {
                // A volume is skipped when it is not mounted or has no directory path.
                if (volume.isRemovable() && Environment.MEDIA_MOUNTED.equals(volume.getState())
                        && volume.getDirectory() != null) {
                    dirs.add(volume.getDirectory());
                }
            }
        }
        return dirs;
    }
}
