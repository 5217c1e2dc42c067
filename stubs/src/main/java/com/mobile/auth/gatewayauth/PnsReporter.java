// Stand-in for Alibaba's phone-number auth SDK (com.mobile.auth.gatewayauth.PnsReporter): the SDK's logging.
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    private boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }
}
