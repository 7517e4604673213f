/*
 * Adapts the Tapjoy SDK to BaseVideoPlatform for a single rewarded placement. preload confirms the
 * SDK class exists, then on the UI thread builds the "Reward_VideoAd" placement and connects,
 * requesting content once the connect succeeds; later preloads only request content again. show
 * checks the placement on the video executor and calls showContent when content is ready. The two
 * inner listeners turn SDK callbacks into report events, VideoEventListener calls and status
 * changes, and isReward carries a completion from onVideoComplete to onContentDismiss. statusCode
 * is static, so every TapjoyVideo instance reads and writes the same value.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.content.Context;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.ThreadPoolExecutorManager;
import com.valretix.listener.VideoEventListener;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

/**
 *
 * Tapjoy平台的视频广告，基于Tapjoy SDK制作
 * 当前SDK版本号：11.11.0
 */

public class TapjoyVideo extends BaseVideoPlatform {

	private static final String TAG = "ValretixAds_TapjoyVideo";
	public static final String NAME = "Tapjoy";
	private Activity mActivity;
	private Context mContext;
	private VideoEventListener mVideoEventListener;
	public static final String VERSION = "11.11.0";
	/**
	 * Created by the first preload's UI-thread task and null until then; show dereferences it, so
	 * show needs a preload that has already run that task.
	 */
	private TJPlacement directPlayPlacement;
	private String mBlockId;
	private String mOurBlockId = "";
	// 广告状态码：0初始 1广告已展示 2视频已就绪 3视频开始播放 4失败
	public static int statusCode = 0;
	/**
	 * Set by onVideoComplete and read on dismissal, where it decides whether the "08" and "07"
	 * reports are sent and what onVideoFinished receives.
	 */
	public boolean isReward = false;
	public static final String CLASS_NAME = "com.tapjoy.Tapjoy";


	@Override
	public boolean dependOnGoogleService() {
		return true;
	}

	@Override
	public String getPlatformName() {
		return NAME;
	}

	@Override
	public int getStatusCode() {
		LogUtil.i(TAG, "TapjoyVideo getStatusCode: " + statusCode);
		return statusCode;
	}

	/**
	 * Sets the failure status without notifying the listener, so a failed connect is visible only
	 * through getStatusCode.
	 */
	protected void onConnectFailure(){
		LogUtil.d(TAG,"Tapjoy onConnectFailure");
		statusCode = 4;
	}

	protected void onConnectSuccess(final Context context){
		LogUtil.d(TAG,"ourblock-->"+mOurBlockId);

		// preload assigns the placement before calling Tapjoy.connect, so on that path this branch
		// runs and content is requested only after a successful connect.
		if (directPlayPlacement != null) {
			ReportHelper.Builder reportBuilder = new ReportHelper.Builder()
					.setEventType("03")
					.setDspId(NAME)
					.setDspVersion(VERSION);
			ReportHelper.getInstance().reportVideo(reportBuilder);

			directPlayPlacement.requestContent();
		}
	}

	/**
	 * Pairs with the Tapjoy.onActivityStart call in the first preload, using the last activity
	 * stored by preload or show.
	 */
	public void onStop(){
		Tapjoy.onActivityStop(mActivity);
	}

