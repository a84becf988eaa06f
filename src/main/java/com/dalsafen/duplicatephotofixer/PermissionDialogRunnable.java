/*
 * Builds the storage permission dialog for DeleteDuplicatesTask and must run on the UI thread,
 * which is why the task posts it with runOnUiThread. The dialog is not cancelable, so it closes
 * only through its two buttons: one opens the tree picker and the other just dismisses.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

class PermissionDialogRunnable implements Runnable {
    final DeleteDuplicatesTask task;

    PermissionDialogRunnable(DeleteDuplicatesTask deleteDuplicatesTask) {
        task = deleteDuplicatesTask;
    }

    @Override
    public void run() {
        View view =  task.owner.menu.getLayoutInflater().inflate(R.layout.steps_layout, null);
        AlertDialog dialog = new AlertDialog.Builder(task.owner.menu).create();
        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.show();
        TextView givePermission = (TextView) view.findViewById(R.id.give_permission);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        givePermission.setOnClickListener(new OpenTreeClickListener(this, dialog));
        cancel.setOnClickListener(new CancelDialogClickListener(this, dialog));
    }
}
