/*
 * Opens a directory in the picker. Tapping a directory entry starts a new DirectoryPicker rooted
 * there with the same hidden-file and directories-only flags, first set to false, and request code
 * 47521. Taps on plain files do nothing.
 */
package com.dalsafen.duplicatephotofixer;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class DirectoryItemListener implements AdapterView.OnItemClickListener{
    final DirectoryPicker picker;
    DirectoryItemListener(DirectoryPicker dirPicker) {
        super();
        picker = dirPicker;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 // Entries are stored untyped, so each is cast to File before the directory check.
		 if(((File) picker.entries.get(position)).isDirectory()){
     		String pickedDir = ((File) picker.entries.get(position)).getAbsolutePath();
     	    
     		Intent intent = new Intent(picker,DirectoryPicker.class);
     		intent.putExtra("startDir", pickedDir);
     		intent.putExtra("showHidden", picker.showHidden);
     		intent.putExtra("onlyDirs", picker.onlyDirs);
     		intent.putExtra("first", false);
     		picker.startActivityForResult(intent,47521);   
     		
         }
	}

}
