/*
 * Base dialog-capable fragment that inflates a layout chosen by the subclass into rootView and
 * then hands control to the subclass's initViews. It also offers helpers that look up views in
 * that root and do nothing when a view is missing. Subclasses gate creation through isStateValid;
 * when it returns false, the fragment shows an error toast and finishes its activity instead of
 * inflating. Titles come from the argument bundle under KEY_FRAGMENT_TITLE, either as a string
 * resource id or as a literal string. Every view helper reads rootView, so they work only after
 * onCreateView has inflated it.
 */
package cn.m4399.operate.support.app;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.operate.FragmentFactory;
import cn.m4399.operate.Res;

public abstract class AbsFragment extends DialogFragment {
    public static final String KEY_FRAGMENT_TITLE = "AbsFragment.KEY_FRAGMENT_TITLE";
    protected View rootView;

    /**
     * Returns null when FragmentFactory cannot create the class; otherwise the bundle is attached
     * as the fragment's arguments, which has to happen before the fragment is added.
     */
    public static AbsFragment newFragment(Class<? extends AbsFragment> fragmentClass, Bundle args) {
        AbsFragment absFragment =  FragmentFactory.newInstance(fragmentClass);
        if (null != absFragment) {
            absFragment.setArguments(args);
        }
        return absFragment;
    }

    public void onVisible() {
    }

    protected abstract void initViews();

    protected abstract int getLayoutId();

    protected boolean isStateValid() {
        return true;
    }

    protected final void setViewVisibility(int id, boolean show) {
        View view = findView(id);
        if (view != null) {
            // Uses INVISIBLE, which keeps the view's layout space; setViewGone below uses GONE,
            // which removes the space.
            view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    protected final String getTitle() {
        final Bundle arguments = getArguments();
        if (arguments != null) {
            String title;
            // A resource id stored under the key wins. getInt returns the 0 default when the key
            // is missing or holds a string, so a string title falls through to the else branch.
            int titleResId = arguments.getInt(KEY_FRAGMENT_TITLE, 0);
            if(titleResId != 0) {
                title = getString(titleResId);
            } else {
                title = arguments.getString(KEY_FRAGMENT_TITLE, "");
                // A missing or empty string falls back to getDefaultTitle, which returns an empty
                // string unless a subclass overrides it.
                if (TextUtils.isEmpty(title)) {
                    title = getDefaultTitle();
                }
            }
            return title;
        } else {
            return getDefaultTitle();
        }
    }

    protected String getDefaultTitle() {
        return "";
    }

    protected void goBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    protected final void initToolbar() {
        new NavBar(rootView)
                .setTitle(getTitle())
                .setBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBack();
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A false result skips inflation and initViews entirely, so rootView stays null and the
        // view helpers must not be used.
        if (!isStateValid()) {
            Toast.makeText(getActivity(), Res.getString(Res.stringId("m4399_error_broken_state")), Toast.LENGTH_SHORT).show();
            closeActivity();
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        rootView = inflater.inflate(getLayoutId(), null, false);
        // A clickable root consumes touches, so taps on empty areas of this fragment do not reach
        // views lying beneath it.
        rootView.setClickable(true);
        initViews();
        return rootView;
    }

    /**
     * The caller's target type must match the view's real class, or a ClassCastException
     * surfaces at the assignment.
     */
    protected final <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    public boolean shouldInterceptBack() {
        return false;
    }

    protected final void showFragment(Fragment fragment, boolean addToBackStack) {
        // The cast requires the host activity to be an AbsActivity; a null host or a null fragment
        // makes this a no-op.
        AbsActivity absActivity = (AbsActivity) getActivity();
        if (null != absActivity && fragment != null) {
            absActivity.showFragment(fragment, addToBackStack);
        }
    }

    protected final void setText(int viewId, CharSequence text) {
        TextView textView = rootView.findViewById(viewId);
        if (textView != null) {
            textView.setText(text);
        }
    }

    protected final void setTextRes(int viewId, int textRes) {
        TextView textView = rootView.findViewById(viewId);
        if (textView != null) {
            textView.setText(textRes);
        }
    }

    protected final void setClickListener(int viewId, View.OnClickListener listener) {
        View view = rootView.findViewById(viewId);
        if (view != null) {
            // Marks the view clickable and focusable as well as attaching the listener, so it also
            // responds on views declared non-interactive in the layout.
            view.setClickable(true);
            view.setFocusable(true);
            view.setOnClickListener(listener);
        }
    }

    protected final void setViewGone(int viewId, boolean visible) {
        View view = findView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected final void closeActivity() {
        if (null != getActivity()) {
            getActivity().finish();
        }
    }
}
