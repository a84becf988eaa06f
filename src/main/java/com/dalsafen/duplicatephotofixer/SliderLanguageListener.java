/*
 * Language switch driven from the slider menu. It reads the code from menu.languageCodes, builds
 * the Locale, and sets it as the default and on the base resources. It then stores the index
 * through menu.prefs, starts MainActivity with CLEAR_TOP and finishes menu.
 */
package com.dalsafen.duplicatephotofixer;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.Locale;

class SliderLanguageListener implements DialogInterface.OnClickListener
{
  final SliderMenu menu;

  SliderLanguageListener(SliderMenu sliderMenu)
  {
    menu = sliderMenu;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Negative values are the dialog's button constants rather than list picks, so they skip the
    // switch.
    if (which >= 0)
    {
      try
      {
        String code = menu.languageCodes[which];
        // Qualifier-style codes get an explicit country, e.g. "zh-rCN" becomes
        // Locale.SIMPLIFIED_CHINESE. Any other code is used as a bare language.
        if (code.contains("zh-rCN"))
          menu.locale = Locale.SIMPLIFIED_CHINESE;
        else if (code.contains("pt-rBR"))
          menu.locale = new Locale("pt", "BR");
        else
          menu.locale = new Locale(code);
        Locale.setDefault(menu.locale);
        Configuration configuration = new Configuration();
        configuration.locale = menu.locale;
        menu.getBaseContext().getResources().updateConfiguration(configuration, menu.getBaseContext().getResources().getDisplayMetrics());
        // The index is saved before the restart; a failure in any earlier step skips both the save
        // and the restart.
        menu.prefs.setLanguageIndex(which);
        Intent intent = new Intent(menu, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        menu.startActivity(intent);
        menu.finish();
      }
      catch (Exception exception)
      {
        AppUtils.log("ApplicationSetting.java 110 line no in multilanguage method");
        exception.printStackTrace();
      }
    }
    // Runs for every click, including after a caught failure such as an index past the end of
    // languageCodes.
    dialog.dismiss();
  }
}
