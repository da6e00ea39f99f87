package cn.ss911.android;

import android.app.Application;
import android.content.Context;

import com.tencent.android.tpush.XGPushManager;

/**
 * The push wrapper: the application keeps its context, the game activity registers the device,
 * and the script sets and deletes tags.
 */
public class PushUtil {
    private static Context appContext;

    public static void applInit(Application application) {
        appContext = application.getApplicationContext();
    }

    public static void realInit2() {
        XGPushManager.registerPush(appContext);
    }

    public static void setXGPushTag(String tag) {
        XGPushManager.setTag(appContext, tag);
    }

    public static void delXGPushTag(String tag) {
        XGPushManager.deleteTag(appContext, tag);
    }
}
