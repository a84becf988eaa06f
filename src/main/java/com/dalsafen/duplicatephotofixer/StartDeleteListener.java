/*
 * Confirm button of the delete prompt: each click starts a new DeleteFilesTask with this listener
 * and the clicked dialog, which the task dismisses when done.
 */
package com.dalsafen.duplicatephotofixer;

import android.annotation.SuppressLint;
import android.content.DialogInterface;

class StartDeleteListener implements DialogInterface.OnClickListener {
	
	final DetailGallery gallery;

	StartDeleteListener(DetailGallery detailGallery) {
		this.gallery = detailGallery;
	}

	@SuppressLint("InflateParams")
	@Override
	public void onClick(DialogInterface dlg, int which) {

		new DeleteFilesTask(this, dlg).execute();
	}
}
