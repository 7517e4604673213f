/* Stand-in for the Domob independent video SDK (com.pad.android_independent_video_sdk): video
 * availability, no real ads. */
package com.pad.android_independent_video_sdk;

public enum IndependentVideoAvailableState {
    VideoStateFinishedCache,
    VideoStateNoExist,
    VideoStateDownloading
}
