/*
 * Click handler for the upgrade button on the DeleteAndReportTask summary dialog. It closes that
 * dialog, reports an upgrade choice to the menu, then starts a new scan with only the third flag
 * set.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

class ApplyTaskRefreshListener implements View.OnClickListener {
    final AlertDialog dialog;
    final DeleteAndReportTask task;

    ApplyTaskRefreshListener(DeleteAndReportTask deleteAndReportTask, AlertDialog alertDialog) {
        task = deleteAndReportTask;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // This passes true for any deleteValue of -1 or more, for example 0 or 5.
        task.menu.trackUpgrade(task.menu.deleteValue >= -1);
        task.menu.startScan(false, false, true, false, false);
    }
}
