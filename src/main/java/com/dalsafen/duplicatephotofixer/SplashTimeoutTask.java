package com.dalsafen.duplicatephotofixer;

import android.content.Intent;

/**
 * Leaves the splash screen for the home screen.
 */
class SplashTimeoutTask implements Runnable {
    final Splash splash;

    SplashTimeoutTask(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        splash.startActivity(new Intent(splash, MainActivity.class));
        splash.finish();
    }
}
