package com.dalsafen.duplicatephotofixer;

import android.view.View;

class NoOpClickListener2 implements View.OnClickListener {
    final SliderMenu owner;

    NoOpClickListener2(SliderMenu menu) {
        owner = menu;
    }

    /**
     * Consumes the click and has no other effect.
     */
    @Override
    public void onClick(View v) {
    }
}
