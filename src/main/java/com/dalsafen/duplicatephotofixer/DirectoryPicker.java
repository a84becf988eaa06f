/*
 * Lets the user browse storage folders and return one as the "chosenDir" result. On a first launch
 * it lists the storage roots from FileScanner and disables the choose button. Otherwise it lists
 * the filtered, sorted contents of the "startDir" extra. Each entry becomes a FileSelection row in
 * a FileListAdapter. A pick made in a nested picker comes back under request code 47521 and is
 * passed up through returnChosenDirectory.
 */
package com.dalsafen.duplicatephotofixer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dalsafen.duplicatephotofixer.util.FileScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class DirectoryPicker extends BaseActivity {

  File startDir;
  boolean showHidden = false;
  boolean onlyDirs = false;
  private boolean firstLaunch = false;

  ArrayList entries = null;

  /**
   * Logs a "Custom Scan" event, sets RESULT_OK with the path and finishes. A chain of nested
   * pickers therefore relays the path one level per finish.
   */
  void returnChosenDirectory(String path) {
    UILApplication.getInstance().facebook.logEvent("Custom Scan");

    Intent intent = new Intent();
    intent.putExtra("chosenDir", path);
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * Keeps the entries that pass both filters and sorts them by File's natural order, which
   * compares pathnames. For example, onlyDirs true and showHidden false drop plain files and
   * hidden folders such as .thumbnails. fileList must be non-null.
   */
  public ArrayList filterFiles(File[] fileList, boolean onlyDirs, boolean showHidden) {
    ArrayList files = new ArrayList();

    for (File file : fileList) {
      if ( onlyDirs && !file.isDirectory() )
        continue;
      if ( !showHidden && file.isHidden() )
        continue;

      files.add(file);
    }

    Collections.sort(files);

    return files;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only this request code with RESULT_OK is relayed, and data must carry a "chosenDir" string.
    if ( requestCode == 47521 ) {
      if ( resultCode == RESULT_OK ) {
        returnChosenDirectory((String) data.getExtras().get("chosenDir"));
      }
    }
  }

  @Override
  public void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    setContentView(R.layout.chooser_list);

    Button chooseButton = (Button) findViewById(R.id.btnChoose);
    chooseButton.setText(getString(R.string.custom_selection));
    ListView list = (ListView) findViewById(R.id.list);
    list.setTextFilterEnabled(true);
    Bundle extras = getIntent().getExtras();

    firstLaunch = getIntent().getBooleanExtra("first", false);

    entries = new ArrayList(2);
    if ( firstLaunch ) {

      FileScanner scanner = new FileScanner(DirectoryPicker.this);
      // The scanner's list replaces the empty one. The title uses the parent of its first entry,
      // so the list must not be empty.
      entries = scanner.getStorageDirectories();
      File file = (File) entries.get(0);
      setupActionBar(file.getParent(), true);

      chooseButton.setEnabled(false);
      chooseButton.setBackgroundColor(Color.parseColor("#BDBDBD"));

    } else {
      chooseButton.setEnabled(true);
      chooseButton.setBackgroundColor(Color.parseColor("#36A41D"));
      if ( extras != null ) {
        String startPath = extras.getString("startDir");
        showHidden = extras.getBoolean("showHidden", false);
        onlyDirs = extras.getBoolean("onlyDirs", false);

        // startDir is set only when the extra names an existing directory. Otherwise it stays
        // null, and the lines below need it.
        if ( startPath != null ) {
          File dir = new File(startPath);
          if ( dir.isDirectory() )
            startDir = dir;
        }
      }

      setupActionBar(startDir.getAbsolutePath(), true);

      if ( startDir.getName().length() == 0 ) {
      }

      // An unreadable folder ends setup before the click listener and the adapter are attached, so
      // the list stays empty.
      if ( !startDir.canRead() ) {
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.couldnitread), Toast.LENGTH_LONG).show();
        chooseButton.setBackgroundColor(Color.parseColor("#BDBDBD"));
        return;
      }

      entries = filterFiles(startDir.listFiles(), onlyDirs, showHidden);
    }

    chooseButton.setOnClickListener(new ParentDirListener(this));

    FileSelection[] rowItems = new FileSelection[entries.size()];
    for (int i = 0; i < entries.size(); i++) {
      FileSelection rowItem = new FileSelection();
      rowItem.setFile((File) entries.get(i));
      // Files start unselected and directories start selected.
      if ( ((File) entries.get(i)).isFile() ) {
        rowItem.setSelected(false);
      } else {
        rowItem.setSelected(true);
      }
      rowItems[i] = rowItem;
    }

    FileListAdapter adapter = new FileListAdapter(DirectoryPicker.this, rowItems);

    list.setAdapter(adapter);
    list.setOnItemClickListener(new DirectoryItemListener(this));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        System.out.println("Class name=======" + getClass().getName());
        if ( !getClass().getName().contains("SliderMenu") )
          goBack();
        break;
      default:
        break;
    }
    return true;
  }

}
