/*
 * Closes the dialog first and then asks the menu to start a scan again, so the dialog is not left
 * over the screen the scan refreshes.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

class RescanTaskRefreshListener implements View.OnClickListener {
    final AlertDialog dialog;
    final DeleteAndReportTask task;

    RescanTaskRefreshListener(DeleteAndReportTask deleteAndReportTask, AlertDialog alertDialog) {
        task = deleteAndReportTask;
        dialog = alertDialog;
    }

    /**
     * Rescan button. It refreshes with every flag false, as CloseRefreshClickListener does.
     */
    @Override
    public void onClick(View view) {
        dialog.dismiss();
        task.menu.startScan(false, false, false, false, false);
    }
}
