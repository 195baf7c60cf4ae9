package com.syviria.oldapp.dreambook.util;

import android.content.Context;
import android.util.Log;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Keeps serialisable objects in the app's private files, one file a name. */
public class FileKit {
    private static final String TAG = "FileKit";

    public static boolean save(Context context, Object object, String name) {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "save " + name, e);
            return false;
        }
    }

    /** The object saved under the name, or null where there is none. */
    public static Object getObject(Context context, String name) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(name))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean remove(Context context, String name) {
        return context.deleteFile(name);
    }
}
