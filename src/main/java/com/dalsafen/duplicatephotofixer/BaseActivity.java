/*
 * Shared base for the app's activities: it shows or hides several views at once, sizes a
 * placeholder view under a translucent status bar, installs a custom action bar layout with a
 * title, and sets an HTML-styled title. applyStatusBarPadding gets the bar's height from
 * getStatusBarHeight. The shown callers run setupActionBar after setContentView.
 */
package com.dalsafen.duplicatephotofixer;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

public class BaseActivity extends ActionBarActivity
{
	public void goBack()
	{
		onBackPressed();
	}
	
	protected void setVisibility(int visibility, View... views)
	{
		// Null entries are skipped, so callers can pass views that a layout may not contain.
		for (int i = 0; i < views.length; i++)
		{
			if (views[i] != null)
				views[i].setVisibility(visibility);
		}
	}
	
	protected void applyStatusBarPadding(View statusBar, int statusbarColor)
	{
		// From KitKat on, the translucent flag lets content draw under the status bar. The
		// placeholder view then gets exactly the bar's height and the requested color, so the
		// content below it is not covered. On older versions the view keeps its layout height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusBarHeight = getStatusBarHeight();
			statusBar.getLayoutParams().height = statusBarHeight;
			statusBar.setBackgroundColor(statusbarColor);
		}
	}

    public void setupActionBar(String title, boolean showBackButton)
	{

		LayoutInflater mInflater = LayoutInflater.from(this);

		View mCustomView = mInflater.inflate(R.layout.custom_action_bar, null);
		getSupportActionBar().setCustomView(mCustomView);
		getSupportActionBar().setDisplayHomeAsUpEnabled(showBackButton);
		getSupportActionBar().setHomeButtonEnabled(showBackButton);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color)));
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		((Toolbar)mCustomView.getParent()).setContentInsetsAbsolute(0,0);

		mCustomView = getSupportActionBar().getCustomView();

		// The custom view is fetched again as attached to the bar and stretched to fill it.
		ViewGroup.LayoutParams params=mCustomView.getLayoutParams();  
		params.width=ViewGroup.LayoutParams.MATCH_PARENT;
		params.height=ViewGroup.LayoutParams.MATCH_PARENT;
		mCustomView.setLayoutParams(params);

		TextView header=(TextView)mCustomView.findViewById(R.id.header_txt);
		header.setText(title);
	}	

	public void setTitleHtml(String title, boolean showSubtitle, String subtitle)
	{
		// The title is wrapped in small tags and parsed as HTML, so any markup inside title is
		// rendered rather than shown literally.
		if (showSubtitle)
		{
			setTitle(Html.fromHtml("<font color="+subtitle+"> <small>" + title + "</small> </font>"));
		}
		else
		{
			setTitle(Html.fromHtml(" <small > "+title+"</small> "));
		}
	}

	public int getStatusBarHeight()
	{
	    int result = 0;
	    // Asks the platform for its own status_bar_height dimension. If that resource is not found
	    // the id is 0 and the method returns 0.
	    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	    if (resourceId > 0)
	    	result = getResources().getDimensionPixelSize(resourceId);
	    return result;
	}
}
