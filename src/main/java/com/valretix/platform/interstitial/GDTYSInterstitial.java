/*
 * Shows an interstitial ad from the NativeAD library as a hand-built full-screen overlay window.
 * preload creates or reuses a NativeAD, keeps the first loaded ad, has NativeDownloadManager fetch
 * its image and icon, and stores the resulting bean in mAdBeanMap. statusCode tracks these stages
 * (1 loading, 2 ready, 3 shown, 4 failed), and getStatusCode exposes it. show then turns the ad's
 * score into star flags, measures the screen, builds the view tree in initView, wires clicks in
 * updateView, adds the root to the WindowManager and reports exposure. Request, fill, show, click
 * and close each send a ReportHelper event tagged with NAME, VERSION and mOurBlockId.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adx.download.NativeDownloadManager;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.ResourceUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.listener.NativeDownloadListener;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds a single current ad, view tree and status, so a new load or show replaces the previous one
 * rather than keeping several side by side.
 */
public class GDTYSInterstitial extends BasePlatform {
    private static final String TAG = "ValretixAds_GDTYS";
    private Context mContext;
    /**
     * One status shared by every block id: 0 until a load starts, 1 while loading, 2 once assets
     * are stored, 3 after the window is added, and 4 after a load or download failure.
     */
    private int statusCode = 0;
    /**
     * Created fresh in each initView; updateView attaches the close handler to it.
     */
    private ImageView closeButton;

    /**
     * Set by initWindowManager from the activity passed to show, then used both to add the overlay
     * and, in the close handler, to remove it.
     */
    private WindowManager mWindowManager;
    /**
     * White card centred in the root that holds the image, icon, texts, stars and button; it is
     * also the click target that forwards taps to the ad.
     */
    private RelativeLayout mAdBaseRelativeLayout;
    /**
     * Root of the overlay window holding the gray mask, the card, two corner logos and the close
     * button. It is rebuilt on each show, added to the window by show(Activity) and passed to
     * onExposured.
     */
    private RelativeLayout mBaseRelativeLayout;
    /**
     * Maps an ad reference to the bean delivered by its successful asset download. show does
     * nothing unless the current reference has an entry here, and initView reads the image and
     * icon paths from that entry.
     */
    private HashMap<NativeADDataRef, NativeAdBean> mAdBeanMap = new HashMap<>();

    /**
     * NAME and VERSION go out as the DSP id and version with every report, and NAME also labels
     * each downloaded bean.
     */
    public static final String NAME = "GDT_YS";
    public static final String VERSION = "4.13.555";
    /**
     * Probed with Class.forName in preload, so no load starts when the NativeAD library is absent
     * from the app.
     */
    public static final String CLASS_NAME = "com.qq.e.ads.nativ.NativeAD";

    /**
     * Kept from the last preload that passed a non-null listener; every callback site checks it
     * for null first.
     */
    private InterstitialAdEventListener mInterstitialAdEventListener;
    //我方广告位id,需要上报日志带上这个字段
    private String mOurBlockId = "";

    /**
     * The ad currently loaded. Each onADLoaded replaces it, and show, initView and updateView read
     * it.
     */
    private NativeADDataRef mNativeADDataRef;
    /**
     * Pixel size of the default display, refreshed by initWindowManager before each initView.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * Returns the root overlay, or null before the first initView; show passes it to onExposured.
     */
    private View getLayout(){
        return mBaseRelativeLayout == null ? null : mBaseRelativeLayout;
    }
    /**
     * Created on the first preload and reused by later ones, so its listener, and the ourBlockId
     * captured in that listener, come from the first call.
     */
    private NativeAD nativeAD;
    /**
     * Five flags filled by setStar. True selects star1.png and false selects star2.png.
     */
    private List<Boolean> star;

