/*
 * Runs on a background thread either a full scan or a regroup of the groups already found, then
 * writes the result into the menu's fields and views on the main thread. A full scan collects
 * paths from the chosen folders, sorts them and fingerprints each one. It then clusters greedily:
 * each photo not yet grouped seeds a group and takes every later ungrouped photo whose similarity
 * to it reaches the threshold. Progress goes to the scanning-path label and an n/total counter.
 * onPostExecute rebuilds groupMap, the flat item array, the counts and the grid adapter.
 */
package com.dalsafen.duplicatephotofixer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.dalsafen.duplicatephotofixer.util.FileScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Finds the duplicate groups and shows them. A scan reads the folders the menu names, takes a
 * 16x16 average-hash fingerprint of each photo (from the cache when the file is unchanged) and
 * groups photos whose fingerprints share at least the menu's threshold of bits. Marking and the
 * return from the detail screen work on the groups already found.
 */
public class ScanTask extends AsyncTask<Void, String, LinkedHashMap<Integer, ArrayList<ImageItem>>> {
    /**
     * 16x16 cells make 256 bits, which fill exactly four longs.
     */
    private static final int SIDE = 16;
    final SliderMenu menu;
    /**
     * automark, unmarkall and fromDetails choose regrouping when groups exist; inside regroup,
     * automark takes precedence over unmarkall.
     */
    final boolean automark, unmarkall, isScan, isSetting, fromDetails;

    public ScanTask(SliderMenu menu, boolean automark, boolean unmarkall, boolean isScan, boolean isSetting,
                    boolean fromDetails) {
        this.menu = menu;
        this.automark = automark;
        this.unmarkall = unmarkall;
        this.isScan = isScan;
        this.isSetting = isSetting;
        this.fromDetails = fromDetails;
    }

    /**
     * 256 bits, one per cell of the greyscale 16x16 copy, set where the cell is brighter than the
     * mean. Null when the file cannot be decoded.
     */
    static long[] fingerprint(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A bounds-only decode reads just the header; a file BitmapFactory cannot read leaves a
        // non-positive width or height.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while the halved size stays at least 64 on both sides. Example:
        // 4000x3000 steps 2, 4, 8, 16, 32, then stops because 4000/64 is 62, so it decodes near
        // 125x93.
        while (options.outWidth / (sample * 2) >= SIDE * 4 && options.outHeight / (sample * 2) >= SIDE * 4) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Filtering blends neighbouring pixels while shrinking to 16x16, so the cells carry
        // averaged colour rather than single sampled pixels.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, SIDE, SIDE, true);
        int[] pixels = new int[SIDE * SIDE];
        small.getPixels(pixels, 0, SIDE, 0, 0, SIDE, SIDE);
        // The large decode is recycled once its 16x16 copy exists.
        bitmap.recycle();
        int[] grey = new int[pixels.length];
        long sum = 0;
        for (int i = 0; i < pixels.length; i++) {
            // Luma weights 0.299, 0.587 and 0.114 in integer thousandths give 0 to 255; pure white
            // gives 255000/1000 = 255.
            grey[i] = (Color.red(pixels[i]) * 299 + Color.green(pixels[i]) * 587 + Color.blue(pixels[i]) * 114) / 1000;
            sum += grey[i];
        }
        long[] bits = new long[pixels.length / 64];
        for (int i = 0; i < pixels.length; i++) {
            // grey times 256 against the sum compares each cell with the mean without dividing. A
            // cell equal to the mean stays 0, so a uniform image gives all-zero bits.
            if (grey[i] * (long) pixels.length > sum) {
                // Cell i sets bit i%64 of word i/64: cell 70 sets bit 6 of word 1.
                bits[i / 64] |= 1L << (i % 64);
            }
        }
        return bits;
    }

    /**
     * Share of equal bits, 0 to 1.
     */
    static float similarity(long[] a, long[] b) {
        int differing = 0;
        for (int i = 0; i < a.length; i++) {
            differing += Long.bitCount(a[i] ^ b[i]);
        }
        // Lengths are taken from a. Example: 32 differing bits out of 256 gives 1 - 32/256 =
        // 0.875.
        return 1f - differing / (float) (a.length * 64);
    }

