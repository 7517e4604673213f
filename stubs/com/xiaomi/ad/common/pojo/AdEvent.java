/* Stand-in for the Xiaomi ad SDK (com.xiaomi.ad.common.pojo): an ad event, type 0 shown,
   1 clicked, 2 closed; no real ads. */
package com.xiaomi.ad.common.pojo;

public class AdEvent {

    public int mType;

    public AdEvent(int type) {
        mType = type;
    }

    public String name() {
        switch (mType) {
            case 0:
                return "VIEW";
            case 1:
                return "CLICK";
            case 2:
                return "CLOSE";
            default:
                return "TYPE_" + mType;
        }
    }
}
