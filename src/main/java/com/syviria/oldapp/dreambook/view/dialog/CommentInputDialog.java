/*
 * Shows a transparent dialog with a text field and two buttons and forwards each tap to the
 * listener; the dialog neither dismisses itself nor checks the text.
 */
package com.syviria.oldapp.dreambook.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.syviria.oldapp.dreambook.R;

/** Asks for a comment's text: confirm hands it on, close leaves. The shape of URLInputDialog. */
public class CommentInputDialog extends Dialog {
    private ClickListenerInterface mListener;

    public interface ClickListenerInterface {
        void doConfirm(String text);

        void doClose();
    }

    public CommentInputDialog(Context context) {
        super(context, R.style.Model_Dialog_Transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_input_dialog_layout);
        final EditText edit = (EditText) findViewById(R.id.ui_edit);
        // The lambdas read mListener at click time, so setClicklistener may come after show but
        // must come before a tap; the text is passed untrimmed and may be empty.
        findViewById(R.id.ui_confirm).setOnClickListener(v -> mListener.doConfirm(edit.getText().toString()));
        findViewById(R.id.ui_close).setOnClickListener(v -> mListener.doClose());
    }

    public void setClicklistener(ClickListenerInterface listener) {
        mListener = listener;
    }
}
