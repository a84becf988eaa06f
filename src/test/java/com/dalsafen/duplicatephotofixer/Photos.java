/*
 * Provides the shared test helpers. photo writes fixed JPEGs that the app's similarity check can
 * group or tell apart. scan and awaitScan start SliderMenu and block until its ready flag is set,
 * while card and answerTreePicker set up a removable volume and answer its folder grant.
 * Background work reports through the main looper, so await keeps draining the looper while it
 * polls.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;

import com.android.externalstorage.VolumeDocumentsProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test photos and the waits the app's background work needs.
 */
final class Photos {

    static File root() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * A side x side JPEG of 16x16 dark and light blocks drawn from seed, with the first flips
     * blocks inverted (each flip takes 1/256 off the similarity to the unflipped photo) and noise
     * that makes every file different and well over 25 KiB.
     */
    static File photo(File file, int seed, int flips, int side) throws IOException {
        // The block pattern depends only on seed, so equal seeds draw identical blocks. The noise
        // seed also takes side, flips and the file name, so copies under different names get
        // different noise.
        Random blocks = new Random(seed), noise = new Random(side * 31L + flips + file.getName().hashCode());
        boolean[] light = new boolean[256];
        for (int i = 0; i < 256; i++) {
            light[i] = blocks.nextBoolean() ^ (i < flips);
        }
        int[] pixels = new int[side * side];
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Each block is side/16 pixels wide. At side 480, the pixel x=100, y=50 falls in
                // row 50*16/480=1 and column 100*16/480=3, which is block 19. Grey is 215 or 40
                // plus noise from -15 to 15, so light pixels stay within 200..230 and dark ones
                // within 25..55.
                int grey = (light[(y * 16 / side) * 16 + x * 16 / side] ? 215 : 40) + noise.nextInt(31) - 15;
                // Packs grey into red, green and blue with full alpha.
                pixels[y * side + x] = 0xff000000 | grey << 16 | grey << 8 | grey;
            }
        }
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Quality 95 keeps the noise, which keeps the file size up.
        Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return file;
    }

    static void await(BooleanSupplier condition) {
        // Polls for up to 30 seconds of wall time, draining the main looper each round so results
        // posted from worker threads run; the 5 ms sleep gives those threads time.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more drain after the loop runs anything posted alongside the final state; if the
        // condition still fails, the assertion reports "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * SliderMenu started as MainActivity starts it, with its scan finished.
     */
    static SliderMenu scan(int flag) {
        // The flag extra picks the scan type as the home screen does: 0 camera, 1 full, 2 custom.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SliderMenu.class).putExtra("flag", flag);
        SliderMenu menu = Robolectric.buildActivity(SliderMenu.class, intent).setup().get();
        awaitScan(menu);
        return menu;
    }

    static void awaitScan(SliderMenu menu) {
        await(() -> menu.ready);
    }
    /** A mounted removable volume, "1234-5678", served by the system's documents service. */
    static File card() {
        // The card directory lives in the app cache. Registering it as a removable, mounted volume
        // and creating the documents provider under its authority lets tree URIs on it resolve.
        File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "1234-5678");
        card.mkdirs();
        StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("1234-5678", card, "SD card",
                Process.myUserHandle(), "mounted").setIsRemovable(true).build());
        ProviderInfo info = new ProviderInfo();
        info.authority = VolumeDocumentsProvider.AUTHORITY;
        Robolectric.buildContentProvider(VolumeDocumentsProvider.class).create(info);
        return card;
    }


    /** Answers the system folder picker that activity opened with the whole card. */
    static void answerTreePicker(Activity activity) {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        // The app asks for the tree with request code 4. The answer is the root document of the
        // card's volume: the volume id followed by a colon and an empty path.
        assertEquals(4, picker.requestCode);
        Uri tree = DocumentsContract.buildTreeDocumentUri(VolumeDocumentsProvider.AUTHORITY, "1234-5678:");
        shadowOf(activity).callOnActivityResult(4, Activity.RESULT_OK, new Intent().setData(tree));
    }
}
