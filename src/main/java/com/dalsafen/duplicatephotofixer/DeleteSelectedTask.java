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

import java.io.File;

import com.dalsafen.duplicatephotofixer.util.FileDeleter;

/**
 * Deletes every selected entry of DetailGallery.photoItems in the background, then shows a summary of
 * the space freed and the duplicates left. The counters are reset in onPreExecute, so they
 * describe only this run.
 */
class DeleteSelectedTask extends AsyncTask<Void, Integer, Void> {
    final DetailGallery gallery;
	final int requestCode;
    final int resultCode;
    final Intent intent;
    private ProgressDialog progressDialog; 
	int deletedCount = 0;
	long deletedBytes = 0;
	
	DeleteSelectedTask(DetailGallery detailGallery, int requestCode, int resultCode, Intent data)
	{
		this.gallery = detailGallery;
		
		this.requestCode = requestCode;
        this.resultCode = resultCode;
        intent = data;
	}
	
    /**
     * deleting files as background task
     */
    protected Void deleteFiles(Void... params) {
		
		// Called once before the loop, so every deleteFile call below runs after FileDeleter has
		// been given the picker's request code, result code and result intent.
		FileDeleter.handleTreeResult(requestCode, resultCode, intent, gallery);
        
		// Walks the whole shared list. Progress is the list index, measured against the max set
		// from thumbnailAdapter.getCount().
		for(int i = 0; i < DetailGallery.photoItems.size(); i++) {
    		if(DetailGallery.photoItems.get(i).checked) {
		    	try {
					File file =new File(DetailGallery.photoItems.get(i).path);
		    	    boolean deleted = FileDeleter.deleteFile(file, gallery);
		    	    // Counts, bytes and selected ids change only when the deleter reports success,
		    	    // so a failed file adds nothing to the totals.
		    	    if(deleted) {		    	    	
		    	    	this.publishProgress(i);
		    	    	updateProgress(i);
		    	    	
		    	    	// The scanner call and the scan broadcast both point the media index at
		    	    	// the removed path, so other galleries stop listing it.
		    	    	MediaScannerConnection.scanFile(
		    	    			gallery, new String[] 
		    	    					{DetailGallery.photoItems.get(i).path}, 
		    	    					SliderMenu.mimeTypes,
		    	    					null);	 
		    	    	
		    	    	Intent it = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		    	           it.setData(Uri.fromFile(file));
		    	           gallery.sendBroadcast(it);
		    	    		    	    	
		    	    	deletedCount++;
		    	    	deletedBytes += DetailGallery.photoItems.get(i).size;
		    	    	if(DetailGallery.sliderMenu != null) {
		    	    		// Boxing the id makes this remove(Object), which drops the id itself;
		    	    		// a bare int would call remove(int) and drop whatever sits at that
		    	    		// index.
		    	    		DetailGallery.sliderMenu.groupStore.selectedIds.remove(new Integer(DetailGallery.photoItems.get(i).id));
		    	    	}
		    	    }
	    	    } finally {
	    		}
	    	}
    	}	      
		
		return null;
    }

    
    /**
     * Only the first value is used; callers pass the list index of the item just handled.
     */
    public void updateProgress(Integer... params) {
		progressDialog.setProgress(params[0]);		
	}
        
