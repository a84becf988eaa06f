/*
 * Handles a pick from the language list. It maps the chosen code to a Locale and applies it both
 * as the JVM default and to the base context's resources. It then saves the index in
 * activity.settings, starts MainActivity with CLEAR_TOP and finishes the current activity.
 */
package com.dalsafen.duplicatephotofixer;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.Locale;

class LanguageSelectListener implements DialogInterface.OnClickListener
{
  final MainActivity activity;

  LanguageSelectListener(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // List picks arrive as an index of zero or more. Negative values are the dialog's button
    // constants and skip the locale change entirely.
    if (which >= 0)
    {
      try
      {
        String code = activity.multiLanguageCode[which];
        // Two codes use the resource-qualifier form and need an explicit country: "pt-rBR" becomes
        // Locale("pt","BR"). Any other code, such as "fr", is used as a bare language.
        if (code.contains("zh-rCN"))
          activity.locale = Locale.SIMPLIFIED_CHINESE;
        else if (code.contains("pt-rBR"))
          activity.locale = new Locale("pt", "BR");
        else
          activity.locale = new Locale(code);
        Locale.setDefault(activity.locale);
        Configuration configuration = new Configuration();
        configuration.locale = activity.locale;
        activity.getBaseContext().getResources().updateConfiguration(configuration, activity.getBaseContext().getResources().getDisplayMetrics());
        activity.settings.setLanguageIndex(which);
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
      }
      catch (Exception exception)
      {
        AppUtils.log("ApplicationSetting.java 110 line no in multilanguage method");
        exception.printStackTrace();
      }
    }
    // Runs for every click, including negative indexes and after a caught failure such as an index
    // past the end of multiLanguageCode.
    dialog.dismiss();
  }
}
