/* Stand-in for the Chartboost SDK (com.chartboost.sdk.Model): error kinds, no real ads. */
package com.chartboost.sdk.Model;

public class CBError {

    public enum CBImpressionError {
        NO_AD_FOUND,
        SESSION_NOT_STARTED
    }
}
