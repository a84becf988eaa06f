/*
 * Keeps a photo's checkbox and its item in DetailGallery.photoItems in step when tapped, and
 * refuses to let every photo of the group be marked.
 */
package com.dalsafen.duplicatephotofixer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

class DuplicateCheckListener implements View.OnClickListener{

    final int position;
    final CheckBox checkBox;
    final DetailPagerAdapter adapter;

    DuplicateCheckListener(DetailPagerAdapter detailAdapter, CheckBox checkbox, int position)
    {
        super();
        adapter=detailAdapter;
        checkBox=checkbox;
        this.position=position;
    }

    @Override
    public void onClick(View view) 
    {
        // A CheckBox toggles itself before its click listener runs, so isChecked already holds the
        // new state, which is copied to the item.
        if(checkBox.isChecked())
        {
            checkBox.setChecked(true);
            DetailGallery.photoItems.get(position).checked=true;
        }
        else
        {
            checkBox.setChecked(false);
            DetailGallery.photoItems.get(position).checked=false;
        }

        // at least one photo of the group must stay unmarked
        if(adapter.getCheckedCount()==DetailGallery.photoItems.size()){
            // Example: in a group of 3 with 2 marked, marking the third makes the count 3 equal
            // the size 3. The tap is undone and a toast explains why.
            checkBox.setChecked(false);
            DetailGallery.photoItems.get(position).checked=false;
            Toast.makeText(adapter.gallery, adapter.gallery.getString(R.string.all_photos_mark), Toast.LENGTH_LONG).show();
        }                                

    }
}
