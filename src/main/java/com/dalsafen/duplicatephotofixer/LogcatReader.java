/*
 * Background thread that runs a logcat command and appends matching lines to two date-named log
 * files recorded on LogService. The constructor creates the directory and files, opens both append
 * streams and builds the command. run reads the process output line by line and reopens a file
 * whenever its dated name does not exist. Each line containing filter is written with a timestamp
 * and the app version to the main log, and marker lines also go to the self log. stopLogging,
 * called from another thread, ends the loop, and run's finally block destroys the process and
 * closes the streams.
 */
package com.dalsafen.duplicatephotofixer;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

public class LogcatReader extends Thread {
    /**
     * Command line passed to Runtime.exec in run; it is assigned last in the constructor.
     */
    String command = null;
    /**
     * Append stream for logService.logFile. While it is null, run writes no lines at all.
     */
    private FileOutputStream logFileStream = null;
    /**
     * Append stream for the self log; run replaces it when that file has to be recreated.
     */
    private FileOutputStream selfLogStream = null;
    final LogService logService;
    private Process process = null;
    private BufferedReader reader = null;
    /**
     * Volatile so that a stopLogging call from another thread is seen by the read loop without
     * locking.
     */
    private volatile boolean running = true;
    private String filter;
    private String dir;

    public LogcatReader(LogService logService, String filter, String logDir) {
        this.logService = logService;
        // The command string is built from the filter at the end of the constructor.
        this.filter = filter;
        this.dir = logDir;

        try {
            // Each name formats its own new Date, and LogConfig.logFileName is static state shared
            // beyond this instance.
            LogConfig.logFileName = "logcat-" + logService.fileDateFormat.format(new Date())
                    + ".log";
            logService.logFile = new File(dir, "logcat-"
                    + logService.fileDateFormat.format(new Date()) + ".log");
            logService.selfLogFile = new File(dir, "logcat-"
                    + logService.fileDateFormat.format(new Date())
                    + "_self.log");

            // The mkdirs result is not checked. A failure shows up as a FileNotFoundException when
            // a stream is opened below.
            if (!new File(dir).exists()) {
                new File(dir).mkdirs();
            }

            try {
                if (!logService.logFile.exists()) {
                    logService.logFile.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!logService.selfLogFile.exists()) {
                    logService.selfLogFile.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both streams append, so a reader started again on the same date adds to the existing
            // files. A FileNotFoundException leaves the stream that failed, and any opened after
            // it, null.
            logFileStream = new FileOutputStream(logService.logFile, true);
            selfLogStream = new FileOutputStream(logService.selfLogFile, true);
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        }
        // The filter is placed inside a quoted, parenthesised grep pattern; for example, filter
        // abc yields grep "(abc)".
        this.command = "logcat *:e *:i | grep \"(" + filter + ")\"";
    }

    /**
     * Clears running and ends the logcat process, so a readLine waiting on it returns and run
     * closes the streams.
     */
    public void stopLogging() {
        running = false;
        // Copied to a local so the null check and destroy use one reference even if run clears the
        // field at the same time.
        Process logcat = process;
        if (logcat != null) {
            logcat.destroy();
        }
    }

    @Override
    public void run() {

        try {

            // The process output is read below through a BufferedReader with a 1024-char buffer.
            process = Runtime.getRuntime().exec(command);
            reader = new BufferedReader(
                    new InputStreamReader(
                            process.getInputStream()), 1024);
            String line = null;
            // running is tested before each blocking readLine and again after it returns, so a
            // line that arrives after stopLogging is dropped.
            while (running && (line = reader.readLine()) != null) {

                if (!running) {
                    break;
                }

                // Blank lines are skipped before any file work is done.
                if ((line.length() == 0)) {
                    continue;
                }
                // The file names carry the date, so new files are opened when the date changes
                try {
                    // Recreates the constructor's directory if it was removed while logging.
                    if (!new File(dir).exists()) {

                        new File(dir).mkdirs();

                    }

                    String folderPath;

                    // Paths are resolved again on every line: under DPF/Logs when external storage
                    // is mounted, otherwise under the service's internal files directory. They can
                    // therefore differ from the constructor's dir.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        folderPath = Environment.getExternalStorageDirectory()
                                .getAbsolutePath()
                                + File.separator
                                + "DPF/Logs";
                    } else {
                        folderPath = logService.getFilesDir().getAbsolutePath()
                                + File.separator
                                + "Logs";

                    }

                    logService.logFile = new File(folderPath, "logcat-"
                            + logService.fileDateFormat.format(new Date())
                            + ".log");
                    logService.selfLogFile = new File(folderPath, "logcat-"
                            + logService.fileDateFormat.format(new Date())
                            + "_self.log");
                    // A missing file, whether newly named or deleted, is created and the old
                    // stream is swapped for an append stream on it. While the file exists, the
                    // current stream keeps being used.
                    if (!logService.logFile.exists()) {

                        logService.logFile.getParentFile().mkdirs();

                        logService.logFile.createNewFile();

                        if (logFileStream != null) {
                            logFileStream.close();
                            logFileStream.flush();
                            logFileStream = null;
                        }
                        logFileStream = new FileOutputStream(logService.logFile,
                                true);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The self log is checked on its own, so either file can be recreated without
                    // touching the other.
                    if (!logService.selfLogFile.exists()) {
                        logService.selfLogFile.getParentFile().mkdirs();
                        logService.selfLogFile.createNewFile();
                        if (selfLogStream != null) {
                            selfLogStream.close();
                            selfLogStream.flush();
                            selfLogStream = null;
                        }
                        selfLogStream = new FileOutputStream(
                                logService.selfLogFile, true);

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only lines containing filter are written. Each gets a lineDateFormat timestamp
                // prefix and, after two spaces, the version label string plus the installed
                // versionName.
                if ((logFileStream != null) && line.contains(this.filter)) {
                    logFileStream.write((logService.lineDateFormat.format(new Date())
                            + line
                            + "  "
                            + logService.getResources().getString(
                            R.string.version)
                            + logService.getPackageManager().getPackageInfo(
                            logService.getPackageName(), 0).versionName + "\n")
                            .getBytes());

                    // Marker lines are written only inside the filter check, so the self log holds
                    // a subset of the main log's lines.
                    if (line.contains("System.out") || line.contains("System.err") || line.contains("Amazon")) {
                        selfLogStream.write((logService.lineDateFormat.format(new Date())
                                + line
                                + "  "
                                + logService.getResources().getString(
                                R.string.version)
                                + logService.getPackageManager().getPackageInfo(
                                logService.getPackageName(), 0).versionName + "\n")
                                .getBytes());
                    }
                }
            }

        } catch (IOException e) {
            // Any of these exceptions ends the read loop, including a missing version resource or
            // package info; cleanup still runs in finally.
            e.printStackTrace();
        } catch (Resources.NotFoundException e1) {
            e1.printStackTrace();
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        } finally {
            // The process is destroyed and the field nulled even after a normal end of stream, so
            // a later stopLogging finds no process.
            if (process != null) {
                process.destroy();
                process = null;
            }
            if (reader != null) {
                try {
                    reader.close();
                    reader = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Both append streams are closed and nulled here, so this instance writes nothing
            // further.
            if (logFileStream != null) {
                try {
                    logFileStream.close();
                    selfLogStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                logFileStream = null;
                selfLogStream = null;
            }
        }
    }
}
