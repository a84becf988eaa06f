/*
 * Click handler that passes the activity's package name to AppUtils.openAppSettings, then
 * dismisses the AlertDialog given at construction, in that order.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

class AppSettingsClickListener implements View.OnClickListener
{
  final MainActivity activity;
  final AlertDialog dialog;

  AppSettingsClickListener(MainActivity activity, AlertDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    AppUtils.openAppSettings(activity, activity.getPackageName());
    dialog.dismiss();
  }
}
