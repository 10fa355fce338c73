// Stand-in for the hot-update loader of the engine's native libraries: it loads nothing and only
// records the two paths that it is handed.
package com.update.utils;

public class Boostrap {
    public static String installPath;
    public static String cachedPath;

    public static void InitNativeLibBeforeUnityPlay(String installPath, String cachedPath) {
        Boostrap.installPath = installPath;
        Boostrap.cachedPath = cachedPath;
    }
}
