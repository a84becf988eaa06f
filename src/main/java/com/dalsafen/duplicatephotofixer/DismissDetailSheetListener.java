/*
 * Click handler that dismisses gallery.upgradeDialog; that dialog must be set on the gallery
 * first.
 */
package com.dalsafen.duplicatephotofixer;

import android.view.View;

class DismissDetailSheetListener implements View.OnClickListener
{
	final DetailGallery gallery;
	
	DismissDetailSheetListener(DetailGallery detailGallery)
	{
		gallery = detailGallery;
	}
	
	public void onClick(View view){
		 gallery.upgradeDialog.dismiss();		 
	}
}