	@Override
	public void preload(Activity activity, final String appkey, String blockId, final String appId, VideoEventListener videoEventListener) {
		LogUtil.i(TAG, "TapjoyVideo preload:");

		try {
			// Class.forName throws when the SDK is absent, so the catch is what ends preload in
			// that case; the null check only logs.
			Class<?> tapjoy = Class.forName("com.tapjoy.Tapjoy");
			if (tapjoy == null)
				LogUtil.e(TAG, "Tapjoy is not exist!");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Null arguments keep the previously stored listener and activity, so a repeat preload may
		// omit them, but the first call needs a non-null activity.
		if (videoEventListener != null)
			mVideoEventListener = videoEventListener;

		if (activity != null)
			mActivity = activity;

		// The application context is captured once and reused to build the placement.
		if (mContext == null)
			mContext = mActivity.getApplicationContext();

		mBlockId = blockId;

		ReportHelper.Builder reportBuilder = new ReportHelper.Builder()
                .setEventType("03")
                .setDspId(NAME)
                .setDspVersion(VERSION);
		ReportHelper.getInstance().reportVideo(reportBuilder);

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// First preload builds the placement with both listeners and connects, leaving the
				// content request to onConnectSuccess; later preloads skip the connect and request
				// content directly.
				if (directPlayPlacement == null) {
					Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
					connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
					Tapjoy.onActivityStart(mActivity);
					TJPlacementImplListener placementListener = new TJPlacementImplListener();
					TJPlacementImplVideoListener videoListener = new TJPlacementImplVideoListener();
					directPlayPlacement = new TJPlacement(mContext, "Reward_VideoAd", placementListener);
					directPlayPlacement.setVideoListener(videoListener);
					Tapjoy.connect(mActivity, appkey, connectFlags, new TJConnectListener() {
						@Override
						public void onConnectSuccess() {
							TapjoyVideo.this.onConnectSuccess(mActivity);
						}

						@Override
						public void onConnectFailure() {
							TapjoyVideo.this.onConnectFailure();
						}
					});
					Tapjoy.setDebugEnabled(false);
				} else {
					directPlayPlacement.requestContent();
				}
			}
		});
	}

	@Override
	public String[] requiredPermission() {
		return new String[] { "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE" };
	}

	@Override
	public void show(final Activity activity, String appId, String ourBlockId) {
		LogUtil.i(TAG, "Tapjoy show: " + activity + " " + appId + " " + ourBlockId);

		mActivity = activity;
		mBlockId = appId;
		mOurBlockId = ourBlockId;

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				long startTime = System.currentTimeMillis();
				LogUtil.d(TAG,"Tapjoy show startTime-->"+startTime);
				// The availability check runs on the video executor rather than the UI thread, so
				// the start and end times logged around it measure only handing the task over.
				ThreadPoolExecutorManager.getInstance().getVideoExecutor().execute(new Runnable() {
					@Override
					public void run() {
						// Three outcomes: available and ready reports "14" and shows; available
						// but not ready does nothing; unavailable calls onPlayFailed and sets 4,
						// both only when a listener is set.
						if (directPlayPlacement.isContentAvailable()) {
							if (directPlayPlacement.isContentReady()) {
								ReportHelper.Builder reportBuilder = new ReportHelper.Builder()
										.setEventType("14")
										.setBlockId(mOurBlockId)
										.setDspId(NAME)
										.setDspVersion(VERSION);
								ReportHelper.getInstance().reportVideo(reportBuilder);
								directPlayPlacement.showContent();
							}
						} else {

							if (mVideoEventListener != null){
								mVideoEventListener.onPlayFailed(ourBlockId);
								statusCode = 4;
							}
						}
					}
				});
				long endTime = System.currentTimeMillis();
				LogUtil.d(TAG,"Tapjoy show endTime-->"+endTime);
				LogUtil.d(TAG,"show time interval-->"+(endTime-startTime));
			}
		});
	}

	/**
	 * Handles playback: a completion marks the reward, an error reports a play failure with status
	 * 4, and a start reports "05", sets status 3 and notifies the listener.
	 */
	private class TJPlacementImplVideoListener implements TJPlacementVideoListener{

		static final private String TAG = "TJPlacementImplListener";

		@Override
		public void onVideoComplete(TJPlacement tjPlacement) {
			LogUtil.d(TAG,"Tapjoy onVideoComplete");
			isReward = true;
		}

		@Override
		public void onVideoError(TJPlacement tjPlacement, String message) {
			LogUtil.d(TAG,"Tapjoy onVideoError-->"+message);
			statusCode = 4;
			if (mVideoEventListener != null) {
				mVideoEventListener.onPlayFailed(mOurBlockId);
			}
		}

		@Override
		public void onVideoStart(TJPlacement tjPlacement) {
			LogUtil.d(TAG,"Tapjoy onVideoStart");

			// Report video start
			ReportHelper.Builder reportBuilder = new ReportHelper.Builder()
					.setEventType("05")
					.setBlockId(mOurBlockId)
					.setDspId(NAME)
					.setDspVersion(VERSION);
			ReportHelper.getInstance().reportVideo(reportBuilder);

			statusCode = 3;
			if (mVideoEventListener != null) {
				mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
			}
		}
	}

	/**
	 * Handles the placement lifecycle (ready, shown, dismissed, request failure); the purchase,
	 * reward and request-success callbacks only log.
	 */
	private class TJPlacementImplListener implements TJPlacementListener {

		static final private String TAG = "TJPlacementImplListener";

		@Override
		public void onContentDismiss(TJPlacement tjPlacement) {
			LogUtil.d(TAG,"Tapjoy onContentDismiss");
			// onVideoComplete sets isReward, so only a completed video reports "08" then "07".
			if(isReward){
				ReportHelper.Builder reportBuilder = new ReportHelper.Builder()
						.setEventType("08")
						.setBlockId(mOurBlockId)
						.setDspId(NAME)
						.setDspVersion(VERSION);
				ReportHelper.getInstance().reportVideo(reportBuilder);

				ReportHelper.Builder videoCompletionReportBuilder = new ReportHelper.Builder()
						.setEventType("07")
						.setBlockId(mOurBlockId)
						.setDspId(NAME)
						.setDspVersion(VERSION);
				ReportHelper.getInstance().reportVideo(videoCompletionReportBuilder);
			}
			if(mVideoEventListener!=null){
				// The flag is cleared here, after onVideoFinished has received it, so the next
				// show starts unrewarded.
				mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
				isReward = false;
			}
		}

		@Override
		public void onContentReady(TJPlacement tjPlacement) {
			LogUtil.d(TAG,"Tapjoy onContentReady");
			ReportHelper.Builder reportBuilder = new ReportHelper.Builder()
					.setEventType("04")
					.setDspId(NAME)
					.setDspVersion(VERSION);
			ReportHelper.getInstance().reportVideo(reportBuilder);

			// Status 2 also tells the listener, passing mOurBlockId, which is still empty when no
			// show has run yet.
			statusCode = 2;
			if(mVideoEventListener!=null)
				mVideoEventListener.onVideoReady(mOurBlockId);
		}

		@Override
		public void onContentShow(TJPlacement tjPlacement) {
			LogUtil.d(TAG,"Tapjoy onContentShow");
			// Status 1 means the content is displayed; onVideoStart later moves it to 3.
			statusCode = 1;

		}

		@Override
		public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
			LogUtil.d(TAG,"Tapjoy onPurchaseRequest");
		}

		@Override
		public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
			LogUtil.d(TAG,"Tapjoy onRequestFailure");
			statusCode = 4;
			if(mVideoEventListener != null){
				// The SDK error is folded into one text, for example code 5 with message "timeout"
				// becomes "code:5   message:timeout".
				mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "code:"+tjError.code+"   message:"+tjError.message);
			}
		}

		@Override
		public void onRequestSuccess(TJPlacement tjPlacement) {
			LogUtil.d(TAG,"Tapjoy onRequestSuccess");
		}

		@Override
		public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
			LogUtil.d(TAG,"Tapjoy onRewardRequest");
		}
	}
}
