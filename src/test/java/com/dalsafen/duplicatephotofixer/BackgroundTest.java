/*
 * Robolectric tests of two pieces of background work. The first is a log service that copies this
 * process's log lines into dated files. The second is install referrer broadcasts that must reach
 * the tracking service and yield one campaign hit. Both run off the test thread, so each check
 * waits on a condition through Photos.await.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private static String read(File file) throws Exception {
        // A missing file reads as an empty string, so contains checks return false instead of
        // throwing while the test waits.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    /**
     * Opens the file in append mode, so earlier lines stay and the source keeps growing like a
     * live log.
     */
    private static void append(File file, String line) throws Exception {
        FileWriter writer = new FileWriter(file, true);
        writer.write(line + "\n");
        writer.close();
    }

    @Test
    public void logServiceWritesTheAppsLinesOnceThroughOneReaderUntilDestroyed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The log source path comes from the LOGCAT_LOG environment variable. The test writes the
        // lines the service is expected to read into that file.
        File source = new File(System.getenv("LOGCAT_LOG"));
        Files.write(source.toPath(), ("12-16 10:00:00.000  4242  4242 I System.out: scan started\n"
                + "12-16 10:00:00.001  9999  9999 I Other: not ours\n").getBytes(StandardCharsets.UTF_8));
        // Pid 4242 matches the pid columns of the first line only, so the 9999 line must be
        // filtered out as another process's.
        ShadowProcess.setPid(4242);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The app is expected to have started LogService by itself; the test builds the service
        // from that very intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LogService.class.getName(), started.getComponent().getClassName());

        ServiceController<LogService> service = Robolectric.buildService(LogService.class, started).create().startCommand(0, 1);
        // Log file names carry today's date in yyyy-MM-dd, so the test derives the same names to
        // find them.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        File logs = new File(Environment.getExternalStorageDirectory(), "DPF/Logs");
        File log = new File(logs, "logcat-" + day + ".log");
        File self = new File(logs, "logcat-" + day + "_self.log");
        // Waits for the _self file first; by then the main log is expected to hold the same line.
        Photos.await(() -> {
            try {
                return read(self).contains("scan started");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // In the main log the line carries two spaces and "Version 1.0" after the message.
        assertTrue(read(log).contains("4242 I System.out: scan started  Version 1.0"));
        assertTrue(!read(log).contains("not ours"));

        // A second start command must not add a second reader. The single-copy check further down
        // proves this.
        service.startCommand(0, 2);
        append(source, "12-16 10:00:01.000  4242  4242 I Scan: second line");
        Photos.await(() -> {
            try {
                return read(log).contains("second line");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Gives any extra reader time to write a duplicate before the copies are counted.
        Thread.sleep(1500);
        // Equal first and last index means the line occurs exactly once.
        assertEquals("one reader, one copy", read(log).indexOf("second line"), read(log).lastIndexOf("second line"));
        // Lines added later go only to the main log, not to the _self file.
        assertTrue(!read(self).contains("second line"));

        service.destroy();
        // After destroy, no LogcatReader thread may remain alive.
        Photos.await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof LogcatReader && t.isAlive()));
    }

    /**
     * Sends one referrer broadcast without an extra and one with utm_source=test. It then runs
     * each started TrackingService by hand, because Robolectric only records started services.
     * Only the referrer from the second broadcast should be recorded, and it should add a single
     * hit.
     */
    @Test
    public void installReferrerIsTrackedAndHandedOn() {
        Application app = RuntimeEnvironment.getApplication();
        List<Map<String, String>> hits = UILApplication.getInstance().getTracker().hits;
        int before = hits.size();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()));
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=test"));
        Photos.await(() -> true);
        // Drains every recorded started-service intent, building only those aimed at
        // TrackingService.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.getComponent().getClassName().equals(TrackingService.class.getName())) {
                Robolectric.buildService(TrackingService.class, service).create().startCommand(0, 1);
            }
        }
        Photos.await(() -> CampaignTrackingReceiver.referrers.contains("utm_source=test"));
        // The broadcast without a referrer adds nothing, so exactly one referrer is recorded.
        assertEquals(1, CampaignTrackingReceiver.referrers.size());
        assertEquals(before + 1, hits.size());
        // The new hit carries the referrer's source value, "test", under the "&cs" key.
        assertEquals("test", hits.get(before).get("&cs"));
    }
}
