package cn.ss911.android;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class HookUtils {
    /**
     * False until the user has agreed to the privacy terms. Until then the MAC address is hidden.
     */
    public static boolean isCanGetMac = false;

    /**
     * Puts a proxy in front of the WifiManager's system service. While isCanGetMac is false, the
     * connection info it answers carries no real address; every other call goes through.
     */
    public static void hookMacAddress(final String tag, Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Field serviceField = WifiManager.class.getDeclaredField("mService");
            serviceField.setAccessible(true);
            final Object service = serviceField.get(wifiManager);
            Class<?> serviceType = serviceField.getType();
            Object proxy = Proxy.newProxyInstance(serviceType.getClassLoader(), new Class<?>[]{serviceType}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (!isCanGetMac && "getConnectionInfo".equals(method.getName())) {
                        Log.d(tag, "getConnectionInfo before agreement: no MAC address");
                        return new WifiInfo.Builder().build();
                    }
                    try {
                        return method.invoke(service, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
            });
            serviceField.set(wifiManager, proxy);
        } catch (Exception e) {
            Log.e(tag, "hookMacAddress failed", e);
        }
    }
}
