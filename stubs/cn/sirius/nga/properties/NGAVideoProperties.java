/* Stand-in for the Aliyun NGA SDK (cn.sirius.nga.properties): what to load and whom to tell,
 * no real ads. */
package cn.sirius.nga.properties;

import android.app.Activity;

public class NGAVideoProperties {

    private final Activity mActivity;
    private final String mAppId;
    private final String mPosId;
    private NGAVideoListener mListener;

    public NGAVideoProperties(Activity activity, String appId, String posId) {
        mActivity = activity;
        mAppId = appId;
        mPosId = posId;
    }

    public void setListener(NGAVideoListener listener) {
        mListener = listener;
    }

    public NGAVideoListener getListener() {
        return mListener;
    }
}
