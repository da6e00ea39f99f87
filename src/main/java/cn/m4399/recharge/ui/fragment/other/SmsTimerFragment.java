/*
 * Shows an SMS payment countdown and, about once a second, asks a server whether the order has
 * been paid, then reports at most one PayResult to the listener. loadOrderArgs fills in the
 * channel, the order number and the countdown length. onStart then starts a PollTimer whose onTick
 * sends an inquiry, lowers remainMillis by 1000 and redraws the remaining seconds. The inquiry
 * callbacks deliver either success (code 9000) through handleInquiryResponse or, once remainMillis
 * is used up, a timeout (7003) through reportTimeout. If the countdown ends with nothing sent,
 * onFinish sends buildFinishResult; the shared resultSent flag keeps these three paths from
 * reporting twice.
 */
package cn.m4399.recharge.ui.fragment.other;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.recharge.core.ChannelRegistry;
import cn.m4399.recharge.model.PayChannel;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.callback.PayResultListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.utils.common.LogUtil;
import cn.m4399.recharge.utils.common.SpanFormatter;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 用于显示短信支付的倒计时，并轮询支付结果。
 */
public class SmsTimerFragment extends BaseFragment {

    /**
     * 倒计时的时间，单位为毫秒。
     */
    private long totalMillis;

    /**
     * 记录剩余的毫秒
     */
    private long remainMillis;

    /**
     * 支付渠道 ID，用于从 ChannelRegistry 中获取 channel 对象。
     */
    private int mId;

    /**
     * 用于通知支付结果的回调。
     */
    private PayResultListener resultListener;

    /**
     * 支付订单号，用于询问支付结果。
     */
    private String payOrder;
    /**
     * Channel looked up by mId; its info supplies the title, the wait time in seconds and the SMS
     * hint text, so it must be loaded before initViews runs or any result is built.
     */
    private PayChannel channel;

    /**
     * 轮询定时器，定时向 4399 询问支付结果。
     */
    private PollTimer timer;
    /**
     * Set once a result has gone to the listener. handleInquiryResponse, reportTimeout and
     * onFinish check it first, so none reports again after a result has been sent.
     */
    private boolean resultSent;

    /**
     * 是否响应过
     */
    private boolean responded;

    /**
     * Inflates the timer layout by resource name and then runs initViews, which reads channel.info
     * for the title, so channel must already have been set by loadOrderArgs at this point.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(getLayoutId("m4399_rec_page_duanxin_timer"), container, false);

        initViews();
        return rootView;
    }

    /**
     * 加载订单相关的参数。
     */
    @Override
    protected void loadOrderArgs() {
        // 记录支付渠道的 id，用于获取 channel 对象
        mId = getChannelId();
        channel = ChannelRegistry.getChannel(mId);

        // The order number comes from the "porder" fragment argument and is appended to every
        // inquiry and put into every PayResult.
        payOrder = getArguments().getString("porder");

        // Converts the channel's wait time to milliseconds, e.g. 30 seconds gives 30000; a wait of
        // 0 falls back to a 15-second countdown.
        totalMillis = channel.info.waitSeconds * 1000;
        if (totalMillis == 0) {
            totalMillis = 15000L;
        }
        // remainMillis starts equal to the total and only onTick lowers it, so reportTimeout stays
        // silent until the ticks have used up the whole wait.
        remainMillis = totalMillis;
    }

    @Override
    protected void initViews() {
        setTitle();
    }

    @Override
    public void onStart() {
        super.onStart();
        // 开始倒计时, once: a restarted screen keeps the countdown that is running.
        if (timer == null) {
            timer = new PollTimer(totalMillis, 1000);
            timer.start();
        }
    }

