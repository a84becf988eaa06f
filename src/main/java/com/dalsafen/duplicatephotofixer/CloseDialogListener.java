package com.dalsafen.duplicatephotofixer;

import android.view.View;

class CloseDialogListener implements View.OnClickListener
{
  final SliderMenu menu;

  CloseDialogListener(SliderMenu sliderMenu)
  {
      menu = sliderMenu;
  }

  @Override
  public void onClick(View view)
  {
    // Closes the menu's upgradeDialog rather than any dialog owning the clicked view.
    menu.upgradeDialog.dismiss();
  }
}
