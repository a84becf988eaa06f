/*
 * Checks marking and deleting duplicates on the results screen against real files in emulated
 * external storage and on a removable card. Each test makes photos with Photos and scans them,
 * then marks through the grid check boxes or the auto-mark item and confirms the delete. The
 * delete reports back asynchronously, so tests poll with Photos.await until the next dialog
 * appears and then read its views. Marks live both on the scanResult items and in
 * groupStore.selectedIds, and the marked-count view must agree with both. Files on the card are
 * deleted only after the folder picker grants the card's tree.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.dalsafen.duplicatephotofixer.Photos.photo;
import static com.dalsafen.duplicatephotofixer.Photos.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarkDeleteTest {

    /**
     * Reads a TextView's text under the given view; the SliderMenu overload searches from the
     * window's decor view, so any id in the window is found.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(SliderMenu menu, int id) {
        return text(menu.getWindow().getDecorView(), id);
    }

    /** Two groups: a with its copy b, c with its copy d. */
    private static SliderMenu twoGroups(File dir) throws Exception {
        photo(new File(dir, "a.jpg"), 1, 0, 480);
        photo(new File(dir, "b.jpg"), 1, 0, 560);
        photo(new File(dir, "c.jpg"), 2, 0, 480);
        photo(new File(dir, "d.jpg"), 2, 0, 560);
        return Photos.scan(0);
    }

    /**
     * Builds a fresh grid cell for the position. Clicking its check box toggles that item's mark
     * even though the cell is not attached to the grid.
     */
    private static CheckBox check(SliderMenu menu, int position) {
        return (CheckBox) menu.gridView.getAdapter().getView(position, null, menu.gridView).findViewById(R.id.check);
    }

    @Test
    public void checkBoxAutoMarkAndUnmarkAll() throws Exception {
        SliderMenu menu = twoGroups(new File(root(), "DCIM/Camera"));

        check(menu, 1).performClick();
        assertTrue(menu.scanResult.items[1].checked);
        assertEquals("1", text(menu, R.id.marked_count));
        assertTrue(menu.groupStore.selectedIds.contains(menu.scanResult.items[1].id));
        // A second click on the same position undoes the first: the checked flag, the count and
        // the selected ids all return to empty.
        check(menu, 1).performClick();
        assertFalse(menu.scanResult.items[1].checked);
        assertEquals("0", text(menu, R.id.marked_count));
        assertTrue(menu.groupStore.selectedIds.isEmpty());

        // Auto mark leaves the first photo of each group and marks the rest, giving [false, true,
        // false, true] and 2 selected ids. It finishes through the same ready flag as a scan,
        // hence the wait.
        shadowOf(menu).clickMenuItem(R.id.auto_mark);
        Photos.awaitScan(menu);
        boolean[] marks = new boolean[4];
        for (int i = 0; i < 4; i++) {
            marks[i] = menu.scanResult.items[i].checked;
        }
        assertEquals("[false, true, false, true]", java.util.Arrays.toString(marks));
        assertEquals("2", text(menu, R.id.marked_count));
        assertEquals(2, menu.groupStore.selectedIds.size());

        shadowOf(menu).clickMenuItem(R.id.unmark_all);
        Photos.awaitScan(menu);
        assertEquals("0", text(menu, R.id.marked_count));
        assertTrue(menu.groupStore.selectedIds.isEmpty());
    }

    @Test
    public void menuActionsDoNothingWithoutResultsOrWhileScanning() throws Exception {
        // With no photos there are no results, so auto mark and delete must neither replace
        // scanTask nor open any dialog.
        SliderMenu empty = Photos.scan(0);
        ScanTask task = empty.scanTask;
        shadowOf(empty).clickMenuItem(R.id.auto_mark);
        shadowOf(empty).clickMenuItem(R.id.delete);
        assertSame(task, empty.scanTask);
        assertEquals(null, ShadowDialog.getLatestDialog());

        SliderMenu menu = twoGroups(new File(root(), "DCIM/Camera"));
        // Unmark all is tapped right after startScan, so it must leave the running task in place.
        // The final wait keeps the background work from running into the next test.
        menu.startScan(false, false, false, false, false);
        ScanTask running = menu.scanTask;
        shadowOf(menu).clickMenuItem(R.id.unmark_all);
        assertSame(running, menu.scanTask);
        Photos.awaitScan(menu);
    }

    @Test
    public void deleteRemovesExactlyTheMarkedFilesAndReports() throws Exception {
        File camera = new File(root(), "DCIM/Camera");
        SliderMenu menu = twoGroups(camera);
        // With nothing marked, the delete button shows only the img_selection message.
        menu.findViewById(R.id.delete).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.img_selection),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        check(menu, 1).performClick();
        long size = menu.scanResult.items[1].size;
        shadowOf(menu).clickMenuItem(R.id.delete);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The confirm button hands the delete to the background. The wait ends once the newest
        // dialog is neither the confirmation nor a progress dialog, which leaves the summary.
        Photos.await(() -> ShadowDialog.getLatestDialog() != confirm && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));

        assertFalse(new File(camera, "b.jpg").exists());
        assertTrue(new File(camera, "a.jpg").exists() && new File(camera, "c.jpg").exists() && new File(camera, "d.jpg").exists());
        View summary = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        // The expected size is AppUtils' format with commas turned to dots and a trailing space,
        // matching the summary's own format. The deleted-files line and the remain_files line each
        // end in 1.
        assertEquals(AppUtils.formatSize(size).replace(",", ".") + " ", text(summary, R.id.size_txt));
        assertTrue(text(summary, R.id.filecount).endsWith(": 1"));
        assertTrue(text(summary, R.id.remain_files).endsWith(": 1"));
        assertTrue(text(summary, R.id.percent_saved_space).matches("\\d+%"));
        // The delete count is saved to preferences and read back by a new SliderMenu after create
        // alone, so it outlives the screen.
        assertEquals(1, new PreferencesStore(menu).getDeleteValue());
        assertEquals(1, Robolectric.buildActivity(SliderMenu.class).create().get().deleteValue);

        // A rescan from the summary leaves one group, c with its copy d.
        summary.findViewById(R.id.rescan).performClick();
        Photos.awaitScan(menu);
        assertEquals(1, menu.groupMap.size());
        assertEquals("1", text(menu, R.id.duplicate_count));
    }

    /** Confirms the delete of the marked files and waits for the alert with message id. */
    private static void deleteUntilAlert(SliderMenu menu, int id) {
        // The wait compares the alert's message with the string for id, because the delete reports
        // back from the background.
        menu.confirmDelete();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Photos.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && RuntimeEnvironment.getApplication()
                .getString(id).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void markedFilesAlreadyGoneOrUndeletableGiveTheirAlerts() throws Exception {
        File camera = new File(root(), "DCIM/Camera");
        SliderMenu menu = twoGroups(camera);
        check(menu, 1).performClick();
        // b is removed after it was marked, so the delete finds nothing; it must say so and count
        // no delete.
        new File(camera, "b.jpg").delete();
        deleteUntilAlert(menu, R.string.deleted_files_not_exist_alert_msg);
        assertEquals(0, new PreferencesStore(menu).getDeleteValue());

        check(menu, 3).performClick();
        File d = new File(camera, "d.jpg");
        // d is replaced by a non-empty folder of the same name, so deleting it fails. The app must
        // show permission_denied, keep d and keep it selected.
        d.delete();
        new File(d, "kept").mkdirs();
        deleteUntilAlert(menu, R.string.permission_denied);
        assertTrue(d.exists());
        assertEquals(0, new PreferencesStore(menu).getDeleteValue());
        assertTrue(menu.groupStore.selectedIds.contains(menu.scanResult.items[3].id));
    }

    /** Marks the copies, confirms the delete and waits for the dialog that has view id. */
    private static View deleteCopies(SliderMenu menu, int id) {
        // Auto mark runs first, so exactly the copies b and d are marked before the delete is
        // confirmed.
        shadowOf(menu).clickMenuItem(R.id.auto_mark);
        Photos.awaitScan(menu);
        menu.confirmDelete();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog sought is the first whose view holds id: the grant steps while the card still
        // needs permission, or else the summary.
        Photos.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(id) != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    /** Gives permission in the steps dialog and answers the system folder picker with the card. */
    private static View grantCard(SliderMenu menu, View steps) {
        // The picker's answer arrives through callOnActivityResult, and the wait runs until a
        // summary with size_txt has replaced the steps.
        steps.findViewById(R.id.give_permission).performClick();
        Photos.answerTreePicker(menu);
        Photos.await(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.size_txt) != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    @Test
    public void removableVolumeIsDeletedThroughTheGrantedTree() throws Exception {
        // The scan finds the photos on the card just like internal ones, giving two groups.
        File card = Photos.card();
        File cardCamera = new File(card, "DCIM/Camera");
        SliderMenu menu = twoGroups(cardCamera);
        assertEquals(2, menu.groupMap.size());

        // Deleting on the removable volume first shows the permission steps. After the tree is
        // granted, both copies are gone, the originals remain and the grant stays recorded for the
        // card.
        View summary = grantCard(menu, deleteCopies(menu, R.id.give_permission));

        assertFalse(new File(cardCamera, "b.jpg").exists() || new File(cardCamera, "d.jpg").exists());
        assertTrue(new File(cardCamera, "a.jpg").exists() && new File(cardCamera, "c.jpg").exists());
        assertTrue(com.dalsafen.duplicatephotofixer.util.FileDeleter.hasTreePermission(card, menu));
        assertTrue(text(summary, R.id.filecount).endsWith(": 2"));
        // With every group cleared, the remaining line is hidden and 2 deletes are counted; a
        // rescan then shows the no-record view.
        assertEquals(View.GONE, summary.findViewById(R.id.remain_files).getVisibility());
        assertEquals(2, menu.deleteValue);

        summary.findViewById(R.id.rescan).performClick();
        Photos.awaitScan(menu);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.no_record).getVisibility());
    }

    @Test
    public void withoutGrantNothingIsDeletedAndAFailedDeleteIsNotCounted() throws Exception {
        File cardCamera = new File(Photos.card(), "DCIM/Camera");
        SliderMenu menu = twoGroups(cardCamera);

        View steps = deleteCopies(menu, R.id.give_permission);
        // Cancel closes the steps without deleting anything, so both copies still exist.
        steps.findViewById(R.id.cancel).performClick();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(new File(cardCamera, "b.jpg").exists() && new File(cardCamera, "d.jpg").exists());

        // d disappears before the granted delete, so only b is deleted and counted: 1 file, and
        // the remaining line reads 1.
        new File(cardCamera, "d.jpg").delete();
        View summary = grantCard(menu, deleteCopies(menu, R.id.give_permission));
        assertFalse(new File(cardCamera, "b.jpg").exists());
        assertTrue(text(summary, R.id.filecount).endsWith(": 1"));
        assertTrue(text(summary, R.id.remain_files).endsWith(": 1"));
    }
}
