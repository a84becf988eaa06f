/*
 * Deletes the checked scan results in the background after handing an activity result to
 * FileDeleter, then shows a summary dialog. onPreExecute zeroes the menu's deletedCount and
 * deletedSize and shows a horizontal progress dialog sized to selectedCount. deleteFiles removes
 * each checked item through FileDeleter and updates the shared SliderMenu counters, and showResult
 * reads those counters back to fill the summary. All counts live on the menu, so other code that
 * reads them sees the same values.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsafen.duplicatephotofixer.util.FileDeleter;

import java.io.File;

class DeleteAndReportTask extends AsyncTask<Void, Integer, Void> {
    /**
     * Request code, result code and intent from an activity result, passed unchanged to
     * FileDeleter.handleTreeResult.
     */
    final int resultCode;
    final int requestCode;
    final Intent data;
    final SliderMenu menu;
    private ProgressDialog progressDialog;
    /**
     * Raised to 1 when there were no scan results to process; any non-zero value makes showResult
     * skip the summary dialog.
     */
    int emptyCount = 0;

    DeleteAndReportTask(SliderMenu context, int receivedRequestCode, int receivedResultCode, Intent data) {
        menu = context;
        requestCode = receivedRequestCode;
        resultCode = receivedResultCode;
        this.data = data;
    }

    /**
     * Runs on the background thread. The activity result is handled before the loop so that it is
     * in effect for the deletions below. Only items whose delete succeeds advance the progress
     * bar, notify the media scanner and update the counters. For example, with 5 checked items and
     * one failure, the bar ends at 4.
     */
    protected Void deleteFiles(Void... arg0) {
        FileDeleter.handleTreeResult(requestCode, resultCode, data, menu);
        // Null, missing or empty results skip the loop and mark the run as empty.
        if (menu.scanResult != null && menu.scanResult.items != null && menu.scanResult.items.length != 0) {
            File file;
            for (int i = 0; i < menu.scanResult.items.length; i++) {
                boolean isCheckedItem = menu.scanResult.items[i].checked;
                if (isCheckedItem) {
                    file = new File(menu.scanResult.items[i].path);
                    if (FileDeleter.deleteFile(file, menu)) {
                        // The progress value is the number deleted so far, this image included.
                        publishProgress(menu.deletedCount + 1);
                        updateProgress(menu.deletedCount + 1);
                        // The removed path is reported to the media scanner twice, once directly
                        // and once by broadcast.
                        MediaScannerConnection.scanFile(menu, new String[]{menu.scanResult.items[i].path}, SliderMenu.mimeTypes, null);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(file));
                        menu.sendBroadcast(intent);
                        // deleteValue is persisted after each file, so the stored count is current
                        // even if the run stops midway.
                        menu.deletedCount++;
                        menu.deleteValue++;
                        menu.prefs.setDeleteValue(menu.deleteValue);
                        menu.deletedSize += menu.scanResult.items[i].size;
                        // Passing an Integer object, not an int, makes remove drop the matching id
                        // rather than the element at that index.
                        menu.groupStore.selectedIds.remove(Integer.valueOf(menu.scanResult.items[i].id));
                    } else System.out.println("File is not able to delete");
                }
            }
        } else this.emptyCount++;
        return null;
    }

    @SuppressWarnings("unchecked")
    protected void showResult(Void result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (emptyCount <= 0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            View view = menu.getLayoutInflater().inflate(R.layout.delete_image_alert, null);
            AlertDialog dialog = new AlertDialog.Builder(menu).create();
            dialog.setView(view);
            dialog.setCancelable(false);
            dialog.show();
            TextView sizTxt = (TextView) view.findViewById(R.id.size_txt);
            TextView percentTxt = (TextView) view.findViewById(R.id.percent_saved_space);
            TextView fileCntTxt = (TextView) view.findViewById(R.id.filecount);
            TextView filesizeTxt = (TextView) view.findViewById(R.id.filessize);
            TextView remainFilesTxt = (TextView) view.findViewById(R.id.remain_files);
            TextView remainSizeTxt = (TextView) view.findViewById(R.id.remain_file_size);
            TextView upgradeDesc = (TextView) view.findViewById(R.id.upgrade_desc_txt);
            ImageView closeDialog = (ImageView) view.findViewById(R.id.close_dialog);
            // The upgrade text is filled with -1 and then hidden, so it does not show.
            upgradeDesc.setText(String.format(menu.getResources().getString(R.string.upgrade_desc).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), -1));
            upgradeDesc.setVisibility(View.GONE);
            Button upgrade = (Button) view.findViewById(R.id.upgrade);
            closeDialog.setOnClickListener(new DismissTaskRefreshListener(this, dialog));
            upgrade.setOnClickListener(new ApplyTaskRefreshListener(this, dialog));
            Button detailsButton = (Button) view.findViewById(R.id.details);
            Button rescanButton = (Button) view.findViewById(R.id.rescan);
            // The percentage is the saved-space value times 100 over 1024, rounded; a value of 512
            // shows 50%.
            percentTxt.setText(((int) Math.round((AppUtils.getSavedSpace(menu, 0L) * 100.0) / 1024)) + "%");
            // Remaining figures are the menu totals minus this run's counts. With 10 total and 4
            // deleted, the line reads 6; with 10 and 10, both remaining lines are hidden.
            if (menu.totalDuplicates - menu.deletedCount == 0) {
                remainFilesTxt.setVisibility(View.GONE);
                remainSizeTxt.setVisibility(View.GONE);
            }
            String size = String.format(menu.getResources().getString(R.string.remain_filesize).replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE", "%s"), "<font color='#cc0000'>" + AppUtils.formatSize(menu.totalDuplicateSize - menu.deletedSize) + "</font>");
            // Every comma in the finished message becomes a dot, so a size formatted as 1,5 MB
            // shows as 1.5 MB.
            if (size.contains(",")) {
                size = size.replace(",", ".");
            }
            remainFilesTxt.setText(Html.fromHtml(String.format(menu.getResources().getString(R.string.remain_duplicates).replace("SELECTED_FILECOUNT_DO_NOT_TRANSLATE", "%s"), "<font color='#cc0000'>" + (menu.totalDuplicates - menu.deletedCount) + "</font>")));
            remainSizeTxt.setText(Html.fromHtml(size));
            String filesString = AppUtils.formatSize(menu.deletedSize) + " ";
            if (filesString.contains(",")) {
                filesString = filesString.replace(",", ".");
            }
            sizTxt.setText(filesString);
            fileCntTxt.setText(Html.fromHtml(String.format(menu.getResources().getString(R.string.duplicate_filecount).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), menu.deletedCount)));
            String largeSize = String.format(menu.getResources().getString(R.string.duplicate_filesize).replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE", "%s"), "<font color='#4DAA0F'>" + AppUtils.formatSize(menu.deletedSize) + "</font>");
            String summary = "Total Duplicates : " + menu.totalDuplicates + " Deleted Duplicates : " + menu.deletedCount + " Remain Duplicates : " + (menu.totalDuplicates - menu.deletedCount);
            AppUtils.log(summary);
            rescanButton.setOnClickListener(new RescanTaskRefreshListener(this, dialog));
            detailsButton.setOnClickListener(new DetailsTaskRefreshListener(this, dialog));
            if (largeSize.contains(",")) {
                largeSize = largeSize.replace(",", ".");
            }
            filesizeTxt.setText(Html.fromHtml(largeSize));
        }
    }

    /**
     * Called both straight from the background loop and from onProgressUpdate, so the bar is set
     * twice per deleted file with the same value.
     */
    public void updateProgress(Integer... progress) {
        progressDialog.setProgress(progress[0]);
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        return deleteFiles(arg0);
    }

    @Override
    protected void onPostExecute(Void result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        // Reset so the summary covers only this run. deleteValue is not reset and keeps growing
        // across runs.
        menu.deletedCount = 0;
        menu.deletedSize = 0;
        progressDialog = new ProgressDialog(menu);
        progressDialog.setMessage(menu.getString(R.string.pleasewait));
        progressDialog.setMax(menu.selectedCount);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
    }

    @Override
    public void onProgressUpdate(Integer[] result) {
        updateProgress(result);
    }
}
