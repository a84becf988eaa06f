/*
 * Dialog button handler that starts a new DeleteDuplicatesTask on each click. It hands the task
 * this listener, through which the task can reach menu, and the clicked dialog.
 */
package com.dalsafen.duplicatephotofixer;

import android.annotation.SuppressLint;
import android.content.DialogInterface;

class ExecuteTaskListener
        implements DialogInterface.OnClickListener {
    final SliderMenu menu;

    ExecuteTaskListener(SliderMenu sliderMenu) {
        this.menu = sliderMenu;

    }

    @Override
    @SuppressLint("InflateParams")
    public void onClick(final DialogInterface dialog, final int which) {
        new DeleteDuplicatesTask(this, dialog).execute();
    }
}
