package com.syviria.oldapp.dreambook.util.downloader;

import com.syviria.oldapp.dreambook.util.FileOperator;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The progress file of a book's download: {"guid":..., "state":n, "progress":{url: bytes}}.
 * A later run resumes each file from the bytes kept here; state 3 is done, -1 failed.
 */
public class SingleDownloadJsonCtrl {
    private static SingleDownloadJsonCtrl sInstance;

    public static synchronized SingleDownloadJsonCtrl getInstance() {
        if (sInstance == null) {
            sInstance = new SingleDownloadJsonCtrl();
        }
        return sInstance;
    }

    public void createJSONFile(String path, String guid) {
        JSONObject json = new JSONObject();
        try {
            json.put("guid", guid);
            json.put("state", 0);
            json.put("progress", new JSONObject());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        write(path, json);
    }

    public void saveProgressData(String path, SingleDownloadItem item) {
        JSONObject json = read(path, item.getGuid());
        try {
            json.getJSONObject("progress").put(item.getUrl(), item.getProgressData());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        write(path, json);
    }

    /** The bytes of the file at url kept for the book; 0 where none are. */
    public long getProgressData(String path, String guid, String url) {
        return read(path, guid).optJSONObject("progress").optLong(url, 0);
    }

    public void saveDownloadState(String path, String guid, int state) {
        JSONObject json = read(path, guid);
        try {
            json.put("state", state);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        write(path, json);
    }

    /** The state kept for the book; 0 where there is none. */
    public int getDownloadState(String path, String guid) {
        return read(path, guid).optInt("state", 0);
    }

    private JSONObject read(String path, String guid) {
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            if (guid.equals(json.optString("guid")) && json.optJSONObject("progress") != null) {
                return json;
            }
        } catch (IOException | JSONException e) {
            // no file yet, or not readable: a new one is made
        }
        createJSONFile(path, guid);
        return read(path, guid);
    }

    private void write(String path, JSONObject json) {
        try {
            FileOperator.newFile(path);
            Files.write(new File(path).toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
