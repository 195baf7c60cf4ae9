package com.syviria.oldapp.dreambook.serverapi.model;

/**
 * Request body for BookUpload.response: the uploaded package of an edited book (its path on the
 * file store, size and MD5) and the author's explanation of the update.
 */
public class UploadModel {
    private String bookGuid;
    private String fileMd5;
    private long fileSize;
    private String filePath;
    private String updateExplain;

    public void setBookGuid(String bookGuid) {
        this.bookGuid = bookGuid;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setUpdateExplain(String updateExplain) {
        this.updateExplain = updateExplain;
    }
}
