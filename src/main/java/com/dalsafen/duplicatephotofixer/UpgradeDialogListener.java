/*
 * On click, closes the detail screen's upgrade dialog and passes true to the static slider menu's
 * trackUpgrade.
 */
package com.dalsafen.duplicatephotofixer;

import android.view.View;

class UpgradeDialogListener implements View.OnClickListener
{
	final DetailGallery gallery;

	UpgradeDialogListener(DetailGallery detailGallery)
	{
		gallery = detailGallery;
	}

	@Override
	public void onClick(View view)
	{
		gallery.upgradeDialog.dismiss();
		DetailGallery.sliderMenu.trackUpgrade(true);
	}
}
