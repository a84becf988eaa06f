/*
 * Keeps a SQLite table of image fingerprints keyed by absolute path, each row also holding the
 * file's size and modified time at the moment it was stored. Callers open it, look up or store
 * fingerprints, then close it. A changed file simply misses in getFingerprint and is fingerprinted
 * again, and putFingerprint overwrites the older row for that path. clearScanData prunes stale
 * rows one by one, while clearCache empties the table.
 */
package com.dalsafen.duplicatephotofixer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Image fingerprints kept across scans. A row is reused only while the file keeps the size and
 * modified time it had when the fingerprint was taken.
 */
public class CacheManager {
    private static final String TABLE = "fingerprints";
    private final SQLiteOpenHelper helper;
    /**
     * Null until open and again after close; the query methods use it unchecked, so they must be
     * called between open and close.
     */
    private SQLiteDatabase db;

    public CacheManager(Context context) {
        // With version 1 and an empty onUpgrade, onCreate runs only for a new database file, and
        // an existing file keeps the table it has.
        helper = new SQLiteOpenHelper(context, "scan_cache.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                database.execSQL("CREATE TABLE " + TABLE
                        + " (path TEXT PRIMARY KEY, size INTEGER, modified INTEGER, fingerprint TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        };
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
        db = null;
    }

    /**
     * The stored fingerprint of the file as it is now, or null.
     */
    public String getFingerprint(File file) {
        // Size and time are bound as strings; SQLite gives them numeric affinity against the
        // INTEGER columns, so they compare as numbers.
        Cursor cursor = db.query(TABLE, new String[] { "fingerprint" }, "path=? AND size=? AND modified=?",
                new String[] { file.getAbsolutePath(), String.valueOf(file.length()), String.valueOf(file.lastModified()) },
                null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public void putFingerprint(File file, String fingerprint) {
        ContentValues values = new ContentValues();
        values.put("path", file.getAbsolutePath());
        values.put("size", file.length());
        values.put("modified", file.lastModified());
        values.put("fingerprint", fingerprint);
        // The path is the primary key, so CONFLICT_REPLACE swaps a stale row for the new one
        // instead of failing.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Drops the rows of files that are gone or have changed since.
     */
    public void clearScanData() {
        Cursor cursor = db.query(TABLE, new String[] { "path", "size", "modified" }, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                File file = new File(cursor.getString(0));
                // A row survives only if the file exists and both stored stamps still equal the
                // file's current ones.
                if (!file.exists() || file.length() != cursor.getLong(1) || file.lastModified() != cursor.getLong(2)) {
                    db.delete(TABLE, "path=?", new String[] { cursor.getString(0) });
                }
            }
        } finally {
            cursor.close();
        }
    }

    public void clearCache() {
        // Deletes every row, whatever the state of its file.
        db.delete(TABLE, null, null);
    }
}
