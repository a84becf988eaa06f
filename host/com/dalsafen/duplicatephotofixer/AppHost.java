/*
 * The start command's launcher (see README): it starts the app in Robolectric, its host, as
 * Android would start it from the launcher, and saves a picture of the screen it reaches.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The single test starts the app as a launcher tap would and writes one PNG of the screen the
 * splash hands over to.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        // The intent comes from the package manager's launcher entry, so the splash gets the same
        // action and categories Android would send it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        // Moves the paused main looper three seconds ahead so delayed work the splash posted in
        // that time runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The next activity's class is loaded from the intent's component name and built with that
        // same intent, so it sees the extras the splash put there.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // Runs what setup posted to the main looper before the view tree is measured.
        shadowOf(Looper.getMainLooper()).idle();

        View root = screen.getWindow().getDecorView();
        // A fixed 480x800 layout keeps the picture the same size whatever device Robolectric
        // emulates.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For a class in the app's package getShortClassName gives ".Name", so substring(1) drops
        // the dot. The folder is the screens.dir property, or target/screens when it is unset.
        File file = new File(System.getProperty("screens.dir", "target/screens"), next.getComponent().getShortClassName().substring(1) + ".png");
        // FileOutputStream does not create missing folders, so they are made first.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument of 100 has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen saved: " + file.getAbsolutePath());
    }
}
