/*
 * Shows an audit dialog where the user types advice and picks agree or disagree. The trimmed
 * advice is passed to AuditResultListener.onSuccess or onFail, and the dialog is then dismissed.
 * onCreateDialog inflates the layout and binds the views through initView, and onViewCreated reads
 * the "bookID" argument. setUpdateDes writes into a view bound in initView, so it only works after
 * onCreateDialog has run.
 */
package com.syviria.oldapp.dreambook.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.manager.AuditManager;

/**
 * 审核dialog
 */
public class AuditDialog extends DialogFragment implements View.OnClickListener {

    private EditText etAdvice;
    private Button btnAuditAgree;
    private Button btnAuditDisagree;
    private TextView updateDesc;
    private String bookID;
    private AuditManager auditManager;

    private AuditResultListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ar_audit, null, false);
        Dialog helpDialog = new Dialog(getContext(), R.style.MMTheme_DataSheet);
        initView(rootView);
        helpDialog.setCancelable(true);
        helpDialog.setCanceledOnTouchOutside(true);
        helpDialog.setContentView(rootView);
        // This later call overrides the true set two lines earlier, so tapping outside does not
        // close the dialog, while the back key still cancels it because cancelable stays true.
        helpDialog.setCanceledOnTouchOutside(false);
        return helpDialog;
    }

    public void initView(View view) {
        etAdvice = (EditText) view.findViewById(R.id.etAdvice);
        btnAuditAgree = (Button) view.findViewById(R.id.btnAuditAgree);
        btnAuditAgree.setOnClickListener(this);
        btnAuditDisagree = (Button) view.findViewById(R.id.btnAuditDisagree);
        btnAuditDisagree.setOnClickListener(this);
        updateDesc = (TextView) view.findViewById(R.id.update_desc);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        bookID = getArguments().getString("bookID");
        auditManager = new AuditManager();
    }

    @Override
    public void onClick(View v) {
        // Advice is read once for both buttons; trimming makes whitespace-only input count as
        // empty. For example, "  " becomes "", which shows the toast and leaves the dialog open.
        String advice = etAdvice.getText().toString().trim();
        int id = v.getId();
        if (id == R.id.btnAuditAgree) {
            if (TextUtils.isEmpty(advice)) {
                Toast.makeText(getContext(), "审核内容未填写", Toast.LENGTH_SHORT).show();
                return;
            }
            // The listener is optional; without one, the dialog just closes and the typed advice
            // is dropped.
            if (listener != null) {
                listener.onSuccess(advice);
            }
            dismiss();
        } else if (id == R.id.btnAuditDisagree) {
            if (TextUtils.isEmpty(advice)) {
                Toast.makeText(getContext(), "审核内容未填写", Toast.LENGTH_SHORT).show();
                return;
            }
            if (listener != null) {
                listener.onFail(advice);
            }
            dismiss();
        }

    }

    public void setListener(AuditResultListener listener) {
        this.listener = listener;
    }

    /**
     * updateDesc is null until initView has run from onCreateDialog, so calling this earlier
     * throws.
     */
    public void setUpdateDes(String updateDes){
        updateDesc.setText(updateDes);
    }

    /**
     * Receives the non-empty trimmed advice; onSuccess is called for agree and onFail for
     * disagree.
     */
    public interface AuditResultListener {
        void onSuccess(String advice);

        void onFail(String advice);
    }
}
