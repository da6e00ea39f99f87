/*
 * Stand-in for the cocos2d-x engine's JavaScript bridge: there is no script engine here, so it
 * logs the code that the script would evaluate.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String value) {
        Log.d("Cocos2dxJavascriptJavaBridge", value);
    }
}
