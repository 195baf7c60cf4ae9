/*
 * Bundles the book GUID, file URL and error message of a failed download as final values; the
 * constructor takes all three, null included, without checks.
 */
package com.syviria.oldapp.dreambook.model;

/** One failed download, as the download-failure log takes it. */
public class DownloadFail {
    private final String mBookGuid;
    private final String mFileUrl;
    private final String mErrorMessage;

    public DownloadFail(String bookGuid, String fileUrl, String errorMessage) {
        mBookGuid = bookGuid;
        mFileUrl = fileUrl;
        mErrorMessage = errorMessage;
    }

    public String getBookGuid() {
        return mBookGuid;
    }

    public String getFileUrl() {
        return mFileUrl;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
