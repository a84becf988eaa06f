/*
 * Drawer toggle that asks MainActivity to rebuild its options menu whenever the drawer finishes
 * opening or closing. The host activity, layout and resource ids go straight to
 * ActionBarDrawerToggle. The separate MainActivity reference is what the two drawer callbacks use
 * to call invalidateOptionsMenu.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle {
    final MainActivity activity;

    DrawerToggle(MainActivity mainActivity,
                 Activity hostActivity,
                 DrawerLayout drawerLayout,
                 int drawerImageRes,
                 int openDrawerContentDescRes,
                 int closeDrawerContentDescRes) {
        super(hostActivity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);

        this.activity = mainActivity;
    }

    @Override
    public void onDrawerClosed(View view) {
        this.activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View view) {
        this.activity.invalidateOptionsMenu();
    }
}
