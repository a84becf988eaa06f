/*
 * Close icon handler for the DeleteDuplicatesTask result dialog. It dismisses the dialog and
 * starts a scan with only the third flag set, as the upgrade button also does.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

class DismissRefreshClickListener implements View.OnClickListener {
    final AlertDialog dialog;
    final DeleteDuplicatesTask task;

    DismissRefreshClickListener(DeleteDuplicatesTask executeTask,AlertDialog alertDialog) {
        task = executeTask;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        task.owner.menu.startScan(false, false, true, false, false);
    }
}
