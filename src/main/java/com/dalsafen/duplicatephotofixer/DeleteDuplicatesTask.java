/*
 * Deletes the checked duplicates in the background, choosing a deletion method by API level and
 * storage layout, then reports the outcome. doInBackground first collects the storage root paths.
 * Below API 21 it deletes inline; on API 21 and above it calls deleteFiles, or posts
 * PermissionDialogRunnable when the second listable root lacks tree permission. Per-run counts
 * live in the task's own fields, while deleteValue and the selected ids on SliderMenu change as
 * files go. onPostExecute passes the Boolean result to showResult, which picks an error alert, a
 * missing-files alert or a summary dialog wired to the refresh listeners.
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

import com.dalsafen.duplicatephotofixer.util.FileDeleter;
import com.dalsafen.duplicatephotofixer.util.FileScanner;

import java.io.File;
import java.util.ArrayList;

class DeleteDuplicatesTask extends AsyncTask<Void, Integer, Boolean> {
    /**
     * Created in onPreExecute and set both from the worker thread and from onProgressUpdate
     * through updateProgress.
     */
    ProgressDialog progressDialog = null;
    /**
     * The dialog that launched this task; showResult dismisses it when the work ends.
     */
    final DialogInterface dialog;
    final ExecuteTaskListener owner;
    /**
     * Bytes freed by successful deletes in this run; showResult subtracts it from
     * totalDuplicateSize to get the remaining size.
     */
    long deletedBytes = 0;
    int deletedCount = 0;
    /**
     * missingCount counts checked files that no longer exist, totalCount every checked item
     * visited, and failedCount deletes that returned false.
     */
    int missingCount = 0;
    int totalCount = 0;
    int failedCount = 0;
    /**
     * Absolute paths of the storage roots found at the start of doInBackground; how many there are
     * decides the API 21 and above path.
     */
    private ArrayList<String> filePaths = new ArrayList<>();

    DeleteDuplicatesTask(ExecuteTaskListener executeTaskListener, DialogInterface dialogInterface) {
        owner = executeTaskListener;
        dialog = dialogInterface;
    }

    /**
     * Runs off the UI thread, so the dialog is posted to the menu's UI thread. Returning false
     * makes showResult skip every result dialog.
     */
    private boolean showPermissionDialog() {
        owner.menu.runOnUiThread(new PermissionDialogRunnable(this));
        return false;
    }

    /**
     * Used on API 21 and above. Each existing checked file that is deleted adds to deletedCount
     * and deletedBytes, one that is left adds to failedCount; a checked file already gone adds to
     * missingCount.
     */
    private boolean deleteFiles(boolean deletingLollipopPath) {
        // The flag picks plain File.delete when false and FileDeleter.deleteFile when true; the
        // method returns true in both cases.
        for (int i = 0; i < owner.menu.scanResult.items.length; i++) {
            if (owner.menu.scanResult.items[i].checked) {
                totalCount++;
                File file = null;
                try {
                    file = new File(owner.menu.scanResult.items[i].path);
                    if (file.exists()) {
                        boolean deleted;
                        if (!deletingLollipopPath) {
                            deleted = file.delete();
                        } else deleted = FileDeleter.deleteFile(file, owner.menu);
                        if (!deleted) {
                            failedCount++;
                            // continue still runs the finally block, so a failed file also
                            // advances the bar and is broadcast.
                            continue;
                        }
                        deletedCount++;
                        owner.menu.deleteValue++;
                        // deleteValue is stored after every counted file, so the saved value keeps
                        // up with the loop.
                        owner.menu.prefs.setDeleteValue(owner.menu.deleteValue);
                        deletedBytes += owner.menu.scanResult.items[i].size;
                        owner.menu.groupStore.selectedIds.remove(Integer.valueOf(owner.menu.scanResult.items[i].id));
                    } else missingCount++;
                } finally {
                    // The progress value is the number of checked images handled so far.
                    publishProgress(totalCount);
                    updateProgress(totalCount);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uriFile = Uri.fromFile(file);
                    intent.setData(uriFile);
                    owner.menu.sendBroadcast(intent);
                }
            }
        }
        return true;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        int pathIndex;
        File file;
        // getStorageDirectories gives a raw list, so each entry is cast to File.
        ArrayList roots = new FileScanner(owner.menu).getStorageDirectories();
        for (pathIndex = 0; pathIndex < roots.size(); pathIndex++) {
            filePaths.add(((File) roots.get(pathIndex)).getAbsolutePath());
        }
        // Below API 21 the loop runs inline. API 19 deletes with File.delete, and every other
        // level here deletes through the menu's deleteFromMediaStore. Below 19 the media scanner
        // is called directly; on 19 and 20 a scan broadcast is sent instead.
        if (Build.VERSION.SDK_INT < 21) {
            int index = 0;
            while (index < owner.menu.scanResult.items.length) {
                if (owner.menu.scanResult.items[index].checked) {
                    totalCount++;
                    file = new File(owner.menu.scanResult.items[index].path);
                    if (file.exists()) {
                        // deletedCount and deleteValue rise before the delete result is known, so
                        // they include failed attempts. Only deletedBytes and selectedIds wait for
                        // success.
                        deletedCount++;
                        owner.menu.deleteValue++;
                        owner.menu.prefs.setDeleteValue(owner.menu.deleteValue);
                        boolean delete;
                        if (Build.VERSION.SDK_INT == 19) {
                            // exists is checked again just before deleting, and a file gone in
                            // between counts as a failure.
                            delete = file.exists() ? file.delete() : false;
                            if (!delete) {
                                failedCount++;
                            } else {
                                deletedBytes += owner.menu.scanResult.items[index].size;
                                owner.menu.groupStore.selectedIds.remove(Integer.valueOf(owner.menu.scanResult.items[index].id));
                            }
                        } else {
                            delete = owner.menu.deleteFromMediaStore(owner.menu.getContentResolver(), file);
                            if (delete) {
                                deletedBytes += owner.menu.scanResult.items[index].size;
                                owner.menu.groupStore.selectedIds.remove(Integer.valueOf(owner.menu.scanResult.items[index].id));
                            } else {
                                failedCount++;
                            }
                        }
                        if(Build.VERSION.SDK_INT < 19) {
                            publishProgress(totalCount);
                            updateProgress(totalCount);
                            MediaScannerConnection.scanFile(owner.menu, new String[]{owner.menu.scanResult.items[index].path}, SliderMenu.mimeTypes, null);
                        }else{
                            publishProgress(totalCount);
                            updateProgress(totalCount);
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uriFile = Uri.fromFile(file);
                            intent.setData(uriFile);
                            owner.menu.sendBroadcast(intent);
                        }
                    } else missingCount++;
                }
                index++;
            }
        } else if (Build.VERSION.SDK_INT >= 21) {
            // A single storage root goes straight to deleteFiles with plain File.delete.
            if (filePaths.size() == 1) {
                return deleteFiles(false);
            }
            // Only storage roots that can be listed count as separate volumes
            ArrayList listableRoots = new ArrayList(2);
            for (String fileName : filePaths) {
                // listFiles returns null for a path that is not a readable directory.
                if (new File(fileName).listFiles() != null) listableRoots.add(fileName);
            }
            // If only one root can be listed, plain deletes are used as well.
            if (listableRoots.size() == 1) return deleteFiles(false);
            // With two or more listable roots, tree permission is checked on the second one only.
            // With permission, FileDeleter deletes and true is returned; without it, the
            // permission dialog is shown, no file is touched and false is returned.
            if (FileDeleter.hasTreePermission(new File((String) listableRoots.get(1)), owner.menu)) deleteFiles(true);
            else return showPermissionDialog();
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(owner.menu);
        progressDialog.setMessage(owner.menu.getString(R.string.pleasewait));
        // Progress values are totalCount, so the bar is full once totalCount reaches
        // selectedCount.
        progressDialog.setMax(owner.menu.selectedCount);
        progressDialog.setCancelable(false);
        // A horizontal bar, which uses the max set above.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
    }

    @Override
    public void onProgressUpdate(Integer... result) {
        updateProgress(result);
    }
    /**
     * Runs on the UI thread after doInBackground. With a false result it only closes the progress
     * dialog and the launching dialog.
     */
    @SuppressWarnings("unchecked")
    protected void showResult(Boolean result) {
        Button rescanButton;
        Button detailsButton;
        String size;
        String filesString;
        String largeSize;
        View view;
        AlertDialog resultDialog;
        TextView sizTxt;
        TextView percentTxt;
        TextView fileCntTxt;
        TextView filesizeTxt;
        TextView remainFilesTxt;
        TextView remainSizeTxt;
        String freedSize;
        ImageView closeDialog;
        TextView upgradeDesc;
        super.onPostExecute(result);
        if (progressDialog != null || progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        dialog.dismiss();
        if (result) {
            // A failure wins over the other outcomes. For example, with 3 checked, 1 failed and 2
            // deleted, only the access denied alert shows. If every checked item was missing, the
            // not-exist alert appears; this includes none checked, since 0 equals 0.
            if (failedCount > 0) {
                new AlertDialog.Builder(owner.menu).setTitle(owner.menu.getString(R.string.access_denied)).setMessage(owner.menu.getString(R.string.permission_denied)).setPositiveButton(owner.menu.getString(R.string.ok_alert), null).show();
            }else if (missingCount == totalCount) {
                new AlertDialog.Builder(owner.menu).setTitle(owner.menu.getString(R.string.alert)).setMessage(owner.menu.getString(R.string.deleted_files_not_exist_alert_msg)).setPositiveButton(owner.menu.getString(R.string.ok_alert), null).show();
            } else {
                // Otherwise a non-cancellable summary dialog is built from this run's counts.
                view = owner.menu.getLayoutInflater().inflate(R.layout.delete_image_alert, null);
                resultDialog = new AlertDialog.Builder(owner.menu).create();
                resultDialog.setView(view);
                resultDialog.setCancelable(false);
                resultDialog.show();
                sizTxt = (TextView) view.findViewById(R.id.size_txt);
                percentTxt = (TextView) view.findViewById(R.id.percent_saved_space);
                fileCntTxt = (TextView) view.findViewById(R.id.filecount);
                filesizeTxt = (TextView) view.findViewById(R.id.filessize);
                remainFilesTxt = (TextView) view.findViewById(R.id.remain_files);
                remainSizeTxt = (TextView) view.findViewById(R.id.remain_file_size);
                upgradeDesc = (TextView) view.findViewById(R.id.upgrade_desc_txt);
                closeDialog = (ImageView) view.findViewById(R.id.close_dialog);
                upgradeDesc.setVisibility(View.GONE);
                freedSize = "<font color='#4DAA0F'>" + AppUtils.formatSize(deletedBytes) + "</font>";
                // The upgrade text gets -1 and was already hidden above, so it does not show.
                upgradeDesc.setText(String.format(owner.menu.getResources().getString(R.string.upgrade_desc).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), -1));
                Button upgrade = (Button) view.findViewById(R.id.upgrade);
                // Close and upgrade both rescan with the third flag set, rescan uses all flags
                // false, and details goes back or rescans depending on the grid.
                closeDialog.setOnClickListener(new DismissRefreshClickListener(this, resultDialog));
                upgrade.setOnClickListener(new ApplyRefreshClickListener(this, resultDialog));
                detailsButton = (Button) view.findViewById(R.id.details);
                rescanButton = (Button) view.findViewById(R.id.rescan);
                // The percentage is the saved-space value times 100 over 1024, rounded; 512 gives
                // 50%.
                percentTxt.setText(((int) Math.round((AppUtils.getSavedSpace(owner.menu, 0L) * 100.0) / 1024)) + "%");
                // Remaining figures subtract this run's deletedCount and deletedBytes from the
                // menu totals. With 10 total and 4 deleted, the line reads 6; at 0 remaining, both
                // lines are hidden.
                if (owner.menu.totalDuplicates - deletedCount == 0) {
                    remainFilesTxt.setVisibility(View.GONE);
                    remainSizeTxt.setVisibility(View.GONE);
                }
                size = String.format(owner.menu.getResources().getString(R.string.remain_filesize).replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE", "%s"), "<font color='#cc0000'>" + AppUtils.formatSize(owner.menu.totalDuplicateSize - deletedBytes) + "</font>");
                // All commas in the message become dots, so a size formatted as 2,3 MB reads 2.3
                // MB.
                if (size.contains(",")) {
                    size = size.replace(",", ".");
                }
                remainFilesTxt.setText(Html.fromHtml(String.format(owner.menu.getResources().getString(R.string.remain_duplicates).replace("SELECTED_FILECOUNT_DO_NOT_TRANSLATE", "%s"), "<font color='#cc0000'>" + (owner.menu.totalDuplicates - deletedCount) + "</font>"))); 
                remainSizeTxt.setText(Html.fromHtml(size));
                filesString = AppUtils.formatSize(deletedBytes) + " ";
                if (filesString.contains(",")) {
                    filesString = filesString.replace(",", ".");
                }
                sizTxt.setText(filesString);
                fileCntTxt.setText(Html.fromHtml(String.format(owner.menu.getResources().getString(R.string.duplicate_filecount).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), deletedCount))); 
                largeSize = String.format(owner.menu.getResources().getString(R.string.duplicate_filesize).replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE", "%s"), freedSize);
                String summary = "Total Duplicates : " + owner.menu.totalDuplicates + " Deleted Duplicates : " + deletedCount + " Remain Duplicates : " + (owner.menu.totalDuplicates - deletedCount);
                AppUtils.log(summary);
                rescanButton.setOnClickListener(new CloseRefreshClickListener(this, resultDialog));
                detailsButton.setOnClickListener(new BackOrRefreshClickListener(this, resultDialog));
                if (largeSize.contains(",")) {
                    largeSize = largeSize.replace(",", ".");
                }
                filesizeTxt.setText(Html.fromHtml(largeSize));
            }
        }
    }

    public void updateProgress(Integer... progress) {
        // progress must hold at least one value. Every caller passes a one-element array holding
        // the number of checked images handled so far.
        progressDialog.setProgress(progress[0]);
    }
}
