/*
 * Reads and writes whole text files by name in the application's files folder, using UTF-8. Both
 * methods are synchronized on the class, so a read never overlaps a write made through this class.
 */
package com.syviria.dreammoments.util;

import android.util.Log;

import com.syviria.oldapp.dreambook.MainApplication;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Keeps data not yet uploaded (comments, replies) in plain files of the app's cache folder. */
public class DreamGroupCacheDataUtilOperate {
    private static final String TAG = "DreamGroupCache";

    private static File fileOf(String name) {
        // The name is resolved against the files directory, not the cache directory.
        return new File(MainApplication.getApplication().getFilesDir(), name);
    }

    /** The file's text, "" where there is none. */
    public static synchronized String getDataFromCache(String name) {
        File file = fileOf(name);
        try {
            // A missing file, or a name that is a directory, gives an empty string rather than an
            // error.
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            // A failed read is logged and also returns an empty string, so callers cannot tell a
            // failure from an empty file.
            Log.w(TAG, name, e);
            return "";
        }
    }

    public static synchronized void writerDataToCache(String name, String data) {
        try {
            // Replaces the file's whole content, creating the file if needed; a failure is only
            // logged.
            Files.write(fileOf(name).toPath(), data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w(TAG, name, e);
        }
    }
}
