/* Stand-in for the Tapjoy SDK (com.tapjoy): error value with public fields, no real ads. */
package com.tapjoy;

public class TJError {

    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
