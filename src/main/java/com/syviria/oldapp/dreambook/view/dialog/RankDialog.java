package com.syviria.oldapp.dreambook.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.syviria.oldapp.dreambook.R;

/** The user's reading rank: the grade the me screen worked out from the coins got by reading. */
public class RankDialog extends DialogFragment {

    public static RankDialog newInstance(Context context, String title, int userId, String grade) {
        RankDialog dialog = new RankDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("userId", userId);
        args.putString("grade", grade);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getString(R.string.rank_grade, getArguments().getString("grade")))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
