/*
 * Builds the permission steps dialog when DeleteFilesTask lacks tree permission for a second
 * storage root. The task posts it with runOnUiThread, so run inflates steps_layout and shows the
 * non-cancellable dialog on the UI thread. It then wires the give-permission text to the folder
 * picker and the cancel text to a plain dismiss.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

class PermissionStepsDialog implements Runnable {
	
	final DeleteFilesTask task;

	PermissionStepsDialog(DeleteFilesTask deleteFilesTask) {
		task = deleteFilesTask;
	}
	
	@Override
	public void run() {
		final View view = task.parentListener.gallery.getLayoutInflater().inflate(R.layout.steps_layout, null);
		final AlertDialog dialog = new AlertDialog.Builder(task.parentListener.gallery).create();
		dialog.setView(view);
		dialog.setCancelable(false);
		dialog.show();

		TextView givePermission = (TextView) view.findViewById(R.id.give_permission);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);

		givePermission.setOnClickListener(new OpenDocumentTreeListener(this, dialog));
		cancel.setOnClickListener(new DismissListener(this, dialog));
	}

	
}
