/*
 * A blocking progress popup shown while a video is produced; it cannot be dismissed by the user,
 * so the caller must dismiss it. Creating the view starts the loading image's frame animation
 * through ARUtil.
 */
package com.syviria.oldapp.dreambook.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.util.ARUtil;

public class VideoCreatingDialog extends Dialog {

    public VideoCreatingDialog(Context context) {
        super(context, R.style.Model_Dialog_Transparent);
        // Back presses and outside touches do not close it, so code must call dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_creating_layout);
        initView();
    }

    private void initView() {
        ImageView ivLoading = (ImageView) findViewById(R.id.iv_loading);
        // The animation starts only when onCreate runs, the first time the dialog is shown.
        ARUtil.getInstance().startAnimDrawable(ivLoading);
    }
}