    /**
     * RelativeLayout rules such as BELOW and RIGHT_OF refer to siblings by view id, so ids must be
     * distinct within one parent. The card uses 1 to 5 and the inner star row uses 11 to 14.
     */
    private final int ICONID=1;
    private final int TITLEID=2;
    private final int DESCID=3;
    private final int CLOSEBUTTONID=4;
    private final int IMAGEID=5;
    private final int STAR1ID=11;
    private final int STAR2ID=12;
    private final int STAR3ID=13;
    private final int STAR4ID=14;
    /**
     * Builds the whole overlay from mNativeADDataRef and its bean, then hands over to updateView
     * for listeners. Views are added in dependency order: the main image comes first because the
     * icon and title sit BELOW it, the icon comes before the title and description that refer to
     * it, and the description comes before the button. show has already checked that the bean
     * exists, so nativeAdBean is non-null here.
     */
    private void initView(final Activity activity,final String ourBlockId){
        NativeAdBean nativeAdBean=mAdBeanMap.get(mNativeADDataRef);
        // A new root is made on every call, so no view from an earlier display is reused.
        mBaseRelativeLayout = new RelativeLayout(activity);
        mBaseRelativeLayout.setFocusable(true);
        mBaseRelativeLayout.requestFocus(View.FOCUS_DOWN);
        mBaseRelativeLayout.setBackgroundColor(Color.TRANSPARENT);
        mBaseRelativeLayout.setVisibility(View.VISIBLE);

        // Gray mask filling the whole root behind the card. At alpha 0.95 it nearly hides the
        // activity, which the translucent window format would otherwise show.
        ImageView maskLayout = new ImageView(activity);
        RelativeLayout.LayoutParams maskLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        maskLayout.setBackgroundColor(Color.GRAY);
        maskLayout.setAlpha(0.95f);
        mBaseRelativeLayout.addView(maskLayout, maskLayoutParams);

        mAdBaseRelativeLayout = new RelativeLayout(activity);

        // Portrait sizes are taken from screenHeight and landscape sizes from screenWidth. On a 1080x1920
        // portrait screen the card is a 960x960 square, and every fraction below uses 1920.
        if(ContextUtil.getOrientation(activity)== Configuration.ORIENTATION_PORTRAIT){
            LayoutParams adBaseRelativeLayoutParams=new RelativeLayout.
                    LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adBaseRelativeLayoutParams.height=(int)(screenHeight*0.5f);
            adBaseRelativeLayoutParams.width=(int)(screenHeight*0.5f);
            adBaseRelativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mAdBaseRelativeLayout.setBackgroundColor(Color.WHITE);
            mBaseRelativeLayout.addView(mAdBaseRelativeLayout,adBaseRelativeLayoutParams);

        }else{
            LayoutParams adBaseRelativeLayoutParams=new RelativeLayout.
                    LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adBaseRelativeLayoutParams.height=(int)(screenWidth*0.5f);
            adBaseRelativeLayoutParams.width=(int)(screenWidth*0.5f);
            adBaseRelativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mAdBaseRelativeLayout.setBackgroundColor(Color.WHITE);
            mBaseRelativeLayout.addView(mAdBaseRelativeLayout,adBaseRelativeLayoutParams);
        }

        // The two logos and the close button go into the root, not the card, so they align with
        // the screen edges. On a 1080x1920 portrait screen this logo is 120x60 pixels at the
        // bottom left.
        ImageView advertLogo= new ImageView(activity);
        LayoutParams advertLogoParams= new RelativeLayout.
                LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if(ContextUtil.getOrientation(activity)== Configuration.ORIENTATION_PORTRAIT){
            advertLogoParams.height=(int)(0.03125f*screenHeight);
            advertLogoParams.width=(int)(0.0625f*screenHeight);
            advertLogoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            advertLogoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            advertLogo.setImageDrawable(ResourceUtil.getResource(mContext, "adLogo.png"));
            advertLogo.setScaleType(ImageView.ScaleType.FIT_XY);
            advertLogo.setBackgroundColor(Color.TRANSPARENT);
            mBaseRelativeLayout.addView(advertLogo,advertLogoParams);

        }else{
            advertLogoParams.height=(int)(0.03125f*screenWidth);
            advertLogoParams.width=(int)(0.0625f*screenWidth);
            advertLogoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            advertLogoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            advertLogo.setImageDrawable(ResourceUtil.getResource(mContext, "adLogo.png"));
            advertLogo.setScaleType(ImageView.ScaleType.FIT_XY);
            advertLogo.setBackgroundColor(Color.TRANSPARENT);
            mBaseRelativeLayout.addView(advertLogo,advertLogoParams);

        }

        // Same 60 pixel height as the other logo but 75 pixels wide at 1920, placed at the bottom
        // right.
        ImageView gdtLogo=new ImageView(activity);

        LayoutParams gdtLogoParams= new RelativeLayout.
                LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if(ContextUtil.getOrientation(activity)== Configuration.ORIENTATION_PORTRAIT){
            gdtLogoParams.height=(int)(0.03125f*screenHeight);
            gdtLogoParams.width=(int)(0.0390625f*screenHeight);
            gdtLogoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            gdtLogoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            gdtLogo.setImageDrawable(ResourceUtil.getResource(mContext, "GDTLogo.png"));
            gdtLogo.setScaleType(ImageView.ScaleType.FIT_XY);
            gdtLogo.setBackgroundColor(Color.TRANSPARENT);
            mBaseRelativeLayout.addView(gdtLogo,gdtLogoParams);

        }else{
            gdtLogoParams.height=(int)(0.03125f*screenWidth);
            gdtLogoParams.width=(int)(0.0390625f*screenWidth);
            gdtLogoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            gdtLogoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            gdtLogo.setImageDrawable(ResourceUtil.getResource(mContext, "GDTLogo.png"));
            gdtLogo.setScaleType(ImageView.ScaleType.FIT_XY);
            gdtLogo.setBackgroundColor(Color.TRANSPARENT);
            mBaseRelativeLayout.addView(gdtLogo,gdtLogoParams);
        }
        // A 60x60 square at 1920, inset 30 pixels from the top and right edges of the screen.
        closeButton=new ImageView(activity);
        LayoutParams closeButtonParams=new RelativeLayout.
                LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if(ContextUtil.getOrientation(activity)== Configuration.ORIENTATION_PORTRAIT) {
            closeButtonParams.height = (int) (0.03125f * screenHeight);
            closeButtonParams.width = (int) (0.03125f * screenHeight);
            closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeButtonParams.setMargins(0, (int) (0.015625f * screenHeight), (int) (0.015625f * screenHeight), 0);
            closeButton.setBackgroundColor(Color.TRANSPARENT);
            closeButton.setImageDrawable(ResourceUtil.getResource(mContext, "close.png"));
            closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
            closeButton.setId(CLOSEBUTTONID);
            mBaseRelativeLayout.addView(closeButton, closeButtonParams);
        }else{
            closeButtonParams.height = (int) (0.03125f * screenWidth);
            closeButtonParams.width = (int) (0.03125f * screenWidth);
            closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeButtonParams.setMargins(0, (int) (0.015625f * screenWidth), (int) (0.015625f * screenWidth), 0);
            closeButton.setBackgroundColor(Color.TRANSPARENT);
            closeButton.setImageDrawable(ResourceUtil.getResource(mContext, "close.png"));
            closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
            closeButton.setId(CLOSEBUTTONID);
            mBaseRelativeLayout.addView(closeButton, closeButtonParams);
        }

        // The top image spans the full card width. At 1920 it is 960x540, a 16:9 area, and FIT_XY
        // stretches the decoded bitmap to fill it. decodeFile treats the bean's imageUrl as a
        // local file path.
        ImageView mainImage = new ImageView(activity);
        LayoutParams mainImageParams = new RelativeLayout.
                LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (ContextUtil.getOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) {
            mainImageParams.height = (int) (0.28125f * screenHeight);
            mainImageParams.width = (int) (0.5f * screenHeight);
            mainImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mainImageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mainImage.setBackgroundColor(Color.TRANSPARENT);
            mainImage.setScaleType(ImageView.ScaleType.FIT_XY);
            mainImage.setImageBitmap(BitmapFactory.decodeFile(nativeAdBean.imageUrl));
            mainImage.setId(IMAGEID);
            mAdBaseRelativeLayout.addView(mainImage, mainImageParams);
        } else {
            mainImageParams.height = (int) (0.28125f * screenWidth);
            mainImageParams.width = (int) (0.5f * screenWidth);
            mainImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mainImageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mainImage.setBackgroundColor(Color.TRANSPARENT);
            mainImage.setScaleType(ImageView.ScaleType.FIT_XY);
            mainImage.setImageBitmap(BitmapFactory.decodeFile(nativeAdBean.imageUrl));
            mainImage.setId(IMAGEID);
            mAdBaseRelativeLayout.addView(mainImage, mainImageParams);
        }

        // A 150x150 icon at 1920, set 30 pixels in from the left and 30 below the main image;
        // decodeFile again reads iconUrl as a file path.
        ImageView iconImage= new ImageView(activity);
        LayoutParams iconImageParams=new RelativeLayout.
                LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if(ContextUtil.getOrientation(activity)== Configuration.ORIENTATION_PORTRAIT){
            iconImageParams.height=(int)(0.078125f*screenHeight);
            iconImageParams.width=(int)(0.078125f*screenHeight);
            iconImageParams.addRule(RelativeLayout.BELOW, IMAGEID);
            iconImageParams.setMargins((int)(0.015625f*screenHeight),(int)(0.015625f*screenHeight),0,0);
            iconImage.setBackgroundColor(Color.TRANSPARENT);
            iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
            iconImage.setImageBitmap(BitmapFactory.decodeFile(nativeAdBean.iconUrl));
            iconImage.setId(ICONID);
            mAdBaseRelativeLayout.addView(iconImage,iconImageParams);

        }else{
            iconImageParams.height=(int)(0.078125f*screenWidth);
            iconImageParams.width=(int)(0.078125f*screenWidth);
            iconImageParams.addRule(RelativeLayout.BELOW, IMAGEID);
            iconImageParams.setMargins((int)(0.015625f*screenWidth),(int)(0.015625f*screenWidth),0,0);
            iconImage.setBackgroundColor(Color.TRANSPARENT);
            iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
            iconImage.setImageBitmap(BitmapFactory.decodeFile(nativeAdBean.iconUrl));
            iconImage.setId(ICONID);
            mAdBaseRelativeLayout.addView(iconImage,iconImageParams);
        }
        // The title sits right of the icon and below the image: 720x75 at 1920, with a 30 pixel
        // left margin and a 45 pixel top margin. Its text size of 19 is in scaled pixels, while
        // the box around it is in raw pixels.
        TextView title=new TextView(activity);
        LayoutParams titleLayoutParams=new RelativeLayout.
                LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if(ContextUtil.getOrientation(activity)== Configuration.ORIENTATION_PORTRAIT){
            titleLayoutParams.height=(int)(0.03906250f*screenHeight);
            titleLayoutParams.width=(int)(0.375f*screenHeight);
            titleLayoutParams.setMargins((int)(0.015625f*screenHeight),(int)(0.0234375f*screenHeight),0,0);
            titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, ICONID);
            titleLayoutParams.addRule(RelativeLayout.BELOW, IMAGEID);
            title.setBackgroundColor(Color.TRANSPARENT);
            title.getPaint().setFakeBoldText(true);
            title.setText(mNativeADDataRef.getTitle());
            title.setTextColor(Color.BLACK);
            title.setTextSize(19);
            title.setId(TITLEID);
            mAdBaseRelativeLayout.addView(title, titleLayoutParams);

        }else{
            titleLayoutParams.height=(int)(0.03906250f*screenWidth);
            titleLayoutParams.width=(int)(0.375f*screenWidth);
            titleLayoutParams.setMargins((int)(0.015625f*screenWidth),(int)(0.0234375f*screenWidth),0,0);
            titleLayoutParams.addRule(RelativeLayout.RIGHT_OF,ICONID);
            titleLayoutParams.addRule(RelativeLayout.BELOW,IMAGEID);
            title.setBackgroundColor(Color.TRANSPARENT);
            title.getPaint().setFakeBoldText(true);
            title.setText(mNativeADDataRef.getTitle());
            title.setTextColor(Color.BLACK);
            title.setTextSize(19);
            title.setId(TITLEID);
            mAdBaseRelativeLayout.addView(title,titleLayoutParams);
        }
        // isStar is cleared here, so a later show draws the row only if setStar runs again with a
        // non-negative score. The row lives in its own RelativeLayout under the title, and the
        // stars chain left to right through ids 11 to 14. star5 needs no id because nothing is
        // placed after it.
        if(isStar){
            isStar=false;
            RelativeLayout starLevel=new RelativeLayout(activity);
            RelativeLayout.LayoutParams starLayoutParams=new RelativeLayout.
                    LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if(ContextUtil.getOrientation(activity)== Configuration.ORIENTATION_PORTRAIT){
                // At 1920 the row is 45 pixels high, matching each 45x45 star, so the five stars
                // take 225 of its 720 pixel width.
                starLayoutParams.height = (int) (0.0234375f * screenHeight);
                starLayoutParams.width=(int)(0.375f*screenHeight);
                starLayoutParams.addRule(RelativeLayout.RIGHT_OF, ICONID);
                starLayoutParams.addRule(RelativeLayout.BELOW, TITLEID);
                starLayoutParams.setMargins((int)(0.015625f*screenHeight),(int)(0.0078125f*screenHeight),0,0);
                starLevel.setBackgroundColor(Color.TRANSPARENT);
                mAdBaseRelativeLayout.addView(starLevel,starLayoutParams);

                ImageView star1=new ImageView(activity);
                ImageView star2=new ImageView(activity);
                ImageView star3=new ImageView(activity);
                ImageView star4=new ImageView(activity);
                ImageView star5=new ImageView(activity);
                RelativeLayout.LayoutParams star1Params=new RelativeLayout.
                        LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                star1Params.height=(int)(0.0234375f*screenHeight);
                star1Params.width=(int)(0.0234375f*screenHeight);
                star1Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                star1Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                star1.setBackgroundColor(Color.TRANSPARENT);
                // star.get(0) through star.get(4) read the flags from setStar. isStar was true on
                // entry, and setStar sets it only after adding exactly five entries.
                if(star.get(0)==true){
                    star1.setImageDrawable(ResourceUtil.getResource(mContext, "star1.png"));
                }else{
                    star1.setImageDrawable(ResourceUtil.getResource(mContext, "star2.png"));
                }
                star1.setScaleType(ImageView.ScaleType.FIT_XY);
                star1.setId(STAR1ID);
                starLevel.addView(star1,star1Params);

                RelativeLayout.LayoutParams star2Params=new RelativeLayout.
                        LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                star2Params.height=(int)(0.0234375f*screenHeight);
                star2Params.width=(int)(0.0234375f*screenHeight);
                star2Params.addRule(RelativeLayout.RIGHT_OF,STAR1ID);
                star2.setBackgroundColor(Color.TRANSPARENT);
                if(star.get(1)==true){
                    star2.setImageDrawable(ResourceUtil.getResource(mContext, "star1.png"));
                }else{
                    star2.setImageDrawable(ResourceUtil.getResource(mContext, "star2.png"));
                }
                star2.setScaleType(ImageView.ScaleType.FIT_XY);
                star2.setId(STAR2ID);
                starLevel.addView(star2,star2Params);
                RelativeLayout.LayoutParams star3Params=new RelativeLayout.
                        LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                star3Params.height=(int)(0.0234375f*screenHeight);
                star3Params.width=(int)(0.0234375f*screenHeight);
                star3Params.addRule(RelativeLayout.RIGHT_OF,STAR2ID);
                star3.setBackgroundColor(Color.TRANSPARENT);
                if(star.get(2)==true){
                    star3.setImageDrawable(ResourceUtil.getResource(mContext, "star1.png"));
                }else{
                    star3.setImageDrawable(ResourceUtil.getResource(mContext, "star2.png"));
                }
                star3.setScaleType(ImageView.ScaleType.FIT_XY);
                star3.setId(STAR3ID);
                starLevel.addView(star3,star3Params);
                RelativeLayout.LayoutParams star4Params=new RelativeLayout.
                        LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                star4Params.height=(int)(0.0234375f*screenHeight);
                star4Params.width=(int)(0.0234375f*screenHeight);
                star4Params.addRule(RelativeLayout.RIGHT_OF,STAR3ID);
                star4.setBackgroundColor(Color.TRANSPARENT);
                if(star.get(3)==true){
                    star4.setImageDrawable(ResourceUtil.getResource(mContext, "star1.png"));
                }else{
                    star4.setImageDrawable(ResourceUtil.getResource(mContext, "star2.png"));
                }
                star4.setScaleType(ImageView.ScaleType.FIT_XY);
                star4.setId(STAR4ID);
                starLevel.addView(star4,star4Params);
                RelativeLayout.LayoutParams star5Params=new RelativeLayout.
                        LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                star5Params.height=(int)(0.0234375f*screenHeight);
                star5Params.width=(int)(0.0234375f*screenHeight);
                star5Params.addRule(RelativeLayout.RIGHT_OF,STAR4ID);
                star5.setBackgroundColor(Color.TRANSPARENT);
                if(star.get(4)==true){
                    star5.setImageDrawable(ResourceUtil.getResource(mContext, "star1.png"));
                }else{
                    star5.setImageDrawable(ResourceUtil.getResource(mContext, "star2.png"));
                }
                star5.setScaleType(ImageView.ScaleType.FIT_XY);
                starLevel.addView(star5,star5Params);

            }else{
                // The landscape branch repeats the portrait row with every size taken from
                // screenWidth.
                starLayoutParams.height = (int) (0.0234375f * screenWidth);
                starLayoutParams.width=(int)(0.375f*screenWidth);
                starLayoutParams.addRule(RelativeLayout.RIGHT_OF, ICONID);
                starLayoutParams.addRule(RelativeLayout.BELOW,TITLEID);
                starLayoutParams.setMargins((int)(0.015625f*screenWidth),(int)(0.0078125f*screenWidth),0,0);
                starLevel.setBackgroundColor(Color.TRANSPARENT);
                mAdBaseRelativeLayout.addView(starLevel,starLayoutParams);

                ImageView star1=new ImageView(activity);
                ImageView star2=new ImageView(activity);
                ImageView star3=new ImageView(activity);
                ImageView star4=new ImageView(activity);
                ImageView star5=new ImageView(activity);
                RelativeLayout.LayoutParams star1Params=new RelativeLayout.
                        LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                star1Params.height=(int)(0.0234375f*screenWidth);
                star1Params.width=(int)(0.0234375f*screenWidth);
                star1Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                star1Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                star1.setBackgroundColor(Color.TRANSPARENT);
                if(star.get(0)==true){
                    star1.setImageDrawable(ResourceUtil.getResource(mContext, "star1.png"));
                }else{
                    star1.setImageDrawable(ResourceUtil.getResource(mContext, "star2.png"));
                }
                star1.setScaleType(ImageView.ScaleType.FIT_XY);
                star1.setId(STAR1ID);
                starLevel.addView(star1,star1Params);

                RelativeLayout.LayoutParams star2Params=new RelativeLayout.
                        LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                star2Params.height=(int)(0.0234375f*screenWidth);
                star2Params.width=(int)(0.0234375f*screenWidth);
                star2Params.addRule(RelativeLayout.RIGHT_OF,STAR1ID);
                star2.setBackgroundColor(Color.TRANSPARENT);
                if(star.get(1)==true){
                    star2.setImageDrawable(ResourceUtil.getResource(mContext, "star1.png"));
                }else{
                    star2.setImageDrawable(ResourceUtil.getResource(mContext, "star2.png"));
                }
                star2.setScaleType(ImageView.ScaleType.FIT_XY);
                star2.setId(STAR2ID);
                starLevel.addView(star2,star2Params);
                RelativeLayout.LayoutParams star3Params=new RelativeLayout.
                        LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                star3Params.height=(int)(0.0234375f*screenWidth);
                star3Params.width=(int)(0.0234375f*screenWidth);
                star3Params.addRule(RelativeLayout.RIGHT_OF,STAR2ID);
                star3.setBackgroundColor(Color.TRANSPARENT);
                if(star.get(2)==true){
                    star3.setImageDrawable(ResourceUtil.getResource(mContext, "star1.png"));
                }else{
                    star3.setImageDrawable(ResourceUtil.getResource(mContext, "star2.png"));
                }
                star3.setScaleType(ImageView.ScaleType.FIT_XY);
                star3.setId(STAR3ID);
                starLevel.addView(star3,star3Params);
                RelativeLayout.LayoutParams star4Params=new RelativeLayout.
                        LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                star4Params.height=(int)(0.0234375f*screenWidth);
                star4Params.width=(int)(0.0234375f*screenWidth);
                star4Params.addRule(RelativeLayout.RIGHT_OF,STAR3ID);
                star4.setBackgroundColor(Color.TRANSPARENT);
                if(star.get(3)==true){
                    star4.setImageDrawable(ResourceUtil.getResource(mContext, "star1.png"));
                }else{
                    star4.setImageDrawable(ResourceUtil.getResource(mContext, "star2.png"));
                }
                star4.setScaleType(ImageView.ScaleType.FIT_XY);
                star4.setId(STAR4ID);
                starLevel.addView(star4,star4Params);
                RelativeLayout.LayoutParams star5Params=new RelativeLayout.
                        LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                star5Params.height=(int)(0.0234375f*screenWidth);
                star5Params.width=(int)(0.0234375f*screenWidth);
                star5Params.addRule(RelativeLayout.RIGHT_OF,STAR4ID);
                star5.setBackgroundColor(Color.TRANSPARENT);
                if(star.get(4)==true){
                    star5.setImageDrawable(ResourceUtil.getResource(mContext, "star1.png"));
                }else{
                    star5.setImageDrawable(ResourceUtil.getResource(mContext, "star2.png"));
                }
                star5.setScaleType(ImageView.ScaleType.FIT_XY);
                starLevel.addView(star5,star5Params);
            }
        }



