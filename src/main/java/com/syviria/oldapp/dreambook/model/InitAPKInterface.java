package com.syviria.oldapp.dreambook.model;

/** Told how an APK download goes. */
public interface InitAPKInterface {
    void updateProgressBar(long countLength, long position);

    void downloadFinished();

    void downloadFailed();
}
