/*
 * Clicking passes the picker's start directory, as an absolute path, to returnChosenDirectory as
 * the chosen directory.
 */
package com.dalsafen.duplicatephotofixer;

import android.view.View;

class ParentDirListener implements View.OnClickListener{
    final DirectoryPicker picker;
    ParentDirListener(DirectoryPicker dir) {
        super();
        picker = dir;
    }
       
    @Override
    public void onClick(View v) {
        picker.returnChosenDirectory(picker.startDir.getAbsolutePath());
    }
}
