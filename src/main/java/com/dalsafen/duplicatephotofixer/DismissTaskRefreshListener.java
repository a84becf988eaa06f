/*
 * Close icon handler for the DeleteAndReportTask summary dialog. It dismisses the dialog and
 * starts a scan with only the third flag set, as the upgrade button also does.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

class DismissTaskRefreshListener implements View.OnClickListener {
    final AlertDialog dialog;
    final DeleteAndReportTask task;

    DismissTaskRefreshListener(DeleteAndReportTask deleteAndReportTask,AlertDialog alertDialog) {
        task = deleteAndReportTask;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        task.menu.startScan(false, false, true, false, false);
    }
}
