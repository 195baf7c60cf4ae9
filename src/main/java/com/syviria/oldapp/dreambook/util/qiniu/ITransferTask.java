/*
 * Contract for upload tasks that can be linked so that each one starts the next.
 */
package com.syviria.oldapp.dreambook.util.qiniu;

public interface ITransferTask {
     void run();
     void setNextTransferTask(ITransferTask task);
     void getNextTransferTask();
     void destroy();
}
