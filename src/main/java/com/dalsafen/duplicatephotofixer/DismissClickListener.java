/*
 * Dialog button handler that dismisses whichever dialog delivered the click, whatever button index
 * arrives.
 */
package com.dalsafen.duplicatephotofixer;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DismissClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
