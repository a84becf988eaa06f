package com.dalsafen.duplicatephotofixer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes files on the primary storage directly, and on a removable volume through the document
 * tree that the user granted for it in the system folder picker.
 */
public class FileDeleter {

    /**
     * The granted tree whose root is the whole volume, as the storage provider names it
     * ("<volume name>:"), or null.
     */
    private static Uri getTreeUri(File root, Context context) {
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.isWritePermission()
                    && DocumentsContract.getTreeDocumentId(permission.getUri()).equals(root.getName() + ":")) {
                return permission.getUri();
            }
        }
        return null;
    }

    public static boolean hasTreePermission(File root, Context context) {
        return getTreeUri(root, context) != null;
    }

    /**
     * Keeps the tree the picker returned, across restarts too. A cancelled pick changes nothing.
     */
    public static void handleTreeResult(int requestCode, int resultCode, Intent data, Context context) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            context.getContentResolver().takePersistableUriPermission(data.getData(),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * A file on a removable volume is found by name, folder after folder, under the granted tree;
     * without a grant it is not deleted.
     */
    public static boolean deleteFile(File file, Context context) {
        ArrayList roots = new FileScanner(context).getStorageDirectories();
        for (int i = 1; i < roots.size(); i++) {
            File root = (File) roots.get(i);
            if (file.getAbsolutePath().startsWith(root.getAbsolutePath() + "/")) {
                Uri tree = getTreeUri(root, context);
                DocumentFile document = tree == null ? null : DocumentFile.fromTreeUri(context, tree);
                String relative = file.getAbsolutePath().substring(root.getAbsolutePath().length() + 1);
                for (String name : relative.split("/")) {
                    document = document == null ? null : document.findFile(name);
                }
                return document != null && document.delete();
            }
        }
        return file.delete();
    }
}
