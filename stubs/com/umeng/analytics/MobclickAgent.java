/*
 * Stand-in for the Umeng analytics SDK, which no registry here serves: only the call that
 * UmengStat makes. It keeps its session in memory and logs that it was saved.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static int savedSessions = 0;

    public static void onKillProcess(Context context) {
        savedSessions++;
        Log.d("MobclickAgent", "onKillProcess: session saved (" + savedSessions + ")");
    }
}
