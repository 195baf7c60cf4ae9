/*
 * Stand-in for afinal's HttpHandler (net.tsz.afinal.http), which no registry serves: the handle of
 * a running download. stop() asks the download to stop before its next chunk.
 */
package net.tsz.afinal.http;

public class HttpHandler<T> {
    private volatile boolean mStop;

    public void stop() {
        mStop = true;
    }

    public boolean isStop() {
        return mStop;
    }
}
