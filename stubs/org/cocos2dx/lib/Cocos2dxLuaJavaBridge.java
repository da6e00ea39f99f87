/*
 * Stand-in for the cocos2d-x engine's Lua bridge: there is no Lua state here, so it logs the
 * calls that the script would receive.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";

    public static void retainLuaFunction(int luaFunctionId) {
        Log.d(TAG, "retain " + luaFunctionId);
    }

    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.d(TAG, "call " + luaFunctionId + " " + value);
    }

    public static void releaseLuaFunction(int luaFunctionId) {
        Log.d(TAG, "release " + luaFunctionId);
    }
}
