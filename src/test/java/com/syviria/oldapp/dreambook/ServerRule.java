package com.syviria.oldapp.dreambook;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.util.downloader.MXRDownloadManager;
import com.syviria.oldapp.dreambook.util.server.ServerAddress;

import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server in-process for a test and points the app at it. */
public class ServerRule extends ExternalResource {
    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        // A late thread of the last test (a request's headers read the signed-in user) may have made
        // the database's singleton again, on that test's application and its database.
        clearDatabase();
        server = StandInServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @Override
    protected void after() {
        System.clearProperty(ServerAddress.PROPERTY);
        server.stop();
        // The database's singleton would outlive the test's application; the next test makes its own.
        clearDatabase();
        try {
            // The download manager's queue, paused books and current download.
            java.lang.reflect.Field downloads = MXRDownloadManager.class.getDeclaredField("sInstance");
            downloads.setAccessible(true);
            downloads.set(null, null);
            // Volley's queue too: requests still running are cancelled, so that no answer of this
            // test is delivered into the next one.
            java.lang.reflect.Field volley = VolleyManager.class.getDeclaredField("sInstance");
            volley.setAccessible(true);
            if (volley.get(null) != null) {
                java.lang.reflect.Field queue = VolleyManager.class.getDeclaredField("mQueue");
                queue.setAccessible(true);
                ((RequestQueue) queue.get(volley.get(null))).cancelAll(request -> true);
                ((RequestQueue) queue.get(volley.get(null))).stop();
                volley.set(null, null);
            }
            // FileProvider's roots hold the test's own folders too.
            java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
            // So is ARouter's start (its context and main-thread handler): the next application starts it anew.
            for (String router : new String[]{"com.alibaba.android.arouter.launcher.ARouter", "com.alibaba.android.arouter.launcher._ARouter"}) {
                java.lang.reflect.Field hasInit = Class.forName(router).getDeclaredField("hasInit");
                hasInit.setAccessible(true);
                hasInit.set(null, false);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clearDatabase() {
        try {
            java.lang.reflect.Field db = MXRDBManager.class.getDeclaredField("sInstance");
            db.setAccessible(true);
            db.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds (a loaded machine is slow). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
