/*
 * Click handler for the upgrade button on the DeleteDuplicatesTask result dialog. It closes that
 * dialog, reports an upgrade choice to the menu, then starts a new scan with only the third flag
 * set.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

class ApplyRefreshClickListener implements View.OnClickListener {
    final AlertDialog dialog;
    final DeleteDuplicatesTask owner;

    ApplyRefreshClickListener(DeleteDuplicatesTask task, AlertDialog alertDialog) {
        owner = task;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // This passes true for any deleteValue of -1 or more, for example 0 or 5.
        owner.owner.menu.trackUpgrade(owner.owner.menu.deleteValue >= -1);
        owner.owner.menu.startScan(false, false, true, false, false);
    }
}
