package com.dalsafen.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

class DetailsTaskRefreshListener implements View.OnClickListener {
    final AlertDialog dialog;
    final DeleteAndReportTask task;

    DetailsTaskRefreshListener(DeleteAndReportTask deleteAndReportTask, AlertDialog alertDialog) {
        task = deleteAndReportTask;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // With the results hidden, the details button leaves the screen. Otherwise it refreshes
        // like the close icon.
        if (task.menu.gridView.getVisibility() == View.GONE) {
            task.menu.onBackPressed();
        } else {
            task.menu.startScan(false, false, true, false, false);
        }
    }
}
