/*
 * Cancel choice of the permission steps dialog: it only dismisses that dialog, so the stopped
 * deletion does not resume.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

class DismissListener implements View.OnClickListener{
	
	final PermissionStepsDialog owner;
	final AlertDialog dialog;

	DismissListener(PermissionStepsDialog deleteFilesDialog, AlertDialog dialog) {
		owner = deleteFilesDialog;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
