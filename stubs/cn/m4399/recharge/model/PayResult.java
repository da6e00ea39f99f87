/*
 * Replacement for the 4399 recharge SDK's pay result.
 */
package cn.m4399.recharge.model;

public class PayResult {
    private final int channel;
    private final int code;
    private final String message;
    private final String order;
    private final String hint;

    public PayResult(int channel, int code, String message, String order, String hint) {
        this.channel = channel;
        this.code = code;
        this.message = message;
        this.order = order;
        this.hint = hint;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getHint() {
        return hint;
    }

    @Override
    public String toString() {
        return "PayResult[channel=" + channel + ", code=" + code + ", message=" + message
                + ", order=" + order + ", hint=" + hint + "]";
    }
}
