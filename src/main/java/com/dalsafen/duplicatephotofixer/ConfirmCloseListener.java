package com.dalsafen.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

/**
 * Upgrade button of the summary dialog. It opens the tracking address through trackUpgrade, then
 * goes back like the close icon.
 */
class ConfirmCloseListener implements View.OnClickListener {

    final DeleteSelectedTask task;

    ConfirmCloseListener(DeleteSelectedTask deleteSelectedTask, AlertDialog dialog) {
        this.task = deleteSelectedTask;
        this.dialog = dialog;
    }

    final AlertDialog dialog;

    @Override
    public void onClick(View arg0) {
        dialog.dismiss();
        DetailGallery.sliderMenu.trackUpgrade(DetailGallery.sliderMenu.deleteValue >= -1);
        task.gallery.onBackPressed();
     }
        }
