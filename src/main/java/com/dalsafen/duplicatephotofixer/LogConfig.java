package com.dalsafen.duplicatephotofixer;

/**
 * Name of the current day's log file, set by LogcatReader.
 */
public class LogConfig {
    public static String logFileName;
}
