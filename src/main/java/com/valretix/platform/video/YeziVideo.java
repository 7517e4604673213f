/*
 * Adapts the ADSDK video SDK to BaseVideoPlatform. preload confirms the SDK class exists,
 * initialises the SDK once with a YeziAdEventListener, then on the UI thread either marks the ad
 * ready or starts a load. show plays only when mStatusCode is 2. YeziAdEventListener turns SDK
 * callbacks into report events, VideoEventListener calls and status changes, and isReward carries
 * a completion through to the close callbacks. onPause, onResume and onDestroy forward lifecycle
 * calls to the SDK with the stored activity.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.afk.client.ads.ADSDK;
import com.afk.client.ads.AYAdParams;
import com.afk.client.ads.AdEventListener;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;

/**
 *
 * 叶子平台的视频广告，基于叶子 SDK制作
 * 当前SDK版本号：3.4.6
 */

public class YeziVideo extends BaseVideoPlatform {

	private static final String TAG = "ValretixAds_YeziVideo";
	public static final String NAME = "Yezi"; // 平台名称
	private Activity mActivity; // 当前Activity
	private Context mContext;
	private VideoEventListener mVideoEventListener; // 我厂提供的回调接口，通知视频广告相关事件
	public static final String VERSION = "3.4.6"; // SDK版本号
	/**
	 * Also serves as the initialised flag: non-null means init has already run.
	 */
	private YeziAdEventListener mListener;
	private String mBlockId; // 外部传入的blockId
	// 广告状态码：0初始 1加载中 2视频已就绪 3视频开始播放 4失败
	private int mStatusCode = 0;
	private String mOurBlockId = "";
	/**
	 * Set by onVideoCompletion and read and cleared by onLandingPageClose; while it is set,
	 * onVideoStart does nothing.
	 */
	private boolean isReward = false;
	public static final String CLASS_NAME = "com.afk.client.ads.ADSDK";

	@Override
	public String getPlatformName() {
		return NAME;
	}

	@Override
	public int getStatusCode() {
		return mStatusCode;
	}

	public void onDestroy() {
		ADSDK.getInstance().release(mActivity);
		// The next preload initialises the SDK with a listener again.
		mListener = null;
		mStatusCode = 0;
	}

	public void onPause() {
		ADSDK.getInstance().onPause(mActivity);
	}

	public void onResume() {
		ADSDK.getInstance().onResume(mActivity);
	}

