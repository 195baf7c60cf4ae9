/*
 * Callbacks that an upload task uses to report errors, progress, each finished upload and the end
 * of a chain.
 */
package com.syviria.oldapp.dreambook.util.qiniu;

public interface ITransferListener {
     void onError(Exception e);
     void onProgressChanged(String url, double progress);
     void onStateChanged(String url);
    void onStateEnd();
}
