/*
 * Background task that runs behind a caller-supplied MaterialDialog whose loading image spins
 * meanwhile. It requests a book's download list and its detail, and saves the list through
 * MXRFileListManager. It then opens a WebsiteViewPhysicalBookDialog for the book's mail URL, or
 * shows a toast when either piece is missing, and finally dismisses the dialog. The two callbacks
 * write json and mBookMailUrl, and doInBackground reads json right after both requests, so only
 * what the callbacks wrote by then counts.
 */
package com.syviria.oldapp.dreambook.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.util.BookDetailUtils;
import com.syviria.oldapp.dreambook.util.BookDownloadListUtils;
import com.syviria.oldapp.dreambook.util.MXRFileListManager;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.view.dialog.WebsiteViewPhysicalBookDialog;

import net.tsz.afinal.core.AsyncTask;

public class LoadBookDetail extends AsyncTask<Void, Void, Boolean> {

    private Context mContext;
    private String mBookGUID;
    private String mFileListUrl;
    private MaterialDialog mMaterialDialog;
    private ImageView mImageLoading;
    /**
     * Stays empty until the list callback stores a non-null response; doInBackground treats empty
     * as failure.
     */
    private String json = "";
    /**
     * Stays empty until the detail callback supplies a URL; onPostExecute treats empty as "no
     * physical book".
     */
    private String mBookMailUrl = "";

    /**
     * The dialog must already carry a custom view that contains R.id.iv_loading. The loading image
     * is looked up here and used by startLoading and stopLoading.
     */
    public LoadBookDetail(Context context, String bookGUID, String mFileListUrl, MaterialDialog materialDialog) {
        mContext = context;
        mBookGUID = bookGUID;
        this.mFileListUrl = mFileListUrl;
        this.mMaterialDialog = materialDialog;
        View view = mMaterialDialog.getCustomView();
        mImageLoading = (ImageView) view.findViewById(R.id.iv_loading);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        MXRFileListManager mxrFileListManager = new MXRFileListManager();

        BookDownloadListUtils.getBookDownloadList(mBookGUID,
                new BookDownloadListUtils.BookDownLoadList() {
                    @Override
                    public void onListSuccess(String response) {
                        // A null response leaves json empty, which makes the task report false.
                        if (response != null) {
                            json = response;
                        }
                    }

                    @Override
                    public void onListFailed(VolleyError error) {
                        error.printStackTrace();
                    }
                }, true
        );

        BookDetailUtils.getBookDetail(mBookGUID, new BookDetailUtils.BookDetail() {
            @Override
            public void onDetailSuccess(Book response) {
                if (response != null) {
                    mBookMailUrl = response.getBookMailURL();
                }
            }

            @Override
            public void onDetailFailed(VolleyError error) {
                error.printStackTrace();
            }
        }, true);

        // Only the list response decides the result. The list is saved only when non-empty, and
        // the detail outcome does not change the return value.
        if (!TextUtils.isEmpty(json)) {
            mxrFileListManager.saveFileList(mContext, mBookGUID, json);
            return true;
        } else return false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        startLoading();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        stopLoading();
        boolean shown = false;
        // The website dialog opens only when the list was saved and a mail URL arrived. For
        // example, a saved list with an empty URL leads to the toast.
        if (result && !TextUtils.isEmpty(mBookMailUrl)) {
            WebsiteViewPhysicalBookDialog websiteViewPhysicalBookDialog = new WebsiteViewPhysicalBookDialog(mContext, mBookMailUrl, false);
            websiteViewPhysicalBookDialog.show();
            shown = true;
        }
        if (!shown) {
            MethodUtil.getInstance().showToast(mContext, mContext.getString(R.string.no_physical_book), 2000L);
        }
        // Runs in every outcome, so the loading dialog always closes after the follow-up dialog or
        // toast.
        this.dismiss();

    }

    private void stopLoading() {
        // The visibility check makes repeated calls do nothing.
        if (mImageLoading.getVisibility() == View.VISIBLE) {
            mImageLoading.clearAnimation();
            mImageLoading.setVisibility(View.GONE);
        }
    }
    private void startLoading() {
        mImageLoading.setVisibility(View.VISIBLE);
        // The rotation animation is loaded anew and restarted each time loading begins.
        Animation rotateloading = AnimationUtils.loadAnimation(mContext, R.anim.rotateloading);
        mImageLoading.startAnimation(rotateloading);
    }

    private void dismiss() {
        // The check skips dismissing a dialog that is already closed.
        if (mMaterialDialog.isShowing()) {
            mMaterialDialog.dismiss();
        }
    }
}
