/*
 * A profile screen, opened through an ARouter path, that uses the layout id returned by initView
 * and a MyInfoPresenter built from the inherited context. initData looks up the header, user-info,
 * notice, setting, content-pass and login-status views and gives six of them one shared click
 * listener. onClick tells those views apart by id; only the left title view has a shown action,
 * which goes back.
 */
package com.syviria.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syviria.common.base.BaseActivity;
import com.syviria.oldapp.dreambook.view.widget.RoundedImageView;
import com.syviria.user.R;
import com.syviria.user.presenter.MyInfoPresenter;

/**
 * ARouter maps this path string to the class, so callers open the screen by path and never
 * reference the class directly.
 */
@Route(path = "/userinfo/MyInfoActivity")
public class MyInfoActivity extends BaseActivity<MyInfoPresenter> implements View.OnClickListener {


    /**
     * All view fields stay null until initData runs.
     */
    protected Button btnLogStatus;
    protected TextView titleLeft;
    protected TextView titleText;
    protected ImageButton titleRight;
    protected RoundedImageView rivUserHead;
    protected TextView tvUserName;
    protected RelativeLayout rlUserInfo;
    protected LinearLayout llNotice;
    protected LinearLayout llSetting;
    protected LinearLayout llContentPass;

    @Override
    public int initView(Bundle savedInstanceState) {
        return R.layout.activity_my_info;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Each id must exist in the current content view with a matching widget type: a wrong type
        // fails the cast, and a missing id returns null, which then fails at setOnClickListener
        // below.
        titleLeft = (TextView) findViewById(R.id.title_left);
        titleText = (TextView) findViewById(R.id.title_text);
        titleRight = (ImageButton) findViewById(R.id.title_right);
        rivUserHead = (RoundedImageView) findViewById(R.id.rivUserHead);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        rlUserInfo = (RelativeLayout) findViewById(R.id.rlUserInfo);
        llNotice = (LinearLayout) findViewById(R.id.llNotice);
        llSetting = (LinearLayout) findViewById(R.id.llSetting);
        llContentPass = (LinearLayout) findViewById(R.id.llContentPass);
        btnLogStatus = (Button) findViewById(R.id.btnLogStatus);

        // The title text, the right title button, the avatar and the name text get no listener, so
        // taps on them never reach onClick.
        titleLeft.setOnClickListener(this);
        rlUserInfo.setOnClickListener(this);
        llNotice.setOnClickListener(this);
        llSetting.setOnClickListener(this);
        llContentPass.setOnClickListener(this);
        btnLogStatus.setOnClickListener(this);
    }

    @Nullable
    @Override
    public MyInfoPresenter obtainPresenter() {
        // context is an inherited field, not declared in this class.
        return new MyInfoPresenter(context);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_left) {
            onBackPressed();
        } else if (view.getId() == R.id.rlUserInfo) {

        } else if (view.getId() == R.id.llNotice) {

        } else if (view.getId() == R.id.llSetting) {

        } else if (view.getId() == R.id.llContentPass) {

        } else if (view.getId() == R.id.btnLogStatus) {

        }
    }

}
