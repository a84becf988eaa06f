/*
 * On the IntentService worker thread, unwraps a forwarded intent from the "intent" extra. If that
 * intent carries a "referrer", the referrer is reported as campaign data and a DelayedReferrerTask
 * is started on its own thread. The original intent is then handed to the analytics
 * CampaignTrackingReceiver. Any exception is printed and dropped.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

import java.util.Random;

public class TrackingService extends IntentService {
	 
	public TrackingService() {
	 super("com.dalsafen.duplicatephotofixer.pro.TrackingService");
	}
	
	long randomDelay() {
		Random rng = new Random();
		// Uniform in [0, 1234567): nextDouble is scaled and then truncated to a long.
		return (long) (1234567L * rng.nextDouble());
     }

    @Override
	protected void onHandleIntent(Intent wrapperIntent){
		Bundle extraBundle = wrapperIntent.getExtras();
		Intent intent = (Intent) extraBundle.getParcelable("intent");
		 
		if(intent!=null)
		{
			try {
			 		if(intent.hasExtra("referrer"))
				 {
				     String referrer = intent.getStringExtra("referrer");
				     UILApplication.getInstance().trackScreen(referrer);
				          
				     Thread delayTracking = new Thread(new DelayedReferrerTask(this,referrer));
				     delayTracking.start();
   
				     CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
				     receiver.onReceive(this, intent);
				 }
			} catch (Exception e) {
					e.printStackTrace();
			}
		}
 
	}
 
}
