/*
 * Replacement for the 4399 recharge SDK's base screen: resources by name in the application's
 * package, the pay channel and order from the arguments, and the order loaded before the view is
 * made.
 */
package cn.m4399.recharge.ui.fragment.abs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragment extends Fragment {
    public static final String KEY_CHANNEL_ID = "channel_id";
    protected View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadOrderArgs();
    }

    protected void loadOrderArgs() {
    }

    protected abstract void initViews();

    private int getId(String name, String type) {
        return getResources().getIdentifier(name, type, getActivity().getPackageName());
    }

    protected int getLayoutId(String name) {
        return getId(name, "layout");
    }

    protected View findViewByName(String name) {
        return rootView.findViewById(getId(name, "id"));
    }

    protected String getStringByName(String name) {
        return getString(getId(name, "string"));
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
