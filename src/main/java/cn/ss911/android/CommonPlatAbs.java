/*
 * Base for platform bridges. It holds the subCmd names sent to script and default no-op hooks,
 * which a subclass such as CommonPlat hides with its own static versions. Because the methods are
 * static, the class named at the call site decides which version runs. It also supplies shared
 * plumbing: sendToJs for results, tip for toasts and exsitGame for ending the app.
 */
package cn.ss911.android;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.haiyou.lib.HYAndroidUtils;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

public class CommonPlatAbs {
    public static String RESP_LOGIN = "loginSus";
    public static String RESP_EXITSUS = "exitSus";
    public static String RESP_EXTRA = "extraSus";
    public static String RESP_PAY_SUS = "paySus";
    public static String RESP_LOOUTSUS = "logoutSus";
    public static String RESP_REALNAME = "realNameInfo";
    public static String RESP_ORDER_FINISH = "orderFinish";

    protected static void sendToJs(final String cmd, final String msg) {
        // When HYAndroidUtils reports it cannot send yet, the result is dropped with only a log
        // line; it is not queued.
        if (HYAndroidUtils.isCanSendToJs) {
            Map<String, String> map = new HashMap<>();
            // Every message uses cmd onCommonPlat, carries the result name in subCmd and the
            // payload in msg.
            map.put("cmd", "onCommonPlat");
            map.put("subCmd", cmd);
            map.put("msg", msg);
            HYAndroidUtils.sendToJs(map);
        } else {
            Log.e("hy", "not inited, not sendToJs ");
        }
    }

    public static void tip(final String msg) {
        // Posts to the UI thread, so tip can be called from any thread.
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Cocos2dxHelper.getActivity(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void init(Activity ctx, Intent intent) {
    }

    public static void pay(String msg) {}

    public static void beforeQuitGame() {}

    public static boolean quitGame() {
        return false;
    }

    public static void exsitGame() {
        // Runs before finish and killProcess, since nothing in this process runs after the kill.
        UmengStat.onKillProcess();
        Cocos2dxHelper.getActivity().finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void getExtra(String msg) {}

    public static void submitExtendData(String msg) {}

    public static void login() {}

    public static void loginOut() {}
    public static void onDestroy() {}
    public static void switchAccount() {}

    public static void getRealNameInfo() {}
    public static void showToolbar() {}
    public static void hideToolbar() {}

    public static void reportRoleInfo(String msg) {}
    public static void share(String msg) {}
    public static void push() {}

    public static void onResume() {}
    public static void onPause() {}
    public static void reportEvent(String msg) {}
}
