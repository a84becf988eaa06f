/*
 * OK choice of the alert shown when no selected file exists: it dismisses the alert, then finishes
 * the gallery activity.
 */
package com.dalsafen.duplicatephotofixer;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {
	
	final DeleteFilesTask task;

	FinishActivityListener(DeleteFilesTask deleteFilesTask) {
		task = deleteFilesTask;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
        task.parentListener.gallery.finish();
	}
}
