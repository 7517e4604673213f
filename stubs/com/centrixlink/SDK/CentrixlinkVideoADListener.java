/* Stand-in for the Centrixlink SDK (com.centrixlink.SDK): video ad callbacks, no real ads. */
package com.centrixlink.SDK;

import java.util.Map;

public interface CentrixlinkVideoADListener {

    void centrixLinkAdPlayability(boolean playability);

    void centrixLinkVideoADAction(Map infoMap);

    void centrixLinkVideoADClose(Map infoMap);

    void centrixLinkVideoADDidShow(Map infoMap);

    void centrixLinkVideoADShowFail(Map infoMap);

    void centrixLinkVideoADWillShow(Map infoMap);
}
