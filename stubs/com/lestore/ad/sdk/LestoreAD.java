/* Stand-in for the Lenovo ad SDK (com.lestore.ad.sdk): global init, no network and no real ads. */
package com.lestore.ad.sdk;

import android.content.Context;

public class LestoreAD {

    private static Context sContext;

    private LestoreAD() {
    }

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }
}
