/*
 * Dialog fragment that shows a web page in AlWebView, configured through Builder, which packs the
 * entry URL, title and navigation style into the argument bundle. onCreate reads the URL via
 * isStateValid and sets the dialog style. initViews then builds the nav bar and installs the web
 * clients, and onViewCreated starts the load with this fragment as the WebViewCallback. After each
 * page finishes, the back button either steps through web history or closes the fragment,
 * depending on webView.isPageOk. Load errors swap the web view for a lazily inflated error view
 * that offers a retry and a jump to system settings.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.webkit.WebView;

import cn.m4399.operate.Res;
import cn.m4399.operate.Theme;
import cn.m4399.operate.support.component.webview.AlWebView;
import cn.m4399.operate.support.component.webview.AlWebViewClient;
import cn.m4399.operate.support.component.webview.FileChooseWebChromeClient;
import cn.m4399.operate.support.component.webview.WebViewCallback;

public class HtmlFragment extends AbsFragment implements WebViewCallback {
    public static final String KEY_ENTRY_URL = "HtmlFragment.KEY_ENTRY_URL";
    public static final String KEY_NAVIGATION = "HtmlFragment.KEY_NAVIGATION";

    protected AlWebView webView;
    protected View errorView;
    protected String url;
    private NavBar navBar;
    /**
     * Kept so onActivityResult can forward file-chooser results to the same chrome client that is
     * installed on webView.
     */
    private FileChooseWebChromeClient mCallback;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public boolean shouldInterceptBack() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return Res.layoutId("m4399_ope_support_fragment_html");
    }

    private NavBar createNavBar() {
        int navStyle;
        // With arguments present but no KEY_NAVIGATION entry, the style defaults to 0, the outside
        // bar with a title. With no arguments at all it is 2, so no bar is inflated.
        if(getArguments() != null) {
             navStyle = getArguments().getInt(KEY_NAVIGATION, 0);
        } else {
            navStyle = 2;
        }

        // 0：外部导航栏（可显示标题），1：内嵌导航栏，其他：不显示导航栏
        boolean hasNav = (navStyle == 0 || navStyle == 1);
        if(hasNav) {
            // Each stub can be inflated only once. NavBar is then built from rootView so that it
            // finds the bar just inflated from the stub.
            ViewStub vs = findView(navStyle == 1? Res.viewId("m4399_webview_stub_inside_nav") : Res.viewId("m4399_webview_stub_outside_nav"));
            vs.inflate();
            NavBar navBar = new NavBar(rootView);
            String title = getTitle();
            // Only the outside bar gets a title, and only when getTitle yields a non-empty string.
            if(navStyle == 0 && !TextUtils.isEmpty(title)) {
                navBar.setTitle(title);
            }
            return navBar;
        }

        // Returns a newly constructed NavBar.Empty instead, so navBar is never null for the
        // listener calls made later.
        return new NavBar.Empty(getContext());
    }

    private void bindNavBack() {
        // In this mode, back closes the fragment without consulting web history; it is used when a
        // page is not accepted by isPageOk and after a load error.
        navBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackOrDismiss();
            }
        }).show();
    }

    @Override
    protected boolean isStateValid() {
        // Called from onCreate and again from onCreateView, so url is set before onViewCreated
        // loads it. A missing bundle or key gives an empty URL, and the state is never rejected.
        url = getArguments() != null ? getArguments().getString(KEY_ENTRY_URL, "") : "";
        return true;
    }

    @Override
    protected void initViews() {
        // navBar must be assigned before the web client below can call onPageFinished, which reads
        // it.
        navBar = createNavBar();

        webView = findView(Res.viewId("m4399_webview_parent"));
        webView.setWebViewClient(new AlWebViewClient(getContext(), webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                // When isPageOk accepts the page, back walks the web history and a separate close
                // button closes the fragment; otherwise back simply closes it.
                if (webView.isPageOk(url)) {
                    navBar.setBackListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            webView.goBackPage();
                        }
                    }).setCloseListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goBackOrDismiss();
                        }
                    });
                } else {
                    bindNavBack();
                }
                super.onPageFinished(view, url);
            }
        });
        mCallback = new FileChooseWebChromeClient(this, webView);
        webView.setWebChromeClient(mCallback);
    }

    protected void goBackOrDismiss() {
        // A fragment shown as a dialog has a Dialog and is dismissed; one embedded in an activity
        // asks the activity to go back instead.
        if (getDialog() != null) {
            dismiss();
        } else {
            goBack();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallback.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isStateValid();
        // setStyle only takes effect if it is called before the dialog is created, which is why it
        // runs in onCreate.
        setStyle(STYLE_NORMAL, Theme.dialogStyle());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Back key and outside touches do not close the dialog, so closing goes through the nav
        // bar listeners. Set on the fragment, which hands it to the dialog once it is created.
        setCancelable(false);
        Window window = dialog.getWindow();
        if(null != window){
            window.setWindowAnimations(Theme.get().windowAnim);
        }
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView has returned, so webView is already bound. Passing this
        // registers onLoadError to receive failures.
        webView.load(url, this);
    }

    @Override
    public void onLoadError(String url, String description) {
        // A ViewStub inflates only once and then leaves the hierarchy, so the inflated view is
        // cached and reused on later errors.
        if (errorView == null) {
            ViewStub stub = findView(Res.viewId("m4399_webview_stub_error_view"));
            errorView = stub.inflate();
        }
        errorView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        // While the error view is shown, back closes the fragment instead of walking web history.
        bindNavBack();

        View errorContainer = errorView.findViewById(Res.viewId("m4399_webview_error_view_container"));
        errorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                // Retries the entry URL kept in the field, not the url argument that failed, so an
                // error on a linked page reloads the start page.
                webView.reloadUrl(HtmlFragment.this.url);
            }
        });

        View wheel = errorView.findViewById(Res.viewId("m4399_webview_error_view_header"));
        wheel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开系统设置
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
    }

    public static class Builder {
        /**
         * HtmlFragment unless setFragmentClass names a subclass; build instantiates this class
         * through FragmentFactory.
         */
        Class<? extends HtmlFragment> fragmentClass = HtmlFragment.class;
        Bundle args = new Bundle();

        Builder() {}

        public Builder setFragmentClass(Class<? extends HtmlFragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
            return this;
        }

        public Builder setEntryUrl(String url) {
            args.putString(KEY_ENTRY_URL, url);
            return this;
        }

        /**
         * setTitle and setTitleRes write the same key, so whichever is called last replaces the
         * other.
         */
        public Builder setTitle(String title) {
            args.putString(KEY_FRAGMENT_TITLE, title);
            return this;
        }

        public Builder setTitleRes(Integer titleRes) {
            // putInt unboxes the Integer, so a null titleRes throws NullPointerException.
            args.putInt(KEY_FRAGMENT_TITLE, titleRes);
            return this;
        }

        public Builder setNavigation(int navStyle) {
            args.putInt(KEY_NAVIGATION, navStyle);
            return this;
        }

        /**
         * 创建 {@link AbsFragment} 对象。
         *
         * @return {@link AbsFragment}
         */
        public AbsFragment build() {
            // Returns null if FragmentFactory cannot instantiate fragmentClass.
            return AbsFragment.newFragment(fragmentClass, args);
        }

        /**
         * 显示 {@link AbsFragment}。
         */
        public void show2(FragmentActivity activity) {
            // Shows the fragment as a dialog, tagged with the fragment class name.
            build().show(activity.getSupportFragmentManager(), fragmentClass.getName());
        }

        public void showInActivity(FragmentActivity activity, boolean addToBackStack) {
            // Does nothing when the activity is not an AbsActivity.
            if (activity instanceof AbsActivity) {
                AbsFragment absFragment = build();
                ((AbsActivity) activity).showFragment(absFragment, addToBackStack);
            }
        }

        public void startInActivity(Activity activity, Class<? extends AbsActivity> activityClass) {
            // Launches the given AbsActivity subclass, which receives the fragment class and the
            // argument bundle.
            AbsActivity.launch(activity, activityClass)
                    .setFragmentClass(fragmentClass).setArguments(args).start();
        }
    }
}
