package com.syviria.oldapp.dreambook.model;

/** Hears the download queue of MXRDownloadManager; called on the main thread. */
public interface IDownloadListener {
    void onUpdateQueueView();

    void onDownLoading(LoadInfor loadInfor);

    void onDownloadSuccessful(LoadInfor loadInfor);
}