    private static String encode(long[] bits) {
        StringBuilder text = new StringBuilder();
        for (long word : bits) {
            // Each word is padded to 16 hex digits, so a four-word print is 64 characters and
            // decode can split it every 16. A negative long prints in its unsigned form.
            text.append(String.format("%016x", word));
        }
        return text.toString();
    }

    private static long[] decode(String text) {
        long[] bits = new long[text.length() / 16];
        for (int i = 0; i < bits.length; i++) {
            // Words with bit 63 set were written as 16 hex digits above Long.MAX_VALUE, which
            // parseLong would reject; parseUnsignedLong reads them back exactly.
            bits[i] = Long.parseUnsignedLong(text.substring(i * 16, i * 16 + 16), 16);
        }
        return bits;
    }

    /**
     * The folders of this scan: the camera folders of each storage root, the chosen folder, or
     * every storage root.
     */
    private ArrayList<String> scanFolders(PhotoScanner scanner) {
        ArrayList<String> folders = new ArrayList<String>();
        // Camera mode scans the folders PhotoScanner gathers into its folders list. A non-empty
        // scanDir comes next, and otherwise every storage root is scanned.
        if (menu.scanFromCamera) {
            scanner.collectFolders("", true);
            folders.addAll(scanner.folders);
        } else if (menu.scanDir != null && menu.scanDir.length() > 0) {
            folders.add(menu.scanDir);
        } else {
            for (Object root : new FileScanner(menu).getStorageDirectories()) {
                folders.add(((File) root).getAbsolutePath());
            }
        }
        return folders;
    }

    private LinkedHashMap<Integer, ArrayList<ImageItem>> scan() {
        PhotoScanner scanner = new PhotoScanner(menu);
        menu.scanner = scanner;
        for (String folder : scanFolders(scanner)) {
            // The null second value leaves the counter untouched, because onProgressUpdate changes
            // only the slots that are not null.
            publishProgress(folder, null);
            scanner.scanFiles(new File(folder));
        }
        ArrayList<String> paths = new ArrayList<String>(scanner.imageFiles.keySet());
        // Sorting makes item ids and group order repeat from scan to scan for the same files,
        // whatever order the key set gives.
        Collections.sort(paths);

        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
        ArrayList<long[]> prints = new ArrayList<long[]>();
        // The cache is open only for this loop; finally closes it even if a lookup throws.
        menu.cache.open();
        try {
            for (int i = 0; i < paths.size() && !isCancelled(); i++) {
                File file = new File(paths.get(i));
                String stored = menu.cache.getFingerprint(file);
                // A file that cannot be decoded gets a null print, so it is neither cached nor
                // listed and is tried again on the next scan.
                long[] print = stored != null ? decode(stored) : fingerprint(file.getAbsolutePath());
                if (print != null) {
                    if (stored == null) {
                        menu.cache.putFingerprint(file, encode(print));
                    }
                    // The id is the item's index, matching its index in prints, so ids stay 0..n-1
                    // even when files are skipped.
                    items.add(new ImageItem(file.getAbsolutePath(), file.length(), items.size()));
                    prints.add(print);
                }
                // Counts every path, skipped ones included, e.g. "3/120" after the third.
                publishProgress(null, (i + 1) + "/" + paths.size());
            }
        } finally {
            menu.cache.close();
        }

        LinkedHashMap<Integer, ArrayList<ImageItem>> groups = new LinkedHashMap<Integer, ArrayList<ImageItem>>();
        // Marks photos already taken by an earlier seed, so each photo lands in at most one group.
        boolean[] grouped = new boolean[items.size()];
        for (int i = 0; i < items.size() && !isCancelled(); i++) {
            if (grouped[i]) {
                continue;
            }
            ArrayList<ImageItem> group = new ArrayList<ImageItem>();
            group.add(items.get(i));
            for (int j = i + 1; j < items.size(); j++) {
                // Members are compared only with the seed. At threshold 0.9, B at 0.92 and C at
                // 0.91 both join A even if B and C match only at 0.85.
                if (!grouped[j] && similarity(prints.get(i), prints.get(j)) >= menu.threshold) {
                    grouped[j] = true;
                    group.add(items.get(j));
                }
            }
            // A seed with no match forms no group, and the keys run 0, 1, 2 in the order groups
            // are found.
            if (group.size() > 1) {
                groups.put(groups.size(), group);
            }
        }
        return groups;
    }

