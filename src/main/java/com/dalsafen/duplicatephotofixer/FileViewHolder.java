/*
 * Holds the name and icon views of one FileListAdapter row so that a recycled row carries them in
 * its tag.
 */
package com.dalsafen.duplicatephotofixer;

import android.widget.ImageView;
import android.widget.TextView;

class FileViewHolder{
	final FileListAdapter adapter;
	
	FileViewHolder(FileListAdapter adapter) {
		super();
	    this.adapter = adapter;
	}

	TextView nameView;
	ImageView iconView;	
}
