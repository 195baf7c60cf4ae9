/*
 * Stand-in for afinal's Utils (net.tsz.afinal.utils), which no registry serves: the folder of a
 * disk cache, below the app's cache folder.
 */
package net.tsz.afinal.utils;

import android.content.Context;

import java.io.File;

public class Utils {

    public static File getDiskCacheDir(Context context, String uniqueName) {
        File dir = new File(context.getCacheDir(), uniqueName);
        dir.mkdirs();
        return dir;
    }
}
