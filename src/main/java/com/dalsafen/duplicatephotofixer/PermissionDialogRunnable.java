package com.dalsafen.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

/**
 * Runs on the UI thread and shows a non-cancelable dialog. Its only exits are the give-permission
 * and cancel actions.
 */
class PermissionDialogRunnable implements Runnable {
    final DeleteDuplicatesTask task;

    PermissionDialogRunnable(DeleteDuplicatesTask deleteDuplicatesTask) {
        task = deleteDuplicatesTask;
    }

    @Override
    public void run() {
        View inflate =  task.owner.menu.getLayoutInflater().inflate(R.layout.steps_layout, null);
        AlertDialog builder = new AlertDialog.Builder(task.owner.menu).create();
        builder.setView(inflate);
        builder.setCancelable(false);
        builder.show();
        TextView give_permission = (TextView) inflate.findViewById(R.id.give_permission);
        TextView cancel = (TextView) inflate.findViewById(R.id.cancel);
        give_permission.setOnClickListener(new OpenTreeClickListener(this, builder));
        cancel.setOnClickListener(new CancelDialogClickListener(this, builder));
    }
}