    @Override
    public void onDestroy() {
        // The countdown ends with the screen, so no poll or result follows it.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Every reporting path calls the listener without a null check, so it must be set before the
     * countdown can deliver a result.
     */
    public void setResultListener(PayResultListener listener) {
        resultListener = listener;
    }

    private void setTitle() {
        TextView title = (TextView) findViewByName("sdk_title");
        if (title != null) {
            title.setText(channel.info.title);
        }
    }

    /**
     * 更新倒计时的文本。
     */
    private void updateLeftTime() {
        TextView leftTime = (TextView) findViewByName("left_time_text");
        // hasTimeLeft needs more than 1 ms left, so once remainMillis reaches 0 the text keeps its
        // last value instead of showing 0.
        if (leftTime != null && hasTimeLeft()) {
            leftTime.setVisibility(View.VISIBLE);

            // Whole seconds only, e.g. 14000 ms gives "14"; the number goes with a colour span and
            // the m4399_rec_duanxin_timer template to SpanFormatter.
            String timeArg = String.valueOf(remainMillis / 1000);
            CharacterStyle[] spans = new CharacterStyle[]{
                    // 得到最终的显示格式
                    new ForegroundColorSpan(0xffff7f17)};
            leftTime.setText(SpanFormatter.format(timeArg,
                    getStringByName("m4399_rec_duanxin_timer"), spans));
        }
    }

    private boolean hasTimeLeft() {
        return remainMillis > 1;
    }

    /**
     * 轮询询问 4399 该笔订单的支付结果。
     */
    private void inquirePayResult() {
        // A new client is made on each tick, so several inquiries can be in flight at once, and
        // their callbacks may arrive after later ticks have already lowered remainMillis.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://m.4399.com/pay/sdk_pay_notify.php?ac=display&porder=" + payOrder;

        LogUtil.log("inquiryPayResult, url: " + url);

        // Each outcome goes one of two ways: a parsed JSON body goes to handleInquiryResponse,
        // while a null body or either failure variant (JSON error body or text body) goes to
        // reportTimeout.
        client.get(url, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                LogUtil.log("inquiryPayResult, onSuccess: [ statusCode=" + statusCode
                        + ", response=" + response + "]");
                if (response == null) {
                    reportTimeout();
                } else {
                    handleInquiryResponse(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                LogUtil.log("inquiryPayResult, onFailure: [ statusCode=" + statusCode
                        + ", errorResponse=" + errorResponse + "]");
                reportTimeout();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                LogUtil.log("inquiryPayResult, onFailure: [ statusCode=" + statusCode
                        + ", responseString=" + responseString + "]");
                reportTimeout();
            }

        });
    }

    private void handleInquiryResponse(JSONObject response) {
        // responded is set for any parsed body, paid or not; on channel 39 it decides whether
        // onFinish reports 6002 or 3002.
        responded = true;
        // 解析轮询结果
        if (response.optInt("upstat") == 1
                && response.optString("order_stat").equals("1")
                && response.optString("stat").equals("success")) {

            // Cancelling stops further ticks and onFinish, so no later poll or finish result
            // follows a success.
            timer.cancel();

            PayResult result = new PayResult(mId, 9000, getResultMessage(9000), payOrder, "");
            if (!resultSent) {
                resultListener.onResult(result);
                resultSent = true;
            }
        }
    }

    private void reportTimeout() {
        // Failures are ignored while countdown time remains, and the next tick polls again. Code
        // 7003 is only reported once remainMillis has reached zero, and only if no result was sent.
        if (remainMillis > 0 || resultSent) {
            return;
        }

        // The timeout result carries the channel's SMS hint alongside code 7003.
        PayResult result = new PayResult(mId, 7003, getResultMessage(7003), payOrder,
                getSmsHint());
        resultListener.onResult(result);
        resultSent = true;
    }

    /**
     * 返回该渠道的短信提示内容。
     */
    private String getSmsHint() {
        // The hint is the shared prefix resource followed by the channel's own smsHint text.
        return getStringByName("m4399_rec_sms_hint_prefix") + channel.info.smsHint;
    }

    /**
     * Picks the result sent when the countdown ends with nothing reported. Channel 39 gets 6002 if
     * some inquiry was answered without success, or 3002 with a no-response message if none was
     * answered; every other channel gets 9002 with the SMS hint.
     */
    private PayResult buildFinishResult() {
        PayResult result;
        if (mId == 39) {
            if (responded) {
                result = new PayResult(mId, 6002,
                        getStringByName("m4399_rec_result_qq_failed"), payOrder,
                        getSmsHint());
            } else {
                String msg = getStringByName("m4399_rec_sms_hint_prefix")
                        + getStringByName("m4399_rec_result_no_response_result");
                result = new PayResult(mId, 3002, getResultMessage(3002), payOrder, msg);
            }
        } else {
            result = new PayResult(mId, 9002, getResultMessage(9002), payOrder,
                    getSmsHint());
        }
        return result;
    }

    /**
     * 用于轮询询问 4399 该笔订单的支付结果。
     */
    private class PollTimer extends CountDownTimer {

        public PollTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Runs only if the countdown was not cancelled; the resultSent check still blocks a second
         * report after a timeout already sent by an inquiry callback.
         */
        @Override
        public void onFinish() {
            if (!resultSent) {
                resultListener.onResult(buildFinishResult());
                resultSent = true;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The guard stops polling once remainMillis hits 0, e.g. from 15000 ms, fifteen ticks
            // that pass this check bring it to 0, and any later ticks do nothing.
            if (remainMillis > 0) {
                inquirePayResult();

                remainMillis -= 1000;
                updateLeftTime();
            }
        }
    }
}
