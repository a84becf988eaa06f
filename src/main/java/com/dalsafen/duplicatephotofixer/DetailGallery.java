/*
 * Previews a group of photos in a pager with a thumbnail strip and deletes the ones the user
 * checked. The static photoItems list holds the items and their checked flags. It is written to
 * ObjectStorage under "img_uri" when state is saved and read back on restore. The delete menu
 * action requires at least one checked item, then shows a confirmation whose OK button runs
 * StartDeleteListener. A result with request code 4 runs DeleteSelectedTask. onResume reattaches
 * both adapters and the position, and back returns the image and group positions to the caller.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsafen.duplicatephotofixer.util.ObjectStorage;

import java.io.File;
import java.util.ArrayList;

public class DetailGallery extends BaseActivity {

  Gallery thumbnailGallery;
  ViewPager pager;
  ThumbnailAdapter thumbnailAdapter;
  DetailPagerAdapter pagerAdapter;
  /**
   * Public and static, so the list is shared across instances and is reloaded in
   * onRestoreInstanceState. hasSelectedItems and buildDeleteMessage need it non-null.
   */
  public static ArrayList<ImageItem> photoItems = null;
  int imagePosition = 0;
  private int groupPosition = 0;
  public static SliderMenu sliderMenu;

  /**
   * Set in onResume to the pager's page count minus one.
   */
  int duplicateCount = 0;
  long totalSize = 0;
  Uri filesUri = MediaStore.Files.getContentUri("external");

  AlertDialog upgradeDialog;

  /**
   * Returns false at once when the given file does not exist. Returns true when the path after
   * rewriting is missing. Otherwise the result is whether the delete step succeeded, and any
   * exception leaves it false. On API levels above 18 the MediaStore row is removed first. Older
   * levels delete the file directly.
   */
  boolean deleteFile(ContentResolver contentResolver, File file) {

    boolean success = false;
    if ( file.exists() ) {
      String path = file.getAbsolutePath();

      // The "emulated/legacy" storage folder becomes "emulated/0". For example,
      // ".../emulated/legacy/a.jpg" becomes ".../emulated/0/a.jpg". If the rewritten path does not
      // exist, the method returns true.
      if ( path.contains("/emulated/legacy/") ) {
        file = new File(file.toString().replace("/emulated/legacy/", "/emulated/0/"));
      }

      // Here success comes only from the MediaStore delete. A file with no matching media row ends
      // with false and stays on disk.
      if ( Build.VERSION.SDK_INT > 18 ) {// KITKAT
        try {
          if ( file.exists() ) {
            success = deleteFromMediaStore(getContentResolver(), file);
          } else {
            return true;
          }

          if ( success ) {
            try {
              if ( file.exists() ) {
                // The result of file.delete is not checked, so the method's result reflects only
                // the MediaStore row removal.
                file.delete();
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

      } else {
        try {
          Thread.sleep(0);

          if ( file.exists() ) {
            // On these levels success is the result of File.delete, and the broadcast below is
            // sent only when it is true.
            success = file.delete();
            if ( success ) {
              try {
                file.delete();
              } catch (Exception e) {
                e.printStackTrace();
              }

              try {
                // This branch reports the change through a broadcast on the file's URI instead of
                // a MediaStore delete.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)));
              } catch (Exception e) {
                e.printStackTrace();
              }
            }

          } else {
            return true;
          }

        } catch (Exception e) {
          e.printStackTrace();
        }

      }
    }

    return success;
  }

  @SuppressWarnings("deprecation")
  private boolean deleteFromMediaStore(ContentResolver resolver, File file) {
    boolean success = false;
    if ( file.exists() ) {
      String absolutePath = null;
      try {
        absolutePath = file.getAbsolutePath();
      } catch (Exception e) {
        e.printStackTrace();
        return success;
      }

      int result = resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[] { absolutePath.trim() });
      if ( result > 0 ) {
        success = true;
      }

    }

    return success;
  }

  /**
   * Requires photoItems to be non-null.
   */
  private boolean hasSelectedItems() {
    // An empty list leaves count at 0, so the method returns false.
    int count = 0;
    for (int k = 0; k < photoItems.size(); k++) {
      if ( photoItems.get(k).checked ) {
        ++count;
      }
    }
    return count > 0;
  }

  /**
   * Returns the plural message as soon as a second checked item is found. With exactly one checked
   * item it returns the singular message, and with none an empty string. For example, flags false,
   * true, true set the singular text at index 1 and return the plural text at index 2.
   */
  private String buildDeleteMessage() {
    int count = 0;
    String msg = "";
    for (int k = 0; k < photoItems.size(); k++) {
      if ( photoItems.get(k).checked ) {
        ++count;
        if ( count == 2 )
          return getString(R.string.img_deletion_msgs);
        else
          msg = getString(R.string.img_deletion_msg);
      }
    }
    return msg;
  }

  /**
   * With purchased false it shows a plain confirmation, and the message argument is not used.
   * Otherwise it inflates upgrade_alert into upgradeDialog, shows the message, and wires the
   * close, cancel, continue and upgrade views to their listeners. In that branch the inner
   * purchased check is always true, so the txt view and the continue button are hidden there.
   */
  public void showAlertDialog(boolean purchased, String after_app_restart_msg) {
    if ( !purchased ) {
      new AlertDialog.Builder(this).setTitle(getString(R.string.confirm_delete_alert)).setMessage(buildDeleteMessage())
          .setPositiveButton(getString(R.string.ok_alert), new StartDeleteListener(DetailGallery.this)).setNegativeButton(getString(R.string.cancel), null).show();
    } else {

      LayoutInflater infl = getLayoutInflater();
      View layout = infl.inflate(R.layout.upgrade_alert, null);
      upgradeDialog = new AlertDialog.Builder(DetailGallery.this).create();
      upgradeDialog.setView(layout);
      upgradeDialog.setCancelable(true);
      upgradeDialog.show();
      // The buttons are looked up in the inflated layout after the dialog is shown, not through
      // the dialog.
      ImageView closeDialog = (ImageView) layout.findViewById(R.id.close_dialog);

      TextView alertMsg = (TextView) layout.findViewById(R.id.alert_msg);
      alertMsg.setText(after_app_restart_msg);
      Button cont = (Button) layout.findViewById(R.id.cont);
      Button upgrade = (Button) layout.findViewById(R.id.upgrade);
      Button cancel = (Button) layout.findViewById(R.id.cancel);

      if ( purchased ) {
        layout.findViewById(R.id.txt).setVisibility(View.GONE);
        cont.setVisibility(View.GONE);
      }
      closeDialog.setOnClickListener(new DismissDetailPopupListener(DetailGallery.this));

      cancel.setOnClickListener(new DismissDetailMenuListener(DetailGallery.this));

      cont.setOnClickListener(new DismissDetailSheetListener(DetailGallery.this));
      upgrade.setOnClickListener(new UpgradeDialogListener(DetailGallery.this));
    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request code 4 with RESULT_OK starts DeleteSelectedTask, which receives the code, the
    // result and the data unchanged.
    if ( requestCode == 4 ) {
      if ( resultCode == RESULT_OK ) {
        new DeleteSelectedTask(DetailGallery.this, requestCode, resultCode, data).execute();
      }
    }

  }

  @Override
  public void onBackPressed() {
    Intent in = new Intent();
    // These keys match the ones read in onCreate, including the spelling grp_postion.
    in.putExtra("img_position", imagePosition);
    in.putExtra("grp_postion", groupPosition);
    setResult(RESULT_OK, in);
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.detail_view);

    setupActionBar(getString(R.string.preview), true);
    pager = (ViewPager) findViewById(R.id.pager);
    thumbnailGallery = (Gallery) findViewById(R.id.gallery1);

    // Both positions default to 0 when the extras are absent.
    imagePosition = getIntent().getIntExtra("img_position", 0);
    groupPosition = getIntent().getIntExtra("grp_postion", 0);
    // Both adapters are built here but attached to their views only in onResume.
    thumbnailAdapter = new ThumbnailAdapter(this, DetailGallery.this);
    pagerAdapter = new DetailPagerAdapter(this, DetailGallery.this);

    thumbnailGallery.setOnItemClickListener(new GalleryItemClickListener(this));

    pager.setOnPageChangeListener(new PhotoPageChangeListener(DetailGallery.this));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_image_edititing, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        System.out.println("Class name=======" + getClass().getName());
        // Back runs unless the runtime class name contains SliderMenu.
        if ( !getClass().getName().contains("SliderMenu") )
          onBackPressed();
        break;

      case R.id.delete:
        if ( hasSelectedItems() ) {
          // The placeholder token becomes %d and is formatted with -1. For example, "Delete
          // NUMBER_OF_FILE_DO_NOT_TRANSLATE files" becomes "Delete -1 files". Because purchased is
          // false, the plain confirmation shows instead and this text is not displayed.
          String formatStrLocalized = getResources().getString(R.string.after_upgrade_msg).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d");
          String after_complete_upgrade_msg = String.format(formatStrLocalized, -1);
          showAlertDialog(false, after_complete_upgrade_msg);
        } else {
          new AlertDialog.Builder(this).setTitle(getString(R.string.alert)).setMessage(getString(R.string.img_selection))
              .setPositiveButton(getString(R.string.ok_alert), null).show();

        }
        return true;
      default:
        break;
    }
    return true;
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    try {
      // A load failure is only logged, and photoItems keeps its current value. The load runs
      // before super.onRestoreInstanceState.
      photoItems = (ArrayList) ObjectStorage.load("img_uri", DetailGallery.this);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Adapters and the current position are reapplied on every resume. duplicateCount is -1 when
    // the adapter is empty.
    pager.setAdapter(pagerAdapter);
    pager.setCurrentItem(imagePosition);
    thumbnailGallery.setAdapter(thumbnailAdapter);

    thumbnailGallery.setSelection(imagePosition);
    duplicateCount = pagerAdapter.getCount() - 1;
    totalSize = pagerAdapter.getTotalSize();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    try {
      // The list goes to ObjectStorage rather than into the bundle. A failure is only logged.
      ObjectStorage.save(DetailGallery.this, "img_uri", photoItems);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    super.onSaveInstanceState(outState);
  }

}
