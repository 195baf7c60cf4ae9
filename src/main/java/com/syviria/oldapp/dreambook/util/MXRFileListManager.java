package com.syviria.oldapp.dreambook.util;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Keeps each book's file list (the JSON the server hands out for its download) in the app's
 * files, one file per book. A list marked "preview" covers only the pages one may try.
 */
public class MXRFileListManager {
    private static final String TAG = "MXRFileListManager";

    private File fileOf(Context context, String guid) {
        File dir = new File(context.getFilesDir(), "filelist");
        dir.mkdirs();
        return new File(dir, guid + ".json");
    }

    public boolean isLoaded(Context context, String guid) {
        return fileOf(context, guid).isFile();
    }

    public boolean isPreviewBook(Context context, String guid) {
        try {
            return new JSONObject(getFileListContent(context, guid)).optBoolean("preview");
        } catch (Exception e) {
            return false;
        }
    }

    public void saveFileList(Context context, String guid, String json) {
        try {
            Files.write(fileOf(context, guid).toPath(), json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w(TAG, guid, e);
        }
    }

    /** The stored list, "" where there is none. */
    public String getFileListContent(Context context, String guid) {
        try {
            return new String(Files.readAllBytes(fileOf(context, guid).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** Replaces the stored list by the server's newer one where they differ. */
    public void updateFileList(Context context, String oldList, String newList, String guid) {
        if (newList != null && !newList.equals(oldList)) {
            saveFileList(context, guid, newList);
        }
    }
}
