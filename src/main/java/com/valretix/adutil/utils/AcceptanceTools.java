/*
 * Keeps a growing text log of interface calls and mirrors it in a TextView laid over an activity.
 * setInterfaceInfo appends and, once a panel exists, posts the whole text to it. open builds the
 * panel for a new activity or refreshes the existing one. Both methods lock the instance.
 */
package com.valretix.adutil.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Acceptance panel for DEV_MODE: collects the SDK's interface calls and shows them over the app.
 */
public class AcceptanceTools {

    private static final AcceptanceTools sInstance = new AcceptanceTools();

    /**
     * Never cleared, so the panel shows every call since the process started.
     */
    private final StringBuilder mInterfaceInfo = new StringBuilder();

    private TextView mPanelText;

    public static AcceptanceTools getInstance() {
        return sInstance;
    }

    public synchronized void setInterfaceInfo(String info) {
        mInterfaceInfo.append(info);
        if (mPanelText != null) {
            final TextView text = mPanelText;
            // The text is copied under the lock and set through post, so callers need not be on
            // the UI thread.
            final String all = mInterfaceInfo.toString();
            text.post(() -> text.setText(all));
        }
    }

    /**
     * Opens the panel over the activity, or refreshes it if it is open there already.
     */
    public synchronized void open(Activity activity) {
        if (activity == null) {
            return;
        }
        // A panel that belongs to another activity is replaced, not reused.
        if (mPanelText == null || mPanelText.getContext() != activity) {
            mPanelText = new TextView(activity);
            mPanelText.setTextColor(Color.WHITE);
            mPanelText.setBackgroundColor(Color.argb(200, 0, 0, 0));
            mPanelText.setPadding(16, 16, 16, 16);
            ScrollView panel = new ScrollView(activity);
            panel.addView(mPanelText);
            activity.addContentView(panel, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mPanelText.setText(mInterfaceInfo.toString());
    }
}
