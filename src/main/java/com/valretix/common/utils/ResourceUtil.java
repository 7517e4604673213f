/*
 * Loads an image bundled in the SDK's jar under /com/valretix/res/ by file name and wraps it as a
 * drawable for the context's resources. A missing entry or a read error is logged and gives null.
 */
package com.valretix.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * The SDK's own images, bundled in its jar under com/valretix/res/.
 */
public class ResourceUtil {

    private static final String TAG = "ValretixAds_ResourceUtil";

    public static Drawable getResource(Context context, String name) {
        // try-with-resources closes the stream on every path, including the returns inside the
        // block.
        try (InputStream in = ResourceUtil.class.getResourceAsStream("/com/valretix/res/" + name)) {
            if (in == null) {
                LogUtil.e(TAG, "resource not found: " + name);
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            LogUtil.e(TAG, "resource read error: " + name);
            return null;
        }
    }
}
