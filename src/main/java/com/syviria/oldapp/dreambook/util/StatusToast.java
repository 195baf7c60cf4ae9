/*
 * Shows a short message strip over the system status bar, coloured for download success or
 * failure. The static showToast only packs the text and status into an Intent for
 * DataCollectionService. The instance method show adds an overlay view through WindowManager,
 * slides it down and posts END_TOAST to mHandler. The handler then slides the strip back up and
 * removes it. The fields isShown, mView, mWindowManager and mContentView are shared between show
 * and the handler, which runs on the looper of the thread that constructed the StatusToast.
 */
package com.syviria.oldapp.dreambook.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.service.DataCollectionService;

/**
 * 居于系统状态栏的自定义Toast
 */
public class StatusToast {
	
	private WindowManager mWindowManager;
	private View mView;
	private TextView mContentView;
	/**
	 * True from the start of show until END_TOAST is handled; while it is true, show only swaps
	 * the text.
	 */
	private boolean isShown;
	private final int TOAST_TIME=3000;//Toast显示时间
	private final int TOASE_ANI_TIME=500;//Toast显示和隐藏动画时间
	/**
	 * A message code; its value only has to be unique among this handler's messages.
	 */
	private final int END_TOAST=0;
	public static final int DOWNLOAD_FAIL=0;
	public static final int DOWNLOAD_SUCCESS=1;
	public static void showToast(Context context,String content,int status){
		Intent intent=new Intent(context,DataCollectionService.class);
		// Sends action 1 plus the text and status extras to the service; no view is created here.
		intent.putExtra("action", 1);
		intent.putExtra("toast_content",content);
		intent.putExtra("status",status);
		context.startService(intent);
	}
	private int getStatusBarHeight(Context context){  
	    // getIdentifier returns 0 when the platform has no status_bar_height, and
	    // getDimensionPixelSize(0) then throws Resources.NotFoundException.
	    return context.getResources().getDimensionPixelSize(context.getResources().getIdentifier("status_bar_height","dimen","android"));   
	}
	@SuppressLint("InflateParams")
	public void show(Context context,String content,int downloadStatus){
		// A call made while the strip is showing reuses the view and restarts the 3000 ms timer,
		// so the strip stays until 3 s after the last message.
		if (isShown) {
			mHandler.removeMessages(END_TOAST);
			mContentView.setText(content);
			mHandler.sendEmptyMessageDelayed(END_TOAST, TOAST_TIME);
			return;
		}
		isShown=true;
		mWindowManager=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int barHeight=getStatusBarHeight(context);
		// The height equals the status bar's, so the strip covers it exactly; TYPE_SYSTEM_OVERLAY
		// is a system window type, so addView needs the system alert window permission.
		WindowManager.LayoutParams layoutParams=new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, barHeight, 
				WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,//系统悬浮层
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
				WindowManager.LayoutParams.FLAG_FULLSCREEN , 
				PixelFormat.TRANSLUCENT);  
        layoutParams.gravity = Gravity.TOP;  
        mView=LayoutInflater.from(context).inflate(R.layout.toast_status, null);
        mContentView=(TextView) mView.findViewById(R.id.toast_content);
        // Any status other than DOWNLOAD_SUCCESS gets the failure colours.
        if (downloadStatus==DOWNLOAD_SUCCESS) {
        	mContentView.setBackgroundColor(mView.getResources().getColor(R.color.status_download_success_bg));
        	mContentView.setTextColor(mView.getResources().getColor(R.color.status_download_success_text));
		}else {
			mContentView.setBackgroundColor(mView.getResources().getColor(R.color.status_download_fail_bg));
			mContentView.setTextColor(mView.getResources().getColor(R.color.status_download_fail_text));
		}
        mWindowManager.addView(mView, layoutParams); 
        // The strip starts one bar height above its place and slides to 0 over 500 ms.
        ObjectAnimator objectAnimator=ObjectAnimator.ofFloat(mContentView, "translationY", -barHeight,0);
        objectAnimator.setDuration(TOASE_ANI_TIME);
        objectAnimator.start();
        // Clears any pending END_TOAST before scheduling a fresh one.
        mHandler.removeMessages(END_TOAST);
        mContentView.setText(content);
        mHandler.sendEmptyMessageDelayed(END_TOAST,TOAST_TIME);
	}
	
	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * StatusToast, and that thread must have one.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what==END_TOAST) {
				if (isShown) {
					// isShown is cleared before the slide-out, so a show call during the 500 ms
					// exit builds a new view instead of reusing the one that is leaving.
					isShown=false;
					// Local copies keep the removal aimed at this view, even if a new show
					// replaces mView and mWindowManager before the animation ends.
					final WindowManager windowManager=mWindowManager;
					final View toastView=mView;
					ObjectAnimator objectAnimator=ObjectAnimator.ofFloat(mContentView, "translationY", 0,-mView.getHeight());
					objectAnimator.setDuration(TOASE_ANI_TIME);
					objectAnimator.start();
					objectAnimator.addListener(new Animator.AnimatorListener() {
						
						@Override
						public void onAnimationStart(Animator animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animator animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animator animation) {
							// Removal failures are only printed, not rethrown.
							try {
								windowManager.removeView(toastView);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onAnimationCancel(Animator animation) {
							// Cancelling also removes the view, so the overlay is not left on
							// screen.
							try {
								windowManager.removeView(toastView);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
					});
				}
			}
		};
	};
}
