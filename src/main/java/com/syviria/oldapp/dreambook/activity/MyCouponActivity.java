/*
 * Shows the user's coupons in a paged pull-to-refresh list, with a radio group that switches
 * between usable and unusable coupons. onResume either sets the list refreshing or toggles the
 * "can use" button. That button's checked-change callback sets the filter, shows a loading dialog
 * and restarts at page 1. requestData asks CouponManager for one page, and its callback clears or
 * appends to the shared list, switches the empty and network-error layouts and ends the list's
 * refresh and load-more states. The adapter's item click reads the same available flag, and page
 * timing is recorded from onResume to onStop.
 */
package com.syviria.oldapp.dreambook.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syviria.common.utils.OneMinuteUtil.ClickEventModel;
import com.syviria.common.utils.OneMinuteUtil.PageEventModel;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.adapter.CouponAdapter;
import com.syviria.oldapp.dreambook.manager.CouponManager;
import com.syviria.oldapp.dreambook.model.CouponModel;
import com.syviria.oldapp.dreambook.util.ARUtil;
import com.syviria.oldapp.dreambook.util.PreferenceKit;
import com.syviria.oldapp.dreambook.view.dialog.PurchaseLoadingDialog;
import com.syviria.report.util.OneMinuteUtil.OneMinuteBehaviorManager;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends AppCompatActivity implements View.OnClickListener,XRecyclerView.LoadingListener,RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "MyCouponActivity";
    private Toolbar mToolbar;
    private RadioGroup mRgSelect;
    private XRecyclerView mRvCoupon;
    private int mStatusBarHeight;
    private RadioButton mRbCanUse;
    private RadioButton mRbUseless;
    private FrameLayout mFlNoCoupon;
    private Button mBtnCellCenter;
    private CouponAdapter couponAdapter;
    private boolean available;
    private List<CouponModel> couponModels;
    private Button mBtnCellCenter0;
    private int status;
    private PurchaseLoadingDialog mLoadingDialog;
    private TextView mTvInstructions;
    private int currentPageIndex = 1;
    private LinearLayout netErrorLayout;
    private TextView tvRefresh;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        // Clears this preference flag every time the page is created, before any view is set up.
        PreferenceKit.putBoolean(this, PreferenceKit.Key_COUPON_SHOW,false);
        initView();
        initData();
    }

    private void initView() {
        mTvInstructions = (TextView) findViewById(R.id.tvInstructions);
        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        mRbCanUse = (RadioButton) findViewById(R.id.rbCanUse);
        mRbUseless = (RadioButton) findViewById(R.id.rbUseless);
        mBtnCellCenter = (Button) findViewById(R.id.btnCellCenter);

        netErrorLayout = (LinearLayout)findViewById(R.id.load_failed);
        tvRefresh = (TextView)findViewById(R.id.tv_load_failed);
        tvRefresh.setOnClickListener(this);

        mBtnCellCenter.setOnClickListener(this);
        mTvInstructions.setOnClickListener(this);
        mToolbar.setOnClickListener(this);
        mRbCanUse.setOnClickListener(this);
        mRbUseless.setOnClickListener(this);
        mRgSelect = (RadioGroup) findViewById(R.id.rgSelect);
        mRvCoupon = (XRecyclerView) findViewById(R.id.rvCells);
        initRvCoupon();
        initToolbar();
        mRgSelect.setOnCheckedChangeListener(this);
        mRgSelect.setOnClickListener(this);
        mFlNoCoupon = (FrameLayout) findViewById(R.id.flNoCoupon);
        mRvCoupon.setOnClickListener(this);
        mFlNoCoupon.setOnClickListener(this);
        mBtnCellCenter0 = (Button) findViewById(R.id.btnCellCenter0);
        mBtnCellCenter0.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initStartTimeData();
        // When "can use" is already checked, toggling it would not change the group, so the list
        // is put into its refreshing state instead. Otherwise toggle() checks it, and
        // onCheckedChanged then sets the filter and loads page 1.
        if(mRbCanUse.isChecked()){
            mRvCoupon.setRefreshing(true);
        }else{
            mRbCanUse.toggle();
        }
    }

    private long startTime = 0;
    private PageEventModel pageEventModel;
    private ArrayList<ClickEventModel> clickarray;

    /**
     * Each onResume starts a fresh timestamp, page model and click list, so the report sent from
     * onStop covers only the span since the latest resume.
     */
    private void initStartTimeData() {
        startTime = System.currentTimeMillis();
        pageEventModel = new PageEventModel();
        clickarray = new ArrayList<ClickEventModel>();
    }

    /**
     * 记录点击事件、时间、事件值
     *
     */
    private void saveOneMinuteUserData(){
        // Sends the start time from initStartTimeData, so this relies on onResume having run
        // before onStop.
        pageEventModel.setName("MyCouponActivity");
        OneMinuteBehaviorManager.getInstance().addPageEventModel(startTime,pageEventModel,clickarray);
    }

    @Override
    public void onStop() {
        saveOneMinuteUserData();
        super.onStop();
    }

    private void initRvCoupon() {
        // Vertical, non-reversed list; XRecyclerView adds its refresh header and load-more footer
        // around the adapter rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayout.VERTICAL,false);
        mRvCoupon.setLayoutManager(layoutManager);

    }

    private void initToolbar(){
        mToolbar.setTitle("");
        // Alpha 0 makes the toolbar background fully transparent while its navigation icon stays
        // drawn.
        mToolbar.getBackground().setAlpha(0);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.back_arrow);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The status bar height is read once here and reused by setToolbarLocation.
        mStatusBarHeight = ARUtil.getInstance().getStatusBarHeight(this);
        setToolbarLocation();
    }

    private void setToolbarLocation(){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mToolbar.getLayoutParams();
        int height;
        // Before the first layout pass getHeight() is still 0, so the dimension resource is used
        // instead. On Lollipop and later the toolbar grows by the status bar height, and top
        // padding keeps its content below that bar. For example, 168 px plus a 72 px status bar
        // gives a height of 240 with padding 72.
        if(mToolbar.getHeight()!=0){
            height=   mToolbar.getHeight();
        }else{
            height = (int)getResources().getDimension(R.dimen.login_register_56);
        }
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            layoutParams.height = height+mStatusBarHeight;
            mToolbar.setPadding(0,mStatusBarHeight,0,0);
        }else {

            layoutParams.height = height;
        }
    }

    private void initData() {
        couponModels = new ArrayList<>();
        // The adapter holds this same list instance, so requestData must change it in place
        // (clear/addAll) rather than replace it.
        couponAdapter = new CouponAdapter(this, couponModels, new CouponAdapter.IItemClick() {
            @Override
            public void onItemClick(CouponModel couponModel) {
                // Taps open a coupon's page only while the usable tab is selected; taps on
                // unusable coupons do nothing.
                if (available) {
                    CouponManager.skipSpecialPage(MyCouponActivity.this, couponModel);
                }
            }
        });
        mRvCoupon.setAdapter(couponAdapter);
        mRvCoupon.setLoadingListener(this);
        mRvCoupon.setLoadingMoreEnabled(true);
    }

    private void showNoCouponLayout() {
        mFlNoCoupon.setVisibility(View.VISIBLE);
    }

    private void dismissNoCouponLayout() {
        mFlNoCoupon.setVisibility(View.GONE);
    }

    private void requestData() {
        // Sends the current filter flags and page index; the remaining literal arguments are
        // passed unchanged on every request.
        CouponManager.requestData(available, status, 0, currentPageIndex, new CouponManager.ILoadData() {
            @Override
            public void loadData(List<CouponModel> couponModels) {
                netErrorLayout.setVisibility(View.GONE);
                stopLoadingDialog();
                // Page 1 replaces the list and later pages append to it. For example, a first page
                // of 10 followed by a second page of 5 leaves 15 items.
                if(1==currentPageIndex){
                    MyCouponActivity.this.couponModels.clear();
                }
                if (couponModels != null) {
                    MyCouponActivity.this.couponModels.addAll(couponModels);
                }
                // If the merged list is empty, the empty layout is shown. The adapter is still
                // notified so old rows disappear, and both loading states are ended so the header
                // and footer stop.
                if(MyCouponActivity.this.couponModels.isEmpty()){
                        showNoCouponLayout();
                    couponAdapter.notifyDataSetChanged();
                    mRvCoupon.loadMoreComplete();
                    mRvCoupon.refreshComplete();
                    return;
                }
                dismissNoCouponLayout();
                // The notify is skipped only when the list is both scrolling and computing a
                // layout, because RecyclerView rejects data-change notifications during layout
                // computation.
                if (mRvCoupon.getScrollState()==0 ||!mRvCoupon.isComputingLayout())couponAdapter.notifyDataSetChanged();
                MyCouponActivity.this.mRvCoupon.loadMoreComplete();
                mRvCoupon.refreshComplete();

            }

            @Override
            public void netError() {
                // On failure the existing items and currentPageIndex are kept, so a retry from the
                // error view asks for the same page again.
                netErrorLayout.setVisibility(View.VISIBLE);
                stopLoadingDialog();
                mRvCoupon.loadMoreComplete();
                mRvCoupon.refreshComplete();
            }
        },-1,0,-1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both coupon-center buttons lead to the same web page.
        if (id == R.id.btnCellCenter0 || id == R.id.btnCellCenter) {
            skipCouponCenter();
        } else if (id == R.id.tvInstructions) {
            skipCouponIntroduce();
        } else if (id == R.id.tv_load_failed) {
            // A retry shows the loading dialog and re-requests the current page without resetting
            // the index.
            startLoadingDialog();
            requestData();
        }
    }

    private void skipCouponIntroduce() {
        Intent intent = new Intent(this, X5CouponIntroduceWebActivity.class);
        startActivity(intent);
    }

    private void skipCouponCenter() {
        Intent intent = new Intent(this, X5WebCouponCenterActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        initPageIndex();
    }

    @Override
    public void onLoadMore() {
        // The index is advanced before the request, so requestData fetches the next page and
        // appends it.
        currentPageIndex++;
        requestData();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Log.d(TAG, "onCheckedChanged: "+checkedId);
        // status is assigned only for the usable tab; selecting the unusable tab leaves status at
        // its previous value.
        if (checkedId == R.id.rbCanUse) {
            available = true;
            status=0;
        } else if (checkedId == R.id.rbUseless) {
            available = false;
        }
            // Every tab change shows the loading dialog, which the request callback dismisses on
            // either success or error.
            startLoadingDialog();
        initPageIndex();
    }

    private void initPageIndex() {
        // Resetting to page 1 makes the next response replace the list instead of appending to it.
        currentPageIndex=1;
        requestData();
    }

    private void startLoadingDialog() {
        // A new dialog is created on every call and the field keeps only the latest one.
        // Exceptions from show are caught and printed, so a failed show does not end the activity.
        mLoadingDialog = PurchaseLoadingDialog.newInstance();
        try {
            mLoadingDialog.show(MyCouponActivity.this.getSupportFragmentManager(), "PurchaseLoadingDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopLoadingDialog() {
        // Allowing state loss lets a network callback that arrives after the activity saved its
        // state still dismiss the dialog.
        if(mLoadingDialog!=null)
            mLoadingDialog.dismissAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // The caller always receives RESULT_OK when leaving through back, including the toolbar
        // arrow, which calls this method.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

}
