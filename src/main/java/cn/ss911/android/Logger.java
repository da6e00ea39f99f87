/*
 * Static logger that writes to logcat under a configurable tag and filters debug, info and warn
 * messages by a minimum level, while every error call is written. init sets the tag and a size in
 * kilobytes, and setLogLevel changes the threshold only to one of the four Android levels.
 */
package cn.ss911.android;

import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

public class Logger {

    /**
     * A message is written when its level is at or above logLevel.
     */
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;

    private static final String MSG_FORMAT = "[level =  %1$S][time = %2$tF/%2$tT][%1$s = %3$s]\r\n";

    private static String TAG = Logger.class.getSimpleName();
    /**
     * The default threshold is INFO, so d writes nothing until setLogLevel(Logger.DEBUG) is
     * called.
     */
    private static int logLevel = INFO;

    /**
     * Size limit in bytes, 1 MB by default.
     */
    private static int mSize = 1024 * 1024;
    private static String mCurLogFileName = null;
    private static int[] levelArr = new int[]{DEBUG, INFO, WARN, ERROR};

    /**
     * The size is in kilobytes: init("tag", 512) stores 524288 bytes, while 0 or a negative size
     * keeps the previous limit. The tag is replaced in every case.
     */
    public static void init(String logTag, int size) {
        TAG = logTag;
        if (size > 0) {
            mSize = size * 1024;
        }
    }

    /**
     * Only the four constants in levelArr are accepted; a value such as Log.VERBOSE matches none
     * and leaves the level unchanged.
     */
    public static void setLogLevel(int logLevel) {
        for (int level : levelArr) {
            if (logLevel == level) {
                Logger.logLevel = logLevel;
            }
        }
    }
    public static void d(String msg){
        // DEBUG is 3 and INFO is 4 on Android, so at the default level this check fails.
        if(DEBUG >= logLevel){
            Log.d(TAG, msg);
            log("DEBUG", msg, null);
        }
    }
    public static void i(String msg){
        if(INFO >= logLevel){
            Log.i(TAG,msg);
            log("INFO", msg, null);
        }
    }
    public static void w(String msg){
        if(WARN >= logLevel){
            Log.w(TAG,msg);
            log("WARN", msg, null);
        }
    }
    /**
     * The error variants skip the level check; ERROR is the highest accepted level, so they would
     * pass it anyway.
     */
    public static void e(String msg){
        Log.e(TAG,msg);
        log("ERROR", msg, null);
    }
    public static void e(String msg,Throwable e){
        Log.e(TAG,msg,e);
        log("ERROR", msg, e);
    }
    public static void e(Throwable e){
        Log.e(TAG,"",e);
        log("ERROR", "", e);
    }
    private static void log(String priority,String msg,Throwable throwable){
    }

    private static void initCurLogPath(boolean isOnline,String path) throws IOException {
    }


    private static class LogFileNameFilter implements FilenameFilter{
        @Override
        public boolean accept(File dir, String filename) {
            return filename.startsWith("log_") && filename.endsWith(".log");
        }
    }

}
