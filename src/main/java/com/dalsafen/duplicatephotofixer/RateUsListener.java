package com.dalsafen.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

/**
 * OK of the rate dialog: opens the app's store page, then dismisses the dialog.
 */
class RateUsListener implements View.OnClickListener
{
  final SliderMenu menu;
  final AlertDialog dialog;

  RateUsListener(SliderMenu menu, AlertDialog dialog)
  {
    this.menu = menu;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    AppUtils.openRatePage(menu, menu.getPackageName());
    dialog.dismiss();
  }
}
