/*
 * Stand-in for the cocos2d-x engine's helper: it hands out the engine's current activity and logs
 * the edit box results that the script would receive.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;

public class Cocos2dxHelper {
    private static final String TAG = "Cocos2dxHelper";

    public static Activity getActivity() {
        return (Activity) Cocos2dxActivity.getContext();
    }

    public static void setEditTextDialogResult(String text, boolean isEditing, boolean isValid, String event) {
        Log.d(TAG, "editText " + text + " " + isEditing + " " + isValid + " " + event);
    }
}
