/*
 * Logging and asset-reading helpers. Info lines reach logcat only while isOpenLog is on, and
 * errors always do. readXmlConfig scans an XML asset for the first element with a given name.
 */
package com.nordevik.android.platform.utils;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

public class SDKUtils {
    private static final String TAG = "SDKUtils";

    // Set by Unity's login request ("openlog" "1").
    public static boolean isOpenLog = false;

    public static void LogInfo(String msg) {
        if (isOpenLog) {
            // Concatenating with "" turns a null msg into the text "null".
            Log.i(TAG, "" + msg);
        }
    }

    public static void LogError(String msg) {
        Log.e(TAG, "" + msg);
    }

    /**
     * Reads the text of the element named key from an XML file in the app's assets, such as
     * juhe_config.xml with {@code <config><JuHe_AppId>...</JuHe_AppId></config>}. Gives "" when
     * the file or the key is absent.
     */
    public static String readXmlConfig(Context context, String file, String key) {
        // try-with-resources closes the asset stream on every path, including the early return.
        try (InputStream in = context.getAssets().open(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && key.equals(parser.getName())) {
                    // Only the first element with that name counts; for example, <JuHe_AppId>
                    // 10086 </JuHe_AppId> gives "10086". nextText() throws if the element holds
                    // child tags, and the catch turns that into "".
                    return parser.nextText().trim();
                }
            }
        } catch (Exception e) {
            LogError("readXmlConfig " + file + ": " + e);
        }
        return "";
    }
}
