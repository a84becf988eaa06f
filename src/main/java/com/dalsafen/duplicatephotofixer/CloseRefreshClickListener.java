/*
 * Rescan button handler for the DeleteDuplicatesTask result dialog. It dismisses the dialog and
 * calls startScan with all five flags false, unlike the close and upgrade buttons.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

class CloseRefreshClickListener implements View.OnClickListener {
    final AlertDialog dialog;
    final DeleteDuplicatesTask task;

    CloseRefreshClickListener(DeleteDuplicatesTask deleteDuplicatesTask, AlertDialog alertDialog) {
        task = deleteDuplicatesTask;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        task.owner.menu.startScan(false, false, false, false, false);
    }
}
