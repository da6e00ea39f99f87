package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. The engine activity below it runs the script; the shell above it adds the
 * platform parts.
 */
public class AppActivity extends Cocos2dxActivity {
}
