/*
 * Stand-in for the 4399 SDK's configuration (a sign-in and billing service, not rebuilt here): it
 * keeps what CommonPlat sets.
 */
package cn.m4399.operate;

import android.content.Context;

public class OperateCenterConfig {
    public enum PopLogoStyle {POPLOGOSTYLE_ONE}

    public enum PopWinPosition {POS_LEFT}

    final Context context;
    String gameKey;
    boolean debugEnabled;
    int orientation;
    boolean supportExcess;
    PopLogoStyle popLogoStyle;
    PopWinPosition popWinPosition;
    boolean smEnable;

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
            config.debugEnabled = debugEnabled;
            return this;
        }

        public Builder setOrientation(int orientation) {
            config.orientation = orientation;
            return this;
        }

        public Builder setSupportExcess(boolean supportExcess) {
            config.supportExcess = supportExcess;
            return this;
        }

        public Builder setPopLogoStyle(PopLogoStyle popLogoStyle) {
            config.popLogoStyle = popLogoStyle;
            return this;
        }

        public Builder setPopWinPosition(PopWinPosition popWinPosition) {
            config.popWinPosition = popWinPosition;
            return this;
        }

        public Builder setSMEnable(boolean smEnable) {
            config.smEnable = smEnable;
            return this;
        }

        public OperateCenterConfig build() {
            return config;
        }
    }
}
