/*
 * Stand-in for the 4399 SDK's configuration (a sign-in and billing service, not rebuilt here). It
 * keeps the context and the game key; the other settings are for the SDK's own views and log,
 * which the stand-in does not have.
 */
package cn.m4399.operate;

import android.content.Context;

public class OperateCenterConfig {
    public enum PopLogoStyle {POPLOGOSTYLE_ONE}

    public enum PopWinPosition {POS_LEFT}

    final Context context;
    String gameKey;

    private OperateCenterConfig(Context context) {
        this.context = context;
    }

    public static class Builder {
        private final OperateCenterConfig config;

        public Builder(Context context) {
            config = new OperateCenterConfig(context);
        }

        public Builder setGameKey(String gameKey) {
            config.gameKey = gameKey;
            return this;
        }

        public Builder setDebugEnabled(boolean debugEnabled) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setSupportExcess(boolean supportExcess) {
            return this;
        }

        public Builder setPopLogoStyle(PopLogoStyle popLogoStyle) {
            return this;
        }

        public Builder setPopWinPosition(PopWinPosition popWinPosition) {
            return this;
        }

        public Builder setSMEnable(boolean smEnable) {
            return this;
        }

        public OperateCenterConfig build() {
            return config;
        }
    }
}
