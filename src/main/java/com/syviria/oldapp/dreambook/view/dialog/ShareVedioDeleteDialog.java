/*
 * Shows a centered, content-sized dialog with confirm, cancel and close controls, and passes each
 * tap to a caller-supplied ClickListenerInterface. The layout is built by init when onCreate runs,
 * so the three views exist only once the dialog has been created. setClicklistener must be called
 * before any tap, because the click handler calls the callback directly. The dialog never
 * dismisses itself, so closing it after a tap is up to the callback.
 */
package com.syviria.oldapp.dreambook.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;

public class ShareVedioDeleteDialog extends Dialog{
	private Context context;
	private TextView sdCancel;
	private TextView sdConfirm;
	private ImageView sdClose;
	private ClickListenerInterface clickListenerInterface;
	public interface ClickListenerInterface {
		public void doClose();
		public void doCancel();
		public void doConfirm();
	}

	public ShareVedioDeleteDialog(Context context) {
		super(context, R.style.Model_Dialog_Transparent);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Inflates with a null parent, so the layout root's own size attributes are not applied; the
	 * window size is set below instead, to WRAP_CONTENT on both axes, and the window is centered.
	 */
	public void init(){
		View view = LayoutInflater.from(context).inflate(
				R.layout.share_delete_dialog_layout, null);
		setContentView(view);
		
	    sdConfirm = (TextView) view.findViewById(R.id.sd_confirm);
	    sdCancel = (TextView)view.findViewById(R.id.sd_cancel);
	    sdClose = (ImageView)view.findViewById(R.id.sd_close);
	    sdConfirm.setOnClickListener(new clickListener());
	    sdCancel.setOnClickListener(new clickListener());
	    sdClose.setOnClickListener(new clickListener());
	    
	    Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		
	}
	
	private class clickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Dispatches by view id, so one listener class serves all three controls; any other id
			// does nothing.
			int i =v.getId();
			if(i == R.id.sd_confirm){
				clickListenerInterface.doConfirm();
			}else if( i ==R.id.sd_cancel){
				clickListenerInterface.doCancel();
			}else if( i ==R.id.sd_close){
				clickListenerInterface.doClose();
			}
		}
	};
	
	public void setClicklistener(ClickListenerInterface clickListenerInterface){
		this.clickListenerInterface = clickListenerInterface;
	}
	
}
