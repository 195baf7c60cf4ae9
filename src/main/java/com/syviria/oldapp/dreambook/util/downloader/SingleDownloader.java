/*
 * Downloads a batch of items in parallel, either over HTTP with byte-range resume or through an
 * OSS client. Resume offsets and a final state are kept in a JSON file per guid, and listeners
 * receive progress, success and failure. Items are queued with addDownloadItem, then start ensures
 * the JSON file exists and runs a DownloadTask on a new thread. That task submits one
 * SubDownloadThread per item to a pool, waits on every future, turns error codes into handler
 * messages, and finally notifies listeners and records the outcome. Workers share mCurProgress and
 * the listener map (guarded by mDownloadListenerLock), and all JSON access is serialized on
 * mDataProcessLock.
 */
package com.syviria.oldapp.dreambook.util.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.Range;
import com.syviria.oldapp.dreambook.constant.MXRConstant;
import com.syviria.oldapp.dreambook.model.ThreadPoolFeedback;
import com.syviria.oldapp.dreambook.util.ARUtil;
import com.syviria.oldapp.dreambook.util.FileOperator;
import com.syviria.oldapp.dreambook.util.MXRDebug;
import com.syviria.oldapp.dreambook.util.MXRException;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.util.alioss.BucketModel;
import com.syviria.oldapp.dreambook.util.server.ServerAddress;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SingleDownloader {
	
	/**
	 * Milliseconds, used as both the connect and the read timeout of the HTTP path (30 s).
	 */
	private final int TIME_OUT = 30000;
	/**
	 * Bytes read per call in both download loops.
	 */
	private final int BUFFER_SIZE = 8192;
	
	private static SingleDownloader sDownloadManager;
	
	/**
	 * Keyed by each listener's toString(), so registering the same object twice replaces its entry
	 * instead of adding a second one.
	 */
	private HashMap<String, ISingleDownloaderListener> mDownloadListeners = new HashMap<String, ISingleDownloaderListener>();
	
	/**
	 * Failure codes posted here by worker threads are handled on the Looper of the thread that
	 * built this instance; release() sets it to null, and DownloadTask checks for null before
	 * posting.
	 */
	private MXRHandler mHandler = null;
	/**
	 * Guards the listener map and the handler field, and is held while any listener callback runs.
	 */
	private Object mDownloadListenerLock = new Object();
	
	/**
	 * Serializes every read and write of the JSON progress file across worker threads.
	 */
	private Object mDataProcessLock = new Object();
	
	/**
	 * The first item's guid names the JSON file and is the guid whose final state is saved.
	 */
	private List<SingleDownloadItem> mDownloadItems = null;
	private Thread mThread = null;
	private DownloadTask mDownloadTask = null;
	
	/**
	 * Set once, from the first item's guid in start() or from the guid given to
	 * getDownloadState(), and then kept, so one instance tracks a single file.
	 */
	private String mJsonFilePath = null;
	
	/**
	 * Running byte total for all items, sent to listeners; workers add resumed offsets as well as
	 * new bytes, and only clearProgress() resets it, start() does not.
	 */
	private long mCurProgress = 0;
	/**
	 * When true, the end of the run writes state 3 or -1 for the guid into the JSON file.
	 */
	private boolean mIsEnd = true;
	
	/**
	 * The handler binds to the calling thread's Looper, so this must be built on a thread that has
	 * one.
	 */
	public SingleDownloader(Context context) {
		mHandler = new MXRHandler(this);
	}
	
    /**
     * onDownloading is called directly from worker threads while mDownloadListenerLock is held, so
     * implementations must not block; onFailure always gets -1 as the code and a text label.
     */
    public interface ISingleDownloaderListener {
        
        /**
         * 下载过程中
         */
        public void onDownloading(long progress);
        
        /**
         * 下载完成
         */
        public void onSuccess();
        
        /**
         * 下载异常处理
         */
        public void onFailure(int errorCode, String errorMsg);
        
    }
    
    /**
     * Runs on the handler's thread: the three failure codes become onFailure with the code's name
     * as text, and a progress message must carry a Long in msg.obj.
     */
    public void onMXRHandler(Message msg) {
        if (msg == null) {
            return;
        }
        
        switch (msg.what) {
        case MXRHandler.EXCEPTION_NETWORK:
            sendDownloadFaileListener("EXCEPTION_NETWORK");
            break;
        case MXRHandler.EXCEPTION_DOWNLOAD_EXCEPTION:
            sendDownloadFaileListener("EXCEPTION_DOWNLOAD_EXCEPTION");
            break;
        case MXRHandler.EXCEPTION_DISK_FULL:
            sendDownloadFaileListener("EXCEPTION_DISK_FULL");
            break;
        case MXRHandler.SEND_DOWNLOAD_PROGRESS:
            synchronized (mDownloadListenerLock) {
                if (msg.obj != null) {
                    Long progress = (Long) msg.obj;
                    Iterator<ISingleDownloaderListener> iterator = mDownloadListeners.values().iterator();
                    while (iterator.hasNext()) {
                        ISingleDownloaderListener listener = iterator.next();
                        listener.onDownloading(progress);
                    }
                }
            }
            break;
        default:
            break;
        }
    }
	
    /**
     * Holds the downloader through a SoftReference so queued messages do not keep it strongly
     * reachable; messages that arrive after the referent is cleared are dropped.
     */
    private static class MXRHandler extends Handler {
        
        /**
         * Positive code carries progress; the negative codes are failure kinds.
         */
        public static final int SEND_DOWNLOAD_PROGRESS = 1;
        public static final int EXCEPTION_NETWORK = -1;
        public static final int EXCEPTION_DOWNLOAD_EXCEPTION = -2;
        public static final int EXCEPTION_DISK_FULL = -3;
        
        private SoftReference<SingleDownloader> mDownloadManagerSR = null;
        
		public MXRHandler(SingleDownloader manager) {
            mDownloadManagerSR = new SoftReference<SingleDownloader>(manager);
        }
        
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mDownloadManagerSR != null) {
            	SingleDownloader manager = mDownloadManagerSR.get();
                if (manager != null) {
                    manager.onMXRHandler(msg);
                }
            }
        }
    }

    /**
     * Recreates the map if release() cleared it; two listeners whose toString() values are equal
     * overwrite each other.
     */
    public void registerDownloadListener(ISingleDownloaderListener listener) {
        synchronized (mDownloadListenerLock) {
        	if (mDownloadListeners == null) {
        		mDownloadListeners = new HashMap<String, ISingleDownloaderListener>();
        	}
        	mDownloadListeners.put(listener.toString(), listener);
    	}
    }
    
    /**
     * Takes the key string, i.e. the listener's toString() value, not the listener itself.
     */
    public void unregisterDownloadListener(String listenerKey) {
    	synchronized (mDownloadListenerLock) {
    		if (mDownloadListeners != null) {
    			mDownloadListeners.remove(listenerKey);
    		}
        }
    }
    
    /**
     * Every registered listener gets onFailure(-1, msg) on the caller's thread.
     */
    private void sendDownloadFaileListener(String msg) {
        synchronized (mDownloadListenerLock) {
            if (mDownloadListeners != null) {
                Iterator<ISingleDownloaderListener> iterator = mDownloadListeners.values().iterator();
                while (iterator.hasNext()) {
                    ISingleDownloaderListener listener = iterator.next();
                    listener.onFailure(-1, msg);
                }
            }
    	}
    }
    /**
     * Called from the DownloadTask thread, not through the handler.
     */
    private void sendDownloadCompletedListener() {
    	synchronized (mDownloadListenerLock) {
    		if (mDownloadListeners != null) {
    			Iterator<ISingleDownloaderListener> iterator = mDownloadListeners.values().iterator();
    			while (iterator.hasNext()) {
    				ISingleDownloaderListener listener = iterator.next();
    				listener.onSuccess();
    			}
    		}
    	}
    }
    public void sendDownloadingListener() {
        
    }
    
    
    /**
     * Synchronized on this, the same monitor as start, stop and release.
     */
    public synchronized void addDownloadItem(SingleDownloadItem item) {
    	if (mDownloadItems == null) {
    		mDownloadItems = new ArrayList<SingleDownloadItem>();
    	}
    	mDownloadItems.add(item);
    }
    
    /**
     * Example path: APP_ROOT_PATH + guid + "/dataPreview/downloadTemp.json"; every call builds a
     * new task and thread over the current item list.
     */
    public synchronized void start(boolean isEnd) {
    	mIsEnd = isEnd;
    	if (mDownloadItems != null && mDownloadItems.size() > 0) {
    		String guid = mDownloadItems.get(0).getGuid();
    		if (TextUtils.isEmpty(mJsonFilePath)) {
    			mJsonFilePath = MXRConstant.APP_ROOT_PATH + guid  + File.separator + "dataPreview" + File.separator + "downloadTemp.json";
    		}
    		if (!FileOperator.isFileExist(mJsonFilePath)) {
    			SingleDownloadJsonCtrl.getInstance().createJSONFile(mJsonFilePath, guid);
    		}
    		// The task's pool gets one thread per queued item, so all items download at once.
    		mDownloadTask = new DownloadTask(mDownloadItems);
    		mThread = new Thread(mDownloadTask);
    		mThread.start();
    	}
    }
    
    
    /**
     * Only sets flags, without interrupting the thread; a worker leaves its read loop after its
     * current read, and if run() is already under way its final check sees mIsDownloading false
     * and reports failure.
     */
    public synchronized void stop() {
    	if (mDownloadTask != null) {
    		mDownloadTask.stop();
    		mDownloadTask = null;
    	}
		mThread = null;
    }
    
	/**
	 * Stops first, then clears items under the data lock, then listeners and pending messages
	 * under the listener lock; afterwards the handler is null, so a task still running posts no
	 * more failure messages.
	 */
	public synchronized void release() {
		stop();
		synchronized (mDataProcessLock) {
			if (mDownloadItems != null) {
				mDownloadItems.clear();
				mDownloadItems = null;
			}
		}
		synchronized (mDownloadListenerLock) {
			if (mDownloadListeners != null) {
				mDownloadListeners.clear();
				mDownloadListeners = null;
			}
			if (mHandler != null) {
				mHandler.removeCallbacksAndMessages(null);
				mHandler = null;
			}
		}
	}
    

	// 请在外部处理线程中使用
	public void saveProgressData2Local(SingleDownloadItem item) {
		// Relies on mJsonFilePath having been set by start() or getDownloadState().
		synchronized (mDataProcessLock) {
			SingleDownloadJsonCtrl.getInstance().saveProgressData(mJsonFilePath, item);
		}
	}
	
	/**
	 * Returns the stored offset for this guid and URL; workers resume writing from it, and 0 means
	 * starting from the beginning.
	 */
	public long getProgressDataFromLocal(String guid, String oldUrl) {
		synchronized (mDataProcessLock) {
			return SingleDownloadJsonCtrl.getInstance().getProgressData(mJsonFilePath, guid, oldUrl);
		}
	}
	
	/**
	 * run() writes 3 after a successful run and -1 after a failed one.
	 */
	public void saveDownloadState(String guid, int state) {
		synchronized (mDataProcessLock) {
			SingleDownloadJsonCtrl.getInstance().saveDownloadState(mJsonFilePath, guid, state);
		}
	}
	
	/**
	 * Unlike the other accessors, fills in mJsonFilePath from the guid when it is unset, so it can
	 * be called before start().
	 */
	public int getDownloadState(String guid) {
		synchronized (mDataProcessLock) {
			if (TextUtils.isEmpty(mJsonFilePath)) {
				mJsonFilePath = MXRConstant.APP_ROOT_PATH + guid  + File.separator + "dataPreview" + File.separator + "downloadTemp.json";
			}
			return SingleDownloadJsonCtrl.getInstance().getDownloadState(mJsonFilePath, guid);
		}
	}
	
	
	/**
	 * Needed between runs because workers only ever add to the total.
	 */
	public void clearProgress() {
		mCurProgress = 0;
    }
	
	/**
	 * Sends a separate request to the same encoded address only to read Content-Length. Returns -1
	 * when that is unknown or the request throws, and -2 for status 400 or above. For example, a
	 * 404 yields -2, download() throws FileNotFoundException, and the run ends with
	 * EXCEPTION_DOWNLOAD_EXCEPTION.
	 */
	private long getFileSizeFromServer(String fileUrl) {
		int size = -1;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(ServerAddress.url(MethodUtil.getInstance().encode(fileUrl)));
			connection = (HttpURLConnection) url.openConnection();
			size = connection.getContentLength();
            
            int responseCode = connection.getResponseCode();
            if(responseCode >= 400)
            {
            	size = -2; //下载文件的不存在
            }
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return size;
	}

	private class DownloadTask implements Runnable {
		
		/**
		 * Sized from the item count at construction and shut down once every future has been
		 * collected.
		 */
		private ExecutorService mDownloadPool = null;
		private List<SingleDownloadItem> mItems = null;
		private boolean mIsDownloading = false;
		/**
		 * Set by stop(); both download loops test it, together with mIsDownloading, before each
		 * read.
		 */
		private boolean mIsClosed = false;
		
		public DownloadTask(List<SingleDownloadItem> items) {
			mItems = items;
			mDownloadPool = Executors.newFixedThreadPool(mDownloadItems.size());
		}
		
		@Override
		public void run() {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			
			boolean hasDownloadException = false;
			// start() only builds a task for a non-empty list, and the pool exists until run()
			// ends.
			if (mItems == null || mItems.size() == 0 || mDownloadPool == null) {
				sendDownloadFaileListener("mItems == null || mItems.size() == 0 || mDownloadPool == null");
				return;
			}
			// Set before submitting, because each worker returns at once when this is false.
			mIsDownloading = true;
			List<Future<ThreadPoolFeedback>> futureList = new ArrayList<Future<ThreadPoolFeedback>>();
			for (SingleDownloadItem item : mDownloadItems) {
				futureList.add(mDownloadPool.submit(new SubDownloadThread(item)));
			}
			
			// Futures are awaited in submission order; a slow first item delays the handling of
			// later results but not their downloads.
			for (Future<ThreadPoolFeedback> future : futureList) {
                try {
                    // 等待线程完成
                    ThreadPoolFeedback feedback = future.get();
                    if (feedback == null) {
                        continue;
                    }
                    
                    // -5 (unzip) and -3 (I/O) post EXCEPTION_DOWNLOAD_EXCEPTION, and -1 (timeout)
                    // posts EXCEPTION_NETWORK. -2 posts EXCEPTION_NETWORK only for the first
                    // failure while a handler exists, otherwise it is skipped without counting.
                    // Unknown codes are skipped as well. Only the first counted failure posts a
                    // message.
                    if (feedback.getErrorCode() != 0) {// 0为正常
                        switch (feedback.getErrorCode()) {
                        case -5:
                        	if (mHandler != null && !hasDownloadException) {
								mHandler.sendEmptyMessage(MXRHandler.EXCEPTION_DOWNLOAD_EXCEPTION);
							}
                            break;
                        case -3:
                        	if (mHandler != null && !hasDownloadException) {
								mHandler.sendEmptyMessage(MXRHandler.EXCEPTION_DOWNLOAD_EXCEPTION);
							}
                            break;
                        case -2:
                        	if (mHandler != null && !hasDownloadException) {
								mHandler.sendEmptyMessage(MXRHandler.EXCEPTION_NETWORK);
								break;
							}
                            continue;
                        case -1:
                        	if (mHandler != null && !hasDownloadException) {
								mHandler.sendEmptyMessage(MXRHandler.EXCEPTION_NETWORK);
							}
                            break;
                        default:
                            // 未知错误码不计为下载异常
                            continue;
                        }
                        // Later failures post nothing more, and the run ends down the failure
                        // branch.
                        hasDownloadException = true;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    hasDownloadException = true;
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    if (mHandler != null && !hasDownloadException) {
						mHandler.sendEmptyMessage(MXRHandler.EXCEPTION_DOWNLOAD_EXCEPTION);
					}
                    hasDownloadException = true;
                }
            }
			
			if (mDownloadPool != null) {
				mDownloadPool.shutdownNow();
				mDownloadPool = null;
			}
			// Success needs both no stop() during the run and no counted failure. When a failure
			// message was also posted, listeners get onFailure twice: once through the handler
			// with the code name, and once here.
			if (mIsDownloading && !hasDownloadException) {
				sendDownloadCompletedListener();
				synchronized (mDataProcessLock) {
					if (mIsEnd && mDownloadItems != null && mDownloadItems.size() > 0) {
						String guid = mDownloadItems.get(0).getGuid();
						saveDownloadState(guid, 3);
					}
				}
				MXRDebug.print("single download completed");
			} else {
				sendDownloadFaileListener("mIsDownloading:" + mIsDownloading + " hasDownloadException:" + hasDownloadException);
				synchronized (mDataProcessLock) {
					if (mIsEnd && mDownloadItems != null && mDownloadItems.size() > 0) {
						String guid = mDownloadItems.get(0).getGuid();
						saveDownloadState(guid, -1);
					}
				}
				MXRDebug.print("single download failed");
			}
			
			// Resets the flags; a later start() builds a fresh task anyway.
			mIsDownloading = false;
			mIsClosed = false;
		}
		
		public void stop() {
			mIsClosed = true;
			mIsDownloading = false;
		}
		
		/**
		 * Converts a worker's exceptions into feedback codes; SocketTimeoutException and
		 * MalformedURLException are IOException subclasses, so their catches must come before the
		 * IOException catch or they would never be reached.
		 */
		private class SubDownloadThread implements Callable<ThreadPoolFeedback> {
			private SingleDownloadItem mDownloadItem = null;
			
			public SubDownloadThread(SingleDownloadItem downloadItem) {
				mDownloadItem = downloadItem;
			}

			@Override
			public ThreadPoolFeedback call() throws Exception {
				ThreadPoolFeedback feedback = new ThreadPoolFeedback();
				try {
                    if (mDownloadItem.isOss()) {
                        downloadOss(mDownloadItem, feedback);
                    } else {
                        download(mDownloadItem);
                    }
                    // Stores the URL as the feedback's guid only when no exception was thrown.
                    feedback.setGuid(mDownloadItem.getUrl());
                } catch (SocketTimeoutException e) {
                    feedback.setErrorCode(-1);
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    feedback.setErrorCode(-2);
                    e.printStackTrace();
                } catch (IOException e) {
                    feedback.setErrorCode(-3);
                    e.printStackTrace();
                } catch (MXRException e) {
                    feedback.setErrorCode(-5);
                    e.printStackTrace();
                }
                return feedback;
			}
			
		}
		

		/**
		 * 下载文件
		 * @param item 下载项
		 * @throws IOException
		 * @throws MXRException 
		 */
		private void download(SingleDownloadItem item) throws IOException, MXRException {
			// Returns without error when stopped, so a stopped item's future carries no error
			// code.
			if (item == null || mIsClosed || !mIsDownloading) {
				return;
			}
			long progress = getProgressDataFromLocal(item.getGuid(), item.getUrl());
			
			RandomAccessFile outputStream = null;
			BufferedInputStream inputStream = null;
			byte[] buffer = null;
			int downloadCount = 0;
			long lastSendProgressTime = System.currentTimeMillis();
			
			long fileSize = 0;
			HttpURLConnection connection = null;
			try {
				String url = item.getUrl();
				// The same suffixed URL is used for both the size probe and the download.
				if (!TextUtils.isEmpty(item.getCreateTime())){
					url += ARUtil.getInstance().getDateString(item.getCreateTime());
				}
				// The connection is opened but not connected until connect() below, so the headers
				// set in between still apply.
				connection = (HttpURLConnection) new URL(ServerAddress.url(MethodUtil.getInstance().encode(url))).openConnection();
				
				
				// 去掉Accept-Encoding，不使用gzip压缩
				connection.setRequestProperty("Accept-Encoding", "identity");
				// A -1 size falls back to the item's own size; -2 throws FileNotFoundException,
				// which call() maps to -3.
				fileSize = getFileSizeFromServer(url);
				if (fileSize == -1) {
					fileSize = item.getSize();
				} else if (fileSize == -2) {
					throw new FileNotFoundException(url);
				}
				
				// Example with fileSize 10000: a stored offset of 4000 adds 4000 to the total and
				// resumes from there, while an offset of 10000 adds the full 10000 and returns
				// without a request (the finally block still runs).
				if (progress != 0 && progress < fileSize) {
					mCurProgress += progress;
					if (!mIsClosed) {
						synchronized (mDownloadListenerLock) {
				            Iterator<ISingleDownloaderListener> iterator = mDownloadListeners.values().iterator();
				            while (iterator.hasNext()) {
				                ISingleDownloaderListener listener = iterator.next();
				                listener.onDownloading(mCurProgress);
				            }
						}
					}
				} else if (progress >= fileSize) {
					mCurProgress += fileSize;
					if (!mIsClosed) {
						synchronized (mDownloadListenerLock) {
				            Iterator<ISingleDownloaderListener> iterator = mDownloadListeners.values().iterator();
				            while (iterator.hasNext()) {
				                ISingleDownloaderListener listener = iterator.next();
				                listener.onDownloading(mCurProgress);
				            }
						}
					}
					return;
				}
				
				// The file is preallocated to the full size and writing starts at the resume
				// offset, so bytes already on disk are kept.
				outputStream = new RandomAccessFile(item.getDisPath(), "rw");
				outputStream.setLength(fileSize);
				outputStream.seek(progress);
				// For example "bytes=4000-", which asks the server for everything from offset 4000
				// to the end.
				String range = "bytes=" + progress + "-";
				// 设置超时为30秒
				connection.setReadTimeout(TIME_OUT);
				connection.setConnectTimeout(TIME_OUT);
				connection.setRequestProperty("Keep-Alive", "300");
				connection.setRequestProperty("Connection", "Keep-Alive");
				// 设置断点续传的开始位置
				connection.setRequestProperty("RANGE", range);
				// 连接网络（获取流）
				connection.connect();
				// 读取大文件
				inputStream = new BufferedInputStream(connection.getInputStream());
				buffer = new byte[BUFFER_SIZE];
				// Ends at end of stream, or once stop() has set the flags; a blocked read is not
				// cut short.
				while (!mIsClosed && mIsDownloading && (downloadCount = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, downloadCount);
					
					progress += downloadCount;
					mCurProgress += downloadCount;
					// At most once per second, updates the item's in-memory offset and notifies
					// listeners on this worker thread; the JSON file is only written after the
					// loop.
					if (System.currentTimeMillis() - lastSendProgressTime > 1000) {
						lastSendProgressTime = System.currentTimeMillis();
						item.setProgressData(progress);
						if (!mIsClosed) {
							synchronized (mDownloadListenerLock) {
								Iterator<ISingleDownloaderListener> iterator = mDownloadListeners.values().iterator();
								while (iterator.hasNext()) {
									ISingleDownloaderListener listener = iterator.next();
									listener.onDownloading(mCurProgress);
								}
							}
						}
					}
				}
				
				// Reached both on completion and on stop; state 3 is set only when the loop was
				// not stopped, and the offset is saved either way so a later run can resume.
				item.setProgressData(progress);
				item.setSize(fileSize);
				// 下载停止
				if (!mIsClosed && mIsDownloading) {
					item.setDownloadState(3);
				}
				saveProgressData2Local(item);
				if (!mIsClosed) {
					synchronized (mDownloadListenerLock) {
						Iterator<ISingleDownloaderListener> iterator = mDownloadListeners.values().iterator();
						while (iterator.hasNext()) {
							ISingleDownloaderListener listener = iterator.next();
							listener.onDownloading(mCurProgress);
							MXRDebug.print("onDownLoading---finish");
						}
					}
				}
				
				if (outputStream != null) {
					outputStream.close();
					outputStream = null;
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (connection != null) {
					connection.disconnect();
				}
			} catch (IOException e) {
				// Saves the offset reached so the next run resumes there, then rethrows so call()
				// maps the exception to -1 or -3.
				saveProgressData2Local(item);
				throw e;
			} finally {
				// Whenever the offset equals the size, whether just completed or finished in an
				// earlier run, a .zip target is extracted into its own folder and then deleted
				// whatever the result. For example, /a/b/x.zip is extracted into /a/b/. A failed
				// extraction throws MXRException (code -5), which replaces any exception already
				// in flight.
				if (progress != 0 && progress == fileSize) {
					File oldFile = new File(item.getDisPath());
					if (item.getDisPath().endsWith("zip") && oldFile.exists()) {
						boolean isUnZip = FileOperator.unzip(oldFile, item.getDisPath().substring(0, item.getDisPath().lastIndexOf('/') + 1));
						oldFile.delete();
						if (!isUnZip) {
							MXRDebug.printError("error unzip failed");
							MXRDebug.printError("error downloadURL:" + item.getUrl());
							throw new MXRException("UnZip File Error!");
						} else {
							MXRDebug.print("unzip completed");
						}
					}
				}
				// Runs on every path; after success the output stream is already null, and the
				// input stream and connection are closed a second time.
				try {
					if (outputStream != null) {
						outputStream.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
					if (connection != null) {
						connection.disconnect();
					}
				} catch (IOException e) {
					MXRDebug.printError("stream close failed");
				}
			}
		}

		private void downloadOss(SingleDownloadItem item, ThreadPoolFeedback feedback) throws IOException, MXRException {
			if (item == null || mIsClosed || !mIsDownloading) {
				return;
			}
			
			// The bucket and the client both come from the item, so OSS items must carry them.
			BucketModel bucketModel = item.getBucketModel();
			OSS oss = item.getOss();
			GetObjectResult getResult = null;
			long progress = getProgressDataFromLocal(item.getGuid(), item.getUrl());
			long size = 0;
			RandomAccessFile outputStream = null;
			InputStream inputStream = null;
			byte[] buffer = null;
			int downloadCount = 0;
			long lastSendProgressTime = System.currentTimeMillis();
			
			// An object stored whole is only counted, as in download(), and not asked for again.
			if (item.getSize() > 0 && progress >= item.getSize()) {
				// Unlike the HTTP path, this does not notify listeners and returns before the try
				// block, so a finished .zip is not extracted here.
				mCurProgress += item.getSize();
				return;
			}
			FileOperator.newFile(item.getDisPath());
			try {
				// 构造请求
				GetObjectRequest getObjectRequest = new GetObjectRequest(bucketModel.getBucketName(), 
				item.getObjKey());
				// 断点续传：只取尚未下载的部分
				if (progress > 0) {
					// Requests from the stored offset to the end of the object; with offset 0 the
					// whole object is fetched.
					getObjectRequest.setRange(new Range(progress, Range.INFINITE));
				}
				getObjectRequest
						.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
							@Override
							public void onProgress(GetObjectRequest request,
									long currentSize, long totalSize) {
							}
						});

				// 获取结果
				getResult = oss.getObject(getObjectRequest);
				
				// 获取长度
				size = progress + getResult.getContentLength();
				// Content length covers only the requested remainder, so the total is offset plus
				// remainder (4000 + 6000 = 10000).
				outputStream = new RandomAccessFile(item.getDisPath(), "rw");
				outputStream.setLength(size);
				outputStream.seek(progress);
				// 获取文件输入流
				inputStream = getResult.getObjectContent();
				
				buffer = new byte[BUFFER_SIZE];
				// Ends on -1 (end of stream) or once stop() has set the flags.
				while (!mIsClosed && mIsDownloading && (downloadCount = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, downloadCount);
					
					progress += downloadCount;
					mCurProgress += downloadCount;
					if (System.currentTimeMillis() - lastSendProgressTime > 1000) {
						lastSendProgressTime = System.currentTimeMillis();
						item.setProgressData(progress);
						if (!mIsClosed) {
							synchronized (mDownloadListenerLock) {
								Iterator<ISingleDownloaderListener> iterator = mDownloadListeners.values().iterator();
								while (iterator.hasNext()) {
									ISingleDownloaderListener listener = iterator.next();
									listener.onDownloading(mCurProgress);
								}
							}
						}
					}
				}
				
				// Same bookkeeping as the HTTP path: the offset is always saved, and state 3 is
				// set only if the loop was not stopped.
				item.setProgressData(progress);
				item.setSize(size);
				// 下载停止
				if (!mIsClosed && mIsDownloading) {
					item.setDownloadState(3);
				}
				saveProgressData2Local(item);
				if (!mIsClosed) {
					synchronized (mDownloadListenerLock) {
						Iterator<ISingleDownloaderListener> iterator = mDownloadListeners.values().iterator();
						while (iterator.hasNext()) {
							ISingleDownloaderListener listener = iterator.next();
							listener.onDownloading(mCurProgress);
							MXRDebug.print("onDownLoading---finish");
						}
					}
				}
				
				if (outputStream != null) {
					outputStream.close();
					outputStream = null;
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (ClientException e) {
				// 本地异常如网络异常等
				e.printStackTrace();
				// Client-side errors such as network failures set -3 on the feedback directly
				// instead of throwing, so call() still returns that feedback.
				saveProgressData2Local(item);
				feedback.setErrorCode(-3);
			} catch (ServiceException e) {
				// Logs the identifiers from the service's error response before saving the offset
				// and setting -3.
				Log.e("RequestId", e.getRequestId());
				Log.e("ErrorCode", e.getErrorCode());
				Log.e("HostId", e.getHostId());
				Log.e("RawMessage", e.getRawMessage());
				saveProgressData2Local(item);
				feedback.setErrorCode(-3);
			} catch (IOException e) {
				// Other I/O errors are rethrown for call() to map.
				saveProgressData2Local(item);
				throw e;
			} finally {
				// Extraction runs only when the offset has reached the computed size; if the
				// request failed before a size was known, size stays 0 and this is skipped for any
				// resumed offset.
				if (progress != 0 && progress == size) {
					File oldFile = new File(item.getDisPath());
					if (item.getDisPath().endsWith("zip") && oldFile.exists()) {
						boolean isUnZip = FileOperator.unzip(oldFile, item.getDisPath().substring(0, item.getDisPath().lastIndexOf('/') + 1));
						oldFile.delete();
						if (!isUnZip) {
							MXRDebug.printError("error unzip failed");
							MXRDebug.printError("error downloadURL:" + item.getUrl());
							throw new MXRException("UnZip File Error!");
						} else {
							MXRDebug.print("unzip completed");
						}
					}
				}
				try {
					if (outputStream != null) {
						outputStream.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					MXRDebug.printError("stream close failed");
				}
			}
		}
	}
}
