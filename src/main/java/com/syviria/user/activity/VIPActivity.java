/*
 * A VIP screen that shows one vertical XRecyclerView whose rows VipAdapter draws from a single
 * VipHomePage, which VipPresenter fills. initData adds the status bar height to the toolbar, sets
 * the toolbar up as the action bar, hands the adapter to the presenter and picks the first request
 * from the "formSign" extra. Zones then load page by page through onLoadMore and a presenter
 * callback. The activity is on the Otto bus from initData until onDestroy, so a successful payment
 * event reloads user info. Each visit is timed: onResume resets the start time and the click list,
 * and onStop hands both to OneMinuteBehaviorManager.
 */
package com.syviria.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syviria.common.base.BaseActivity;
import com.syviria.common.utils.OneMinuteUtil.ClickEventModel;
import com.syviria.common.utils.OneMinuteUtil.PageEventModel;
import com.syviria.oldapp.dreambook.manager.MyOttoBus;
import com.syviria.oldapp.dreambook.model.VipPayCallbackEvent;
import com.syviria.report.util.OneMinuteUtil.OneMinuteBehaviorManager;
import com.syviria.user.R;
import com.syviria.user.R2;
import com.syviria.user.adapter.VipAdapter;
import com.syviria.user.model.entity.VipHomePage;
import com.syviria.user.presenter.VipPresenter;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

@Route(path = "/user_module/VIPActivity")
public class VIPActivity extends BaseActivity<VipPresenter> implements XRecyclerView.LoadingListener {

    /**
     * These three fields are set by VIPActivity_ViewBinding and must be set before initData uses
     * them.
     */
    @BindView(R2.id.title)
    TextView title;
    @BindView(R2.id.toolbar)
    Toolbar toolbar;
    @BindView(R2.id.rv_vip)
    XRecyclerView rvVip;
    VipAdapter vipAdapter;
    /**
     * The adapter and the presenter share this one object, so data the presenter writes into it
     * appears once the adapter is notified.
     */
    VipHomePage homePage = new VipHomePage();
    /**
     * onLoadMore increments pageNo before it sends the request, so the first load-more asks for
     * page 2.
     */
    int pageNo = 1;
    /**
     * This list is rebuilt on each onResume, so every visit starts with no clicks.
     */
    private ArrayList<ClickEventModel> clickarray;
    private PageEventModel pageEventModel;
    private long startTime = 0l;

    @Override
    public int initView(Bundle savedInstanceState) {
        return R.layout.user_activity_vip;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        //注册到消息总线
        MyOttoBus.getInstance().register(this);

        //沉浸状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The translucent status bar lets the toolbar reach the top of the screen, so its height
        // grows by the bar height; for example, 168 px plus a 72 px bar gives 240 px. The sum is
        // right only if the layout gives the toolbar a fixed pixel height.
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height = toolbar.getLayoutParams().height + getStatusBarHeight();
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);// 为了让toolbar充当ActionBar
        toolbar.setNavigationIcon(R.drawable.back_arrow);

        title.setText(R.string.vip_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // After setSupportActionBar the action bar is not null here; its built-in title is hidden
        // because the title TextView shows the text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvVip.setLayoutManager(layoutManager);
        // Only load-more is enabled and pull refresh is off, which is why onRefresh has no body.
        rvVip.setLoadingMoreEnabled(true);
        rvVip.setPullRefreshEnabled(false);
        rvVip.setLoadingListener(this);

        vipAdapter = new VipAdapter(this, homePage);
        rvVip.setAdapter(vipAdapter);
        // The presenter needs the adapter so it can push new rows into the list.
        mPresenter.setVipAdapter(vipAdapter);

        // With "formSign" true only the recharge options load and paging is turned off at once;
        // otherwise the full home page loads.
        if (getIntent().getBooleanExtra("formSign", false)) {
            mPresenter.getVipRechages(homePage);
            rvVip.setNoMore(true);
        } else {
            mPresenter.getVipHomepage(homePage);
        }
    }

    @Nullable
    @Override
    public VipPresenter obtainPresenter() {
        return new VipPresenter(this);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Header, link and books rows make at most 3 rows, so a count of 4 or more means at least
        // one zone row exists to page after; with 3 rows paging stops.
        if (vipAdapter.getItemCount() >= 4) {
            pageNo++;
            // A false result marks the list as finished, and loadMoreComplete runs either way to
            // hide the loading footer.
            mPresenter.getVipZones(pageNo, new VipPresenter.IView() {
                @Override
                public void onLoadMoreComplete(boolean result) {
                    if (!result) {
                        rvVip.setNoMore(true);
                    }
                    rvVip.loadMoreComplete();
                }
            });
        } else {
            rvVip.setNoMore(true);
            rvVip.loadMoreComplete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 100 only redraws the current rows, while 101 reloads user info only when the
        // result is RESULT_OK.
        if (requestCode == 100) {
            vipAdapter.notifyDataSetChanged();
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                mPresenter.getUserInfo();
            }
        }
    }

    /**
     * This reads the platform dimension "status_bar_height" and returns 0 when that id is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        initStartTimeData();
    }

    private void saveClickEvent(String buttonName) {
        ClickEventModel clickEventModel = new ClickEventModel();
        clickEventModel.setName(buttonName);
        clickEventModel.setStartTime(OneMinuteBehaviorManager.timeFormat(System.currentTimeMillis()));
        clickarray.add(clickEventModel);
    }

    private void initStartTimeData() {
        startTime = System.currentTimeMillis();
        pageEventModel = new PageEventModel();
        clickarray = new ArrayList<ClickEventModel>();
    }

    /**
     * The report covers the time from the last onResume, with the clicks saved since then.
     */
    private void saveOneMinuteUserData() {
        pageEventModel.setName("VIPActivity");
        OneMinuteBehaviorManager.getInstance().addPageEventModel(startTime, pageEventModel, clickarray);
    }

    @Override
    protected void onStop() {
        super.onStop();
        saveOneMinuteUserData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyOttoBus.getInstance().unregister(this);
    }

    /**
     * Otto calls this for each VipPayCallbackEvent posted while the activity is registered; failed
     * payments are ignored.
     */
    @Subscribe
    public void refreshInfo(VipPayCallbackEvent event) {
        if (event.isPaySucceed()) {
            mPresenter.getUserInfo();
        }
    }
}
