/*
 * Shows the invite web page in an X5WebView and links it to native login and usage reporting.
 * onCreate sets the layout, requests hardware acceleration and loads the invite URL. A logged-in
 * user gets user parameters on that URL; otherwise the URL carries a no-login marker and a login
 * dialog opens. The page reaches native code through a BaseForJs object named "BASE", and
 * onActivityResult sends login and task outcomes back by running JavaScript in the page. Each
 * onResume starts a new page-view record that onStop hands to OneMinuteBehaviorManager.
 */
package com.syviria.oldapp.dreambook.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syviria.common.utils.OneMinuteUtil.ClickEventModel;
import com.syviria.common.utils.OneMinuteUtil.PageEventModel;
import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.activity.jsinterface.BaseForJs;
import com.syviria.oldapp.dreambook.activity.jsinterface.UrlConfig;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.util.MaterialDialogUtil;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.util.db.DBUserManager;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.view.widget.X5WebView;
import com.syviria.report.util.OneMinuteUtil.OneMinuteBehaviorManager;

import java.util.ArrayList;

@Route(path = "/oldApp/X5WebPopularityActivity")
public class X5WebPopularityActivity extends Activity {

    private X5WebView mX5WebView;
    private Toolbar toolbar;
    /**
     * These request codes let onActivityResult tell the login flow from the task flow. BaseForJs
     * uses the same value 1 for its login dialog, so the two codes match.
     */
    private static final int LOGIN_REQUEST = 1;
    private static final int TASK_REQUEST = 2;
    //进入页面开始时间
    private long startTime = 0L;
    //页面打点的Model
    private PageEventModel pageEventModel;
    //点击事件集合
    private ArrayList<ClickEventModel> clickarray;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_popularity);
        initHardwareAccelerate();
        initView();
    }

    private void initHardwareAccelerate() {
        try {
            // If parsing the SDK string throws, the catch below swallows it and the window is left
            // without the flag.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow()
                        .setFlags(
                                android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                                android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
    }

    @SuppressLint("NewApi")
    private void initView() {
        mX5WebView = (X5WebView) findViewById(R.id.x5_webview);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Pages opened from the invite-friend flow hide the toolbar, so only the web content
        // shows.
        if(((Boolean)getIntent().getBooleanExtra("formInviteFriend",false))){
            toolbar.setVisibility(View.GONE);
        }
        String url = "";
        //获取是否登录
        boolean isLogin = MethodUtil.getInstance().isUserLogin(this);
        url = URLS.URL_INVITE;
        if (isLogin) {
            url = UrlConfig.userLoginConfig(url, true);
        } else {
            // The dialog opens while the page loads with the no-login URL. A later login reaches
            // the page through onActivityResult, not through a reload.
            MaterialDialogUtil.showLoginDialog(this, LOGIN_REQUEST,getString(R.string.need_login_share));
            url = UrlConfig.userNoLoginConfig(url);
        }
        // This is registered before loadUrl so the page's scripts can find the BASE object on
        // their first load.
        mX5WebView.addJavascriptInterface(new BaseForJs(this), "BASE");
        mX5WebView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initStartTimeData();
    }

    @Override
    public void onStop() {
        super.onStop();
        saveOneMinuteUserData();
    }

    /**
     * Resets the start time, the page model and the click list, so each visible span is recorded
     * on its own.
     */
    private void initStartTimeData() {
        startTime = System.currentTimeMillis();
        pageEventModel = new PageEventModel();
        clickarray = new ArrayList<ClickEventModel>();
    }

    private void saveOneMinuteUserData() {
        // pageEventModel is created in onResume, which the lifecycle runs before onStop.
        pageEventModel.setName("X5WebPopularityActivity");
        OneMinuteBehaviorManager.getInstance().addPageEventModel(startTime, pageEventModel, clickarray);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first steps through the web history; only when there is none does the activity
            // handle the key itself.
            if (mX5WebView != null && mX5WebView.canGoBack()){
                mX5WebView.goBack();
                return true;
            }else
                return super.onKeyDown(keyCode,event);
        }else
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mX5WebView != null) {
            mX5WebView.destroy();
        }
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This check runs for every returning request code. While the user is still logged out,
        // the dialog is shown again and the page gets no callback.
        if (!MethodUtil.getInstance().isUserLogin(this)) {
            MaterialDialogUtil.showLoginDialog(this, LOGIN_REQUEST, getString(R.string.need_login_share));
            return;
        } else if (LOGIN_REQUEST == requestCode) {//登录
            int userID = MXRDBManager.getInstance(MainApplication.getApplication()).getLoginUserID();
            String deviceId = DBUserManager.getInstance().getDeviceId(MainApplication.getApplication(), String.valueOf(userID));
            String deviceUnique = ((MainApplication) MainApplication.getApplication()).getUUID();
            // The page receives one comma-joined string "userID,deviceId,deviceUnique", for
            // example "5,d,u" for user 5.
            StringBuffer userContext = new StringBuffer().append(userID).append(",").append(deviceId)
                    .append(",").append(deviceUnique);
            //登陆成功后
            mX5WebView.loadUrl("javascript:hasLogin(\"" + userContext.toString() + "\")");
        } else if (TASK_REQUEST == requestCode) {
            //任务完成
            mX5WebView.loadUrl("javascript:addMxb()");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
