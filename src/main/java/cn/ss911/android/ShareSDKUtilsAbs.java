/*
 * Static share entry points for init, shareMessage and login; each returns at once without reading
 * its arguments.
 */
package cn.ss911.android;

import android.app.Application;

import java.util.HashMap;

public class ShareSDKUtilsAbs {
    public static void init(Application application){
        return;
    }
    public static void shareMessage(HashMap args){
        return;
    }
    public static void login(HashMap args){
        return;
    }
}
