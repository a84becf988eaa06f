/*
 * A started service that keeps a LogcatReader thread running for this process id. Each start
 * command resolves a log folder and creates it. It then starts a reader unless one is still alive.
 * START_STICKY asks the system to recreate the service after it is killed, and onDestroy stops the
 * running reader.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.text.SimpleDateFormat;

public class LogService extends Service {

    private int processId;
    File logFile;

    SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat lineDateFormat = new SimpleDateFormat("yyyy-MM-dd HH: mm: ss");

    private LogcatReader logThread = null;
    /**
     * Static, so the folder is shared across service instances. It always ends with "/" once set.
     */
    private static String logDirectory;

    File selfLogFile;

    /**
     * Uses DPF/Logs under external storage when the card is mounted, and Logs in the app's files
     * folder otherwise.
     */
    private String getLogDirectory() {

        File rootDir = null;
        if ( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
            rootDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DPF" + "/Logs");
        } else {
            rootDir = new File(getFilesDir().getAbsolutePath() + File.separator + "Logs");
        }
        return rootDir.getAbsolutePath();
    }

    /**
     * Creates any missing folders. It throws when the path exists but is not a directory.
     * startLogging catches that, so no reader starts.
     */
    private void setLogDirectory(String aFolderPath) {

        File folder = new File(aFolderPath);
        if ( !folder.exists() ) {
            folder.mkdirs();
        }
        if ( !folder.isDirectory() ) {
            throw new IllegalArgumentException("The folder path is Not a logcat Directory:" + aFolderPath);
        }

        LogService.logDirectory = aFolderPath.endsWith("/") ? aFolderPath : aFolderPath + "/";
    }

    public void startLogging(String aFolderPath) {

        try {
            setLogDirectory(aFolderPath);
            // A new reader is made only when none exists or the previous thread has ended, so
            // repeated start commands do not run two readers at once.
            if ( logThread == null ) {
                logThread = new LogcatReader(LogService.this, String.valueOf(processId), LogService.logDirectory);
                logThread.start();
            } else {
                if ( isLogStopped() ) {
                    logThread = null;
                    logThread = new LogcatReader(LogService.this, String.valueOf(processId), LogService.logDirectory);
                    logThread.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when no reader has been created yet.
     */
    public boolean isLogStopped() {
        if ( logThread != null && !logThread.isAlive() )
            return true;
        else
            return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The pid is captured here, before any onStartCommand hands it to a reader.
        this.processId = android.os.Process.myPid();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reader is stopped with the service; a later start makes a new one.
        if ( logThread != null ) {
            logThread.stopLogging();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startLogging(getLogDirectory());
        return Service.START_STICKY;
    }

}
