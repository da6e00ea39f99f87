/*
 * Bridges JavaScript-side calls to the OperateCenter SDK. init configures and starts the SDK, and
 * login, logout, account switching, payment and quitting each post the matching SDK call to the
 * Cocos2dx activity's UI thread. Results go back to script through sendToJs under RESP_LOGIN or
 * RESP_LOOUTSUS, or appear only as toasts. The static loginAction tracks readiness, so a login
 * requested before initialization completes is replayed from the init callback. These static
 * methods hide the same-signature ones in CommonPlatAbs; init takes only an Activity, so it
 * overloads the base init rather than hiding it.
 */
package cn.ss911.android;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.User;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class CommonPlat extends CommonPlatAbs {
    static final private String appKey = "YOUR_GAME_KEY";
    /**
     * 0 until init finishes, 2 when a login was requested before that, and 1 once init has
     * finished; only 1 lets login proceed.
     */
    private static int loginAction = 0;

    public static void init(Activity ctx) {
        OperateCenter.getInstance().setConfig(new OperateCenterConfig.Builder(ctx)
                .setGameKey(appKey)//设置 Game Key
                .setDebugEnabled(false)//设置是否打印log
                .setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//设置横竖屏效果
                .setSupportExcess(false)//设置是否支持超出屏幕
                .setPopLogoStyle(OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_ONE)//设置浮点
                .setPopWinPosition(OperateCenterConfig.PopWinPosition.POS_LEFT)//设置浮点初始化位置
                .setSMEnable(true)// 是否启用实名登陆
                .build());
        OperateCenter.getInstance().init(ctx, new OperateCenter.OnInitGloabListener() {
            //初始化完成后的回调
            @Override
            public void onInitFinished(boolean sus, User user) {
                // Replays a deferred login. loginAction must be 1 before login is called, or login
                // would just record 2 again. Example: login() at 0 sets 2; init then finishes,
                // this sets 1 and login runs.
                if (loginAction == 2) {
                    loginAction = 1;
                    login();
                }
                // Set to 1 whether or not init succeeded.
                loginAction = 1;
            }

            //切换账号操作后的回调
            @Override
            public void onSwitchUserAccountFinished(boolean sus, User user) {
                // Passes true and code 1 instead of sus, so the result is always sent in the login
                // success format.
                logResult(RESP_LOGIN, true, 1, user);
            }

            //退出账号登录操作后的回调，失败时直接退出游戏
            @Override
            public void onUserAccountLogout(boolean sus) {
                if (sus) {
                    sendToJs(RESP_LOOUTSUS, "");
                } else {
                    exsitGame();
                }
            }
        });
    }

    public static void login() {
        // A login requested before init finishes is remembered as 2 rather than dropped.
        if (loginAction != 1) {
            loginAction = 2;
            return;
        }

        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OperateCenter.getInstance().login(Cocos2dxHelper.getActivity(), new OperateCenter.OnLoginFinishedListener() {
                    @Override
                    public void onLoginFinished(boolean sus, int i, User user) {
                        logResult(RESP_LOGIN, sus, i, user);
                    }
                });
            }
        });
    }

    public static void loginOut() {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OperateCenter.getInstance().logout();
            }
        });
    }

    public static void switchAccount() {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OperateCenter.getInstance().switchAccount(Cocos2dxHelper.getActivity(), new OperateCenter.OnLoginFinishedListener() {
                    @Override
                    public void onLoginFinished(boolean sus, int i, User user) {
                        logResult(RESP_LOGIN, sus, i, user);
                    }
                });
            }
        });
    }

    public static void pay(String msg) {
        try {
            // msg must be JSON with an int price and string orderId and productName, e.g.
            // {"price":6,"orderId":"a1","productName":"gem"}. A missing key or malformed JSON
            // throws JSONException, which is caught below, so no recharge starts.
            JSONObject info = new JSONObject(msg);
            final int price = info.getInt("price");
            final String oid = info.getString("orderId");
            final String name = info.getString("productName");

            Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OperateCenter.getInstance().recharge(Cocos2dxHelper.getActivity(), price, oid, name, new OperateCenter.OnRechargeFinishedListener() {
                        @Override
                        public void onRechargeFinished(boolean sus, int i, String msg) {
                            // The outcome is reported only as a toast; nothing is sent back to
                            // script for payments.
                            if (sus) {
                                try {
                                    tip("订单已提交");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                tip("支付失败:" + i + " " + msg);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean quitGame() {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OperateCenter.getInstance().shouldQuitGame(Cocos2dxHelper.getActivity(), new OperateCenter.OnQuitGameListener() {
                    @Override
                    public void onQuitGame(boolean sus) {
                        if (sus) exsitGame();
                    }
                });
            }
        });
        // Returns true at once. The SDK decides asynchronously, and the process ends only when
        // onQuitGame reports true.
        return true;
    }

    /**
     * On success, packs uid, state, name, nick and the result code as a string into JSON sent
     * under cmd; on failure, only toasts the code. Exceptions while building the JSON, including
     * one from a null user, are caught and printed.
     */
    private static void logResult(String cmd, boolean sus, int i, User user) {
        if (sus) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("uid", user.getUid());
                obj.put("state", user.getState());
                obj.put("name", user.getName());
                obj.put("nick", user.getNick());
                obj.put("resultCode", "" + i);
                sendToJs(cmd, obj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tip("login failed:" + i);
        }
    }

    /**
     * These empty versions hide the base class ones, so these script calls do nothing on this
     * platform.
     */
    public static void getExtra(String msg) {

    }

    public static void submitExtendData(String msg) {

    }
}
