/*
 * Stand-in for the XG push SDK, which no registry here serves: only the calls that PushUtil makes.
 * It keeps the registration and the device's tags in memory and logs them.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

import java.util.Set;
import java.util.TreeSet;

public class XGPushManager {
    private static final String TAG = "XGPushManager";
    private static boolean registered = false;
    private static final Set<String> tags = new TreeSet<>();

    public static void registerPush(Context context) {
        registered = true;
        Log.d(TAG, "registerPush " + context.getPackageName());
    }

    public static void setTag(Context context, String tag) {
        tags.add(tag);
        Log.d(TAG, "tags " + tags + " registered " + registered);
    }

    public static void deleteTag(Context context, String tag) {
        tags.remove(tag);
        Log.d(TAG, "tags " + tags + " registered " + registered);
    }
}
