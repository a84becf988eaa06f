/*
 * Gathers folder paths and image files for a scan run from SliderMenu. collectFolders fills
 * folders in one of two ways: with DCIM camera paths on the first two storage roots, or with a
 * chosen path and every non-hidden subfolder under it. scanFiles walks a folder tree and stores
 * each image file inside a size window in imageFiles, keyed by absolute path. Both stop early once
 * menu.scanTask reports cancellation. Nothing here resets the counters or collections, so they
 * accumulate across calls on one instance.
 */
package com.dalsafen.duplicatephotofixer;

import android.content.Context;

import com.dalsafen.duplicatephotofixer.util.FileScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PhotoScanner {

    /**
     * Counts images skipped for size; it only grows and is never reset here.
     */
    public int ignoredCount = 0;
    private Context context = null;
    private ImageChecker imageChecker = null;
    /**
     * Images of this many bytes or fewer are skipped as too small.
     */
    private int minFileSize = 25600;
    /**
     * Raw map from absolute path to File; the same path seen twice keeps a single entry.
     */
    public HashMap imageFiles = null;
    public ArrayList folders = null;
    public int excludedCount = 0;
    public SliderMenu menu = null;

    public PhotoScanner(Context context) {
        this.context = context;
        imageFiles = new HashMap();
        folders = new ArrayList();
        imageChecker = new ImageChecker();
        // The context must be a SliderMenu, or this cast throws ClassCastException. Both scans
        // read scanTask through it.
        menu = (SliderMenu) context;

    }

    /**
     * Walks folder recursively. Names starting with "Android" or "." are skipped and counted as
     * excluded; files starting with "Folder" or "folder" are skipped without being counted.
     */
    public void scanFiles(File folder) {
        try {
            File[] children = folder.listFiles();
            if (children != null) {
                // Cancellation is checked before each child and again in every recursive call, so
                // a cancel stops the walk before the next entry at any depth.
                for (int i = 0; (i < children.length) && (!menu.scanTask.isCancelled()); i++) {
                    File f = children[i];
                    // This prefix test covers directories too. A folder named Android or .cache,
                    // for example, is not entered and adds one to excludedCount.
                    if ((!f.getName().startsWith("Android")) && (!f.getName().startsWith("."))) {
                        if (f.isDirectory()) {
                            scanFiles(f);
                        } else if ((!f.getName().startsWith("Folder")) && (!f.getName().startsWith("folder"))) {
                            String fileName = f.getAbsolutePath();
                            if (imageChecker.isImageFile(fileName)) {
                                // The window is in bytes: 25600 or less, or 20971520 or more,
                                // counts as ignored. A 30000-byte image, for example, is kept.
                                if (f.length() <= minFileSize) {
                                    ignoredCount += 1;
                                    String log = String.format("\tImage ignore length:\t%s", f);
                                    AppUtils.log(log);
                                } else if (f.length() >= 20971520) {
                                    ignoredCount += 1;
                                    String log = String.format("\tImage ignore max length:\t%s", f);
                                    AppUtils.log(log);
                                } else {
                                    imageFiles.put(f.getAbsolutePath(), f);
                                }
                            }
                        }
                    } else {
                        String log = String.format("\tExclude folder/file name:\t%s", f);
                        AppUtils.log(log);
                        excludedCount += 1;
                    }
                }
            }
        } finally {
            ;
        }
    }

    /**
     * With isDefaultRoots true, path is ignored and DCIM paths are appended; otherwise the tree
     * under path is walked. Neither branch clears folders first, and the default branch does not
     * check that its paths exist.
     */
    public void collectFolders(String path, boolean isDefaultRoots) {

        if (isDefaultRoots) {
            ArrayList forDefault = null;
            try {
                forDefault = new ArrayList(6);
                FileScanner fs = new FileScanner(context);
                ArrayList roots = fs.getStorageDirectories();

                // DCIM folders of the first two storage volumes
                for (int i = 0; i < roots.size() * 2; i++) {
                    // The loop runs roots.size()*2 times, but only cases 0 to 3 add paths. One
                    // root gives the two paths on roots[0], two or more roots give four, and no
                    // roots give none.
                    switch (i) {
                        case 0:
                            forDefault.add(((File) roots.get(0)).getAbsolutePath() + "/DCIM/100MEDIA");
                            break;
                        case 1:
                            forDefault.add(((File) roots.get(0)).getAbsolutePath() + "/DCIM/Camera");
                            break;
                        case 2:
                            forDefault.add(((File) roots.get(1)).getAbsolutePath() + "/DCIM/100MEDIA");
                            break;
                        case 3:
                            forDefault.add(((File) roots.get(1)).getAbsolutePath() + "/DCIM/Camera");
                            break;
                    }
                }

                for (Iterator<String> it = forDefault.iterator(); it.hasNext(); ) {
                    String f = it.next();
                    folders.add(f);
                }
            } finally {
                // Only the temporary list is cleared; the paths already copied into folders stay.
                forDefault.clear();
            }

        } else {

            // The starting path is added only when folders is empty, so only the outermost call
            // records it. Recursive calls find the list non-empty.
            if (folders.size() == 0) folders.add(path);
            File rootFolder = new File(path);

            try {
                File[] files = rootFolder.listFiles();
                if (files != null) {
                    for (File f : files) {

                        // Stops listing this level once the scan task is cancelled; callers higher
                        // up stop at their own next check.
                        if (menu.scanTask.isCancelled()) {
                            break;
                        }
                        if (f.isDirectory()) {
                            // A hidden directory is logged, and its whole subtree is skipped.
                            if (f.getName().startsWith(".")) {
                                String log = String.format("\tFolder is hidden:\t%s", f.getAbsolutePath());
                                AppUtils.log(log);
                            } else {
                                // Each folder is added before recursing, giving pre-order: for
                                // root R holding R/a and R/a/b, folders becomes [R, R/a, R/a/b].
                                folders.add(f.getAbsolutePath());
                                collectFolders(f.getAbsolutePath(), isDefaultRoots);
                            }
                        }
                    }
                }
            } finally {
                ;
            }

        }


    }

}
