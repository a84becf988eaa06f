/*
 * Home screen: the user picks a scan type with a radio group and starts a scan, opens scan
 * settings, or uses the navigation drawer for sharing, rating, feedback, language, FAQ and about
 * screens. Every scan started here leads to SliderMenu with the scan mode as "flag", whether
 * settings were just applied, and a "first" flag. scanMode and settingsApplied are filled in
 * before that start and reset right after it. On Android 6 and later the scan first asks for write
 * access to external storage with request code 104, and onRequestPermissionsResult resumes the
 * scan once it is granted. The settings screen is started for result with code 455, and a
 * successful return goes straight into the scan.
 */
package com.dalsafen.duplicatephotofixer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsafen.duplicatephotofixer.util.LevelSettings;

import java.util.Locale;

public class MainActivity extends BaseActivity implements View.OnClickListener
{
	PreferencesStore settings;
	Button scanSettingsButton;
	private TextView smsView;
	private View ratingView;
	private RadioGroup scanTypeGroup;
	private Button scanButton;
	UILApplication app;
	/**
	 * Scan type sent to SliderMenu: 0 camera, 1 full, 2 custom, -1 none. doRescan checks for 2
	 * before the radio group is read.
	 */
	int scanMode = -1;
	private TextView aboutView;
	private TextView rateView;
	private TextView feedbackView;
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	private TextView facebookView;
	private TextView twitterView;
	private TextView mailView;

	private TextView reScanView;
    private TextView languageView;
    String []multiLanguageCode;
    /**
     * Set from the settings screen's result and cleared after the next scan starts.
     */
    private boolean settingsApplied = false;
    private TextView faqView;
    
    private String []languageName;
    /**
     * When non-null, onConfigurationChanged reapplies this locale.
     */
    Locale locale = null;
    
    
	/**
	 * Custom mode (2), set by the custom button, starts SliderMenu directly and resets both
	 * fields. Any other value re-reads the radio group first.
	 */
	void doRescan(boolean fromBtn)
	{
		if (scanMode == 2) 
		{
			final Intent intent = new Intent(MainActivity.this,SliderMenu.class);
						
			intent.putExtra("flag",scanMode);
			intent.putExtra("settings_applied",settingsApplied);
			intent.putExtra("first",true);
			
			startActivity(intent);
			settingsApplied = false;
			scanMode = -1;
		}
		else
		{
			startSliderMenu();
		}
	}

	private void startSliderMenu()
	{
		String activityFrom = "";
		UILApplication.getInstance().facebook.logEvent("Search Duplicate");
		final Intent intent = new Intent(MainActivity.this,SliderMenu.class);
		
		// Maps the checked radio button to a scan mode and an event name; with nothing checked the
		// mode stays -1.
		switch(scanTypeGroup.getCheckedRadioButtonId())
		{
			case R.id.camera:
				scanMode = 0;
				activityFrom = "Camera Scan";
				break;
			case R.id.full:
				scanMode = 1;
				activityFrom = "Full Scan";
				break;
			case R.id.custom:
				scanMode = 2;	
				activityFrom = "Custom Scan";
				break;
			default:
			{
				scanMode = -1;
				break;
			}	
		}
		
		UILApplication.getInstance().facebook.logEvent(activityFrom);
		
		intent.putExtra("settings_applied",settingsApplied);
		
		// Only a custom scan is started with first set to true; both branches send the same mode.
		if (scanMode == 2) {
			intent.putExtra("flag",scanMode);
			intent.putExtra("first",true);
			startActivity(intent);
		}
		else
		{
			intent.putExtra("flag",scanMode);
			intent.putExtra("first",false);
			startActivity(intent);
		}
		// settingsApplied and scanMode are single-use, so a later scan does not reuse the same
		// settings result or scan type.
		settingsApplied = false;
		scanMode = -1;
	}

