/*
 * Replacement for the 4399 SDK's screen host: an activity that shows one SDK fragment at a time,
 * either handed to showFragment or named by the intent that launch(...).start() sends.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class AbsActivity extends FragmentActivity {
    private static final String KEY_FRAGMENT_CLASS = "AbsActivity.KEY_FRAGMENT_CLASS";
    private static final String KEY_FRAGMENT_ARGS = "AbsActivity.KEY_FRAGMENT_ARGS";

    public static Launcher launch(Activity activity, Class<? extends AbsActivity> activityClass) {
        return new Launcher(activity, activityClass);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fragmentClass = getIntent().getStringExtra(KEY_FRAGMENT_CLASS);
        if (savedInstanceState == null && fragmentClass != null) {
            AbsFragment fragment = null;
            try {
                fragment = AbsFragment.newFragment((Class<? extends AbsFragment>) Class.forName(fragmentClass),
                        getIntent().getBundleExtra(KEY_FRAGMENT_ARGS));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (fragment == null) {
                finish();
            } else {
                showFragment(fragment, false);
            }
        }
    }

    public void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * The shown fragment may keep the back press for itself.
     */
    @Override
    public void onBackPressed() {
        Fragment shown = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (shown instanceof AbsFragment && ((AbsFragment) shown).shouldInterceptBack()) {
            return;
        }
        super.onBackPressed();
    }

    public static class Launcher {
        private final Activity activity;
        private final Intent intent;

        Launcher(Activity activity, Class<? extends AbsActivity> activityClass) {
            this.activity = activity;
            this.intent = new Intent(activity, activityClass);
        }

        public Launcher setFragmentClass(Class<? extends AbsFragment> fragmentClass) {
            intent.putExtra(KEY_FRAGMENT_CLASS, fragmentClass.getName());
            return this;
        }

        public Launcher setArguments(Bundle args) {
            intent.putExtra(KEY_FRAGMENT_ARGS, args);
            return this;
        }

        public void start() {
            activity.startActivity(intent);
        }
    }
}
