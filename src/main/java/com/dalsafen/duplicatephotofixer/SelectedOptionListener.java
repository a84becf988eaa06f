/*
 * Records the index of the tapped choice in owner.selectedOption, which ChoiceConfirmListener
 * reads when the dialog is confirmed.
 */
package com.dalsafen.duplicatephotofixer;

import android.content.DialogInterface;

class SelectedOptionListener implements DialogInterface.OnClickListener {
    final SliderMenu owner;

    SelectedOptionListener(SliderMenu menu) {
        owner = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.selectedOption = which;
    }
}
