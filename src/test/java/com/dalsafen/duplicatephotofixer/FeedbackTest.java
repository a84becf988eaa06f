/*
 * Robolectric tests of the Feedback form. One test posts a full submission to a local
 * FeedbackServer on the port of feedback_url and checks the XML the server stores. The other
 * checks that an unreachable server keeps the form open. It also checks the toasts for a blank
 * email, a malformed email and a missing network.
 */
package com.dalsafen.duplicatephotofixer;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import feedbackserver.FeedbackServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * Directory where the server stores each received submission as a numbered XML file.
     */
    @Rule
    public TemporaryFolder stored = new TemporaryFolder();

    /**
     * Fills title and body; the body holds an ampersand to check XML escaping. The email is typed
     * only when non-null, so null leaves the form's own prefilled value.
     */
    private static Feedback form(String email) {
        Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feedbacktitle_edit)).setText("Slow scan");
        ((EditText) feedback.findViewById(R.id.feedbacktbriefedit)).setText("It takes a while & more");
        if (email != null) {
            ((EditText) feedback.findViewById(R.id.email_edit)).setText(email);
        }
        return feedback;
    }

    @Test
    public void feedbackIsPostedToTheServer() throws Exception {
        // A registered account gives the form an address to prefill; the assertion below checks
        // that the email field shows it.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("user@example.com", "com.google"));
        // The server listens on the port of the configured feedback URL, so the app posts to it
        // unchanged.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.feedback_url)).getPort();
        FeedbackServer server = FeedbackServer.start(port, stored.getRoot());
        try {
            Feedback feedback = form(null);
            assertEquals("user@example.com", ((EditText) feedback.findViewById(R.id.email_edit)).getText().toString());
            ((Spinner) feedback.findViewById(R.id.feedbacktype_sppiner)).setSelection(1);
            feedback.findViewById(R.id.feeedback).performClick();
            // The form finishing itself is the sign of a successful post.
            Photos.await(feedback::isFinishing);
        } finally {
            server.stop();
        }
        // The first submission the server receives is stored as feedback-1.xml.
        String xml = new String(Files.readAllBytes(new File(stored.getRoot(), "feedback-1.xml").toPath()), StandardCharsets.UTF_8);
        // The ampersand in the body must arrive escaped as &amp;.
        for (String tag : new String[] { "<appname>Duplicate Photo Fixer</appname>", "<app_ver>1.0</app_ver>",
                "<feedback_type>Problem</feedback_type>", "<feedback_title>Slow scan</feedback_title>",
                "<email>user@example.com</email>", "<content>It takes a while &amp; more</content>" }) {
            assertTrue(xml, xml.contains(tag));
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnreachableServerAndTheRefusals() {
        // No server runs in this test, so the post fails: the failure toast shows and the form
        // stays open.
        Feedback unreachable = form("user@example.com");
        unreachable.findViewById(R.id.feeedback).performClick();
        Photos.await(() -> unreachable.getString(R.string.feedback_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unreachable.isFinishing());

        Feedback feedback = form("");
        // In turn, a blank email, an address without a dot in its domain, and a valid address with
        // no active network must give these three toasts.
        int[] expected = { R.string.enteremailfeedback, R.string.validemail, R.string.no_internet_msg };
        String[] emails = { " ", "user@example", "user@example.com" };
        for (int i = 0; i < 3; i++) {
            ((EditText) feedback.findViewById(R.id.email_edit)).setText(emails[i]);
            if (i == 2) {
                // Only the third round removes the active network, so the first two rounds test
                // the email checks alone.
                shadowOf((ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
            feedback.findViewById(R.id.feeedback).performClick();
            assertEquals(feedback.getString(expected[i]), ShadowToast.getTextOfLatestToast());
        }
        // None of the refused attempts built a body, so xmlBody stays empty.
        assertEquals("", feedback.xmlBody);
    }
}
