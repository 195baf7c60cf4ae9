package com.syviria.oldapp.dreambook.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Tells its listeners which kept books have an update on the server. */
public class MXRBookUpdateManager {
    private static MXRBookUpdateManager sInstance;
    private final Map<String, IBookUpdateListener> mListeners = new HashMap<>();

    public static synchronized MXRBookUpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = new MXRBookUpdateManager();
        }
        return sInstance;
    }

    public interface IBookUpdateListener {
        /** The guids of the books that have an update; may be called off the main thread. */
        void onBookHasUpdate(List<String> guids);
    }

    public synchronized void registerListener(IBookUpdateListener listener) {
        mListeners.put(listener.toString(), listener);
    }

    public synchronized void unregisterListener(String key) {
        mListeners.remove(key);
    }

    /** Tells every listener of the books with an update. */
    public void notifyBookHasUpdate(List<String> guids) {
        List<IBookUpdateListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mListeners.values());
        }
        for (IBookUpdateListener listener : listeners) {
            listener.onBookHasUpdate(guids);
        }
    }
}
