/*
 * Turns a Unity player screenshot into a watermarked, saved photo and then, depending on the mode,
 * either starts a share or shows a toast. setTakeScreenshot stores the target path, share type and
 * mode, then asks the hosting BaseARActivity to capture. takeScreenshot runs a background thread
 * that blocks on mCaptureLock until onFinishCapture sets mCaptureFinished and notifies it. Because
 * the flag is set under the same lock, the capture may finish before or after the thread starts
 * waiting. After the wait, the thread decodes the image, draws the watermark, writes two copies
 * and hands the second copy to the media scanner.
 */
package com.syviria.oldapp.dreambook.view.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.activity.BaseARActivity;
import com.syviria.oldapp.dreambook.constant.MXRConstant.UNITY_SHARE_TYPE;
import com.syviria.oldapp.dreambook.util.ARUtil;
import com.unity3d.player.UnityPlayer;

public class UnityLayer extends UnityPlayer {

	private String mImagePath;
	private Context mContext;
	/**
	 * Decides what happens after saving: SHOW_PHOTO stops there, TAKE_PHOTO_SHARE starts a share,
	 * and any other value shows the activity's custom toast.
	 */
	private UNITY_SHARE_TYPE mUnityShareType;
	private int mShareType;
	private Object mCaptureLock;
	/**
	 * Starts false. Only onFinishCapture sets it to true, and the waiting thread resets it so the
	 * next capture waits again.
	 */
	private boolean mCaptureFinished;
	
	public UnityLayer(ContextWrapper contextwrapper) {
		super(contextwrapper);
		mImagePath = null;
		mContext = null;
		mUnityShareType = UNITY_SHARE_TYPE.TAKE_PHOTO;
		mShareType = 0;
		mCaptureLock = new Object();
		mContext = contextwrapper;
	}

	/**
	 * The mContext cast assumes the layer was built with a BaseARActivity; any other
	 * ContextWrapper throws ClassCastException here.
	 */
	public void setTakeScreenshot(String imagePath, int shareType, UNITY_SHARE_TYPE unityShareType) {
		mShareType = shareType;
		mImagePath = imagePath;
		mUnityShareType = unityShareType;
		((BaseARActivity)mContext).MsgTakeScreenshot(imagePath);
	}
	
	/* 等待截图完成后加水印、保存并分享 */
	public void takeScreenshot(final String imagePath) {
		Thread thread = new Thread(new Runnable(){

			@Override
			public void run() {
				synchronized(mCaptureLock) {
					try {
						// The loop re-checks the flag, so a spurious wakeup does not end the wait;
						// an interrupt does end it, and processing continues.
						while(!mCaptureFinished) {
							mCaptureLock.wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mCaptureFinished = false;
				}
				Bitmap bmpWatermark = BitmapFactory.decodeResource(getResources(), R.drawable.watermark);
				// The bitmap is decoded from the argument path, but the copies below are written
				// to mImagePath as set by setTakeScreenshot.
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
				Bitmap bmpMarked = getBitmapWithWatermark(bitmap, bmpWatermark);
				// The watermark helper returns null when either bitmap failed to decode; the
				// unmarked photo is then kept.
				if(null != bmpMarked) {
					bitmap = bmpMarked;
				}
				if(null != bitmap && !TextUtils.isEmpty(mImagePath)) {
					ARUtil.getInstance().savePicture(mImagePath, bitmap);
					
					String bookPath = ARUtil.getInstance().getImagePathName();
					ARUtil.getInstance().savePicture(bookPath, bitmap,80);

					// The scan registers the second copy with the system media store so it appears
					// to other apps; the completion callback does nothing.
					MediaScannerConnection.scanFile(mContext, new String[] { bookPath }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
						}
					});
					if(mUnityShareType != UNITY_SHARE_TYPE.SHOW_PHOTO) {
						if(mUnityShareType == UNITY_SHARE_TYPE.TAKE_PHOTO_SHARE) {
							Toast.makeText(mContext, "数据异常,1104", Toast.LENGTH_SHORT).show();
							if(mContext instanceof BaseARActivity) {
								((BaseARActivity)mContext).responseShareSDK(mShareType);
							}
						}else {
							if(mContext instanceof BaseARActivity) {
								((BaseARActivity)mContext).showCustomToast();
							}
						}
					}
				}
			}

		});
		thread.start();
	}
	
	public void onFinishCapture() {
		synchronized(mCaptureLock) {
			mCaptureFinished = true;
			mCaptureLock.notify();
		}
	}

	/* 将照片加上水印 */
	private Bitmap getBitmapWithWatermark(Bitmap bmpNoWater, Bitmap bmpWatermark) {
		
		if (bmpNoWater == null || bmpWatermark == null) {
			return null;
		}
		int w = bmpNoWater.getWidth();
		int h = bmpNoWater.getHeight();
		int ww = bmpWatermark.getWidth();
		int wh = bmpWatermark.getHeight();
		
		Bitmap bmpNewWaterMark = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmpNewWaterMark);
		canvas.drawBitmap(bmpNoWater, 0, 0, null);
		canvas.drawBitmap(bmpWatermark, w - ww - 20, h - wh - 10, null);

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return bmpNewWaterMark;
	}

}