        // The description goes below the icon at 900x60 for 1920. It is forced to one line with a
        // trailing ellipsis, so long text cannot push the button down.
        TextView descTv = new TextView(activity);
        LayoutParams descTvLayoutParams = new RelativeLayout.
                LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (ContextUtil.getOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) {
            descTvLayoutParams.height = (int) (0.03125f * screenHeight);
            descTvLayoutParams.width = (int) (0.46875f * screenHeight);
            descTvLayoutParams.addRule(RelativeLayout.BELOW, ICONID);
            descTvLayoutParams.setMargins((int) (0.015625f * screenHeight), (int) (0.015625f * screenHeight), 0, 0);
            descTv.setBackgroundColor(Color.TRANSPARENT);
            String message = mNativeADDataRef.getDesc();
            descTv.setSingleLine(true);
            descTv.setEllipsize(TextUtils.TruncateAt.END);
            descTv.setText(message);
            descTv.setTextSize(12);
            descTv.setTextColor(Color.parseColor("#636363"));
            descTv.setId(DESCID);
            mAdBaseRelativeLayout.addView(descTv, descTvLayoutParams);
        } else {
            descTvLayoutParams.height = (int) (0.03125f * screenWidth);
            descTvLayoutParams.width = (int) (0.46875f * screenWidth);
            descTvLayoutParams.addRule(RelativeLayout.BELOW, ICONID);
            descTvLayoutParams.setMargins((int) (0.015625f * screenWidth), (int) (0.015625f * screenWidth), 0, 0);
            descTv.setBackgroundColor(Color.TRANSPARENT);
            String message = mNativeADDataRef.getDesc();
            descTv.setSingleLine(true);
            descTv.setEllipsize(TextUtils.TruncateAt.END);
            descTv.setText(message);
            descTv.setTextSize(12);
            descTv.setTextColor(Color.parseColor("#636363"));
            descTv.setId(DESCID);
            mAdBaseRelativeLayout.addView(descTv, descTvLayoutParams);

        }

