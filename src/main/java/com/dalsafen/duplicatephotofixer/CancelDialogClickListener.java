/*
 * Cancel handler for the permission dialog built by PermissionDialogRunnable; it only dismisses
 * that dialog and starts nothing else.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
    final AlertDialog dialog;
    final PermissionDialogRunnable owner;

    CancelDialogClickListener(PermissionDialogRunnable permissionDialogRunnable,AlertDialog alertDialog) {
        owner = permissionDialogRunnable;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
