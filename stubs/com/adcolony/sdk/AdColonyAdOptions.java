/* Stand-in for the AdColony SDK (com.adcolony.sdk): ad options, no real ads. */
package com.adcolony.sdk;

public class AdColonyAdOptions {

    private boolean mConfirmationDialog;
    private boolean mResultsDialog;

    public AdColonyAdOptions enableConfirmationDialog(boolean enable) {
        mConfirmationDialog = enable;
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enable) {
        mResultsDialog = enable;
        return this;
    }
}
