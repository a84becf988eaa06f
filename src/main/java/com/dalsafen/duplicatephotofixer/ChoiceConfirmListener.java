/*
 * Runs when the scan-source choice dialog is confirmed and acts on owner.selectedOption, which
 * SelectedOptionListener sets. Option 0 points scanDir at cameraDir and sets scanFromCamera before
 * scanning, option 1 scans as things stand, and any other value opens DirectoryPicker; the drawer
 * is closed in every case.
 */
package com.dalsafen.duplicatephotofixer;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;

class ChoiceConfirmListener implements DialogInterface.OnClickListener {
    final SliderMenu owner;

    ChoiceConfirmListener(SliderMenu menu) {
        owner = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent;
        if (owner.selectedOption == 0) {
            owner.scanDir = owner.cameraDir;
            owner.scanFromCamera = true;
            owner.startScan(false, false, false, false, false);
        } else if (owner.selectedOption == 1) {
            owner.startScan(false, false, false, false, false);
        } else {
            owner.firstLaunch = true;
            intent = new Intent(owner, DirectoryPicker.class);
            intent.putExtra("first", owner.firstLaunch);
            // The picked folder comes back to the menu's onActivityResult with directoryRequest as
            // the request code.
            owner.startActivityForResult(intent, owner.directoryRequest);
        }
        owner.drawerLayout.closeDrawer(Gravity.START);
    }
}
