/*
 * Keeps colour-egg listeners keyed by their toString() and passes each event to them in turn, on
 * the caller's thread.
 */
package com.syviria.oldapp.dreambook.util;

import com.syviria.oldapp.dreambook.model.Book;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Tells the registered pages about colour eggs (bonus books) found and opened. */
public class MXRCaiDanManager {
    private static MXRCaiDanManager sInstance;
    /**
     * A ConcurrentHashMap lets listeners register or unregister while a notify loop runs, without
     * a ConcurrentModificationException.
     */
    private final Map<String, IColorEggListener> mListeners = new ConcurrentHashMap<>();

    public static synchronized MXRCaiDanManager getInstance() {
        if (sInstance == null) {
            sInstance = new MXRCaiDanManager();
        }
        return sInstance;
    }

    /** Registered under the listener's toString(), which unregisterColorEggListener takes. */
    public void registerColorEggListener(IColorEggListener listener) {
        // Two listeners with equal toString() share one key, so the later one replaces the
        // earlier.
        mListeners.put(listener.toString(), listener);
    }

    public void unregisterColorEggListener(String key) {
        mListeners.remove(key);
    }

    public void notifyGetColorEgg(int success, List<Book> books) {
        // The iteration order is not defined, so listeners must not rely on being called in
        // registration order.
        for (IColorEggListener listener : mListeners.values()) {
            listener.onGetColorEgg(success, books);
        }
    }

    public void notifyOpenColorEgg(Book book) {
        for (IColorEggListener listener : mListeners.values()) {
            listener.onOpenColorEgg(book);
        }
    }

    public interface IColorEggListener {
        void onGetColorEgg(int success, List<Book> bookList);

        void onOpenColorEgg(Book book);
    }
}
