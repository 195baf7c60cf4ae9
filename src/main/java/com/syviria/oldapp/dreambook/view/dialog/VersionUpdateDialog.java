/*
 * A non-cancelable dialog that shows a new version's description and lets the user close it or
 * start a download. Pressing update dismisses the dialog and starts UpdateService with the
 * download path taken from the NewVersionInfo. The update row is wired only when version info is
 * present.
 */
package com.syviria.oldapp.dreambook.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.model.NewVersionInfo;
import com.syviria.oldapp.dreambook.service.UpdateService;

public class VersionUpdateDialog extends Dialog implements View.OnClickListener {

    private NewVersionInfo newVersion;
    private Context mContext = null;

    /**
     * This constructor leaves newVersion and mContext null, so the update row gets no listener and
     * only the close button responds.
     */
    public VersionUpdateDialog(Context context, int theme) {
        super(context, theme);
    }

    public VersionUpdateDialog(Context context, NewVersionInfo newVersion) {
        super(context, R.style.Dialog_Nor);
        this.mContext = context;
        this.newVersion = newVersion;
        // Back presses and outside touches are ignored, so the dialog leaves only through one of
        // its buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_version_update_layout);
        initView();
    }
    private void initView(){
        Button btnClose = (Button) findViewById(R.id.btn_close);
        TextView tvMsg = (TextView) findViewById(R.id.update_desc);
        RelativeLayout tvUpdate = (RelativeLayout) findViewById(R.id.update_now);
        // With no version info, the description keeps its layout text and tapping update does
        // nothing.
        if (newVersion != null) {
            tvMsg.setText(newVersion.getNewVersionDesc());
            tvUpdate.setOnClickListener(this);
        }
        btnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == null){
            return;
        }
        int id = v.getId();
        if(id == R.id.btn_close){
            dismissDialog();
        } else if(id == R.id.update_now){
            // The dialog is dismissed before the service starts, so the download runs with no
            // dialog on screen.
            dismiss();
            Intent updateIntent = new Intent(mContext, UpdateService.class);
            // The service receives the download path under "url" and the value 0 under
            // "startActivity".
            updateIntent.putExtra("url", newVersion.getAppDownloadPath());
            updateIntent.putExtra("startActivity", 0);
            mContext.startService(updateIntent);
        }
    }

    /**
     * Checks isShowing first, so closing a dialog that is already hidden does nothing.
     */
    private void dismissDialog() {
        if (this.isShowing()) {
            this.dismiss();
        }
    }
}
