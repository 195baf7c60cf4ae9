/*
 * Uploads one local file through the Qiniu UploadManager under a given key and token, and reports
 * progress, the outcome and the end of work to an optional listener. Tasks can be linked into a
 * chain: setNextTransferTask stores a follower, and the completion callback of run() starts it. A
 * chain therefore uploads its files one after another. Only a task with no follower calls
 * onStateEnd. The listener belongs to each task and must be set with setListener before run() for
 * any callback to fire.
 */
package com.syviria.oldapp.dreambook.util.qiniu;

import com.activeandroid.util.Log;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

public class TransferTask implements ITransferTask {
    private UploadManager uploadManager;
    String fileName = null;
    String fileUploadName;
    String token = null;
    ITransferListener listener = null;

    private ITransferTask transferTask = null;

    /**
     * Passed to the upload through UploadOptions in run(); it forwards the key and the library's
     * percent value only when a listener is set.
     */
    private UpProgressHandler upProgressHandler = new UpProgressHandler() {
        public void progress(String key, double percent) {
            if (listener != null) {
                System.out.println("percent:" + percent);
                listener.onProgressChanged(key, percent);
            }
        }
    };

    /**
     * Each task creates its own UploadManager; fileName is the local file path given to put, and
     * fileUploadName is the key the file is stored under.
     */
    public TransferTask(String fileName, String fileUploadName, String token) {
        uploadManager = new UploadManager();
        this.fileName = fileName;
        this.token = token;
        this.fileUploadName = fileUploadName;
    }

    /**
     * Starts an asynchronous upload and returns at once; results arrive through the completion
     * handler and through upProgressHandler.
     */
    @Override
    public void run() {
        Log.e("Transfer", "fileName==" + fileName);
        Log.e("Transfer", "fileUploadName:" + fileUploadName);
        //  args：文件名，七牛分配的key，token，完成回调，上传选项
        uploadManager.put(fileName, fileUploadName,
                token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (listener != null) {
                            // Only HTTP status 200 counts as success and reports the key; any
                            // other status goes to onError with the text from info.error.
                            if (info.statusCode == 200) {
                                System.out.println("url:" + key);
                                listener.onStateChanged(key);
                            } else {
                                listener.onError(new Exception(info.error));
                            }
                        }

                        // The follower runs whether or not this upload succeeded, so one failure
                        // does not stop the chain; onStateEnd fires only on the last task.
                        if (transferTask != null) {
                            transferTask.run();
                        } else if (listener != null) {
                            listener.onStateEnd();
                        }
                    }
                }, new UploadOptions(
                        null, null, false,
                        upProgressHandler,
                        null
                )
        );
    }

    @Override
    public void setNextTransferTask(ITransferTask task) {
        this.transferTask = task;
    }

    @Override
    public void getNextTransferTask() {
    }

    /**
     * Not part of ITransferTask, so callers must hold a TransferTask to attach a listener.
     */
    public void setListener(ITransferListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroy() {

    }
}
