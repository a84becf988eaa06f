package com.dalsafen.duplicatephotofixer;

import android.content.DialogInterface;
import android.view.View;

class CancelOptionListener implements DialogInterface.OnClickListener {
    final SliderMenu owner;

    CancelOptionListener(SliderMenu menu) {
        owner = menu;
    }

    /**
     * Clears the rescan flag first. When no results are on screen, cancelling closes the
     * activity.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.rescan = false;
        dialog.dismiss();
        if (owner.gridView.getVisibility() == View.GONE) {
            owner.finish();
        }
    }
}
