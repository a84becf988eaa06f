/*
 * OK button of the DeleteFilesTask summary: it closes the dialog first, then calls onBackPressed
 * on the gallery reached through the task's parent listener.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

class OkBackListener implements View.OnClickListener {

    final DeleteFilesTask task;

    OkBackListener(DeleteFilesTask deleteFilesTask, AlertDialog dialog) {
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
