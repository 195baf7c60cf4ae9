/*
 * Shows a centered sign-in reward dialog that spells out coinNum with one digit image per decimal
 * digit, then closes itself three seconds later after telling a caller-supplied
 * ClickListenerInterface. The digits are added when onCreate runs init, so coinNum is fixed by the
 * constructor. The callback must be set with setClicklistener before the delayed close runs.
 * playAudio and stopAudio share mMediaPlayer: the first creates and starts a player, the second
 * releases it and clears the field.
 */
package com.syviria.oldapp.dreambook.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syviria.oldapp.dreambook.R;
import com.syviria.common.utils.DensityUtil;

public class SignAnimationDialog extends Dialog {
	
	private Context context;
	private int coinNum;
	private LinearLayout numLayout;
	private ClickListenerInterface clickListenerInterface;
	private MediaPlayer mMediaPlayer = null;
	public interface ClickListenerInterface {
		public void doClose();
	}

	public SignAnimationDialog(Context context,int coinNum) {
		super(context, R.style.vipCustomDialog);
		this.context = context;
		this.coinNum = coinNum;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init(){
		View view = LayoutInflater.from(context).inflate(
				R.layout.sign_animation_layout, null);
		setContentView(view);
		numLayout = (LinearLayout)view.findViewById(R.id.sign_num_layout);
		showDialogWithGoldAnimation();

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
	}

	public void showDialogWithGoldAnimation() {
		// A zero or negative count adds no digits and posts no delayed close, so the dialog stays
		// open until something else dismisses it.
		if(coinNum <=0) return;
		String tempNum = String.valueOf(coinNum);
		char[] tempCharNum = tempNum.toCharArray();
		for(int i=0; i<tempCharNum.length;i++ ){
			ImageView icon = new ImageView(context);
			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(DensityUtil.dip2px(context, 20),DensityUtil.dip2px(context, 25));
			// A positive int's string holds only digits, so the default branch is not reached
			// here; 25, for example, gives signin_num_2 and then signin_num_5.
			switch (tempCharNum[i]){
				case '0':
					icon.setImageResource(R.drawable.signin_num_0);
					break;
				case '1':
					icon.setImageResource(R.drawable.signin_num_1);
					break;
				case '2':
					icon.setImageResource(R.drawable.signin_num_2);
					break;
				case '3':
					icon.setImageResource(R.drawable.signin_num_3);
					break;
				case '4':
					icon.setImageResource(R.drawable.signin_num_4);
					break;
				case '5':
					icon.setImageResource(R.drawable.signin_num_5);
					break;
				case '6':
					icon.setImageResource(R.drawable.signin_num_6);
					break;
				case '7':
					icon.setImageResource(R.drawable.signin_num_7);
					break;
				case '8':
					icon.setImageResource(R.drawable.signin_num_8);
					break;
				case '9':
					icon.setImageResource(R.drawable.signin_num_9);
					break;
				default:
					continue;
			}
			icon.setLayoutParams(param);
			// Index i+1 places each digit after the layout's first existing child and keeps the
			// digits in left-to-right order; the layout must already hold at least one child.
			numLayout.addView(icon,i+1);
			// One close is posted per digit drawn, each after 3000 ms; for 25, two runnables each
			// call doClose and dismiss.
			new Handler().postDelayed(new Runnable(){
				public void run() {
					clickListenerInterface.doClose();
					SignAnimationDialog.this.dismiss();
				}
			}, 3000);
		}
	}

	
	public void setClicklistener(ClickListenerInterface clickListenerInterface){
		this.clickListenerInterface = clickListenerInterface;
	}
	
	private void playAudio(int res) {
	    // MediaPlayer.create returns null when the resource cannot be prepared, and playback is
	    // then skipped; on completion or a failed start, the player is released.
	    mMediaPlayer = MediaPlayer.create(context, res);
	    if(mMediaPlayer != null){
	    	mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
	    		@Override
	    		public void onCompletion(MediaPlayer mp) {
	    			stopAudio();
	    		}
	    	});

	    	try {
	    		mMediaPlayer.setLooping(false);
	    		mMediaPlayer.setVolume(0.8F, 0.8F);
	    		mMediaPlayer.start();
	    	} catch (Exception e) {
	    		stopAudio();
	    	}
	    }
	}
	private void stopAudio() {
		// Pauses, stops and releases the player, then clears the field so later calls do nothing.
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	public void show() {
		super.show();
	}
}
