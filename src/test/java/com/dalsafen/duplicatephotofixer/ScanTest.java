/*
 * Checks how SliderMenu finds and groups duplicate photos for each scan type and similarity level,
 * and how its fingerprint cache behaves. Tests write photos with Photos.photo, where equal seeds
 * make copies and flips make near copies, then start a scan and read groupMap, the grid and the
 * count views. Custom folders are chosen through chained DirectoryPicker activities, and levels
 * through LevelSettings. Robolectric does not deliver results between activities, so the tests
 * pass each result back by hand in the order the screens would.
 */
package com.dalsafen.duplicatephotofixer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import com.dalsafen.duplicatephotofixer.util.LevelSettings;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dalsafen.duplicatephotofixer.Photos.photo;
import static com.dalsafen.duplicatephotofixer.Photos.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    private static String text(SliderMenu menu, int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    @Test
    public void cameraScanGroupsCopiesOfOnePhoto() throws Exception {
        File camera = new File(root(), "DCIM/Camera");
        File a = photo(new File(camera, "a.jpg"), 1, 0, 480);
        File b = photo(new File(root(), "DCIM/100MEDIA/b.jpg"), 1, 0, 640);
        photo(new File(camera, "c.jpg"), 2, 0, 480);
        photo(new File(root(), "Pictures/d.jpg"), 1, 0, 480);

        SliderMenu menu = Photos.scan(0);

        assertEquals(1, menu.groupMap.size());
        ArrayList<ImageItem> group = (ArrayList<ImageItem>) menu.groupMap.get(0);
        assertEquals(b.getPath(), group.get(0).path);
        assertEquals(a.getPath(), group.get(1).path);
        assertEquals("1", text(menu, R.id.duplicate_count));
        assertEquals("0", text(menu, R.id.marked_count));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.delete_relative).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.no_record).getVisibility());
        // Grid position 1 is the second photo of the first group; its caption names the group, and
        // its box starts unchecked.
        View cell = menu.gridView.getAdapter().getView(1, null, menu.gridView);
        assertEquals("Group 1", ((TextView) cell.findViewById(R.id.caption)).getText().toString());
        assertFalse(((CheckBox) cell.findViewById(R.id.check)).isChecked());
        assertTrue(cell.findViewById(R.id.thumbnail) instanceof ImageView);
    }

    @Test
    public void differentPhotosShowNoRecord() throws Exception {
        photo(new File(root(), "DCIM/Camera/a.jpg"), 1, 0, 480);
        photo(new File(root(), "DCIM/Camera/b.jpg"), 2, 0, 480);

        SliderMenu menu = Photos.scan(0);

        // The two different seeds do not reach the threshold, so the no-record view replaces the
        // delete bar.
        assertEquals(0, menu.groupMap.size());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.no_record).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.delete_relative).getVisibility());
    }

    @Test
    public void fullScanSkipsHiddenAndroidAndOutOfBoundsFiles() throws Exception {
        // The full scan covers the whole storage, root files included, and must leave out the
        // hidden folder, the Android folder and the dot file. small (64 pixels, at most 25600
        // bytes) and big (at least 20971520 bytes) are outside the size bounds, and the scanner is
        // expected to report 2 ignored files.
        File a = photo(new File(root(), "Pictures/a.jpg"), 1, 0, 480);
        File b = photo(new File(root(), "b.jpg"), 1, 0, 560);
        photo(new File(root(), ".hidden/c.jpg"), 1, 0, 480);
        photo(new File(root(), "Android/data/d.jpg"), 1, 0, 480);
        photo(new File(root(), "Pictures/.e.jpg"), 1, 0, 480);
        photo(new File(root(), "Pictures/small.jpg"), 1, 0, 64);
        // setLength grows the file to 20 MiB without rewriting the image data.
        new RandomAccessFile(photo(new File(root(), "Pictures/big.jpg"), 1, 0, 480), "rw").setLength(20971520);
        assertTrue(new File(root(), "Pictures/small.jpg").length() <= 25600);
        assertTrue(new File(root(), "Pictures/big.jpg").length() >= 20971520);

        SliderMenu menu = Photos.scan(1);

        assertEquals(1, menu.groupMap.size());
        assertEquals(Arrays.asList(a.getPath(), b.getPath()), paths(menu, 0));
        assertEquals(2, menu.scanner.ignoredCount);
    }

    /**
     * Collects one group's paths in their stored order; the cast relies on groupMap's values being
     * ImageItem lists.
     */
    private static List<String> paths(SliderMenu menu, int group) {
        List<String> paths = new ArrayList<String>();
        for (ImageItem item : (ArrayList<ImageItem>) menu.groupMap.get(group)) {
            paths.add(item.path);
        }
        return paths;
    }

    @Test
    public void customFolderComesBackThroughNestedPickers() throws Exception {
        File a = photo(new File(root(), "pics/a.jpg"), 1, 0, 480);
        File b = photo(new File(root(), "pics/sub/b.jpg"), 1, 0, 560);
        photo(new File(root(), "other/c.jpg"), 1, 0, 480);
        // With flag 2, the results screen opens a DirectoryPicker for result before it scans.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SliderMenu.class).putExtra("flag", 2);
        SliderMenu menu = Robolectric.buildActivity(SliderMenu.class, start).setup().get();

        ShadowActivity.IntentForResult first = shadowOf(menu).getNextStartedActivityForResult();
        DirectoryPicker roots = Robolectric.buildActivity(DirectoryPicker.class, first.intent).setup().get();
        // The first picker lists only the storage root, and its choose button stays disabled
        // there; open descends by tapping the entry with the given name.
        assertEquals(Arrays.asList(root()), roots.entries);
        assertFalse(roots.findViewById(R.id.btnChoose).isEnabled());
        DirectoryPicker top = open(roots, root().getName());
        DirectoryPicker pics = open(top, "pics");
        pics.findViewById(R.id.btnChoose).performClick();
        // each picker hands on the result of the one it opened
        shadowOf(top).callOnActivityResult(47521, shadowOf(pics).getResultCode(), shadowOf(pics).getResultIntent());
        shadowOf(roots).callOnActivityResult(47521, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
        shadowOf(menu).callOnActivityResult(first.requestCode, shadowOf(roots).getResultCode(), shadowOf(roots).getResultIntent());
        Photos.awaitScan(menu);

        // The chosen folder becomes scanDir. The scan takes in its subfolder but not the sibling
        // folder other, so c stays out.
        assertEquals(new File(root(), "pics").getPath(), menu.scanDir);
        assertEquals(Arrays.asList(a.getPath(), b.getPath()), paths(menu, 0));
        assertEquals(1, menu.groupMap.size());
    }

    /**
     * Taps the entry named name, then builds the picker that the tap started with request code
     * 47521 from its recorded intent.
     */
    private static DirectoryPicker open(DirectoryPicker picker, String name) {
        ListView list = (ListView) picker.findViewById(R.id.list);
        for (int i = 0; i < picker.entries.size(); i++) {
            if (((File) picker.entries.get(i)).getName().equals(name)) {
                list.performItemClick(null, i, 0);
            }
        }
        ShadowActivity.IntentForResult next = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(47521, next.requestCode);
        return Robolectric.buildActivity(DirectoryPicker.class, next.intent).setup().get();
    }

    /** Sets the level in LevelSettings, opened by the activity's last request, and returns its result. */
    private static void applyLevel(Activity activity, int level) {
        // LevelSettings is opened for result with code 455, and receiveResult hands its result
        // back to the opener.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(455, request.requestCode);
        LevelSettings settings = Robolectric.buildActivity(LevelSettings.class, request.intent).setup().get();
        ((SeekBar) settings.findViewById(R.id.level_seek)).setProgress(level);
        settings.findViewById(R.id.apply).performClick();
        shadowOf(activity).receiveResult(request.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
    }

    @Test
    public void settingsFromHomeSetTheLevelAndStartTheScan() throws Exception {
        // b differs from a in 31 of its 256 blocks, about 12%; the test expects that pair to group
        // at level 86.
        photo(new File(root(), "DCIM/Camera/a.jpg"), 1, 0, 480);
        photo(new File(root(), "DCIM/Camera/b.jpg"), 1, 31, 480);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.scan_settings).performClick();
        // Applying the settings from the home screen starts the scan at once, with
        // settings_applied set. Level 86 becomes a threshold of 0.86.
        applyLevel(main, 86);

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SliderMenu.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("settings_applied", false));
        SliderMenu menu = Robolectric.buildActivity(SliderMenu.class, started).setup().get();
        Photos.awaitScan(menu);
        assertEquals(0.86f, menu.threshold, 0.001f);
        assertEquals(1, menu.groupMap.size());
    }

    @Test
    public void settingsFromResultsRegroupAtTheNewLevel() throws Exception {
        photo(new File(root(), "DCIM/Camera/a.jpg"), 1, 0, 480);
        photo(new File(root(), "DCIM/Camera/b.jpg"), 1, 31, 480);
        // At the level the scan starts with, the same pair stays apart. Level 86 set from the
        // results menu regroups it without leaving the screen.
        SliderMenu menu = Photos.scan(0);
        assertEquals(0, menu.groupMap.size());

        shadowOf(menu).clickMenuItem(R.id.settings);
        applyLevel(menu, 86);
        Photos.awaitScan(menu);

        assertEquals(1, menu.groupMap.size());
        assertEquals(View.VISIBLE, menu.gridView.getVisibility());
    }

    @Test
    public void rescanOptionsScanAgainOrLeave() throws Exception {
        photo(new File(root(), "Pictures/a.jpg"), 1, 0, 480);
        photo(new File(root(), "Pictures/b.jpg"), 1, 0, 560);
        SliderMenu menu = Photos.scan(1);
        assertEquals(1, menu.groupMap.size());

        menu.findViewById(R.id.re_scan).performClick();
        // Choosing the first option and confirming rescans from the camera folders. The Pictures
        // photos are then outside the scan, so the no-record view shows.
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        options.getListView().performItemClick(null, 0, 0);
        options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Photos.awaitScan(menu);
        assertTrue(menu.scanFromCamera);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.no_record).getVisibility());

        // A results screen started with no extras shows a dialog at once, and its negative button
        // finishes the screen.
        SliderMenu asking = Robolectric.buildActivity(SliderMenu.class).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(asking.isFinishing());
    }

    /** Scans a and its copy b, then overwrites b with zeros of its length, its modified time moved by shift. */
    private static SliderMenu scanThenBreakCopy(long shift) throws Exception {
        photo(new File(root(), "DCIM/Camera/a.jpg"), 1, 0, 480);
        File b = photo(new File(root(), "DCIM/Camera/b.jpg"), 1, 0, 560);
        SliderMenu menu = Photos.scan(0);
        long modified = b.lastModified();
        // Zero bytes of the same length keep the size; with shift 0, the modified time is kept as
        // well.
        Files.write(b.toPath(), new byte[(int) b.length()]);
        b.setLastModified(modified + shift);
        // The rescan runs in the background, hence the wait.
        menu.startScan(false, false, false, false, false);
        Photos.awaitScan(menu);
        return menu;
    }

    @Test
    public void cacheServesUnchangedFilesUntilDeleted() throws Exception {
        // With size and time unchanged, the broken b still matches a through its cached
        // fingerprint. Clearing the cache forces b to be read, and its zeros match nothing.
        SliderMenu menu = scanThenBreakCopy(0);
        assertEquals("fingerprint from the cache", 1, menu.groupMap.size());

        shadowOf(menu).clickMenuItem(R.id.delete_cache);
        menu.startScan(false, false, false, false, false);
        Photos.awaitScan(menu);
        assertEquals("no cache: the broken file is read", 0, menu.groupMap.size());
    }

    @Test
    public void changedFileIsReadAgain() throws Exception {
        // Moving only the time by 5 seconds makes the scan read b again, so the pair splits.
        assertEquals(0, scanThenBreakCopy(5000).groupMap.size());
    }
}
