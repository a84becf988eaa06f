/*
 * Process-wide application object. onCreate stores the singleton, sets up event logging and the
 * analytics trackers, configures Universal Image Loader and starts LogService. Other classes reach
 * it through getInstance for the event logger and screen tracking, and activities use
 * requestPermissionsIfNeeded to ask for runtime permissions.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.ActivityCompat;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.dalsafen.duplicatephotofixer.tracking.analytics.AnalyticsTrackers;
import com.dalsafen.duplicatephotofixer.tracking.analytics.TrackerTarget;

import java.util.ArrayList;
import java.util.List;

public class UILApplication extends MultiDexApplication
{
	private static UILApplication instance;
	/**
	 * Returns null until onCreate has run.
	 */
	public static synchronized UILApplication getInstance()
	{
		return instance;
	}

	public static void initImageLoader(Context context)
	{
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		config.threadPriority(3);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 50 * 1024 * 1024 = 52,428,800 bytes of disk cache.
		config.diskCacheSize(50 * 1024 * 1024);
		// LIFO loads the most recently requested images first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);

		config.writeDebugLogs();
		ImageLoader.getInstance().init(config.build());
	}

	@Override
	public void onCreate()
		{
            super.onCreate();
            // Set first, so anything started below can already call getInstance.
            instance=this;
		    AppEventsLogger.activateApp(this);
			facebook = AppEventsLogger.newLogger(this);
			AnalyticsTrackers.initialize(this);
			AnalyticsTrackers.getInstance().get(TrackerTarget.APP);
			initImageLoader(getApplicationContext());
			startService(new Intent(this, LogService.class));
		}
	
	 public void trackScreen(String screen) {
	        Tracker tracker = getTracker();
	        tracker.send(new HitBuilders.ScreenViewBuilder()
	        .setCampaignParamsFromUrl(screen)
	        .build());

		}

	 /**
	  * Returns true only when every permission is already granted, and also when none are passed.
	  * Otherwise it requests all missing ones in one call with requestCode and returns false, and
	  * the caller continues in onRequestPermissionsResult.
	  */
	 public final boolean requestPermissionsIfNeeded(Activity activity, int requestCode, String... permissions)
	 {
		 boolean granted = true;
		 List<String> permissionsNeeded = new ArrayList<>();

		 for (String per : permissions) {
			 if (ActivityCompat.checkSelfPermission(this, per) != PackageManager.PERMISSION_GRANTED) {
				 permissionsNeeded.add(per);
			 }
		 }
		 if (permissionsNeeded.size() > 0) {
			 granted = false;
			 ActivityCompat.requestPermissions(activity, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), requestCode);
		 }

		 return granted;
	 }

	 @Override
	 protected void attachBaseContext(Context base)
	 {
		 super.attachBaseContext(base);
		 // MultiDex.install loads the secondary dex files so classes in them can be found.
		 MultiDex.install(this);
	 }

	 ////////////////////////////facebook ///////////////////////////
	 public AppEventsLogger facebook = null;

	 /**
	  * Returns the same APP tracker fetched in onCreate; AnalyticsTrackers must already be
	  * initialized.
	  */
	 public synchronized Tracker getTracker()
	 {
		 return AnalyticsTrackers.getInstance().get(TrackerTarget.APP);
	 }
}
