package com.dalsafen.duplicatephotofixer;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Keeps owner.hideMenu in step with the drawer. It also invalidates the options menu so it is
 * rebuilt for the new state.
 */
class MenuDrawerToggle extends ActionBarDrawerToggle {
    final SliderMenu owner;

    MenuDrawerToggle(SliderMenu menu, Activity activity, DrawerLayout drawerLayout, int imgRsID, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, imgRsID, openDrawerContentDescRes, closeDrawerContentDescRes);
        owner = menu;
    }

    @Override
    public void onDrawerClosed(View view) {
        owner.hideMenu = false;
        owner.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        owner.hideMenu = true;
        owner.invalidateOptionsMenu();
    }
}
