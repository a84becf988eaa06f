/*
 * Drives the home screen through Robolectric, together with the language, share and rate entries
 * it shares with the results screen, and checks the intents, dialogs and preferences each tap
 * leaves behind. A scan starts only once storage permission is held, so tests either grant it up
 * front or call onRequestPermissionsResult by hand after the request is seen. Started activities
 * are read back from the shadow's queue in launch order, so each test takes the next intent right
 * after the tap that caused it. The About and FAQ screens are built on their own and checked for
 * their text and links.
 */
package com.dalsafen.duplicatephotofixer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The one permission the scan button waits for; granting it on the application shadow lets a
     * tap go straight to the results screen.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Runs the home activity through create, start and resume, so its views and listeners exist
     * before a test clicks them.
     */
    private static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Checks the given radio button, taps scan and returns the "flag" extra of the results intent.
     * A missing extra comes back as -9, so it fails the caller's comparison instead of passing as
     * camera (0).
     */
    private static int scanFlag(MainActivity main, int radio) {
        ((RadioButton) main.findViewById(radio)).setChecked(true);
        main.findViewById(R.id.scan).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // Every scan must open the results screen; any other target fails here before the flag is
        // read.
        assertEquals(SliderMenu.class.getName(), started.getComponent().getClassName());
        return started.getIntExtra("flag", -9);
    }

    /**
     * Gives the sent intent as one decoded string, so a test can look for text among its extras. A
     * chooser is unwrapped first because the share text sits on the wrapped intent.
     */
    private static String sent(Intent intent) {
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        // Uri.decode turns escapes such as %20 back into spaces, so the plain share text can
        // match.
        return Uri.decode(intent.toUri(0));
    }

    @Test
    public void scanStartsTheResultsWithTheChosenType() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity main = home();
        // The camera, full and custom radios map to 0, 1 and 2. Going back to camera after custom
        // gives 0, so the choice is read at each tap and not carried over.
        assertEquals(0, scanFlag(main, R.id.camera));
        assertEquals(1, scanFlag(main, R.id.full));
        assertEquals(2, scanFlag(main, R.id.custom));
        assertEquals("the custom scan is not kept", 0, scanFlag(main, R.id.camera));

        // Tapping the custom radio on its own also starts the results screen, with "first" set to
        // true beside flag 2.
        main.findViewById(R.id.custom).performClick();
        Intent custom = shadowOf(main).getNextStartedActivity();
        assertEquals(2, custom.getIntExtra("flag", -9));
        assertTrue(custom.getBooleanExtra("first", false));
    }

    @Test
    public void storagePermissionIsAskedAndAGrantGoesOn() {
        MainActivity main = home();
        // Without the grant, the tap asks for storage with request code 104. Robolectric records
        // the system prompt as a started ACTION_REQUEST_PERMISSIONS intent, which is taken off the
        // queue here.
        main.findViewById(R.id.scan).performClick();
        assertEquals(104, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals("the system's question", PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // A grant reported for code 104 goes on to the scan with the default camera choice, flag
        // 0.
        main.onRequestPermissionsResult(104, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
        assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("flag", -9));
    }

    @Test
    public void refusalsGiveTheToastOrTheSettingsDialog() {
        MainActivity main = home();
        int[] denied = { PackageManager.PERMISSION_DENIED };
        // When the system would show a rationale, a denial gives only the toast.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        main.onRequestPermissionsResult(104, new String[] { STORAGE }, denied);
        assertEquals(main.getString(R.string.storage_permission_denied), ShadowToast.getTextOfLatestToast());

        // Without a rationale, the first denial shows nothing and clears the first-launch
        // preference; the next denial then offers the settings dialog.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        main.onRequestPermissionsResult(104, new String[] { STORAGE }, denied);
        assertNull("first launch: no dialog", ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(new PreferencesStore(main).isFirstLaunch());
        main.onRequestPermissionsResult(104, new String[] { STORAGE }, denied);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's action runs from the main looper, so the looper is drained before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's own details page through a package: URI.
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
    }

    @Test
    public void languageIsSetSavedAndTheHomeRestarted() {
        Activity[] screens = { home(), Robolectric.buildActivity(SliderMenu.class).setup().get() };
        // Index 6 on the home screen should give simplified Chinese, and index 5 on the results
        // screen Brazilian Portuguese. Both lists hold 7 entries with Deutsch at index 1.
        int[] choices = { 6, 5 };
        Locale[] locales = { Locale.SIMPLIFIED_CHINESE, new Locale("pt", "BR") };
        for (int i = 0; i < 2; i++) {
            screens[i].findViewById(R.id.lang).performClick();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(7, dialog.getListView().getAdapter().getCount());
            assertEquals("Deutsch", dialog.getListView().getAdapter().getItem(1));
            dialog.getListView().performItemClick(null, choices[i], 0);

            // On either screen, the choice changes the default locale at once and is saved as its
            // index. It then restarts the home screen and finishes the current one.
            assertEquals(locales[i], Locale.getDefault());
            assertEquals(choices[i], new PreferencesStore(screens[i]).getLanguageIndex());
            assertEquals(MainActivity.class.getName(), shadowOf(screens[i]).getNextStartedActivity().getComponent().getClassName());
            assertTrue(screens[i].isFinishing());
        }
    }

    @Test
    public void shareEntriesSendTheShareText() {
        String text = RuntimeEnvironment.getApplication().getString(R.string.share_text);
        Activity[] screens = { home(), Robolectric.buildActivity(SliderMenu.class).setup().get() };
        for (Activity screen : screens) {
            // Each of the four share entries, on both screens, must carry the share_text string in
            // what it sends.
            for (int id : new int[] { R.id.fb, R.id.twitter, R.id.mail, R.id.sms }) {
                screen.findViewById(id).performClick();
                assertTrue(sent(shadowOf(screen).getNextStartedActivity()).contains(text));
            }
        }
    }

    @Test
    public void rateUsOpensTheSettingsOrTheStorePage() {
        Activity[] screens = { home(), Robolectric.buildActivity(SliderMenu.class).setup().get() };
        // The home screen's OK opens a package: URI for this app, and the results screen's OK
        // opens the store details page; either way the dialog closes.
        String[] opened = { "package:", "market://details?id=" };
        for (int i = 0; i < 2; i++) {
            screens[i].findViewById(R.id.rate).performClick();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            ((Button) dialog.findViewById(R.id.ok_rate_us)).performClick();
            assertEquals(opened[i] + screens[i].getPackageName(), shadowOf(screens[i]).getNextStartedActivity().getDataString());
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsLinks() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        // The version text must read "Version 1.0". Each row opens a page: the store details for
        // this package, or the address in the link string.
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        about.findViewById(R.id.rate_linear).performClick();
        assertEquals("market://details?id=" + about.getPackageName(), shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.link).performClick();
        assertEquals(about.getString(R.string.link), shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void faqListsTheQuestionsAndTheFirstAnswer() {
        FAQ faq = Robolectric.buildActivity(FAQ.class).setup().get();
        ExpandableListView list = (ExpandableListView) faq.findViewById(R.id.expand_list);
        String[] groups = faq.getResources().getStringArray(R.array.group);
        // One group is shown per entry of the group array, and group 0's first child is the
        // group_one string. expandGroup returns true only when the group was collapsed before the
        // call.
        assertEquals(groups.length, list.getExpandableListAdapter().getGroupCount());
        assertEquals(faq.getString(R.string.group_one), list.getExpandableListAdapter().getChild(0, 0));
        assertTrue(list.expandGroup(0));
    }
}
