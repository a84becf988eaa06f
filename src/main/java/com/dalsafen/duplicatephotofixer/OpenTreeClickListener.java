/*
 * Give-permission handler for the permission dialog. From the menu activity, it starts the system
 * picker that lets the user choose a document tree, using request code 4, then closes the dialog.
 */
package com.dalsafen.duplicatephotofixer;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

class OpenTreeClickListener implements View.OnClickListener {
    final AlertDialog dialog;
    final PermissionDialogRunnable owner;

    OpenTreeClickListener(PermissionDialogRunnable permissionDialogRunnable,AlertDialog alertDialog) {
        owner = permissionDialogRunnable;
        dialog = alertDialog;
    }
    @TargetApi(21)
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        owner.task.owner.menu.startActivityForResult(intent, 4);
        dialog.dismiss();
    }
}
