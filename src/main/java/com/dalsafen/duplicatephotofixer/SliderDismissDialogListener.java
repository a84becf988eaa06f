/*
 * Dialog handler that dismisses the dialog which delivered the click, whatever button index
 * arrives.
 */
package com.dalsafen.duplicatephotofixer;

import android.content.DialogInterface;

class SliderDismissDialogListener implements DialogInterface.OnClickListener
{
  final SliderMenu menu;

  SliderDismissDialogListener(SliderMenu sliderMenu)
  {
    menu = sliderMenu;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
