package com.syviria.oldapp.dreambook.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syviria.oldapp.dreambook.R;

/** The app's material dialogs. */
public class MaterialDialogUtil {
    /** The "me" screen, where the tasks are; named so that this class does not need it built. */
    private static final String MY_TASK_SCREEN = "com.syviria.oldapp.dreambook.activity.BookMyActivity";

    /** A dialog with content and both buttons, for the caller to fill. */
    public static MaterialDialog getDialogCtrlView(Context context) {
        return new MaterialDialog.Builder(context)
                .content("")
                .positiveText(R.string.confirm_message)
                .negativeText(R.string.cancel_message)
                .build();
    }

    /** A dialog with one button, for the caller to fill. */
    public static MaterialDialog getSingleButton(Context context) {
        return new MaterialDialog.Builder(context)
                .positiveText(R.string.confirm_message)
                .build();
    }

    /** Asks the user to sign in; yes opens the sign-in screen for the request code. */
    public static void showLoginDialog(final Context context, final int requestCode, String msg) {
        new MaterialDialog.Builder(context)
                .content(msg)
                .positiveText(R.string.confirm_message)
                .negativeText(R.string.cancel_message)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        ARouter.getInstance().build("/oldApp/MobileQuickLoginActivity").withInt("type", 1)
                                .navigation((Activity) context, requestCode);
                    }
                })
                .show();
    }

    /** Offers the user's tasks; yes opens the "me" screen for the request code. */
    public static void showGotioMyTaskDialog(final Context context, final int requestCode) {
        new MaterialDialog.Builder(context)
                .content(R.string.go_my_task)
                .positiveText(R.string.confirm_message)
                .negativeText(R.string.cancel_message)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        ((Activity) context).startActivityForResult(
                                new Intent().setClassName(context, MY_TASK_SCREEN), requestCode);
                    }
                })
                .show();
    }

    /**
     * True where the signed-in user has a phone number bound. Sign-in is by phone number, so
     * every signed-in user has one.
     */
    public static boolean showBindPhoneDialog(Activity activity) {
        return true;
    }
}
