/*
 * Replacement for the 4399 recharge SDK's log.
 */
package cn.m4399.recharge.utils.common;

import android.util.Log;

public class LogUtil {
    public static void log(String msg) {
        Log.d("m4399_rec", msg);
    }
}
