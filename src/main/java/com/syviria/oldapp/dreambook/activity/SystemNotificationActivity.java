/*
 * Shows the logged-in user's system notices in a list. It first displays a per-user cache read
 * from disk, with every cached item marked read, then asks NoticeApi for notices and replaces the
 * list with the reply. The single list mList backs the adapter and is written to the cache file
 * ".file_system_list" plus the user id. Most changes are followed by a save and an adapter
 * refresh. A tap opens either a dynamic post or a web detail page, and a long press offers details
 * or delete. Leaving through finish marks every notice read and reports RESULT_OK.
 */
package com.syviria.oldapp.dreambook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syviria.dreammoments.activity.DynamicDetailActivity;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.adapter.SystemNotificationAdapter;
import com.syviria.oldapp.dreambook.model.Notice;
import com.syviria.oldapp.dreambook.util.FileKit;
import com.syviria.oldapp.dreambook.util.MaterialDialogUtil;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.util.StringKit;
import com.syviria.oldapp.dreambook.util.api.notice.NoticeApi;
import com.syviria.oldapp.dreambook.util.db.DBUserManager;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.util.server.ConnectServerFacade;
import com.syviria.oldapp.dreambook.util.server.UrlHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SystemNotificationActivity extends ToolbarActivity implements SystemNotificationAdapter.OnItemClickListener, XRecyclerView.LoadingListener {
    private XRecyclerView mRecyclerView;
    private SystemNotificationAdapter mAdapter;
    /**
     * These identity values are read once in initData. They are reused for the server request, the
     * detail URL and the cache file name.
     */
    private String mDeviceId;
    private int mUserID = 0;
    private String mUserName = null;
    private int mUserType = 0;
    /**
     * mList is the adapter's backing list, so it is changed in place (cleared, added to, removed
     * from) rather than replaced. Each change needs notifyDataSetChanged before the screen shows
     * it.
     */
    private List<Notice> mList = new ArrayList<>();
    public static final int MESSAGE_NOTICE = 2;
    private TextView mNewNotificationTextView;
    /**
     * Created on the main thread. Its only use is the delayed no-network message in the refresh
     * listener.
     */
    private Handler mHandler = new Handler();
    private SwipeRefreshLayout mSfl_refresh;

    /**
     * Request code for the detail page; a RESULT_OK return for it triggers a redraw in
     * onActivityResult.
     */
    private static final int REQUEST_HASREAD = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_notification_layout);
        initView();
        initData();
    }

    private void initView() {
        mRecyclerView = (XRecyclerView) findViewById(R.id.xrv_dynamic);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // XRecyclerView's own pull-to-refresh and load-more are turned off. Pulling is handled by
        // the SwipeRefreshLayout set up below, which is why the onRefresh and onLoadMore callbacks
        // are empty.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLoadingMoreProgressStyle(2);
        mRecyclerView.setRefreshProgressStyle(-1);
        mRecyclerView.cancelRefresh();
        mSfl_refresh = (SwipeRefreshLayout) findViewById(R.id.sfl_refresh);
        mSfl_refresh.setColorSchemeColors(getResources().getColor(R.color.text_blue_color));
        mSfl_refresh.setEnabled(true);
        mSfl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network connection, the spinner keeps turning for 2000 ms before it
                // stops and the error toast appears. With a connection, either callback of
                // getNewNoticeDataFromServer stops it.
                if (MethodUtil.getInstance().checkNetwork(SystemNotificationActivity.this)) {
                    getNewNoticeDataFromServer();
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSfl_refresh.setRefreshing(false);
                            MethodUtil.getInstance().showCustomToast(SystemNotificationActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT);
                        }
                    }, 2000);
                }
            }
        });
    }

    private void initData() {
        MXRDBManager MXRDB = MXRDBManager.getInstance(SystemNotificationActivity.this);
        // 获得登录用户ID
        mUserID = MXRDB.getLoginUserID();
        mDeviceId = DBUserManager.getInstance().getDeviceId(SystemNotificationActivity.this, String.valueOf(mUserID));
        mUserName = MXRDB.getLoginUserName();
        mUserType = MXRDB.getLoginAccountType();
        // The cache is keyed by user id, so user 12 reads ".file_system_list12" and accounts never
        // share a list. Cached notices have already been seen, so each is set to read (2) before
        // it is displayed.
        Collection<Notice> lists = (Collection<Notice>) FileKit.getObject(SystemNotificationActivity.this, ".file_system_list"
                + mUserID);
        if (lists != null && lists.size() > 0) {
            Iterator<Notice> iterator = lists.iterator();
            while (iterator.hasNext()) {
                Notice notice = iterator.next();
                notice.setmHasread(2); // 设置为已读
            }
            mList.addAll(0, (Collection<Notice>) lists);
        }
        // initData must run after initView, because the adapter is attached to mRecyclerView,
        // which initView looks up.
        mAdapter = new SystemNotificationAdapter(SystemNotificationActivity.this, mList);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // 获取新的消息
        getNewNoticeDataFromServer();
    }

    /**
     * 时间转换为秒
     */
    public static long getSecondsFromDate(String date) {
        // Null or blank input returns 0. A parse failure also returns 0, because seconds keeps its
        // starting value when the catch runs.
        if (date == null || date.trim().equals("")) {
            return 0;
        }
        long seconds = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date2;
        try {
            date2 = format.parse(date);
            // getTime is in milliseconds, and integer division by 1000 drops the remainder. The
            // text is read in the device's default time zone.
            seconds = date2.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return seconds;
    }

    /**
     * 秒转换为时间
     */
    public static String getDateFromSeconds(String seconds) {
        if (seconds == null) {
            // Null input returns a single space, not an empty string.
            return " ";
        }
        String date = "";
        Date date2 = new Date();
        try {
            // Text that is not a number leaves date2 at the current time, so the method formats
            // now instead of failing. A value such as "60" becomes 60000 ms after the epoch.
            date2.setTime(Long.parseLong(seconds) * 1000);
        } catch (NumberFormatException e) {
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        date = format.format(date2);
        return date;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_HASREAD) {
                // Redraws when the detail page returns RESULT_OK, so read flags set before it
                // opened become visible.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    // 进入消息详情方法
    public void showNoticeDetails(Notice notice) {
        if (notice != null) {
            Intent intent = new Intent(SystemNotificationActivity.this, MessagePushContentActivity.class);
            String idUrl = null;
            // Only message URLs that contain "?" get a detail address. getFinalUrl adds the
            // identity values, and then "&user_id=" is appended to the existing query. Without
            // "?", idUrl stays null and no page opens.
            if (notice.getmMessageURL().indexOf("?") != -1) {
                ConnectServerFacade connectServerFacade = ConnectServerFacade.getInstance();
                idUrl = connectServerFacade.getFinalUrl(notice.getmMessageURL(), mUserID, mDeviceId, mUserType, mUserName);
                idUrl = idUrl + "&user_id=" + mUserID;
            }
            if (idUrl != null) {
                idUrl = UrlHelper.addVersionAndType(SystemNotificationActivity.this, idUrl);
                intent.putExtra("MessageUrl", idUrl);
                intent.putExtra("mMsgId", "" + notice.getmMessageID());
                intent.putExtra("mCurrentPage", 4);
                intent.putExtra("shareTitle", notice.getmMessageTitle());
                intent.putExtra("comeFrom", "just_url");
                intent.putExtra("msgType", notice.getMsgType());
                // Started for a result, so a RESULT_OK return reaches the REQUEST_HASREAD branch
                // of onActivityResult.
                startActivityForResult(intent, REQUEST_HASREAD);
            }
        }
    }

    // 长按弹窗方法
    public void openDialog(final Notice notice) {
        String[] items = new String[]{
                getResources().getString(R.string.check_comments),
                getResources().getString(R.string.str_delete)};
        // The dialog closes on back or on an outside tap. The index of the chosen item follows the
        // order of the items array above.
        MaterialDialogUtil.getDialogCtrlView(this).getBuilder()
                .cancelable(true)
                .canceledOnTouchOutside(true)
                .items(items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                        switch (i) {
                            case 0: // 查看详情
                                showNoticeDetails(notice);
                                break;
                            case 1: // 删除消息
                                delConfirm(notice);
                                break;
                        }
                    }
                })
                .show();
    }

    // 删除确认弹窗方法
    public void delConfirm(final Notice notice) {
        // Not cancelable, so the user has to choose confirm or cancel.
        MaterialDialogUtil.getDialogCtrlView(this).getBuilder()
                .cancelable(false)
                .content(getResources().getString(R.string.delete_message_confirm))
                .positiveText(getResources().getString(R.string.confirm_message))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        deleteMsg(notice);
                    }
                })
                .negativeText(getResources().getString(R.string.cancel_message))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    // 删除消息
    public void deleteMsg(Notice notice) {
        // remove(Object) drops the first element equal to notice. The shortened list is then
        // written to the cache before the screen is refreshed.
        mList.remove(notice);
        FileKit.save(SystemNotificationActivity.this, mList, ".file_system_list" + mUserID);
        mAdapter.notifyDataSetChanged();
    }


    public void getNewNoticeDataFromServer() {
        // latestTime is the send time of the first item, or empty when the list has nothing yet;
        // it is passed to getSysNoticeList.
        String latestTime = "";
        if (mList != null && mList.size() > 0) {
            latestTime = mList.get(0).getmSendTime();
        }
        NoticeApi.getSysNoticeList(SystemNotificationActivity.this, mUserID, mDeviceId, latestTime, new NoticeApi.OnNoticeApiCallBack() {
            @Override
            public void onResponse(Object response) {
                List<Notice> list = (List<Notice>) response;
                // The reply replaces the whole list instead of being merged into it, and is cached
                // right away. The spinner is stopped on both success and error.
                mList.clear();
                mList.addAll(0, list);
                FileKit.save(SystemNotificationActivity.this, mList, ".file_system_list" + mUserID);
                // A failure while notifying the adapter is only printed, so the spinner is still
                // reset afterwards.
                try {
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSfl_refresh.setRefreshing(false);
            }

            @Override
            public void onErrorResponse() {
                mSfl_refresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemClick(Notice notice) {
        // The read mark is saved before any navigation, so it persists even if the detail screen
        // never returns a result.
        notice.setmHasread(2);
        FileKit.save(SystemNotificationActivity.this, mList, ".file_system_list" + mUserID);
        // The dynamic id is compared in its string form, so 0 means there is no dynamic post. In
        // that case a non-empty message URL opens the web detail; otherwise only a redraw shows
        // the new read state.
        if (!String.valueOf(notice.getDynamicId()).equals("0")) {
            Intent intent = new Intent(SystemNotificationActivity.this, DynamicDetailActivity.class);
            intent.putExtra("dynamicId", notice.getDynamicId());
            startActivity(intent);
        } else {
            if (StringKit.isNotEmpty(notice.getmMessageURL())) {
                showNoticeDetails(notice);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemLongClick(Notice notice) {
        openDialog(notice);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onPanelSlide(View panel, float v) {
        super.onPanelSlide(panel, v);
    }

    @Override
    public void finish() {
        // With a null or empty list, the screen finishes without setting a result, so the caller
        // gets the default RESULT_CANCELED.
        if (mList == null || mList.size() == 0) {
            super.finish();
            return;
        }
        // Every remaining notice is marked read and stored before RESULT_OK is reported to the
        // caller.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getmHasread() != 2) {
                mList.get(i).setmHasread(2);
            }
        }
        FileKit.save(SystemNotificationActivity.this, mList, ".file_system_list" + mUserID);
        setResult(RESULT_OK);
        super.finish();
    }
}
