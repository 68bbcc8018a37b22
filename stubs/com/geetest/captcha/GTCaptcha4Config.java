// Stand-in for the GeeTest captcha 4 SDK's GTCaptcha4Config (vendor aar, not served): the options
// of one captcha, built with its Builder.
package com.geetest.captcha;

import java.util.HashMap;
import java.util.Map;

public class GTCaptcha4Config {
    /**
     * timeOut, language and params are stored but nothing in this stub reads them, while GeeTest's
     * SDK applies such options to its web challenge; only canceledOnTouchOutside and the dialog
     * listener take effect here.
     */
    final Map<String, Object> params;
    final int timeOut;
    final String language;
    final boolean canceledOnTouchOutside;
    final GTCaptcha4Client.OnDialogShowListener dialogShowListener;

    private GTCaptcha4Config(Builder b) {
        params = b.params;
        timeOut = b.timeOut;
        language = b.language;
        canceledOnTouchOutside = b.canceledOnTouchOutside;
        dialogShowListener = b.dialogShowListener;
    }

    public static class Builder {
        private Map<String, Object> params = new HashMap<>();
        private int timeOut;
        private String language;
        private boolean canceledOnTouchOutside = true;
        private GTCaptcha4Client.OnDialogShowListener dialogShowListener;

        public Builder setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setDialogShowListener(GTCaptcha4Client.OnDialogShowListener listener) {
            this.dialogShowListener = listener;
            return this;
        }

        public GTCaptcha4Config build() {
            return new GTCaptcha4Config(this);
        }
    }
}
