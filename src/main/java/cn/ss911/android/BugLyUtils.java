/*
 * Sets up Bugly crash reporting, writes log lines to both logcat and Bugly's log, and can force a
 * test native crash. init reads the current process name from /proc, so crash uploads are enabled
 * only in the process named after the package, or when the name cannot be read.
 */
package cn.ss911.android;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class BugLyUtils{
    public BugLyUtils() {
    }

    public static void init(Application app){
        Context context = app.getApplicationContext();
        String packageName = context.getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // True for the main process or when getProcessName returned null; a process named as the
        // package plus a suffix gets false.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));

        // The third argument, false, leaves Bugly's debug mode off.
        CrashReport.initCrashReport(app.getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    private static StringBuilder tempStr = new StringBuilder("");

    /**
     * Writes the "str" entry at debug level to logcat and to Bugly's log under different tags; the
     * UTF-8 encode and decode gives back the same text for well-formed strings. It returns 1
     * whenever it returns, and a missing or non-string entry throws past the catch, which handles
     * only UnsupportedEncodingException.
     */
    public static int appendLog(HashMap map){
        String str = (String)map.get("str");
        try{
            byte[] utf8Bytes = str.getBytes("UTF-8");
            String utf8_str = new String(utf8Bytes, "UTF-8");
            Log.d("sss",utf8_str);
            BuglyLog.d("ss", utf8_str);
        }catch (UnsupportedEncodingException ex){
            ex.printStackTrace();
        }
        return 1;
    }

    public static void crashReport(){
        // Crashes native code through Bugly's test hook on purpose, ending the process.
        CrashReport.testNativeCrash();
    }

    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds the process name padded with NUL characters and no newline, so
            // readLine returns it all and trim strips the NULs because they sort below the space
            // character.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Reached only after an exception was caught, and init then treats the process as the main
        // one.
        return null;
    }
}
