/*
 * Replacement for the 4399 SDK's theme: the dialog style and window animation of its screens,
 * from the application's resources.
 */
package cn.m4399.operate;

public class Theme {
    private static Theme theme;
    public final int windowAnim;

    private Theme() {
        windowAnim = Res.id("m4399_ope_window_anim", "style");
    }

    public static synchronized Theme get() {
        if (theme == null) {
            theme = new Theme();
        }
        return theme;
    }

    public static int dialogStyle() {
        return Res.id("m4399_ope_dialog", "style");
    }
}
