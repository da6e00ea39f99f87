/*
 * Stand-in for the 4399 SDK's sign-in and billing service, which is not rebuilt here. Init
 * answers finished. Login and switching accounts succeed only with a user that a test's own call
 * set; logout answers through the init listener; recharge answers unpaid; quitting answers yes.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class OperateCenter {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_UNPAID = 2;
    private static final String TAG = "OperateCenter";
    private static OperateCenter instance;
    private static User testUser;

    private OperateCenterConfig config;
    private OnInitGloabListener initListener;
    private User currentUser;

    public interface OnInitGloabListener {
        void onInitFinished(boolean sus, User user);

        void onSwitchUserAccountFinished(boolean sus, User user);

        void onUserAccountLogout(boolean sus);
    }

    public interface OnLoginFinishedListener {
        void onLoginFinished(boolean sus, int resultCode, User user);
    }

    public interface OnRechargeFinishedListener {
        void onRechargeFinished(boolean sus, int resultCode, String msg);
    }

    public interface OnQuitGameListener {
        void onQuitGame(boolean sus);
    }

    public static synchronized OperateCenter getInstance() {
        if (instance == null) {
            instance = new OperateCenter();
        }
        return instance;
    }

    /**
     * Only a test's own call sets the user that the next login signs in.
     */
    public static void setTestUser(User user) {
        testUser = user;
    }

    public void setConfig(OperateCenterConfig config) {
        this.config = config;
        Res.init(config.context);
    }

    public void init(Context context, OnInitGloabListener listener) {
        // A start keeps no session: nobody is signed in until login.
        initListener = listener;
        currentUser = null;
        Log.d(TAG, "init finished, game key " + config.gameKey);
        listener.onInitFinished(true, null);
    }

    public void login(Activity activity, OnLoginFinishedListener listener) {
        currentUser = testUser;
        Log.d(TAG, "login " + (currentUser != null));
        if (currentUser != null) {
            listener.onLoginFinished(true, RESULT_SUCCESS, currentUser);
        } else {
            listener.onLoginFinished(false, RESULT_FAILED, null);
        }
    }

    public void switchAccount(Activity activity, OnLoginFinishedListener listener) {
        login(activity, listener);
    }

    /**
     * Succeeds only when a user is signed in.
     */
    public void logout() {
        boolean sus = currentUser != null;
        currentUser = null;
        Log.d(TAG, "logout " + sus);
        initListener.onUserAccountLogout(sus);
    }

    public void recharge(Activity activity, int price, String orderId, String productName,
                         OnRechargeFinishedListener listener) {
        Log.d(TAG, "recharge " + price + " " + orderId + " " + productName + ": unpaid");
        listener.onRechargeFinished(false, RESULT_UNPAID, "unpaid");
    }

    public void shouldQuitGame(Activity activity, OnQuitGameListener listener) {
        listener.onQuitGame(true);
    }
}
