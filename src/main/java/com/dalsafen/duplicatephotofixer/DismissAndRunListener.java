package com.dalsafen.duplicatephotofixer;

import android.view.View;

class DismissAndRunListener
  implements View.OnClickListener
{
  final SliderMenu menu;

  DismissAndRunListener(SliderMenu sliderMenu)
  {
      menu=sliderMenu;
  }

  @Override
  public void onClick(View view)
  {
    // The dialog is closed before confirmDelete runs, so it is already gone when it starts.
    menu.upgradeDialog.dismiss();
    menu.confirmDelete();
  }
}
