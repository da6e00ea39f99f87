/*
 * Replacement for the 4399 recharge SDK's pay channel: its id and what its screens show.
 */
package cn.m4399.recharge.model;

public class PayChannel {
    public final int id;
    public final Info info;

    public PayChannel(int id, String title, int waitSeconds, String smsHint) {
        this.id = id;
        this.info = new Info(title, waitSeconds, smsHint);
    }

    public static class Info {
        public final String title;
        public final int waitSeconds;
        public final String smsHint;

        Info(String title, int waitSeconds, String smsHint) {
            this.title = title;
            this.waitSeconds = waitSeconds;
            this.smsHint = smsHint;
        }
    }
}
