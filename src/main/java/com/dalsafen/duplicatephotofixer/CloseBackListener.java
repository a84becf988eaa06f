/*
 * Close icon of the summary dialog that DeleteFilesTask shows: it dismisses that dialog first,
 * then asks the gallery, reached through the task's parent listener, to go back.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

class CloseBackListener implements View.OnClickListener {

    final DeleteFilesTask task;

    CloseBackListener(DeleteFilesTask deleteFilesTask, AlertDialog dialog) {
        this.task = deleteFilesTask;
        this.dialog = dialog;
    }

    final AlertDialog dialog;

    @Override
    public void onClick(View arg0) {
        dialog.dismiss();
        task.parentListener.gallery.onBackPressed();
    }
        }
