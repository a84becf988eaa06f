/*
 * Handles the details button of the DeleteDuplicatesTask result dialog. After closing the dialog,
 * it calls onBackPressed when the results grid is GONE, and otherwise rescans with the third flag
 * set.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

class BackOrRefreshClickListener implements View.OnClickListener {
    final AlertDialog dialog;
    final DeleteDuplicatesTask owner;

    BackOrRefreshClickListener(DeleteDuplicatesTask task,AlertDialog alertDialog) {
        owner = task;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (owner.owner.menu.gridView.getVisibility() == View.GONE) {
            owner.owner.menu.onBackPressed();
        } else {
            owner.owner.menu.startScan(false, false, true, false, false);
        }
    }
}
