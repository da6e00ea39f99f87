/*
 * Bridges Java code to Lua scripts and to Android services. It copies and reads the clipboard
 * through tasks posted to the UI thread. It turns command maps into JSON text and delivers that
 * text to a Lua function on the GL thread through Cocos2dxLuaJavaBridge. It also forwards push tag
 * calls to PushUtil, opens URLs, exits the app and reports the OS version. The static luaHandler
 * is the fallback callback when a caller passes no function id.
 */
package cn.ss911.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    public static String TAG = "ss911";
    public static int luaHandler = 0;
    /**
     * Written only by readPasteboard's UI-thread task, so it holds "" until that task has run.
     */
    public static String clipboardString = "";

    /**
     * Returns at once; the write happens later on the UI thread, through the ClipData API on
     * Honeycomb and newer and the older text clipboard below that.
     */
    public static void copyToPasteboard(final String content) {
        final Activity ctx = MainActivity.mSelf;
        ctx.runOnUiThread(new Runnable() {
            @SuppressLint("NewApi")
            @SuppressWarnings( "deprecation")
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", content);
                    clipboard.setPrimaryClip(clip);
                } else {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(content);
                }
            }
        });
    }

    public static void readPasteboard() {
        final Activity ctx = MainActivity.mSelf;
        // Cleared before the task is posted, so a read that happens before the task runs sees ""
        // and not a stale value. The new text is never ready when this method returns.
        clipboardString = "";
        ctx.runOnUiThread(new Runnable() {
            @SuppressLint("NewApi")
            @SuppressWarnings( "deprecation")
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                    int count = 0;
                    if (clipboard.getPrimaryClip() != null) {
                        count = clipboard.getPrimaryClip().getItemCount();
                    }
                    if (count > 0) {
                        // Takes the last item of the clip, so a clip holding 3 items yields index
                        // 2.
                        ClipData.Item item = clipboard.getPrimaryClip().getItemAt(count - 1);
                        if (item != null && item.getText() != null) {
                            clipboardString = item.getText().toString();
                        }

                    }
                } else {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard.getText() != null) {
                        clipboardString =clipboard.getText().toString();
                    }
                }
            }
        });
    }

    /**
     * Returns whatever the last completed readPasteboard task stored, or "" if that task has not
     * run yet.
     */
    public static String getClipboardString() {
        return clipboardString;
    }

    public static void setLuaHandler(int luaFun){
        luaHandler = luaFun;
    }

    public static int getLuaHandler(){
        return luaHandler;
    }
    /**
     * Sends a command and its values to Lua as a JSON object.
     */
    public static void sendToLua(int luaFun, String cmd, String v1) {
        sendToLua(luaFun, cmd, v1, null);
    }
    /**
     * The "obj2" key is added only when v2 is non-null. For example, cmd "x" and v1 "a" give
     * {"cmd":"x","obj":"a"}.
     */
    public static void sendToLua(int luaFun, String cmd, String v1,  String v2) {
        Map<String, String> dict = new HashMap<String, String>();
        dict.put("cmd", cmd);
        dict.put("obj", v1 );
        if (v2 != null) {
            dict.put("obj2", v2);
        }
        sendToLua(luaFun, dict);
    }
    /**
     * Each key is cast to String, so a non-String key throws ClassCastException, which is not
     * caught here. Only JSONException is caught.
     */
    public static void sendToLua(int luaFun, Map dict) {
        JSONObject jObj = new JSONObject();
        try {
            for (Object k : dict.keySet()) {
                String strK = (String) k;
                jObj.put(strK, dict.get(strK));
            }
            sendToLua(luaFun, jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendToLuaString(final int luaFun, final String str){
        // A positive luaFun wins, otherwise the stored luaHandler is used. For example, luaFun 0
        // and luaHandler 7 send to 7, and if both are 0 or below nothing is sent.
        if (luaFun > 0 || luaHandler > 0) {
            final int luaFun2 = (luaFun > 0) ? luaFun : luaHandler;
            try {
                MainActivity.mSelf.runOnGLThread(new Runnable() {
                    public void run() {
                        try {
                            // luaHandler is read again on the GL thread. Any id other than the
                            // current handler is retained before the call and released after it,
                            // while the stored handler is called as is.
                            if (luaFun2 != luaHandler) {
                                Cocos2dxLuaJavaBridge.retainLuaFunction(luaFun2);
                            }
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFun2, str);
                            if (luaFun2 != luaHandler) {
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFun2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public static void sendToLua(int luaFun, JSONObject jObj) {
        sendToLuaString(luaFun, jObj.toString());
    }

    public static void setXGPushTag(String tag){
        PushUtil.setXGPushTag(tag);
    }

    public static void delXGPushTag(String tag) {
        PushUtil.delXGPushTag(tag);
    }

    /**
     * open an url in browser
     */
    public static void openBrowser(final String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        MainActivity.mSelf.startActivity(intent);
    }


    /**
     * Finishes the activity and then ends the whole process with status 0.
     */
    public static void finish() {

        MainActivity.mSelf.finish();
        System.exit(0);
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
