/*
 * Checks the results screen's leave prompt, its ad banner and the upgrade link in the delete
 * summary. Each test scans with Photos.scan and acts on the views or dialogs that follow. Links
 * are checked through the data of the next started intent.
 */
package com.dalsafen.duplicatephotofixer;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static com.dalsafen.duplicatephotofixer.Photos.photo;
import static com.dalsafen.duplicatephotofixer.Photos.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultsScreenTest {

    @Test
    public void backAsksBeforeLeaving() {
        SliderMenu menu = Photos.scan(0);
        // Back does not finish at once: the confirmation's positive button does, once the main
        // looper runs its action.
        menu.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void closedAdsStayHiddenAndTheirLinkOpensTheStore() throws Exception {
        SliderMenu menu = Photos.scan(0);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ads_linear).getVisibility());
        menu.findViewById(R.id.download).performClick();
        // With no activity checking, the store link opens as a market: URI.
        assertTrue(shadowOf(menu).getNextStartedActivity().getDataString()
                .startsWith("market://details?id=com.dalsafen.androidantimalware"));

        // With activity checks on, starting an intent that no activity handles throws. Only an
        // https browser is registered, so the banner must fall back to the https store page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(menu.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(menu.getPackageManager()).addIntentFilterForActivity(browser, web);
        menu.findViewById(R.id.download).performClick();
        assertTrue(shadowOf(menu).getNextStartedActivity().getDataString()
                .startsWith("https://play.google.com/store/apps/details?id=com.dalsafen.androidantimalware"));

        // Closing hides the banner, and the choice is kept: a new results screen starts with the
        // banner hidden.
        menu.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, menu.findViewById(R.id.ads_linear).getVisibility());
        SliderMenu next = Photos.scan(0);
        assertEquals(View.GONE, next.findViewById(R.id.ads_linear).getVisibility());
    }

    @Test
    public void upgradeInTheSummaryOpensTheTrackingAddress() throws Exception {
        // The phone-state grant is given before the summary is shown. The link must carry
        // after_clean as utm_content and app version 1.0.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        photo(new File(root(), "DCIM/Camera/a.jpg"), 1, 0, 480);
        photo(new File(root(), "DCIM/Camera/b.jpg"), 1, 0, 560);
        SliderMenu menu = Photos.scan(0);
        ((CheckBox) menu.gridView.getAdapter().getView(1, null, menu.gridView).findViewById(R.id.check)).performClick();
        menu.confirmDelete();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the summary, the first dialog with a custom view after the confirmation.
        Photos.await(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() != null);

        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.upgrade).performClick();
        String address = shadowOf(menu).getNextStartedActivity().getDataString();
        assertTrue(address, address.startsWith("https://track.example/Pushnotificationportal/track.aspx?"));
        assertTrue(address.contains("utm_content=after_clean") && address.contains("&appversion=1.0&"));
        // Waits for the screen's ready flag so background work finishes before the test ends.
        Photos.awaitScan(menu);
    }
}