	@SuppressLint("InflateParams")
	private AlertDialog createRateUsDialog() 
	{
		// Inflated again on each call, so every dialog gets its own rating layout.
		ratingView = getLayoutInflater().inflate(R.layout.ratingus_alert, null);
		AlertDialog.Builder rateDialogBuilder  = new AlertDialog.Builder(MainActivity.this);
		rateDialogBuilder.setView(ratingView);
		AlertDialog rateDialog = rateDialogBuilder.create();
		return rateDialog;
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 455 is the code used when the scan settings button starts LevelSettings; the scan begins
		// only when that screen returns RESULT_OK.
		if((resultCode==Activity.RESULT_OK)&&(requestCode == 455)) 
		{
			settingsApplied = data.getBooleanExtra("settings_applied",false);
			// If the permission is missing, it is requested instead and the scan continues from
			// onRequestPermissionsResult.
			if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M) {
				//checking permission for SDCARD
				if(app.requestPermissionsIfNeeded(this, 104, Manifest.permission.WRITE_EXTERNAL_STORAGE))
				{
					startSliderMenu();
				}
			} else {
				startSliderMenu();
			}
		}
	}

	private void showLanguageDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle("");

		// Item taps go to LanguageSelectListener and Cancel goes to DismissClickListener; the
		// title is left empty.
		builder.setItems(languageName, new LanguageSelectListener(this));
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DismissClickListener(this));

		builder.create().show();
	}

	@Override
	public void onClick(View v) 
	{

		 // Views are compared by identity against the fields set in onCreate, so each view must be
		 // assigned there before its clicks arrive.
		 if(v== scanButton) 
		 {
			if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M) {
				//checking permission for SDCARD
				if(app.requestPermissionsIfNeeded(this, 104, Manifest.permission.WRITE_EXTERNAL_STORAGE))
				{
					doRescan(false);
				}
			} else {
				doRescan(false);
			}			
		 }

		  else if (v == scanSettingsButton) 
		  {
			  Intent intent = new Intent(this,LevelSettings.class);
			
			  // Opens the first settings page, marked as coming from the home screen; the result
			  // comes back to onActivityResult with code 455.
			  intent.putExtra("index", 0);  
			  intent.putExtra("from_main", true);
			  startActivityForResult(intent, 455);				  
		  }

		  else  if(v==facebookView)
		  {
 			startActivity(AppUtils.getFacebookIntent(this));
 		}
 		else if(v==twitterView)
 		{
 			AppUtils.shareOnTwitter(this);
		}
 		else if(v==mailView)
 		{
 			AppUtils.shareByMail(this);
		}
 		else if(v==smsView)
 		{
 			AppUtils.shareBySms(this);
		}
 		else if(v==aboutView)
 		{
 			startActivity(new Intent(this,About.class));
  		}
 		else if(v==rateView)
 		{
 			 // The button is looked up only after show(), once the dialog has built its content
 			 // view.
 			 AlertDialog rateDialog=createRateUsDialog();
 			 rateDialog.show();
 			
 			if(rateDialog!=null)
 			{
 				Button okBtn=(Button)rateDialog.findViewById(R.id.ok_rate_us);
 				okBtn.setOnClickListener(new AppSettingsClickListener(this,rateDialog));
			}
		}
 		else if(v == feedbackView)
 		{
 			startActivity(new Intent(this,Feedback.class));
		}
        else if(v == languageView)
        {
            // Both arrays are loaded on each tap, just before showLanguageDialog reads
            // languageName for the dialog items.
            multiLanguageCode = getResources().getStringArray(R.array.multilanguagecode_array);
            languageName = getResources().getStringArray(R.array.multilanguage_array);

            showLanguageDialog();
        }
 		else if(v == faqView)
 		{
 			startActivity(new Intent(this,FAQ.class));
		}


	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);

		// Forcing the stored locale into the new configuration keeps the chosen language after a
		// rotation or other configuration change.
		if (locale != null)
		{
			newConfig.locale = locale;
			Locale.setDefault(locale);
			this.getBaseContext().getResources().updateConfiguration(newConfig, this.getBaseContext().getResources().getDisplayMetrics());
		}
	}
  
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		scanSettingsButton = (Button) findViewById(R.id.scan_settings);
		scanButton = (Button) findViewById(R.id.scan);
		scanTypeGroup = (RadioGroup) findViewById(R.id.group);

		scanButton.setOnClickListener(this);
		scanSettingsButton.setOnClickListener(this);

		// The back button is enabled so that the home button shows. Its indicator becomes the
		// drawer icon, and onOptionsItemSelected uses it to toggle the drawer instead of going
		// back.
		setupActionBar(getString(R.string.app_name),true);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_drawer);

		settings = new PreferencesStore(this);
		app=((UILApplication)getApplicationContext());
		// Sends a screen view whose campaign parameters are parsed from the fixed string.
		app.trackScreen("https://play.google.com/store/apps/details?id=com.dalsafen.duplicatephotofixer&referrer=utm_source%3Dgoogle%26utm_medium%3Dcpc%26anid%3Dadmob");
		
		RadioButton customButton=(RadioButton)findViewById(R.id.custom);

		// The custom option gets its own click listener instead of the shared onClick.
		customButton.setOnClickListener(new StoragePermissionListener(this));		

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The toggle must exist before onPostCreate and onConfigurationChanged, which both use it.
		drawerToggle = new DrawerToggle(MainActivity.this, this, drawerLayout, R.drawable.ic_drawer, R.string.app_name,R.string.app_name);
		drawerLayout.setDrawerListener(drawerToggle);
		reScanView = (TextView) drawerLayout.findViewById(R.id.re_scan);
		facebookView = (TextView) drawerLayout.findViewById(R.id.fb);
		twitterView = (TextView) drawerLayout.findViewById(R.id.twitter);
		mailView = (TextView) drawerLayout.findViewById(R.id.mail);
		smsView = (TextView) drawerLayout.findViewById(R.id.sms);
		aboutView = (TextView) drawerLayout.findViewById(R.id.about);
		rateView = (TextView) drawerLayout.findViewById(R.id.rate);
		feedbackView = (TextView) drawerLayout.findViewById(R.id.feedback);
        languageView = (TextView) drawerLayout.findViewById(R.id.lang);
		faqView = (TextView) drawerLayout.findViewById(R.id.faq);
		// The rescan entry is hidden here and gets no listener.
		reScanView.setVisibility(View.GONE);
        languageView.setOnClickListener(this);
		faqView.setOnClickListener(this);

		facebookView.setOnClickListener(this);
		twitterView.setOnClickListener(this);
		mailView.setOnClickListener(this);
		smsView.setOnClickListener(this);
 		aboutView.setOnClickListener(this);
		rateView.setOnClickListener(this);
		feedbackView.setOnClickListener(this);

	}

	@Override
    protected void onPostCreate(Bundle savedInstanceState) 
	{
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer's restored open or closed state.
        drawerToggle.syncState();
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
			case android.R.id.home:
				if (drawerLayout.isDrawerOpen(GravityCompat.START))
					drawerLayout.closeDrawer(GravityCompat.START);
				else
					drawerLayout.openDrawer(GravityCompat.START);
				break;
			default:
				break;
		}
		// Home taps are still passed to the base class after the drawer is toggled.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
			// Code 104 is shared by the scan button and the return from settings; a grant resumes
			// the scan through doRescan.
			case 104:
			{
				if (AppUtils.isPermissionGranted(grantResults))
				{
					doRescan(false);
				}
				else if (!(ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)))
				{
					if (settings.isFirstLaunch())
					{
						settings.setFirstLaunch(false);
					}
					else
					{
						AppUtils.onPermissionDenied(this);
					}
				}
        		else
        		{
        			// A plain denial only shows a short toast, and the scan is not started.
        			Toast.makeText(this, this.getString(R.string.storage_permission_denied),Toast.LENGTH_SHORT).show();
        		}
			}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}  
}
