package com.syviria.oldapp.dreambook.util;

import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

/** How often each button of a book was opened, kept in the book folder's readTime.json. */
public class ReadTimeUtils {
    private final File mFile;
    private JSONObject mTimes = new JSONObject();

    public ReadTimeUtils(String bookPath) {
        mFile = new File(bookPath, "readTime.json");
    }

    public void read() {
        try {
            mTimes = new JSONObject(new String(Files.readAllBytes(mFile.toPath()), "UTF-8"));
        } catch (Exception e) {
            mTimes = new JSONObject();
        }
    }

    public void save() {
        JSONBuild.getInstance().saveJSONFile(mFile.getPath(), mTimes.toString());
    }

    /** One more opening of the button; returns its count. */
    public int addReadTime(String id) {
        int times = getReadTimeById(id) + 1;
        try {
            mTimes.put(id, times);
        } catch (org.json.JSONException e) {
            Log.e("ReadTimeUtils", id, e);
        }
        return times;
    }

    public int getReadTimeById(String id) {
        return mTimes.optInt(id);
    }
}
