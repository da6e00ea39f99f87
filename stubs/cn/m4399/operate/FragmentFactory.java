/*
 * Replacement for the 4399 SDK's fragment factory: a new instance of a fragment class.
 */
package cn.m4399.operate;

import android.support.v4.app.Fragment;

public class FragmentFactory {
    /**
     * Null when the class can't be made (abstract, or without a public no-argument constructor).
     */
    public static <T extends Fragment> T newInstance(Class<T> fragmentClass) {
        try {
            return fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
