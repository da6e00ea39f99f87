/*
 * Exercises Cocos2dxEditBoxLayer under Robolectric. showEditText adds a layer tagged
 * Cocos2dxEditBoxLayer.TAG to the activity's content view, with the EditText as its first child.
 * The tests check the input type and IME action for each mode, flag and return type; the
 * text-change and submit messages logged under Cocos2dxHelper; closing; repositioning; and the
 * length filter. showEditText and setEditBoxPosition post their work to the main looper, so each
 * call is followed by idle() before the views are inspected.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.*;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;
import cn.ss911.android.KillerActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxEditBoxLayerTest {
    Activity a;

    @Before
    public void up() {
        a = Robolectric.buildActivity(KillerActivity.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    View layer() {
        // Returns null once the layer has been removed.
        return ((ViewGroup) a.findViewById(android.R.id.content)).findViewWithTag(Cocos2dxEditBoxLayer.TAG);
    }

    EditText show(int mode, int flag, int ret) {
        Cocos2dxEditBoxLayer.showEditText(a, "title", "msg", mode, flag, ret, 5, 160, 100, 100, 20, 0xff0000);
        // Runs the posted work that builds the layer; until it runs, the layer may not exist.
        idle();
        return (EditText) ((ViewGroup) layer()).getChildAt(0);
    }

    static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag(tag)) if (l.msg.equals(msg)) return true;
        return false;
    }

    @Test
    public void showTypeSubmitClose() {
        EditText et = show(0, 0, 1);
        assertEquals("msg", et.getText().toString());
        assertEquals("title", et.getHint().toString());
        // Mode 0, flag 0 and return type 1 give a password text field that is submitted with Done.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, et.getInputType());
        assertEquals(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE, et.getImeOptions());
        // Setting the initial text logs no change message.
        assertFalse(logged("Cocos2dxHelper", "editText msg true true changedA"));
        et.append("12345");
        // The expected log holds msg12, so only two of the five appended characters are kept.
        assertTrue(logged("Cocos2dxHelper", "editText msg12 true true changedA"));
        et.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Submitting with Done logs null in the last field, where typing logged changedA, and it
        // also logs focus under Cocos2dxActivity.
        assertTrue(logged("Cocos2dxHelper", "editText msg12 true true null"));
        assertTrue(logged("Cocos2dxActivity", "focus"));
        // The height stays 0 here because no earlier layer has recorded a keyboard height.
        assertEquals(0, Cocos2dxEditBoxLayer.getKeyboardHeight());

        // Returns true while a layer is open, and the close is logged with false in the first flag
        // field.
        assertTrue(Cocos2dxEditBoxLayer.closeEditKeyboard());
        assertTrue(logged("Cocos2dxHelper", "editText msg12 false true null"));
        idle();
        // Removal is posted, so the layer is gone only after the looper runs.
        assertNull(layer());
        // With no layer left, a second close reports false.
        assertFalse(Cocos2dxEditBoxLayer.closeEditKeyboard());
    }

    @Test
    public void numericSendKeepsKeyboardAndMoves() {
        EditText et = show(2, 9, 2);
        // Mode 2 with flag 9 gives signed numeric input.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED, et.getInputType());
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(logged("Cocos2dxHelper", "editText msg true true null"));
        // Send, unlike Done, logs no focus message.
        assertFalse(logged("Cocos2dxActivity", "focus"));

        // Scales a 320-unit-wide design to the display width; the expected margins below are
        // design units times this scale.
        float s = a.getWindowManager().getDefaultDisplay().getWidth() / 320f;
        Cocos2dxEditBoxLayer.setEditBoxPosition(200, 50);
        idle();
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) et.getLayoutParams();
        assertEquals(Math.round(s * 145), p.leftMargin);
        assertEquals(Math.round(s * 35), p.bottomMargin);
    }

    @Test
    public void laterLayerTakesColourAndCursor() throws Exception {
        // As if an earlier layer had measured the keyboard.
        java.lang.reflect.Field height = Cocos2dxEditBoxLayer.class.getDeclaredField("KEYBOARD_HEIGHT");
        height.setAccessible(true);
        height.setInt(null, 300);
        try {
            EditText et = show(0, 0, 1);
            // The 0xff0000 colour argument comes back with a full alpha byte added.
            assertEquals(0xffff0000, et.getCurrentTextColor());
            assertTrue(et.isCursorVisible());
        } finally {
            // Restored in finally because the field is static and would otherwise carry 300 into
            // later tests that share the class.
            height.setInt(null, 0);
        }
    }

    static CharSequence f(String src, String dest, int ds, int de) {
        // Filters src as if it were typed over dest from ds to de, with a limit of 10. Under
        // Android's InputFilter contract, null keeps src as typed, and a returned string replaces
        // it.
        return new Cocos2dxEditBoxLayer.AdnNameLengthFilter(10).filter(src, 0, src.length(), new SpannedString(dest), ds, de);
    }

    @Test
    public void lengthFilter() {
        // Worked case: abc leaves room for seven letters, so abcdefghij is cut to abcdefg.
        assertEquals("abcdefg", f("abcdefghij", "abc", 3, 3).toString());
        assertNull(f("ab", "abc", 3, 3));
        // A full dest accepts nothing.
        assertEquals("", f("x", "abcdefghij", 10, 10));
        // Replacing all ten characters of dest frees the whole limit, so xyz fits unchanged.
        assertNull(f("xyz", "abcdefghij", 0, 10));
        // With 中 already in dest, only four letters fit, so 中 uses more of the limit than a single
        // letter does.
        assertEquals("abcd", f("abcdef", "中", 1, 1).toString());
        assertEquals("中文字ab", f("中文字abc", "", 0, 0).toString());
    }
}