        // Call-to-action bar below the description, 900x90 at 1920; the explicit height and width
        // replace the FILL_PARENT given to the constructor. Its label is one of two fixed strings
        // chosen by isAPP(). It sets no listener, so taps on it reach the card's click handler.
        TextView clickDownloadTv = new TextView(activity);
        LayoutParams clickDownloadTvLayoutParams = new RelativeLayout.
                LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        if(ContextUtil.getOrientation(activity)== Configuration.ORIENTATION_PORTRAIT){
            clickDownloadTvLayoutParams.height=(int)(0.046875f*screenHeight);
            clickDownloadTvLayoutParams.width=(int)(0.46875f*screenHeight);
            clickDownloadTvLayoutParams.addRule(RelativeLayout.BELOW, DESCID);
            clickDownloadTvLayoutParams.setMargins((int)(0.015625f*screenHeight),(int)(0.015625f*screenHeight),0,0);
            clickDownloadTv.setBackgroundColor(Color.parseColor("#37bc84"));
            if (mNativeADDataRef.isAPP()) {
                clickDownloadTv.setText("免费下载");
            } else {
                clickDownloadTv.setText("立即打开");
            }
            clickDownloadTv.setTypeface(Typeface.SANS_SERIF);
            clickDownloadTv.setTextSize(14);
            clickDownloadTv.setTextColor(Color.parseColor("#ffffff"));
            clickDownloadTv.setGravity(Gravity.CENTER);
            mAdBaseRelativeLayout.addView(clickDownloadTv,clickDownloadTvLayoutParams);

        }else{
            clickDownloadTvLayoutParams.height=(int)(0.046875f*screenWidth);
            clickDownloadTvLayoutParams.width=(int)(0.46875f*screenWidth);
            clickDownloadTvLayoutParams.addRule(RelativeLayout.BELOW,DESCID);
            clickDownloadTvLayoutParams.setMargins((int)(0.015625f*screenWidth),(int)(0.015625f*screenWidth),0,0);
            clickDownloadTv.setBackgroundColor(Color.parseColor("#37bc84"));
            if(mNativeADDataRef.isAPP()){
                clickDownloadTv.setText("免费下载");
            }else{
                clickDownloadTv.setText("立即打开");
            }
            clickDownloadTv.setTypeface(Typeface.SANS_SERIF);
            clickDownloadTv.setTextSize(14);
            clickDownloadTv.setTextColor(Color.parseColor("#ffffff"));
            clickDownloadTv.setGravity(Gravity.CENTER);
            mAdBaseRelativeLayout.addView(clickDownloadTv, clickDownloadTvLayoutParams);
        }
        // Listeners are attached last because they need closeButton and mAdBaseRelativeLayout,
        // both created above.
        updateView(activity,ourBlockId,mNativeADDataRef);
    }
    /**
     * Reads the pixel size of the default display into screenHeight and screenWidth. show() calls this on
     * every display, so a rotation between shows is picked up before initView sizes the views.
     */
    private void initWindowManager(Activity activity) {
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        screenHeight=dm.heightPixels;
        screenWidth=dm.widthPixels;
    }
    /**
     * Set by setStar and cleared by initView once it draws the row.
     */
    private boolean isStar=false;
    /**
     * Turns a score into five on/off flags. A negative score returns early and leaves isStar
     * false, so no star row is drawn. Scores 6 to 10 are halved with rounding down (6 and 7 give
     * 3, 8 and 9 give 4, 10 gives 5); scores above 10 match no case and stay unchanged. The first
     * score flags are then true, up to five: 7 becomes 3 and gives true, true, true, false, false,
     * while 0 gives all false but still sets isStar.
     */
    private void setStar(int score){
        if(score<0){
            return;
        }else if(score>5){
            switch(score) {
                case 6: {
                    score = 3;
                    break;
                }
                case 7: {
                    score = 3;
                    break;
                }
                case 8: {
                    score = 4;
                    break;
                }
                case 9: {
                    score = 4;
                    break;
                }
                case 10: {
                    score = 5;
                    break;
                }
            }
        }
        // A new list on each call, so flags from an earlier ad never carry over.
        star=new ArrayList<>();
        for(int i=0;i<5;i++){
            if(score>0){
                star.add(i,true);
                score--;
            }else{
                star.add(i,false);
            }
        }
        isStar=true;
    }
    /**
     * Limits the library click call and the 06 report to the first card tap of a display; the
     * close handler resets it for the next display.
     */
    private boolean isClicked=false;
    /**
     * Wires the two handlers for the views initView just built. The ourBlockId passed in is what
     * listener callbacks receive, while reports use mOurBlockId.
     */
    private void updateView(final Activity activity,final String ourBlockId,final NativeADDataRef nativeADDataRef){
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The root is hidden before removal, so it disappears even if removeView throws,
                // as WindowManager does for a view that is not attached. That exception is only
                // printed.
                mBaseRelativeLayout.setVisibility(View.GONE);
                try {
                    mWindowManager.removeView(mBaseRelativeLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isClicked=false;
                //click close report
                ReportHelper.Builder closeBuilder = new ReportHelper.Builder()
                        .setEventType("07")
                        .setDspId(NAME)
                        .setDspVersion(VERSION)
                        .setBlockId(mOurBlockId);
                // The close report uses event type 07 and is sent before onAdClose.
                ReportHelper.getInstance().reportInterstitial(closeBuilder);

                if (mInterstitialAdEventListener != null) {
                    mInterstitialAdEventListener.onAdClose(ourBlockId);
                }
            }
        });
        mAdBaseRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps skip the library click and the report but still reach onAdClick
                // below.
                if(!isClicked){
                    isClicked=true;
                    // Passes the tapped card view to the ad reference so the library can handle
                    // the click.
                    nativeADDataRef.onClicked(view);
                    //click report
                    ReportHelper.Builder thirdpartInterstitialViewClickBuilder= new ReportHelper.Builder()
                            .setEventType("06")
                            .setDspId(NAME)
                            .setDspVersion(VERSION)
                            .setBlockId(mOurBlockId);
                    ReportHelper.getInstance().reportInterstitial(thirdpartInterstitialViewClickBuilder);
                }

                if (mInterstitialAdEventListener != null) {
                    mInterstitialAdEventListener.onAdClick(ourBlockId);
                }
            }
        });
    }
    @Override
    public int getStatusCode(String blockId) {
        LogUtil.i(TAG, "GDT_YS getStatusCode: " + statusCode);
        return statusCode;
    }
    /**
     * Starts loading one ad and reports event 03 before the request. The reflection check ends the
     * call when the library class cannot be found, because Class.forName throws in that case
     * rather than returning null. An activity is required since NativeAD is built with it. The
     * listener, application context and block id are replaced only by non-null or non-empty
     * values, so earlier ones survive a call that omits them.
     */
    @Override
    public void preload(Activity activity, String appKey, final String pid, String version, final String ourBlockId,
                        final InterstitialAdEventListener listener) {
        try {
            if (Class.forName(CLASS_NAME) == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        LogUtil.i(TAG, "GDT_YS preload: " + pid +" "+ ourBlockId);
        if (activity == null) {
            return;
        }
        if (listener != null) {
            this.mInterstitialAdEventListener = listener;
        }
        if (null == mContext) {
            mContext = activity.getApplicationContext();
        }

        if(!TextUtils.isEmpty(ourBlockId)){
            mOurBlockId = ourBlockId;
        }
        ReportHelper.Builder thirdpartInterstitialRequestBuilder = new ReportHelper.Builder()
                .setEventType("03")
                .setDspId(NAME)
                .setDspVersion(VERSION)
                .setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportInterstitial(thirdpartInterstitialRequestBuilder);
        // On this reuse path, the existing NativeAD and the listener made on the first call handle
        // the new load.
        if(nativeAD!=null){
            //加载广告
            statusCode = 1;
            // Requests exactly one ad; onADLoaded uses only the first element of the list it gets.
            nativeAD.loadAD(1);
        }else{
            nativeAD = new NativeAD(activity, appKey, pid, new NativeAD.NativeAdListener() {
                @Override
                public void onADLoaded(List<NativeADDataRef> list) {
                    LogUtil.d(TAG, "onADLoaded: " + list.size());
                    if(list.get(0)!=null){
                        mNativeADDataRef = list.get(0);
                        final NativeAdBean nativeAdBean = new NativeAdBean();
                        nativeAdBean.platformName = NAME;
                        nativeAdBean.ourBlockId = ourBlockId;
                        nativeAdBean.iconUrl=mNativeADDataRef.getIconUrl();
                        nativeAdBean.imageUrl=mNativeADDataRef.getImgUrl();
                        // On success, the bean handed to the callback, not the one built here, is
                        // the one stored and later read by initView.
                        NativeDownloadManager.getInstance().download(mContext, ourBlockId, nativeAdBean, new NativeDownloadListener() {
                            @Override
                            public void onDownloadSucceeded(NativeAdBean nativeAdBean) {
                                LogUtil.d(TAG, "onDownloadSucceeded: " + ourBlockId);
                                //广告填充成功
                                statusCode = 2;
                                // This entry is what makes show willing to display the current ad;
                                // the fill report with event 04 follows.
                                mAdBeanMap.put(mNativeADDataRef,nativeAdBean);

                                //report
                                ReportHelper.Builder thirdpartInterstitialSucceedBuilder = new ReportHelper.Builder()
                                        .setEventType("04")
                                        .setDspId(NAME)
                                        .setDspVersion(VERSION)
                                        .setBlockId(mOurBlockId);
                                ReportHelper.getInstance().reportInterstitial(thirdpartInterstitialSucceedBuilder);
                            }

                            @Override
                            public void onDownloadFailed(NativeAdBean adInfo) {
                                LogUtil.d(TAG, "onDownloadFailed");
                                //广告填充失败
                                statusCode = 4;
                            }
                        });
                    }else{
                        // A null first element counts as a failure, and this is the one failure
                        // path that also tells the listener through onAdFailed.
                        statusCode = 4;
                        //callBack
                        if (GDTYSInterstitial.this.mInterstitialAdEventListener != null) {
                            GDTYSInterstitial.this.mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.THIRD_INFO_BEAN_ERROR, "GDT_YS info bean error");
                        }
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    LogUtil.d(TAG, "onNoAD: " + adError.getErrorCode() + "   " + adError.getErrorMsg());
                    // With no fill, the status becomes 4 and no listener is called; a later
                    // preload can try again.
                    statusCode = 4;
                }

                @Override
                public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                    LogUtil.d(TAG, "onADStatusChanged");
                }

                @Override
                public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                    LogUtil.d(TAG, "onADError: " + adError.getErrorCode() + "   " + adError.getErrorMsg());
                    // An ad error also sets status 4 without a listener call.
                    statusCode = 4;
                }
            });
            //加载广告
            statusCode = 1;
            nativeAD.loadAD(1);
        }
    }
    /**
     * Draws the loaded ad in a full-screen window over the activity, and the order of steps
     * matters. setStar must come before initView, which consumes isStar. initWindowManager fills
     * screenHeight and screenWidth, which initView sizes from. initView builds mBaseRelativeLayout before
     * show(activity) adds it and onExposured receives it.
     */
    @Override
    public void show(Activity activity, String ourBlockId, String posId) {
        LogUtil.i(TAG, "GDT_YS show: " + posId);
        // An empty posId, or an ad whose assets are not stored yet, ends the call silently with no
        // listener callback.
        if (TextUtils.isEmpty(posId)) {
            return;
        }
        if(mNativeADDataRef == null||mAdBeanMap.get(mNativeADDataRef)==null){
            return;
        }
        setStar(mNativeADDataRef.getAPPScore());
        initWindowManager(activity);
        // posId, not ourBlockId, is passed on as the block id used by the close and click
        // callbacks.
        initView(activity,posId);
        show(activity);
        // Exposure is reported with the root view that initView just built.
        mNativeADDataRef.onExposured(getLayout());
        if (mInterstitialAdEventListener != null) {
            // onAdShow receives posId together with the NAME value written as a literal.
            mInterstitialAdEventListener.onAdShow(posId, "GDT_YS");
        }
    }
    /**
     * Adds the root overlay to the window on the UI thread and reports the show. A finishing
     * activity is only logged, and the add is still attempted.
     */
    public void show(Activity activity){
        try {
            if(activity.isFinishing()){
                LogUtil.e("ValretixAds_GDTYS","Activity has finishing!!!");
            }
            activity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    mBaseRelativeLayout.setVisibility(View.VISIBLE);
                    // MATCH_PARENT in both directions with TYPE_APPLICATION makes a full-screen
                    // window over the app. FLAG_FULLSCREEN hides the status bar while it shows,
                    // and TRANSLUCENT lets the activity show through the mask's alpha.
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    layoutParams.flags= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    layoutParams.format = PixelFormat.TRANSLUCENT;
                    layoutParams.type=WindowManager.LayoutParams.TYPE_APPLICATION;
                    layoutParams.gravity = Gravity.CENTER;
                    mWindowManager.addView(mBaseRelativeLayout,layoutParams);
                    // Status 3 is set only after addView returns. Events 05 and 14 are then sent,
                    // in that order.
                    statusCode = 3;
                    //show report
                    ReportHelper.Builder thirdpartInterstitialShowBuilder = new ReportHelper.Builder()
                            .setEventType("05")
                            .setDspId(NAME)
                            .setDspVersion(VERSION)
                            .setBlockId(mOurBlockId);
                    ReportHelper.getInstance().reportInterstitial(thirdpartInterstitialShowBuilder);
                    //show callBack
                    ReportHelper.Builder thirdpartInterstitialShowCallbackBuilder = new ReportHelper.Builder()
                            .setEventType("14")
                            .setDspId(NAME)
                            .setDspVersion(VERSION)
                            .setBlockId(mOurBlockId);
                    ReportHelper.getInstance().reportInterstitial(thirdpartInterstitialShowCallbackBuilder);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
