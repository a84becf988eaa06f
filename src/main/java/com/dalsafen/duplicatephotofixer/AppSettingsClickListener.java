package com.dalsafen.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

/**
 * Opens the system settings screen for this app's package, then dismisses the dialog that held the
 * button.
 */
class AppSettingsClickListener implements View.OnClickListener
{
  final MainActivity activity;
  final AlertDialog localAlertDialog;

  AppSettingsClickListener(MainActivity activity, AlertDialog dialog)
  {
    this.activity = activity;
    this.localAlertDialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    AppUtils.openAppSettings(activity, activity.getPackageName());
    localAlertDialog.dismiss();
  }
}