	protected void showResultDialog(Void result) {
    	
        // The progress bar is dismissed before the summary dialog is built.
        if(progressDialog != null) progressDialog.dismiss();
        
        try {
        	Thread.sleep(1000);
        } catch(InterruptedException e) {
        	e.printStackTrace();
        }
        
        if(deletedCount > 0) {
        	int size = DetailGallery.photoItems.size();
        	
        	// The list is trimmed only if at least one file was deleted, and a checked file that is
        	// still on disk stays. The index moves only when nothing is removed, because remove
        	// shifts the next item into slot i. For example, with 2 and 3 selected, removing 2
        	// moves the old 3 into slot 2, which is checked next.
        	for(int i=0; i < size; ) {
            	if(DetailGallery.photoItems.get(i).checked && !new File(DetailGallery.photoItems.get(i).path).exists()) {
        	    	DetailGallery.photoItems.remove(i);
        	    	size--;
        	    	gallery.thumbnailAdapter.notifyDataSetChanged();        	    	
            	} else {
            		i++;
            	}
         	}                	    	        
        } 
         
    	gallery.thumbnailAdapter.notifyDataSetChanged();
    	gallery.pagerAdapter.notifyDataSetChanged();
        	    	        

    	//show deleted file info
    	final View view = gallery.getLayoutInflater().inflate(R.layout.delete_image_alert, null);
		 
		final AlertDialog dialog = new AlertDialog.Builder(gallery).create();
		dialog.setView(view);
		dialog.setCancelable(false);		 
		dialog.show();
		
		TextView filedeletedbytes = (TextView) view.findViewById(R.id.txt);	
		filedeletedbytes.setVisibility(View.GONE);
		TextView filesize = (TextView) view.findViewById(R.id.size_txt);
		TextView percentspace = (TextView) view.findViewById(R.id.percent_saved_space);
		TextView duplicateFileCount = (TextView) view.findViewById(R.id.filecount);
		TextView duplicateFileSize = (TextView) view.findViewById(R.id.filessize);
		TextView remainFileCount = (TextView) view.findViewById(R.id.remain_files);
		TextView remainFileSize = (TextView) view.findViewById(R.id.remain_file_size);
		TextView launchText = (TextView) view.findViewById(R.id.upgrade_desc_txt);		
		ImageView dismissButton = (ImageView) view.findViewById(R.id.close_dialog);		
		
		
		 String txt = gallery.getResources().getString(R.string.upgrade_desc);
		 // The untranslated token is turned into %d before formatting; the count passed is -1.
		 txt = txt.replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d");
		 launchText.setText(String.format(txt, -1));
		 
		
		 Button btnUpgrade = (Button)view.findViewById(R.id.upgrade);
		 Button btnDetails = (Button)view.findViewById(R.id.details);
		
		dismissButton.setOnClickListener(new CloseIconListener(this, dialog));
		 
		 btnUpgrade.setOnClickListener(new ConfirmCloseListener(this, dialog));
		
		
		 btnDetails.setVisibility(View.GONE);
		 Button ok = (Button)view.findViewById(R.id.rescan);
		
		 // For example, a getSavedSpace result of 512 gives 512 * 100 / 1024 = 50, shown as "50%".
		 percentspace.setText(""+ (int) Math.round(AppUtils.getSavedSpace(gallery,0) * 100/1024) + "%");
		 
		 									 			
			//show remaining duplicate files and size
			if(gallery.duplicateCount - deletedCount == 0) {
				// Nothing is left after this run, so both remaining lines are hidden.
				remainFileCount.setVisibility(View.GONE);
				remainFileSize.setVisibility(View.GONE);
			}						
			
			//remain file size language and font color changes			
			String remainFilesize = String.format(gallery.getResources().getString(R.string.remain_filesize).replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE", "%s"), 
					"<font color='#cc0000'>" + AppUtils.formatSize((gallery.totalSize-deletedBytes)) +"</font>");
			
			// Every comma in the whole translated sentence becomes a dot, not only the one in the
			// size. For example, "1,5 MB" shows as "1.5 MB".
			if(remainFilesize.contains(",")) {
				remainFilesize = remainFilesize.replace(",", ".");
			}
			
			remainFileCount.setText( Html.fromHtml(
				String.format(gallery.getResources().getString(R.string.remain_duplicates).replace("SELECTED_FILECOUNT_DO_NOT_TRANSLATE", "%s"), 
						"<font color='#cc0000'>" + (gallery.duplicateCount - deletedCount) +"</font>")));			
			
			remainFileSize.setText( Html.fromHtml(remainFilesize) );

			
			//removing comma and making appropriate file size
			String temp = AppUtils.formatSize(deletedBytes) + " ";
			
			// The trailing space is added before the replace, so it stays in the text.
			if(temp.contains(",")) {
				temp = temp.replace(",", ".");
			}
			filesize.setText(temp);
			//duplicate file count language and font color changes			
			duplicateFileCount.setText( Html.fromHtml(
				String.format(gallery.getResources().getString(R.string.duplicate_filecount).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"),deletedCount)));
			
			
			//duplicate file size language and font color changes			
			String duplicateFileSizeText = String.format(gallery.getResources().getString(R.string.duplicate_filesize).replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE", "%s"), 
					"<font color='#4DAA0F'>" + AppUtils.formatSize(deletedBytes) +"</font>" );			
			temp = duplicateFileSizeText;
			if(temp.contains(",")) {
				temp = temp.replace(",", ".");
			}
			duplicateFileSize.setText( Html.fromHtml(temp) );
			 
			ok.setText(gallery.getString(R.string.ok_alert));
			
			ok.setOnClickListener(new RescanDismissListener(this, dialog));
			
    }
    
    
    /**
     * This runs on the UI thread before doInBackground, so the totals start at zero for each
     * execution.
     */
    protected void onPreExecute() 
    {
		deletedCount = 0;
		deletedBytes = 0;
		
		progressDialog = new ProgressDialog(gallery);		
		
		progressDialog.setMessage(gallery.getString(R.string.pleasewait));
		progressDialog.setMax(gallery.thumbnailAdapter.getCount());
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);		
		progressDialog.show();
    }

	@Override
	protected Void doInBackground(Void... params) {
		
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
