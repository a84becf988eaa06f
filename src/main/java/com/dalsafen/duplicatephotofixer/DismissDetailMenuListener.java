package com.dalsafen.duplicatephotofixer;

import android.view.View;

/**
 * Closes gallery.upgradeDialog, which has to be created before this listener fires.
 */
class DismissDetailMenuListener  implements View.OnClickListener{
	
	final DetailGallery gallery;
	
	DismissDetailMenuListener(DetailGallery detailGallery)
	{
		gallery = detailGallery;
	}
	
	public void onClick(View view){
		 gallery.upgradeDialog.dismiss();		
	}
}
