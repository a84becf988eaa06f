/*
 * Dialog handler that first dismisses the clicked dialog and then calls finish on the stored
 * SliderMenu.
 */
package com.dalsafen.duplicatephotofixer;

import android.content.DialogInterface;

class ExitDialogListener
  implements DialogInterface.OnClickListener
{
  final SliderMenu menu;

  ExitDialogListener(SliderMenu sliderMenu)
  {
    menu = sliderMenu;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    menu.finish();
  }
}
