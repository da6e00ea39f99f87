/*
 * Replacement for the 4399 recharge SDK's pay result listener.
 */
package cn.m4399.recharge.model.callback;

import cn.m4399.recharge.model.PayResult;

public interface PayResultListener {
    void onResult(PayResult result);
}
