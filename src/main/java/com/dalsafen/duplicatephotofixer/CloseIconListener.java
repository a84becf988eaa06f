/*
 * Close icon of the summary dialog that DeleteSelectedTask shows: it dismisses the dialog first,
 * then calls onBackPressed on the task's gallery.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

class CloseIconListener implements View.OnClickListener {

    final DeleteSelectedTask task;

    CloseIconListener(DeleteSelectedTask deleteSelectedTask, AlertDialog dialog) {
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