    /**
     * Marking and the return from the detail screen keep the groups; files deleted meanwhile
     * leave them, and a group left with one photo is dropped.
     */
    private LinkedHashMap<Integer, ArrayList<ImageItem>> regroup() {
        LinkedHashMap<Integer, ArrayList<ImageItem>> groups = new LinkedHashMap<Integer, ArrayList<ImageItem>>();
        for (Object value : menu.groupMap.values()) {
            ArrayList<ImageItem> group = (ArrayList<ImageItem>) value;
            if (fromDetails) {
                // Only the return from details drops deleted files, and it does so in place in the
                // menu's own lists.
                for (Iterator<ImageItem> it = group.iterator(); it.hasNext(); ) {
                    if (!new File(it.next().path).exists()) {
                        it.remove();
                    }
                }
            }
            for (int i = 0; i < group.size(); i++) {
                if (automark) {
                    // The first photo of each group stays unmarked and the rest are marked: a
                    // group of three gives false, true, true.
                    group.get(i).checked = i > 0;
                } else if (unmarkall) {
                    group.get(i).checked = false;
                }
            }
            if (group.size() > 1) {
                // Keys are renumbered from 0, so they stay consecutive after a group is dropped.
                groups.put(groups.size(), group);
            }
        }
        return groups;
    }

    @Override
    protected LinkedHashMap<Integer, ArrayList<ImageItem>> doInBackground(Void... params) {
        // Regrouping needs groups from an earlier scan; without them even a marking request runs a
        // full scan.
        if ((automark || unmarkall || fromDetails) && menu.groupMap != null) {
            return regroup();
        }
        return scan();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // values[0] is a folder path and values[1] the counter; each publishProgress call fills
        // one of them.
        if (values[0] != null) {
            ((TextView) menu.findViewById(R.id.scanning_path)).setText(values[0]);
        }
        if (values[1] != null) {
            menu.calculatingText.setText(values[1]);
        }
    }

    @Override
    protected void onPostExecute(LinkedHashMap<Integer, ArrayList<ImageItem>> groups) {
        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
        menu.totalDuplicateSize = 0;
        for (ArrayList<ImageItem> group : groups.values()) {
            items.addAll(group);
            // The first photo of a group counts as the one kept. Groups of 3 MB+3 MB and 1+1+1 MB
            // add 3 + 2 = 5 MB.
            for (int i = 1; i < group.size(); i++) {
                menu.totalDuplicateSize += group.get(i).size;
            }
        }
        menu.groupMap = groups;
        menu.imageItems = items.toArray(new ImageItem[items.size()]);
        menu.scanResult = new ScanResult(menu.imageItems);
        menu.groupCount = groups.size();
        // Each group keeps one photo: groups of 2 and 3 give 5 items minus 2 groups = 3
        // duplicates.
        menu.totalDuplicates = items.size() - groups.size();
        // Set before the empty check, so a scan that finds nothing also counts as finished.
        menu.ready = true;
        menu.calculatingLayout.setVisibility(View.GONE);
        // With no groups, the grid and the delete bar are left without a new adapter, and the
        // no-record view is shown.
        if (groups.isEmpty()) {
            menu.gridView.setVisibility(View.GONE);
            menu.noRecordLayout.setVisibility(View.VISIBLE);
            return;
        }
        // The adapter is built only after groupMap and scanResult are set, since its constructor
        // reads both.
        menu.groupStore = new GroupStore(menu);
        menu.gridView.setAdapter(menu.groupStore);
        menu.gridView.setOnItemClickListener(menu);
        menu.gridView.setVisibility(View.VISIBLE);
        menu.deleteLayout.setVisibility(View.VISIBLE);
        menu.duplicateCountText.setText(String.valueOf(menu.totalDuplicates));
        menu.groupStore.showMarkedCount();
    }
}
