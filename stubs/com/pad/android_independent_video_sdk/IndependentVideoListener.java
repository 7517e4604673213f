/* Stand-in for the Domob independent video SDK (com.pad.android_independent_video_sdk): video
 * callbacks, no real ads. */
package com.pad.android_independent_video_sdk;

public interface IndependentVideoListener {

    void videoVailable(IndependentVideoAvailableState state);

    void videoDidStartLoad();

    void videoDidFinishLoad(boolean success);

    void videoDidLoadError(String error);

    void videoWillPresent();

    void videoDidClosed();

    void videoPlayError(String error);

    void videoCompletePlay();
}
