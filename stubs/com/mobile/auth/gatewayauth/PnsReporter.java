// Stand-in for the one-click login SDK's log switch.
package com.mobile.auth.gatewayauth;

public class PnsReporter {

    private boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }
}
