package com.dalsafen.duplicatephotofixer;

import android.view.View;

class DismissAndSetListener implements View.OnClickListener {
    final SliderMenu menu;
    final boolean enabled;

    DismissAndSetListener(SliderMenu menu, boolean enabled) {
        this.menu = menu;
        this.enabled = enabled;
    }

    @Override
    public void onClick(View view) {
        // The flag is fixed at construction. The dialog is closed before trackUpgrade receives the
        // flag.
        menu.upgradeDialog.dismiss();
        menu.trackUpgrade(enabled);
    }
}
