/*
 * Concrete share helper that inherits ShareSDKUtilsAbs's static methods unchanged.
 */
package cn.ss911.android;

public class ShareSDKUtils extends ShareSDKUtilsAbs {
    public ShareSDKUtils() {
    }
}
