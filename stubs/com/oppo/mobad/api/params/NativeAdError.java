/* Stand-in for the Oppo ad SDK (com.oppo.mobad.api.params): an error code and message; no real ads. */
package com.oppo.mobad.api.params;

public class NativeAdError {

    private final int mCode;
    private final String mMsg;

    public NativeAdError(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }
}
