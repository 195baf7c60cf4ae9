/*
 * Builds centred Toasts with custom layouts; each factory inflates its own layout, puts the text
 * into the tv_toast_content view and returns the Toast without showing it, so the caller must call
 * show().
 */
package com.syviria.oldapp.dreambook.util;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syviria.oldapp.dreambook.R;

/**
 * Every method takes its context from UiUtils.getContext(). Each layout used here must contain a
 * TextView with id tv_toast_content, or the setText call throws NullPointerException.
 */
public class ToastUtil {

	public static Toast showSuccessToast(String str){
		Toast toast = new Toast(UiUtils.getContext());
		// Inflated with a null parent, so layout params on the layout's root view are not applied.
		View view = LayoutInflater.from(UiUtils.getContext()).inflate(R.layout.toast_layout, null);
		toast.setView(view);
		TextView textView = (TextView)view. findViewById(R.id.tv_toast_content);
		textView.setText(str);
		// A duration of 0 equals Toast.LENGTH_SHORT.
		toast.setDuration(0);
		// Zero offsets place the toast at the exact centre of the screen.
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
		
	}
	/**
	 * Same steps as showSuccessToast, with the feedback layout; the factories below differ only in
	 * the layout they inflate.
	 */
	public static Toast showFeedBackToast(String str){
		Toast toast = new Toast(UiUtils.getContext());
		View view = LayoutInflater.from(UiUtils.getContext()).inflate(R.layout.toast_feedback_layout, null);
		toast.setView(view);
		TextView textView = (TextView)view. findViewById(R.id.tv_toast_content);
		textView.setText(str);		
		toast.setDuration(0);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}
	public static Toast showResetPwdToast(String str){
		Toast toast = new Toast(UiUtils.getContext());
		View view = LayoutInflater.from(UiUtils.getContext()).inflate(R.layout.toast_rest_pwd_layout, null);
		toast.setView(view);
		TextView textView = (TextView)view. findViewById(R.id.tv_toast_content);
		textView.setText(str);		
		toast.setDuration(0);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}
	public static Toast showCollectSuccessToast(String str){
		Toast toast = new Toast(UiUtils.getContext());
		View view = LayoutInflater.from(UiUtils.getContext()).inflate(R.layout.toast_collect_success_layout, null);
		toast.setView(view);
		TextView textView = (TextView)view. findViewById(R.id.tv_toast_content);
		textView.setText(str);		
		toast.setDuration(0);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}
	public static Toast showPurchaseSuccessToast(String str){
		Toast toast = new Toast(UiUtils.getContext());
		View view = LayoutInflater.from(UiUtils.getContext()).inflate(R.layout.toast_purchase_success_layout, null);
		toast.setView(view);
		TextView textView = (TextView)view. findViewById(R.id.tv_toast_content);
		textView.setText(str);		
		toast.setDuration(0);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}
	public static Toast showSuggestionErrorToast(String str){
		Toast toast = new Toast(UiUtils.getContext());
		View view = LayoutInflater.from(UiUtils.getContext()).inflate(R.layout.toast_suggestion_error_tip, null);
		toast.setView(view);
		TextView textView = (TextView)view. findViewById(R.id.tv_toast_content);
		textView.setText(str);		
		toast.setDuration(0);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}
}
