/*
 * Replacement for the 4399 SDK's resource lookup: resource ids by name in the application's
 * package. It knows the application context once the SDK is set up (OperateCenter.setConfig).
 */
package cn.m4399.operate;

import android.content.Context;

public class Res {
    private static Context appContext;

    static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    static int id(String name, String type) {
        return appContext.getResources().getIdentifier(name, type, appContext.getPackageName());
    }

    public static int layoutId(String name) {
        return id(name, "layout");
    }

    public static int viewId(String name) {
        return id(name, "id");
    }

    public static int stringId(String name) {
        return id(name, "string");
    }

    public static String getString(int id) {
        return appContext.getString(id);
    }
}
