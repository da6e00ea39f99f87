/*
 * Replacement for the 4399 recharge SDK's base screen: resources by name in the application's
 * package, the pay channel and order from the arguments, and the order loaded before the view is
 * made. The lookups go through the application's context, kept when the fragment is created, so
 * they still work once the fragment has left its activity.
 */
package cn.m4399.recharge.ui.fragment.abs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragment extends Fragment {
    public static final String KEY_CHANNEL_ID = "channel_id";
    protected View rootView;
    private Context appContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getActivity().getApplicationContext();
        loadOrderArgs();
    }

    protected void loadOrderArgs() {
    }

    protected abstract void initViews();

    private int getId(String name, String type) {
        return appContext.getResources().getIdentifier(name, type, appContext.getPackageName());
    }

    protected int getLayoutId(String name) {
        return getId(name, "layout");
    }

    protected View findViewByName(String name) {
        return rootView.findViewById(getId(name, "id"));
    }

    protected String getStringByName(String name) {
        return appContext.getString(getId(name, "string"));
    }

    /**
     * The message of a result code, from the string m4399_rec_result_CODE.
     */
    protected String getResultMessage(int code) {
        return getStringByName("m4399_rec_result_" + code);
    }

    protected int getChannelId() {
        return getArguments().getInt(KEY_CHANNEL_ID);
    }
}
