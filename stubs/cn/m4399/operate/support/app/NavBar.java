/*
 * Replacement for the 4399 SDK's navigation bar: it binds the bar's views that a screen inflated
 * into its root (m4399_nav_bar, m4399_nav_title, m4399_nav_back, m4399_nav_close). A view the
 * root lacks is left alone.
 */
package cn.m4399.operate.support.app;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.Res;

public class NavBar {
    private final View bar;
    private final TextView title;
    private final View back;
    private final View close;

    public NavBar(View root) {
        bar = root.findViewById(Res.viewId("m4399_nav_bar"));
        title = root.findViewById(Res.viewId("m4399_nav_title"));
        back = root.findViewById(Res.viewId("m4399_nav_back"));
        close = root.findViewById(Res.viewId("m4399_nav_close"));
    }

    public NavBar setTitle(String text) {
        if (title != null) {
            title.setText(text);
        }
        return this;
    }

    public NavBar setBackListener(View.OnClickListener listener) {
        if (back != null) {
            back.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * Also shows the close control, which the bar hides until a listener is set.
     */
    public NavBar setCloseListener(View.OnClickListener listener) {
        if (close != null) {
            close.setOnClickListener(listener);
            close.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public void show() {
        if (bar != null) {
            bar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A bar with no views: every call does nothing.
     */
    public static class Empty extends NavBar {
        public Empty(Context context) {
            super(new View(context));
        }
    }
}
