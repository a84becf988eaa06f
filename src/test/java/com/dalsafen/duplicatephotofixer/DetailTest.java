/*
 * Robolectric tests of the screens reached from the scan results, namely the single-photo preview
 * and the group gallery. They cover paging, the thumbnail strip, check marks, deletion on primary
 * storage and on a removable card through a granted tree, a failed deletion and state restore.
 * Each test first scans a fresh group of three copies. The gallery and its adapters share
 * DetailGallery's static photoItems, which the tests read and reset directly.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static com.dalsafen.duplicatephotofixer.Photos.photo;
import static com.dalsafen.duplicatephotofixer.Photos.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * Reads the text of the TextView with the given id under view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** One group of three copies, a (480), b (560) and c (640), in the camera folder of root. */
    private static SliderMenu threeCopies(File root) throws Exception {
        File camera = new File(root, "DCIM/Camera");
        photo(new File(camera, "a.jpg"), 1, 0, 480);
        photo(new File(camera, "b.jpg"), 1, 0, 560);
        photo(new File(camera, "c.jpg"), 1, 0, 640);
        // Returns the results screen after the scan; the tests expect the three files to form one
        // group.
        return Photos.scan(0);
    }

    /** Taps the thumbnail of the results cell at position and opens the detail screen it asks for. */
    private static ActivityController<DetailGallery> openGroup(SliderMenu menu, int position) {
        // Clicking the thumbnail inside the cell, not the cell itself, is what starts the gallery
        // for a result.
        menu.gridView.getAdapter().getView(position, null, menu.gridView).findViewById(R.id.thumbnail).performClick();
        ShadowActivity.IntentForResult request = shadowOf(menu).getNextStartedActivityForResult();
        // The results screen must ask with request code 47152. The delete test replays that same
        // code through callOnActivityResult.
        assertEquals(47152, request.requestCode);
        // setup runs create, start and resume, so the gallery is fully shown before the test
        // touches it.
        return Robolectric.buildActivity(DetailGallery.class, request.intent).setup();
    }

    /** Deletes from the gallery's menu, confirms, and returns the view of the dialog that follows. */
    private static View confirmDelete(DetailGallery gallery) {
        shadowOf(gallery).clickMenuItem(R.id.delete);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The follow-up dialog's view appears only after the delete work has run, so the helper
        // waits for it.
        Photos.await(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    private static View page(DetailGallery gallery, int position) {
        // Builds the pager page at position directly, so its views can be read without swiping.
        return (View) gallery.pagerAdapter.instantiateItem(new FrameLayout(gallery), position);
    }

    /**
     * Tapping the caption of cell 1 must open DuplicateImageDetail for b.jpg, with its path in the
     * label. The wait accepts only a bitmap wider than 48 px, so a small placeholder drawable does
     * not pass.
     */
    @Test
    public void captionOpensThePreview() throws Exception {
        SliderMenu menu = threeCopies(root());
        // Item 1 is b.jpg, as the title check below confirms.
        String path = menu.scanResult.items[1].path;
        View cell = menu.gridView.getAdapter().getView(1, null, menu.gridView);
        menu.gridView.performItemClick(cell.findViewById(R.id.caption), 1, 0);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(DuplicateImageDetail.class.getName(), intent.getComponent().getClassName());

        DuplicateImageDetail detail = Robolectric.buildActivity(DuplicateImageDetail.class, intent).setup().get();
        ImageView image = (ImageView) detail.findViewById(R.id.image);
        Photos.await(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 48);
        assertEquals("b.jpg", detail.getTitle().toString().trim());
        assertEquals(path, text(detail.getWindow().getDecorView(), R.id.img_path));
    }

    /**
     * Opening cell 1 must show group 0 at page 1, so the clicked cell's position inside the group
     * carries over to the pager.
     */
    @Test
    public void groupPagesStripAndMarks() throws Exception {
        SliderMenu menu = threeCopies(root());
        DetailGallery gallery = openGroup(menu, 1).get();
        assertEquals(menu.groupMap.get(0), DetailGallery.photoItems);
        assertEquals(1, gallery.pager.getCurrentItem());

        View page = page(gallery, 2);
        ImageItem c = DetailGallery.photoItems.get(2);
        // The expected size string is built with the same AppUtils.formatSize call, so only its
        // placement is checked, not its format.
        assertEquals("Size: " + AppUtils.formatSize(c.size), text(page, R.id.file_size));
        assertEquals("Resolution: 640 X 640 px", text(page, R.id.resolution));
        assertEquals(c.path, text(page, R.id.img_path));

        // Pager and strip stay in step both ways: paging selects the thumbnail, and tapping a
        // thumbnail moves the pager.
        gallery.pager.setCurrentItem(2);
        assertEquals(2, gallery.thumbnailGallery.getSelectedItemPosition());
        gallery.thumbnailGallery.performItemClick(null, 0, 0);
        assertEquals(0, gallery.pager.getCurrentItem());

        ((CheckBox) page(gallery, 1).findViewById(R.id.duplicate_chk)).performClick();
        ((CheckBox) page(gallery, 2).findViewById(R.id.duplicate_chk)).performClick();
        CheckBox last = (CheckBox) page(gallery, 0).findViewById(R.id.duplicate_chk);
        // Marking the last unmarked copy is refused with the all_photos_mark toast, so one photo
        // of the group always stays unmarked.
        last.performClick();
        assertTrue(DetailGallery.photoItems.get(1).checked && DetailGallery.photoItems.get(2).checked);
        assertFalse(DetailGallery.photoItems.get(0).checked || last.isChecked());
        assertEquals(gallery.getString(R.string.all_photos_mark), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Delete with nothing marked only asks for a selection. After b is marked and the delete
     * confirmed, b is gone and the summary shows 1 deleted and 1 remaining. The strip also drops
     * to 2 items. Rescan then returns the group and image positions, and replaying them makes the
     * results screen rescan down to two items and one duplicate.
     */
    @Test
    public void deleteInTheGroupThenBackShowsTheNewResults() throws Exception {
        SliderMenu menu = threeCopies(root());
        DetailGallery gallery = openGroup(menu, 0).get();
        shadowOf(gallery).clickMenuItem(R.id.delete);
        assertEquals(gallery.getString(R.string.img_selection),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((CheckBox) page(gallery, 1).findViewById(R.id.duplicate_chk)).performClick();
        String b = DetailGallery.photoItems.get(1).path;
        View summary = confirmDelete(gallery);

        assertFalse(new File(b).exists());
        assertTrue(text(summary, R.id.filecount).endsWith(": 1"));
        assertTrue(text(summary, R.id.remain_files).endsWith(": 1"));
        assertEquals(2, gallery.thumbnailAdapter.getCount());
        summary.findViewById(R.id.rescan).performClick();
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        Intent back = shadowOf(gallery).getResultIntent();
        assertEquals(0, back.getIntExtra("img_position", -1));
        assertEquals(0, back.getIntExtra("grp_postion", -1));

        // Hands the gallery's result to the results screen under the same request code, as the
        // framework would.
        shadowOf(menu).callOnActivityResult(47152, Activity.RESULT_OK, back);
        Photos.awaitScan(menu);
        assertEquals(2, menu.scanResult.items.length);
        assertEquals("1", text(menu.getWindow().getDecorView(), R.id.duplicate_count));
    }

    /**
     * The screen must show permission_denied when a marked file cannot be deleted, and must keep
     * all three items.
     */
    @Test
    public void aFileThatCannotBeDeletedGivesAccessDeniedAndStays() throws Exception {
        SliderMenu menu = threeCopies(root());
        DetailGallery gallery = openGroup(menu, 0).get();
        ((CheckBox) page(gallery, 1).findViewById(R.id.duplicate_chk)).performClick();
        File b = new File(DetailGallery.photoItems.get(1).path);
        b.delete();
        // b becomes a directory with a child, which File.delete cannot remove, so the deletion
        // fails for that path.
        new File(b, "kept").mkdirs();

        shadowOf(gallery).clickMenuItem(R.id.delete);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Photos.await(() -> gallery.getString(R.string.permission_denied)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertTrue(b.exists());
        assertEquals(3, gallery.thumbnailAdapter.getCount());
    }

    @Test
    public void photoListSurvivesSaveAndRestore() throws Exception {
        SliderMenu menu = threeCopies(root());
        ActivityController<DetailGallery> controller = openGroup(menu, 2);
        ArrayList<String> paths = new ArrayList<String>();
        for (ImageItem item : DetailGallery.photoItems) {
            paths.add(item.path);
        }
        Bundle state = new Bundle();
        // Saves state and tears the activity down, then clears the static list, so the restored
        // activity must rebuild it from the bundle.
        controller.pause().saveInstanceState(state).stop().destroy();
        DetailGallery.photoItems = null;

        // Recreates the gallery from the same intent and hands the saved bundle to both create and
        // restoreInstanceState.
        DetailGallery restored = Robolectric.buildActivity(DetailGallery.class, controller.getIntent())
                .create(state).start().restoreInstanceState(state).resume().get();
        ArrayList<String> restoredPaths = new ArrayList<String>();
        for (ImageItem item : DetailGallery.photoItems) {
            restoredPaths.add(item.path);
        }
        // The same paths in the same order show that the list came back from the saved state.
        assertEquals(paths, restoredPaths);
        assertEquals(3, restored.pager.getAdapter().getCount());
    }

    /**
     * On a removable card, the first confirmation shows the steps to grant access instead of
     * deleting. Once give_permission is tapped and the tree picker answers, the pending delete
     * runs and the summary follows.
     */
    @Test
    public void treeResultDeletesOnTheCardThroughDeleteSelectedTask() throws Exception {
        SliderMenu menu = threeCopies(Photos.card());
        DetailGallery gallery = openGroup(menu, 0).get();
        ((CheckBox) page(gallery, 2).findViewById(R.id.duplicate_chk)).performClick();
        String c = DetailGallery.photoItems.get(2).path;

        View steps = confirmDelete(gallery);
        // Without a granted tree, the card file still exists after the first confirmation.
        assertTrue(new File(c).exists());
        steps.findViewById(R.id.give_permission).performClick();
        Photos.answerTreePicker(gallery);
        // Waits until the steps dialog has been replaced by the next dialog.
        Photos.await(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() != steps);

        View summary = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertFalse(new File(c).exists());
        assertEquals(2, DetailGallery.photoItems.size());
        assertTrue(text(summary, R.id.filecount).endsWith(": 1"));
        summary.findViewById(R.id.rescan).performClick();
        assertTrue(gallery.isFinishing());
    }
}
