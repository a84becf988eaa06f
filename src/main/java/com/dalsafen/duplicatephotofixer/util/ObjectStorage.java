/*
 * Serializes one object per key into a file named by that key in the app's files directory, and
 * reads it back. save overwrites any earlier file for the key, and load throws an IOException when
 * no file exists for the key yet.
 */
package com.dalsafen.duplicatephotofixer.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps one serializable object per key in a file of the app's files dir.
 */
public class ObjectStorage {

    public static void save(Context context, String key, Object object) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), key)));
        try {
            out.writeObject(object);
        } finally {
            // Closing in finally releases the file even when writeObject throws.
            out.close();
        }
    }

    public static Object load(String key, Context context) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(context.getFilesDir(), key)));
        try {
            // Returns whatever was stored; the caller must cast it to the saved type.
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
