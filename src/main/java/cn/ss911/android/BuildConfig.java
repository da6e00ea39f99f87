package cn.ss911.android;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cn.ss911.android.m4399";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "m4399";
    public static final int VERSION_CODE = 20181010;
    public static final String VERSION_NAME = "4.40";
}
