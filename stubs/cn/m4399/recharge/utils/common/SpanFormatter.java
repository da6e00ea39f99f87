/*
 * Replacement for the 4399 recharge SDK's span formatter: the argument put in place of the
 * format's %s and styled by the spans.
 */
package cn.m4399.recharge.utils.common;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;

public class SpanFormatter {
    public static CharSequence format(String arg, String format, CharacterStyle[] spans) {
        SpannableStringBuilder builder = new SpannableStringBuilder(format);
        int start = format.indexOf("%s");
        if (start >= 0) {
            builder.replace(start, start + 2, arg);
            for (CharacterStyle span : spans) {
                builder.setSpan(CharacterStyle.wrap(span), start, start + arg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}