	@Override
	public void preload(Activity activity, String appId, String blockId, String unique, VideoEventListener videoEventListener) {
		try {
			// Class.forName throws when the SDK is absent, so the catch is what ends preload; the
			// null check cannot trigger.
			Class<?> yezi = Class.forName("com.afk.client.ads.ADSDK");
			if(yezi==null) {
				throw new RuntimeException("Yezi is not exist!");
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		LogUtil.i(TAG, "Yezi preload: " + activity + " " + appId + " " + blockId + " " + unique);
		mVideoEventListener = videoEventListener;
		// The activity is stored without a null check and dereferenced on the next line, so
		// preload needs a non-null activity.
		mActivity = activity;
		mContext = mActivity.getApplicationContext();
		mBlockId = blockId;

		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Every preload sets loading (1) first, before the readiness check can move it to
				// 2.
				mStatusCode = 1;
				// Init runs once, and again after onDestroy, with the appId and blockId of that
				// preload. Later preloads reuse that setup.
				if (null == mListener) {
					ADSDK.getInstance().setDebug(false).setLogSwitch(true);
					mListener = new YeziAdEventListener();
					AYAdParams adParams = new AYAdParams();
					adParams.setLogSwitch(true).setCloseShow(false).setmAppId(appId).setmAdSlotId(blockId).setAdEventListener(mListener);
					ADSDK.getInstance().init(mActivity, adParams);
				}

				// An SDK status of 2 skips the load and marks this platform ready without calling
				// onVideoReady; any other status starts a load whose outcome arrives through
				// onVideoCached or onNetRequestError.
				if (2 == ADSDK.getInstance().getAdStatus(mActivity)) {
					mStatusCode = 2;
				} else {
					ADSDK.getInstance().load(mActivity);
				}
			}
		});

	}

	@Override
	public String[] requiredPermission() {
		return new String[] {};
	}

	@Override
	public void show(final Activity activity, String unique, String blockId) {
		LogUtil.d(TAG, "Yezi show-->" + blockId);
		// An empty or null blockId keeps the id from the previous show.
		if (!TextUtils.isEmpty(blockId)) {
			mOurBlockId = blockId;
		}
		// In any other state show does nothing at all: no report, no playback and no failure
		// callback.
		if (mStatusCode == 2) {
			ReportHelper.Builder reportBuilder = new ReportHelper.Builder()
                .setEventType("14")
                .setBlockId(mOurBlockId)
                .setDspId(NAME)
                .setDspVersion(VERSION);
			ReportHelper.getInstance().reportVideo(reportBuilder);

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ADSDK.getInstance().showAdVideo(activity);
				}
			});
		}
	}

	private class YeziAdEventListener implements AdEventListener {

		@Override
		public void onAdExist(boolean isExist, long adNum) {
			LogUtil.d(TAG, "Yezi onAdExist isAdExist-->" + isExist + " code-->" + adNum);
			// Reported whatever isExist and adNum are.
			ReportHelper.Builder reportBuilder = new ReportHelper.Builder()
					.setEventType("03")
					.setDspId(NAME)
					.setDspVersion(VERSION);
			ReportHelper.getInstance().reportVideo(reportBuilder);
		}

		@Override
		public void onLandingPageClose(boolean isClick) {
			LogUtil.d(TAG, "Yezi onLandingPageClose-->" + isClick);
			// Only a rewarded close reports "08"; onVideoFinished gets the flag either way and it
			// is then cleared, so each close ends the reward.
			if (isReward) {
				ReportHelper.Builder reportBuilder = new ReportHelper.Builder()
						.setEventType("08")
						.setBlockId(mOurBlockId)
						.setDspId(NAME)
						.setDspVersion(VERSION);
				ReportHelper.getInstance().reportVideo(reportBuilder);
			}
			if (mVideoEventListener != null) {
				mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
			}
			isReward = false;
		}

		@Override
		public void onVideoCompletion(boolean reward) {
			LogUtil.d(TAG, "Yezi onVideoCompletion-->" + reward);
			if (!reward) { // 给Yezi广告的定制奖励接口，false表示播放完成给奖励
				isReward = true;
			}

			// Completion reports "07" whether or not a reward was granted.
			ReportHelper.Builder reportBuilder = new ReportHelper.Builder()
					.setEventType("07")
					.setBlockId(mOurBlockId)
					.setDspId(NAME)
					.setDspVersion(VERSION);
			ReportHelper.getInstance().reportVideo(reportBuilder);
		}

		@Override
		public void onVideoError(String message) {
			LogUtil.d(TAG, "Yezi onVideoError-->" + message);
			mStatusCode = 4;
			if (mVideoEventListener != null) {
				mVideoEventListener.onPlayFailed(mOurBlockId);
			}
		}

		@Override
		public void onVideoCached(boolean isSuccess) {
			if (isSuccess) {
				LogUtil.d(TAG, "Yezi video cache sucess");
				// Report video caching completion
				ReportHelper.Builder vcReportBuilder = new ReportHelper.Builder()
						.setEventType("04")
						.setDspId(NAME)
						.setDspVersion(VERSION);
				ReportHelper.getInstance().reportVideo(vcReportBuilder);

				// Both the ready status and the callback depend on a listener being set; without
				// one the status stays at 1.
				if (mVideoEventListener != null) {
					mStatusCode = 2;
					mVideoEventListener.onVideoReady(mOurBlockId);
				}
			} else {
				// A failed cache sets 4 but notifies no listener.
				mStatusCode = 4;
			}
		}

		@Override
		public void onNetRequestError(String message) {
			LogUtil.d(TAG, "Yezi onNetRequestError-->" + message);
			mStatusCode = 4;
			if (mVideoEventListener != null) {
				mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, message);
			}
		}

		@Override
		public void onVideoClose(int isComplete) {
			LogUtil.d(TAG, "Yezi onVideoClose-->" + isComplete);
			// A close finishes with the reward that onVideoCompletion recorded.
			onLandingPageClose(false);
		}

		@Override
		public void onVideoStart() {
			LogUtil.d(TAG, "Yezi onVideoStart-->");
			// A start that arrives after a completion and before the close is ignored.
			if (!isReward) {
				// Report video start
				ReportHelper.Builder reportBuilder = new ReportHelper.Builder()
						.setEventType("05")
						.setBlockId(mOurBlockId)
						.setDspId(NAME)
						.setDspVersion(VERSION);
				ReportHelper.getInstance().reportVideo(reportBuilder);

				if (mVideoEventListener != null) {
					// Status 3 is set only when a listener exists.
					mStatusCode = 3;
					mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
				}
			}

		}

		@Override
		public void onDownloadStart() {
			LogUtil.d(TAG, "Yezi onDownloadStart");
		}
	}
}
