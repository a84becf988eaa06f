/*
 * Give-permission choice of the permission steps dialog: it opens the system folder picker, then
 * dismisses the dialog.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

class OpenDocumentTreeListener implements View.OnClickListener{
	
	final PermissionStepsDialog owner;
	final AlertDialog dialog;

	OpenDocumentTreeListener(PermissionStepsDialog deleteFilesDialog, AlertDialog dialog) {
		owner = deleteFilesDialog;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
		// The picker's result comes back to the gallery's onActivityResult under request code 4;
		// the task has already ended.
		owner.task.parentListener.gallery.startActivityForResult(intent, 4);
	
		dialog.dismiss();
	}
}
