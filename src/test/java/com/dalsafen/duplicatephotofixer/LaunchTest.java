/*
 * Checks the splash screen. On create it overwrites the level preferences with 91, sets exact mode
 * 1 and applies the saved language; only after 3 seconds of main-looper time does it open the home
 * screen and finish.
 */
package com.dalsafen.duplicatephotofixer;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashWritesDefaultsAppliesLanguageAndOpensHome() {
        PreferencesStore prefs = new PreferencesStore(RuntimeEnvironment.getApplication());
        // These preset values show that the splash writes its defaults: 50 must come back as 91,
        // and language index 1 must come back as German.
        prefs.setSimilarLevel(50);
        prefs.setLanguageIndex(1);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        assertEquals(91f, prefs.getLevel(), 0.01f);
        assertEquals(91f, prefs.getSimilarLevel(), 0.01f);
        assertEquals(1, prefs.getExactMode());
        assertEquals("de", Locale.getDefault().getLanguage());
        // Nothing starts before the delay; idling the looper for 3 seconds runs the posted launch.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, splash.isFinishing());
    }
}
