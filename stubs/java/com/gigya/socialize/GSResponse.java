// Stand-in for the Gigya SDK's GSResponse (not served by any registry here): a method's error code and message.
package com.gigya.socialize;

public class GSResponse {
    private final String method;
    private final int errorCode;
    private final String errorMessage;

    public GSResponse(String method, int errorCode, String errorMessage) {
        this.method = method;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return method + ": errorCode=" + errorCode + ", errorMessage=" + errorMessage;
    }
}
