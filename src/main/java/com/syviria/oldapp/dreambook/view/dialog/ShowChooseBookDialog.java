/*
 * Shows up to three book-page thumbnails after an AR scan; when one is tapped, that page's marker
 * index goes to the owning BaseARActivity through clickDefaultButton3D and the dialog closes. The
 * image views are found in onCreate, so setViews must be called after the dialog has been created,
 * or the image fields are still null. The list given to setViews is kept in a static field and
 * read again on each click, which ties each thumbnail slot to the same list position.
 */
package com.syviria.oldapp.dreambook.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.activity.BaseARActivity;
import com.syviria.oldapp.dreambook.model.CustomBitmap;

import java.util.List;

/**
 * AR扫描识别后弹出的选书对话框
 *
 */
public class ShowChooseBookDialog extends Dialog implements View.OnClickListener {

    private ImageView image1;
    private ImageView image2;
    private ImageView image3;

    private boolean image1Enable;
    private boolean image2Enable;
    private boolean image3Enable;

    private ImageView imageClose;

    private BaseARActivity mContext = null;
    /**
     * Static, so a setViews call on any instance replaces the list that clicks on every instance
     * read.
     */
    private static List<CustomBitmap> views;

    public ShowChooseBookDialog(BaseARActivity context) {
        super(context, R.style.Dialog_Nor);
        mContext = context;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * 选书对话框
     *
     * @param views
     */
    public void setViews(List<CustomBitmap> views) {
        ShowChooseBookDialog.views = views;
        // Only sizes 1, 2 and 3 update the thumbnails and enable flags; for an empty list or more
        // than three pages, images and flags keep their earlier values while the static list is
        // still replaced. With two pages, for example, slot 3 is cleared and disabled.
        if (views.size() == 1) {
            //只有1页
            image1.setImageBitmap(views.get(0).getBitmap());
            image2.setImageBitmap(null);
            image3.setImageBitmap(null);

            image1Enable = true;
            image2Enable = false;
            image3Enable = false;

        } else if (views.size() == 2) {
            //有两页
            image1.setImageBitmap(views.get(0).getBitmap());
            image2.setImageBitmap(views.get(1).getBitmap());
            image3.setImageBitmap(null);

            image1Enable = true;
            image2Enable = true;
            image3Enable = false;

        } else if (views.size() == 3) {
            //有三页
            image1.setImageBitmap(views.get(0).getBitmap());
            image2.setImageBitmap(views.get(1).getBitmap());
            image3.setImageBitmap(views.get(2).getBitmap());

            image1Enable = true;
            image2Enable = true;
            image3Enable = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_book_dialog);
        initView();
    }

    private void initView() {
        image1 = (ImageView) findViewById(R.id.book_page1);
        image2 = (ImageView) findViewById(R.id.book_page2);
        image3 = (ImageView) findViewById(R.id.book_page3);
        imageClose = (ImageView) findViewById(R.id.ui_close);
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        imageClose.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        int id = v.getId();
        // The first slot is not gated by image1Enable and reads index 0 directly; slots 2 and 3
        // call the activity only when enabled, but a tap on any slot dismisses.
        if (id == R.id.book_page1) {
            ((BaseARActivity) mContext).clickDefaultButton3D(views.get(0).getMarkerIndex());
            dismissDialog();
        } else if (id == R.id.book_page2) {
            if (image2Enable) {
                ((BaseARActivity) mContext).clickDefaultButton3D(views.get(1).getMarkerIndex());
            }
            dismissDialog();
        } else if (id == R.id.book_page3) {
            if (image3Enable) {
                ((BaseARActivity) mContext).clickDefaultButton3D(views.get(2).getMarkerIndex());
            }
            dismissDialog();
        } else if (id == R.id.ui_close) {
            dismissDialog();
        }
    }

    /**
     * Dismisses only while showing, so a second tap does not dismiss again.
     */
    private void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

}
