package cn.ss911.android;

import com.umeng.analytics.MobclickAgent;

public class UmengStat {
    /**
     * Lets the analytics SDK save its data before the process is killed.
     */
    public static void onKillProcess() {
        MobclickAgent.onKillProcess(MainApplication.ctx);
    }
}
