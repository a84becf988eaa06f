/*
 * Click listener whose onClick does nothing, so a view given it takes clicks without reacting.
 */
package com.dalsafen.duplicatephotofixer;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final SliderMenu owner;

    NoOpClickListener(SliderMenu menu) {
        owner = menu;
    }

    @Override
    public void onClick(View v) {
    }
}
