/*
 * Shows the about screen. onCreate fills the version line once. Taps on the rate row or on the
 * link text both go through onClick, which tells them apart by comparing the clicked view with the
 * stored references.
 */
package com.dalsafen.duplicatephotofixer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class About extends BaseActivity implements View.OnClickListener {

  private TextView versionText;
  private TextView linkText;
  private LinearLayout rateLayout;

  @Override
  public void onClick(View v) {
    // Views are compared by reference, so only the two views that onCreate registers with this
    // listener reach either branch.
    if ( v == rateLayout ) {
        AppUtils.openRatePage(About.this, getPackageName());
    } else if ( v == linkText ) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      // The link's displayed text is used as the URI itself, so it must hold a full address for
      // ACTION_VIEW to resolve.
      intent.setData(Uri.parse(linkText.getText().toString()));
      startActivity(intent);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.about);
      applyStatusBarPadding(findViewById(R.id.statusBarBackground), getResources().getColor(R.color.action_bar_color));
    setupActionBar(getString(R.string.about_header), false);
    linkText = (TextView) findViewById(R.id.link);
    versionText = (TextView) findViewById(R.id.version);
    rateLayout = (LinearLayout) findViewById(R.id.rate_linear);
    rateLayout.setOnClickListener(this);
    linkText.setOnClickListener(this);
    try {
      // The localized prefix is joined straight to versionName with no separator. If the package
      // lookup fails, the text stays as the layout set it.
      versionText.setText(getResources().getString(R.string.version) + getPackageManager().getPackageInfo(
          getPackageName(), 0).versionName);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }
}
