/*
 * Lists the FileSelection entries handed in by DirectoryPicker, one row per entry, each showing
 * the last path segment and an icon. Selected entries get the folder icon and all others the file
 * icon. Rows are recycled through a FileViewHolder stored as the row's tag.
 */
package com.dalsafen.duplicatephotofixer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class FileListAdapter extends BaseAdapter{
    private LayoutInflater inflater;
	private FileSelection[] items;
	final DirectoryPicker picker;
	public FileListAdapter(DirectoryPicker directoryPicker, FileSelection[] chosenFiles) {
		super();
	    picker = directoryPicker;

		items = chosenFiles;
	    inflater = LayoutInflater.from(directoryPicker);
	}
	
	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
	     return items[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	      FileViewHolder holder;
	      // A new row gets a fresh holder in its tag; a recycled row reuses its holder.
	      if(convertView == null){
	    	  convertView = inflater.inflate(R.layout.list_item,null);
	    	  holder = new FileViewHolder(this);
	    	  convertView.setTag(holder);
	      }
	      else{
	    	  holder = (FileViewHolder) convertView.getTag();	    	  
	      }
	      // The holder's views are looked up again on every call, recycled row or not.
	      holder.nameView = (TextView) convertView.findViewById(R.id.folder_name);
	      holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
	      // Shows only the text after the last '/'; for example, "/sdcard/DCIM" gives "DCIM".
	      holder.nameView.setText(items[position].getFile().getAbsolutePath().substring(items[position].getFile().getAbsolutePath().lastIndexOf("/")+1,items[position].getFile().getAbsolutePath().length()));
	      if(items[position].isSelected())
	    	  holder.iconView.setImageResource(R.drawable.folder);
	      else
	    	  holder.iconView.setImageResource(R.drawable.file);
	      return convertView;
	}

}
