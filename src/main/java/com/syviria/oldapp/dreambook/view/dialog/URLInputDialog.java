/*
 * A text-entry popup that shows a centred dialog with an edit field and confirm, cancel and close
 * controls, and forwards each click to a caller-supplied callback. The content view is built in
 * init, which onCreate runs the first time the dialog is shown. Clicks go through one inner
 * listener class that dispatches by view id. The caller registers the callback with
 * setClicklistener before showing the dialog, and decides in doConfirm, doCancel or doClose
 * whether to dismiss it.
 */
package com.syviria.oldapp.dreambook.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;

public class URLInputDialog extends Dialog {

    private EditText tvEdit;
    private TextView tvConfirm;
    private TextView tvCancel;
    private ImageView tvClose;
    private Context context;
    /**
     * Holds the single callback for all three controls; onClick calls it with no null check, so it
     * must be set before any button is pressed.
     */
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        public void doConfirm(String editText);

        public void doCancel();
        public void doClose();
    }

    public URLInputDialog(Context context) {
        // The context is kept in a field because init needs it to inflate the layout and read
        // resources.
        super(context, R.style.Model_Dialog_Transparent);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        // The layout is inflated with no parent, so its root layout params are not applied; the
        // window size is set below instead.
        View view = LayoutInflater.from(context).inflate(R.layout.url_input_dialog_layout, null);
        setContentView(view);

        tvEdit = (EditText) view.findViewById(R.id.ui_edit);
        tvConfirm = (TextView) view.findViewById(R.id.ui_confirm);
        tvCancel = (TextView) view.findViewById(R.id.ui_cancel);
        tvClose = (ImageView) view.findViewById(R.id.ui_close);
        // Each control gets its own listener instance, but they all behave the same because
        // onClick branches on the clicked view's id.
        tvConfirm.setOnClickListener(new clickListener());
        tvCancel.setOnClickListener(new clickListener());
        tvClose.setOnClickListener(new clickListener());

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // With both dimensions set to WRAP_CONTENT, the dialog takes the size of its layout rather
        // than the screen width.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class clickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ui_confirm) {
                // The field's current text is passed as a plain String and may be empty; no
                // trimming or validation is done here.
                clickListenerInterface.doConfirm(tvEdit.getText().toString());
            } else if (id == R.id.ui_cancel) {
                clickListenerInterface.doCancel();
            } else if (id == R.id.ui_close) {
                clickListenerInterface.doClose();
            }
        }
    }
}
