/*
 * Deletes the checked entries of DetailGallery.photoItems in the background after the delete
 * prompt is confirmed. Back on the UI thread, it trims the list, refreshes both adapters and shows
 * one of three results: an access-denied alert, an alert that no selected file exists (which
 * finishes the gallery), or a summary of the space freed and the duplicates left. The way files
 * are deleted depends on the SDK level and on how many storage roots FileScanner reports and can
 * list. When a second listable root lacks tree permission, it stops and posts
 * PermissionStepsDialog instead. The counters are filled in doInBackground and read only in
 * showResultDialog.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import com.dalsafen.duplicatephotofixer.util.FileDeleter;
import com.dalsafen.duplicatephotofixer.util.FileScanner;

class DeleteFilesTask extends AsyncTask<Void, Integer, Void> {
	
	/**
	 * Its gallery field supplies the Context, content resolver, adapters and totals used
	 * throughout, and every listener built here reaches the gallery through it.
	 */
	final StartDeleteListener parentListener;
	/**
	 * Set only when tree permission for a second storage root is missing; showResultDialog then
	 * skips every list update and dialog, so only the progress and confirm dialogs are closed.
	 */
	boolean cancelled = false;
	ProgressDialog progressDialog = null;
	/**
	 * Sum of PhotoItem.size for the files deleted, shown as the freed size and subtracted from
	 * gallery.totalSize for the remaining size.
	 */
	long freedBytes = 0;
	/**
	 * On SDK below 21 this is incremented as soon as a checked file exists, before the delete
	 * result is known.
	 */
	int deletedCount = 0;
	/**
	 * Counted only on the path for SDK below 21; showResultDialog compares it with totalCount to
	 * see whether none of the selection existed.
	 */
	int missingCount = 0;
	int totalCount = 0;
	/**
	 * Any non-zero value leaves the list untouched and shows the access-denied alert instead of
	 * the summary.
	 */
	int failedCount = 0;
	/**
	 * Absolute paths of the storage directories FileScanner reports, appended at the start of
	 * deleteFiles.
	 */
	private ArrayList<String> rootPaths = new ArrayList<String>();

	/**
	 * The confirmation dialog whose button started this task; it is dismissed once the result is
	 * handled.
	 */
	final DialogInterface confirmDialog;

	DeleteFilesTask(StartDeleteListener parentListener,	DialogInterface dlg) {
		this.parentListener = parentListener;
		confirmDialog = dlg;
	}

	/**
	 * Path for SDK below 21. SDK 19 calls File.delete directly, while other levels hand the file
	 * to the gallery's deleteFile together with its content resolver. A missing file only
	 * increments missingCount and gets no progress update or scan.
	 */
	private void deleteFilesLegacy() {
		for (int i = 0; i < DetailGallery.photoItems.size(); i++) {
			if (DetailGallery.photoItems.get(i).checked) {
				totalCount++;
				try {
					File file = new File(DetailGallery.photoItems.get(i).path);
					if (file.exists()) {
						// Counted before the delete runs, so a file that then fails to delete adds
						// to both deletedCount and failedCount.
						deletedCount++;

						if (Build.VERSION.SDK_INT == 19) {
							boolean deleted = file.exists() && file.delete();

							if (!deleted) {
								failedCount++;
							} else {
								freedBytes += DetailGallery.photoItems.get(i).size;

								if (DetailGallery.sliderMenu != null) {
									// new Integer makes remove take the object overload, so the
									// photo's id is dropped from the selected ids rather than the
									// entry at that index.
									DetailGallery.sliderMenu.groupStore.selectedIds.remove(new Integer(
											DetailGallery.photoItems.get(i).id));
								}
							}
						} else {
							boolean deleted = parentListener.gallery.deleteFile(
											parentListener.gallery
													.getContentResolver(), file);
							if (!deleted) {
								failedCount++;
							} else {
								freedBytes += DetailGallery.photoItems.get(i).size;

								if (DetailGallery.sliderMenu != null) {
									DetailGallery.sliderMenu.groupStore.selectedIds.remove(new Integer(
											DetailGallery.photoItems.get(i).id));
								}
							}
						}

						// Below SDK 19 the path is rescanned with MediaScannerConnection; SDK 19
						// and 20 send a scan-file broadcast for the file's Uri instead.
						if (Build.VERSION.SDK_INT < 19) {
							// publishProgress queues onProgressUpdate on the UI thread, which
							// calls updateProgress again with the same index.
							this.publishProgress(i);
							updateProgress(i);
							MediaScannerConnection.scanFile(
									parentListener.gallery,
									new String[] { DetailGallery.photoItems.get(i).path },
									SliderMenu.mimeTypes, null);
						} else {

							this.publishProgress(i);
							updateProgress(i);
							Intent it = new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							it.setData(Uri.fromFile(file));
							parentListener.gallery.sendBroadcast(it);
						}

					} else {
						missingCount++;
					}
				} finally {

				}
			}
		}
	}

	/**
	 * deleting files as background task
	 */
	protected Void deleteFiles(Void... params) {
		// On SDK 21 and later, the size of this root list picks one of three ways to delete.
		FileScanner scanner = new FileScanner(parentListener.gallery);
		ArrayList roots = scanner.getStorageDirectories();
    	for(int i = 0; i < roots.size(); i++) {
    		File file = (File) roots.get(i);
			rootPaths.add(file.getAbsolutePath());
		}
    	
    	if (Build.VERSION.SDK_INT < 21) {
    		deleteFilesLegacy();
    	} else {
			// With a single root, File.delete is called and a file it leaves counts as failed.
			// Progress and the media scan sit in finally and run for missing files too.
			if (rootPaths.size() == 1) {
				for (int i = 0; i < DetailGallery.photoItems.size(); i++) {
					if (DetailGallery.photoItems.get(i).checked) {
						totalCount++;
						try {
							File file = new File(DetailGallery.photoItems.get(i).path);
							if (file.exists()) {
								// A failed delete leaves the body through continue, but the
								// finally block still runs, so progress and the scan happen for
								// that file too.
								if (!file.delete()) {
									failedCount++;
									continue;
								}
								deletedCount++;
								freedBytes += DetailGallery.photoItems.get(i).size;

								if (DetailGallery.sliderMenu != null) {
									DetailGallery.sliderMenu.groupStore.selectedIds.remove(new Integer(
											DetailGallery.photoItems.get(i).id));
								}
							}
						} finally {
							this.publishProgress(i);
							updateProgress(i);

							MediaScannerConnection.scanFile(
									parentListener.gallery,
									new String[] { DetailGallery.photoItems.get(i).path },
									SliderMenu.mimeTypes, null);
						}
					}
				}
				// Returning here skips the listable-root check below.
				return null;
			}

			// keep only the storage roots that can be listed
			ArrayList<String> listableRoots = new ArrayList<String>(2);
			for (String child : rootPaths) {
				File file = new File(child);
				// listFiles returns null for a path that is not a readable directory, so such
				// roots are left out.
				File[] listFiles = file.listFiles();
				if(listFiles != null) {
					listableRoots.add(child);
				}
			}
			
			// With exactly one listable root, the same File.delete loop as above runs, including
			// continue on failure and the finally block.
			if(listableRoots.size() == 1) {
				for (int i = 0; i < DetailGallery.photoItems.size(); i++) {
					if (DetailGallery.photoItems.get(i).checked) {
						totalCount++;
						File file = null;
						try {
							file = new File(DetailGallery.photoItems.get(i).path);
							if (file.exists()) {
								if (!file.delete()) {
									failedCount++;
									continue;
								}
								deletedCount++;
								freedBytes += DetailGallery.photoItems.get(i).size;
	
								if (DetailGallery.sliderMenu != null) {
									DetailGallery.sliderMenu.groupStore.selectedIds.remove(new Integer(
											DetailGallery.photoItems.get(i).id));
								}
							}
						} finally {			
								this.publishProgress(i);
								updateProgress(i);
								
								MediaScannerConnection.scanFile(
										parentListener.gallery,
										new String[] { DetailGallery.photoItems.get(i).path },
										SliderMenu.mimeTypes, null);
						}
					}
				}
			} else {
				// Otherwise tree permission is checked through FileDeleter for the root at index 1
				// of listableRoots.
				boolean hasPermission = FileDeleter.hasTreePermission(new File(listableRoots.get(1)), parentListener.gallery);
				if(!hasPermission) {
					// totalCount is forced to 1 and cancelled is set, so showResultDialog only
					// closes dialogs. The permission steps dialog is posted to the UI thread
					// because this code runs in the background.
					totalCount = 1;
					cancelled = true;
					parentListener.gallery.runOnUiThread(
									new PermissionStepsDialog(this)
									);
					return null;
				}
				else {
					// With permission, each existing checked file goes through
					// FileDeleter.deleteFile. A false result is not counted as failed; it just
					// leaves the counters as they were.
					for (int i = 0; i < DetailGallery.photoItems.size(); i++) {
						if (DetailGallery.photoItems.get(i).checked) {
							totalCount++;
							File file = null;
							try {
								file = new File(DetailGallery.photoItems.get(i).path);
								if (file.exists()) {
									if(FileDeleter.deleteFile(file, parentListener.gallery)) {
										deletedCount++;
										freedBytes += DetailGallery.photoItems.get(i).size;
			
										if (DetailGallery.sliderMenu != null) {
											DetailGallery.sliderMenu.groupStore.selectedIds.remove(new Integer(
													DetailGallery.photoItems.get(i).id));
										}
									}
								}
							} finally {			
									this.publishProgress(i);
									updateProgress(i);

			                    // Every checked entry gets a scan-file broadcast for its Uri from
			                    // the finally block, whether or not it was deleted.
			                    Intent it = new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
								it.setData(Uri.fromFile(file));
								parentListener.gallery.sendBroadcast(it);
							}
						}
					}
				}
				
			}
			return null;
		}
		return null;
	}

	/**
	 * Runs on the UI thread from onPostExecute. It closes the progress and confirm dialogs first,
	 * then, unless cancelled, updates the list and picks a dialog from the counters.
	 */
	protected void showResultDialog(Void result) {

		super.onPostExecute(result);

		if (progressDialog != null || progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		confirmDialog.dismiss();

		// update screen
		if (cancelled == false) {

			// The list the adapters read is trimmed here on the UI thread, only when no deletion
			// failed, and the index advances only when nothing is removed.
			if (failedCount == 0) {
				// remove files from item list
				int size = DetailGallery.photoItems.size();

				// For example, with [A checked, B checked, C], A is removed and B shifts to slot
				// 0. B is removed next, then C is kept and i becomes 1, which ends the loop with
				// size 1.
				for (int i = 0; i < size; ) {
					if (DetailGallery.photoItems.get(i).checked) {

						DetailGallery.photoItems.remove(i);
						size--;
					} else {
						i++;
					}
				}
			}
			// Both adapters are refreshed even when a failure left the list unchanged.
			parentListener.gallery.thumbnailAdapter.notifyDataSetChanged();
			parentListener.gallery.pagerAdapter.notifyDataSetChanged();

			if (failedCount > 0) {
				new AlertDialog.Builder(parentListener.gallery)
						.setTitle(
								parentListener.gallery
										.getString(R.string.access_denied))
						.setMessage(
								parentListener.gallery
										.getString(R.string.permission_denied))
						.setPositiveButton(
								parentListener.gallery
										.getString(R.string.ok_alert), null)
						.show();
			} else {
				// This is true when every visited entry was missing, and also when nothing was
				// checked (0 == 0); the alert's button then finishes the gallery.
				if (missingCount == totalCount) {
					new AlertDialog.Builder(parentListener.gallery)
							.setTitle(
									parentListener.gallery
											.getString(R.string.alert))
							.setMessage(
									parentListener.gallery
											.getString(R.string.deleted_files_not_exist_alert_msg))
							.setPositiveButton(
									parentListener.gallery
											.getString(R.string.ok_alert),
									new FinishActivityListener(this))
							.setCancelable(false).show();
				} else {

					// Summary dialog inflated from delete_image_alert. It cannot be cancelled, so
					// one of its buttons has to close it.
					final View view = parentListener.gallery.getLayoutInflater().inflate(R.layout.delete_image_alert, null);
					final AlertDialog dialog = new AlertDialog.Builder(parentListener.gallery).create();
					dialog.setView(view);
					dialog.setCancelable(false);
					dialog.show();

					
					
					TextView filedeletedbytes = (TextView) view.findViewById(R.id.txt);
					filedeletedbytes.setVisibility(View.GONE);
					TextView filesize = (TextView) view
							.findViewById(R.id.size_txt);
					TextView percentspace = (TextView) view
							.findViewById(R.id.percent_saved_space);
					TextView duplicateFileCount = (TextView) view
							.findViewById(R.id.filecount);
					TextView duplicateFileSize = (TextView) view
							.findViewById(R.id.filessize);
					TextView remainFileCount = (TextView) view
							.findViewById(R.id.remain_files);
					TextView remainFileSize = (TextView) view
							.findViewById(R.id.remain_file_size);
					TextView launchText = (TextView) view
							.findViewById(R.id.upgrade_desc_txt);
					ImageView dismissButton = (ImageView) view
							.findViewById(R.id.close_dialog);

					String txt = parentListener.gallery.getResources()
							.getString(R.string.upgrade_desc);
					// The placeholder becomes %d and is filled with -1 here.
					txt = txt.replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d");
					launchText.setText(String.format(txt,
							-1));

					Button btnUpgrade = (Button) view
							.findViewById(R.id.upgrade);
					Button btnDetails = (Button) view
							.findViewById(R.id.details);

					// The close icon and the upgrade button both dismiss the dialog and go back;
					// the upgrade button first calls the slider menu's trackUpgrade.
					dismissButton.setOnClickListener(new CloseBackListener(
							this, dialog));
					btnUpgrade.setOnClickListener(new ConfirmBackListener(this,
							dialog));
					
					
					btnDetails.setVisibility(View.GONE);
					
					
					// The button with the rescan id is relabelled OK below and wired to
					// OkBackListener.
					Button ok = (Button) view.findViewById(R.id.rescan);

					// For example, a getSavedSpace result of 512 gives 512 * 100 / 1024 = 50, shown
					// as "50%".
					percentspace.setText(""
							+ (int) Math
									.round(AppUtils.getSavedSpace(
											parentListener.gallery, 0) * 100 / 1024)
							+ "%");

					// show remaining duplicate files and size
					if (parentListener.gallery.duplicateCount - deletedCount == 0) {
						// Both remaining lines are hidden when deletedCount equals
						// gallery.duplicateCount, for example 5 duplicates with 5 deleted.
						remainFileCount.setVisibility(View.GONE);
						remainFileSize.setVisibility(View.GONE);
					}

					// remain file size language and font color changes
					String remainFilesize = String
							.format(parentListener.gallery.getResources()
									.getString(R.string.remain_filesize)
									.replace(
											"SELECTED_FILESIZE_DO_NOT_TRANSLATE",
											"%s"),
									"<font color='#cc0000'>"
											+ AppUtils
													.formatSize((parentListener.gallery.totalSize - freedBytes))
											+ "</font>");

					// Every comma in the formatted string becomes a dot, so a size such as 1,5 MB
					// reads 1.5 MB; the replacement also applies to the translated text around it.
					if (remainFilesize.contains(",")) {
						remainFilesize = remainFilesize.replace(",", ".");
					}

					// The remaining count is gallery.duplicateCount minus deletedCount, wrapped in
					// a red font tag that Html.fromHtml renders.
					remainFileCount
							.setText(Html
									.fromHtml(String
											.format(parentListener.gallery
													.getResources()
													.getString(
															R.string.remain_duplicates)
													.replace(
															"SELECTED_FILECOUNT_DO_NOT_TRANSLATE",
															"%s"),
													"<font color='#cc0000'>"
															+ (parentListener.gallery.duplicateCount - deletedCount)
															+ "</font>")));

					remainFileSize.setText(Html.fromHtml(remainFilesize));

					// removing comma and making appropriate file size
					String temp = AppUtils.formatSize(freedBytes) + " ";

					if (temp.contains(",")) {
						temp = temp.replace(",", ".");
					}
					filesize.setText(temp);
					// duplicate file count language and font color changes
					duplicateFileCount
							.setText(Html.fromHtml(String.format(
									parentListener.gallery
											.getResources()
											.getString(
													R.string.duplicate_filecount)
											.replace(
													"NUMBER_OF_FILE_DO_NOT_TRANSLATE",
													"%d"), deletedCount)));

					// duplicate file size language and font color changes
					String duplicateFileSizeText = String
							.format(parentListener.gallery.getResources()
									.getString(R.string.duplicate_filesize)
									.replace(
											"SELECTED_FILESIZE_DO_NOT_TRANSLATE",
											"%s"),
									"<font color='#4DAA0F'>"
											+ AppUtils.formatSize(freedBytes)
											+ "</font>");
					// The same comma-to-dot rule applies to the green freed-size line.
					temp = duplicateFileSizeText;
					if (temp.contains(",")) {
						temp = temp.replace(",", ".");
					}
					duplicateFileSize.setText(Html.fromHtml(temp));

					ok.setText(parentListener.gallery
							.getString(R.string.ok_alert));

					// OK dismisses the summary and sends the gallery back.
					ok.setOnClickListener(new OkBackListener(this, dialog));

				}
			}
		}
	}
    
    /**
     * Sets the bar to a list index; it is called both from the worker thread and, through
     * onProgressUpdate, on the UI thread.
     */
    public void updateProgress(Integer... params) {
		progressDialog.setProgress(params[0]);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// onPreExecute runs before doInBackground, so the dialog exists before any progress is
		// set.
		progressDialog = new ProgressDialog(parentListener.gallery);
		progressDialog
				.setMessage(parentListener.gallery.getString(R.string.pleasewait));
		// The max comes from the adapter count, while progress values are indexes into
		// DetailGallery.photoItems.
		progressDialog.setMax(parentListener.gallery.thumbnailAdapter.getCount());
		// Not cancellable, so it stays up until showResultDialog dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.show();
	}

	@Override
	protected Void doInBackground(Void... params) {

		// Runs off the UI thread; everything it counts is read later in onPostExecute.
		return deleteFiles(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		showResultDialog(result);
	}

	@Override
	public void onProgressUpdate(Integer... params) {
		updateProgress(params);
	}
}
