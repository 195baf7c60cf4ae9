package com.syviria.oldapp.dreambook.model;

/** Listens to the download queue: its changes, the progress of a book and a finished book. */
public interface IDownloadListener {
    void onUpdateQueueView();

    void onDownLoading(LoadInfor loadInfor);

    void onDownloadSuccessful(LoadInfor loadInfor);
}
