/*
 * Click handler that closes the gallery's upgradeDialog, which has to exist before it fires.
 */
package com.dalsafen.duplicatephotofixer;

import android.view.View;

class DismissDetailPopupListener implements View.OnClickListener
{
	final DetailGallery gallery;
	
	DismissDetailPopupListener(DetailGallery detailGallery)
	{
		gallery = detailGallery;
	}
	
	@Override
	public void onClick(View v)
	{
		 gallery.upgradeDialog.dismiss();
	}
}
