/*
 * Launch screen: on every start it stores default similarity levels and exact mode in
 * PreferencesStore, applies the saved language, hides the action bar, and posts a
 * SplashTimeoutTask to run three seconds later. Results for request code 314 either open another
 * package's launch activity or close the splash.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import java.util.Locale;

public class Splash extends BaseActivity
{
	PreferencesStore settings;
	private float defaultLevel;
	final int requestCode = 314;

	private void scheduleNextScreen()
	{
		Handler handler = new Handler();
		// The handler is created on the main thread, so the task runs there 3000 ms later.
		handler.postDelayed(new SplashTimeoutTask(this), 3000);
	}

	private void applySavedLanguage()
	{
		try
		{
			// The saved language index picks a code from the same array the main screen uses. An
			// out-of-range index or any other error is logged, and the device default stays in
			// effect.
			String localeStr = getResources().getStringArray(R.array.multilanguagecode_array)[settings.getLanguageIndex()];
			Locale locale = new Locale(localeStr);

			Locale.setDefault(locale);
			Configuration config = new Configuration();

			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}
		catch(Exception e)
		{
			AppUtils.log("ApplicationSetting.java 110 line no in multilanguage method");
			e.printStackTrace();
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	if (requestCode == this.requestCode)
    	{
	    	if (resultCode == Activity.RESULT_OK)
	    	{
				startActivity(this.getPackageManager().getLaunchIntentForPackage("com.dalsafen.duplicatephotofixer.pro"));
	    	}
	    	else if (resultCode == Activity.RESULT_CANCELED)
	    	{
	    		this.finish();
	    	}
	    	else if (resultCode == 1)
	    	{
	    		this.finish();
	    	}
	    }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Window features must be requested before content is set, so this comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		settings = new PreferencesStore(this);

		defaultLevel = 0.91f;

		// 0.91f times 100 stores about 91, overwriting any earlier level on each launch.
		settings.setLevel(defaultLevel*100);
		settings.setSimilarLevel(defaultLevel*100);
		settings.setExactMode(1);

		applySavedLanguage();
		getSupportActionBar().hide();

		scheduleNextScreen();
    }	

}
