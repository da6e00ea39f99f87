/*
 * Stand-in for the cocos2d-x engine's activity, which can't be had here: there is no GL view and
 * no native engine. It only keeps the current activity for the engine's helpers and runs the work
 * meant for the GL thread at once.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Hands input focus back to the game view, which the stand-in does not have.
     */
    public void focus() {
        Log.d("Cocos2dxActivity", "focus");
    }

    /**
     * The engine queues this on its GL thread; the stand-in has none and runs it on the caller's.
     */
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
