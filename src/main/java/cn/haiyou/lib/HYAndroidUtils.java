package cn.haiyou.lib;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class HYAndroidUtils {
    /**
     * Set once the script says it is ready to receive. Callers drop their messages until then.
     */
    public static boolean isCanSendToJs = false;

    /**
     * Called by the script when it is ready to receive.
     */
    public static void setCanSendToJs() {
        isCanSendToJs = true;
    }

    public static void sendToJs(String cmd, String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("cmd", cmd);
        map.put("msg", msg);
        sendToJs(map);
    }

    /**
     * The map goes to the script as one JSON object, on the engine's GL thread.
     */
    public static void sendToJs(Map<String, String> map) {
        final String js = "HYAndroidUtils.onJavaMsg(" + new JSONObject(map) + ")";
        ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }
}
