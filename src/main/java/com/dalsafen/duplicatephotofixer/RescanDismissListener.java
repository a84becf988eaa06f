/*
 * OK button of the DeleteSelectedTask summary: it dismisses the dialog, then sends the gallery
 * back with onBackPressed, in that order.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

class RescanDismissListener implements View.OnClickListener {

    final DeleteSelectedTask task;

    RescanDismissListener(DeleteSelectedTask deleteSelectedTask, AlertDialog dialog) {
        this.task = deleteSelectedTask;
        this.dialog = dialog;
    }

    final AlertDialog dialog;

    @Override
    public void onClick(View arg0) {
        dialog.dismiss();
        task.gallery.onBackPressed();
        
         }
        }
