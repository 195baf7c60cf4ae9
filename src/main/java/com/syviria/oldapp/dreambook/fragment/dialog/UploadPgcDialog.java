/*
 * Dialog that collects a line of text and passes it to a registered listener. The constructor
 * inflates the layout, wires the upload button, then sets the layout as content. A click with
 * non-empty text passes the text on and closes the dialog.
 */
package com.syviria.oldapp.dreambook.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syviria.oldapp.dreambook.R;

public class UploadPgcDialog extends Dialog {

    protected View rootView;

    protected EditText uploadDes;
    protected Button upload;

    private UploadListener listener;

    public UploadPgcDialog(@NonNull Context context) {
        super(context, R.style.MMTheme_DataSheet);

        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_upload_pgc, null);
        initView(rootView);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        setContentView(rootView);
    }

    private void initView(View rootView) {
        uploadDes = (EditText) rootView.findViewById(R.id.uploadDes);
        upload = (Button) rootView.findViewById(R.id.upload);
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field makes the click do nothing, so the dialog stays open and no
                // callback fires.
                if (uploadDes.getText().length() == 0) {
                    return;
                }

                // The listener is optional; without one the text is dropped, but the dialog still
                // closes.
                if (listener != null) {
                    listener.setResultUpload(uploadDes.getText().toString());
                }

                dismiss();
            }
        });
    }

    public void setUploadListener(UploadListener listener) {
        this.listener = listener;
    }

    public interface UploadListener {

        void setResultUpload(String result);
    }
}
