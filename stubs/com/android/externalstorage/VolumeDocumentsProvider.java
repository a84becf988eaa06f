/*
 * Stand-in for the Android system's external-storage documents service, through which an app
 * reaches a removable volume after the user grants it in the system folder picker. It serves the
 * folders of the mounted removable volumes under the system's document ids ("<volume name>:" and
 * "<volume name>:<path>"): it describes a document, lists a folder's children and really deletes
 * a file, answering the document queries and the delete call of DocumentsContract. Not part of
 * the app.
 */
package com.android.externalstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;

public class VolumeDocumentsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String[] COLUMNS = { Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED };

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The file of a document id, on the removable volume named by the id; null when there is none. */
    private File toFile(String documentId) {
        String volume = documentId.substring(0, documentId.indexOf(':'));
        StorageManager manager = (StorageManager) getContext().getSystemService(Context.STORAGE_SERVICE);
        for (StorageVolume storage : manager.getStorageVolumes()) {
            File root = storage.getDirectory();
            if (storage.isRemovable() && root != null && root.getName().equals(volume)) {
                File file = new File(root, documentId.substring(volume.length() + 1));
                return file.exists() ? file : null;
            }
        }
        return null;
    }

    private void addRow(MatrixCursor cursor, String documentId, File file) {
        cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, documentId).add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "image/jpeg")
                .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_DELETE).add(Document.COLUMN_SIZE, file.length())
                .add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        String documentId = DocumentsContract.getDocumentId(uri);
        File file = toFile(documentId);
        if (file == null) {
            return cursor;
        }
        if ("children".equals(uri.getLastPathSegment())) {
            String prefix = documentId.endsWith(":") ? documentId : documentId + "/";
            for (File child : file.listFiles()) {
                addRow(cursor, prefix + child.getName(), child);
            }
        } else {
            addRow(cursor, documentId, file);
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("android:deleteDocument".equals(method)) {
            String documentId = DocumentsContract.getDocumentId((Uri) extras.getParcelable(DocumentsContract.EXTRA_URI));
            File file = toFile(documentId);
            if (file == null || !file.delete()) {
                throw new IllegalArgumentException("Failed to delete " + documentId);
            }
            return null;
        }
        return super.call(method, arg, extras);
    }

    @Override
    public String getType(Uri uri) {
        File file = toFile(DocumentsContract.getDocumentId(uri));
        return file == null ? null : file.isDirectory() ? Document.MIME_TYPE_DIR : "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
