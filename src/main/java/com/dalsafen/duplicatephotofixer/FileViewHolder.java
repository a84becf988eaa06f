package com.dalsafen.duplicatephotofixer;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder stored in the view tag. Its fields are filled by FileListAdapter.getView.
 */
class FileViewHolder{
	final FileListAdapter adapter;
	
	FileViewHolder(FileListAdapter fadp) {
		super();
	    adapter = fadp;
	}

	TextView nameView;
	ImageView iconView;	
}
