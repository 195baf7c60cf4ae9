/*
 * Rebuilds button markers from the JSON that JSONBuild.addButton3D writes, either one page's
 * "btns" array or a file holding one array per page key. Both public methods go through read,
 * which returns null on any failure. They then go through marker, which turns each entry into a
 * custom, own Button3D and restores urls that are relative to the book.
 */
package com.syviria.oldapp.dreambook.util;

import android.util.Log;

import com.syviria.oldapp.dreambook.model.Button3D;
import com.syviria.oldapp.dreambook.model.JSONMarker;
import com.syviria.oldapp.dreambook.model.Vector3D;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Reads back what JSONBuild.addButton3D writes: a page's file ("btns") or ugcConfig.json by page. */
public class JSONParse {
    private static JSONParse sInstance;

    public static synchronized JSONParse getInstance() {
        if (sInstance == null) {
            sInstance = new JSONParse();
        }
        return sInstance;
    }

    /** The buttons of one page's file; null where it cannot be read. */
    public JSONMarker parseJSON(String path, String bookPath) {
        JSONObject json = read(path);
        // An unreadable file gives null here, but a file without "btns" gives an empty marker.
        return json == null ? null : marker(json.optJSONArray("btns"), bookPath);
    }

    /** The buttons of every page of ugcConfig.json, by page key; empty where it cannot be read. */
    public Map<String, JSONMarker> parseJSONMarkers(String path, String bookPath) {
        Map<String, JSONMarker> markers = new HashMap<>();
        JSONObject json = read(path);
        // An unreadable file leaves the iterator null, so the loop is skipped and the map stays
        // empty.
        for (Iterator<String> keys = json == null ? null : json.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            // A key whose value is not an array yields an empty marker rather than being skipped.
            markers.put(key, marker(json.optJSONArray(key), bookPath));
        }
        return markers;
    }

    private JSONObject read(String path) {
        try {
            return new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
        } catch (Exception e) {
            Log.w("JSONParse", "cannot read " + path);
            return null;
        }
    }

    private JSONMarker marker(JSONArray buttons, String bookPath) {
        JSONMarker marker = new JSONMarker();
        for (int i = 0; buttons != null && i < buttons.length(); i++) {
            JSONObject json = buttons.optJSONObject(i);
            Button3D button3D = new Button3D();
            button3D.setID(json.optString("id"));
            button3D.setActionType(json.optInt("type"));
            // The stored y goes into Z with Y set to 0, mirroring addButton3D; a missing
            // coordinate reads as NaN.
            button3D.setPosition(new Vector3D((float) json.optDouble("x"), 0, (float) json.optDouble("y")));
            String url = json.optString("url");
            // Only urls starting with / are joined back onto bookPath; other urls, such as web
            // addresses, stay as stored.
            button3D.setUrl(url.startsWith("/") ? bookPath + url : url);
            button3D.setIsCustom(true);
            button3D.setIsMine(true);
            marker.pushButton3D(button3D);
        }
        return marker;
    }
}
