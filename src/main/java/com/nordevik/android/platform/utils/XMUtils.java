/*
 * Reads application meta-data from the manifest through PackageManager, with the channel label
 * read under one fixed key.
 */
package com.nordevik.android.platform.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class XMUtils {
    // The meta-data in AndroidManifest.xml that names the channel this build ships to.
    private static final String CHANNEL_LABEL = "CHANNEL_LABEL";

    /**
     * The application's meta-data value for key, or "" when it is absent.
     */
    public static String getManifestMeta(Context context, String key) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A manifest with no meta-data gives a null Bundle, and so "". A non-string value is
            // turned into text; for example, a numeric value 5 gives "5".
            Object value = meta == null ? null : meta.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            SDKUtils.LogError("getManifestMeta " + key + ": " + e);
            return "";
        }
    }

    public static String getChannelLabel(Context context) {
        return getManifestMeta(context, CHANNEL_LABEL);
    }
}
