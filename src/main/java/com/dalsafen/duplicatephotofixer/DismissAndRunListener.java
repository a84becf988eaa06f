package com.dalsafen.duplicatephotofixer;

import android.view.View;

class DismissAndRunListener
  implements View.OnClickListener
{
  final SliderMenu menu;

  DismissAndRunListener(SliderMenu SliderMenu)
  {
      menu=SliderMenu;
  }

  @Override
  public void onClick(View view)
  {
    // The dialog is closed before proceed runs, so it is already gone when proceed starts.
    menu.upgradeDialog.dismiss();
    menu.confirmDelete();
  }
}
