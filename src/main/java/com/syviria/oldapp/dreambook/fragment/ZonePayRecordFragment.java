/*
 * Lists the current user's purchased special zones in a paged XRecyclerView, PAGE_SIZE rows per
 * request, and tracks which zones changed since the user last opened them. initData resets paging
 * and calls getSpecialZonePurchaseRecord. Its response appends to mList, compares each zone's
 * updateDate with the date stored in preferences for that zone and user, counts differences in
 * updateCount and sets the parent ShelfPageFragment's tab news flag. onLoadMore fetches the next
 * page, Otto BusShelfZoneChange events reload the list, and clicking an item clears its pending
 * update before opening BooksActivity.
 */
package com.syviria.oldapp.dreambook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syviria.dreammoments.util.JSONObjectHelper;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.activity.BooksActivity;
import com.syviria.oldapp.dreambook.adapter.SpecialZonePurchaseRecordAdapter;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.manager.OttoBus;
import com.syviria.oldapp.dreambook.model.BusShelfZoneChange;
import com.syviria.oldapp.dreambook.model.SpecialTopic;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.MaterialDialogUtil;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.util.PreferenceKit;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专区购买记录fragment
 */
public class ZonePayRecordFragment extends Fragment implements View.OnClickListener, SpecialZonePurchaseRecordAdapter.SpecialZoneRecordItemClickListener, XRecyclerView.LoadingListener {

    /**
     * Sent as the rows query parameter for each page.
     */
    private static final int PAGE_SIZE = 10;
    private RelativeLayout mRlLoading;
    private XRecyclerView mXrvSpecialZone;
    private List<SpecialTopic> mList;
    private LinearLayout mLoadFailed, mRlNoHistory;
    /**
     * Time of the last accepted click, used to drop clicks that come within 800 ms of it.
     */
    private long mCurrentTime;
    /**
     * Page to request next: it starts at 1, initData resets it, and each response replaces it with
     * the server's nextPage.
     */
    private int mNextPage = 1;
    /**
     * The server's hasNextPage, forced to false when a page returns no rows; onLoadMore only
     * requests more while it is true.
     */
    private boolean mHasNextPage;
    private SpecialZonePurchaseRecordAdapter mSpecialZoneAdapter;
    /**
     * Makes sure setTabNews(true) is called at most once per load pass; initData and the last
     * cleared update reset it.
     */
    private boolean isAlreadySetTab = false;
    /**
     * Number of listed live zones whose stored date differs from the server's updateDate.
     * Responses raise it and item clicks lower it.
     */
    private int updateCount = 0;
    /**
     * Set by onLoadMore; the response uses it to choose between loadMoreComplete and
     * refreshComplete, then clears it.
     */
    boolean isloadMore = false; // 当是否分页加载 标志

    public static ZonePayRecordFragment newInstance(){
        ZonePayRecordFragment fragment = new ZonePayRecordFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, not just its view's, so busShelfZoneChange
        // checks mRlLoading for null before the view exists.
        OttoBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OttoBus.getInstance().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zone_pay_reord_frame,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        // The list must exist before initData, which clears it. A new list and view take a new
        // adapter.
        mList = new ArrayList<>();
        mSpecialZoneAdapter = null;
        initData();
    }

    private void initView(View view) {
        mRlNoHistory = (LinearLayout) view.findViewById(R.id.ll_no_history);
        mXrvSpecialZone = (XRecyclerView) view.findViewById(R.id.xrv_special_zone);
        mRlLoading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        mLoadFailed = (LinearLayout) view.findViewById(R.id.load_failed);
        // XRecyclerView初始化
        mXrvSpecialZone.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        mXrvSpecialZone.setLoadingMoreProgressStyle(2);
        mXrvSpecialZone.setPullRefreshEnabled(false); // 设置不支持下拉刷新
        mXrvSpecialZone.setLoadingMoreEnabled(true);
        mXrvSpecialZone.setLoadingListener(this);
    }

    private void initListener() {
        mLoadFailed.setOnClickListener(this);
    }

    private void initData() {
        mRlLoading.setVisibility(View.VISIBLE);
        mRlNoHistory.setVisibility(View.GONE);
        // Only a load with network resets the page, counters, list and paging. Without network,
        // the failure view is shown instead.
        if (MethodUtil.getInstance().checkNetwork(getActivity())) {
            isAlreadySetTab = false;
            updateCount = 0;
            mNextPage = 1;
            mList.clear();
            // Undoes the no-more state that onLoadMore sets when the last page was reached.
            mXrvSpecialZone.setNoMore(false);
            mXrvSpecialZone.setLoadingMoreEnabled(true);
            getSpecialZonePurchaseRecord();
        }else{
            mXrvSpecialZone.loadMoreComplete();
            mLoadFailed.setVisibility(View.VISIBLE);
            mRlLoading.setVisibility(View.GONE);
            MethodUtil.getInstance().showCustomToast(getActivity(), getString(R.string.network_error), 0);
        }
    }

    /**
     * 专区有变动的时候，开启更新
     */
    @Subscribe
    public void busShelfZoneChange(BusShelfZoneChange busShelfZoneChange){
        if(mRlLoading == null){
            return;
        }
        // Only reloads when the loading view is hidden, so an event that arrives while a load is
        // showing does not start a second one.
        if(mRlLoading.getVisibility() == View.GONE){
            initData();
        }
    }

    /**
     * 获取用户专区购买记录
     */
    private void getSpecialZonePurchaseRecord() {
        // With mNextPage 2 the query becomes "?page=2&rows=10".
        MxrRequest mxrRequest = new MxrRequest(Request.Method.GET, URLS.GET_SPECIAL_ZONE_PURCHASE_RECORD + "?page=" + mNextPage + "&rows=" +PAGE_SIZE, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // 判断返回是否有问题
                        if (ResponseHelper.isErrorResponse(response,getActivity())){
                            mLoadFailed.setVisibility(View.VISIBLE);
                            mRlLoading.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), R.string.network_exception, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The Body field goes through Cryption.decryption before being parsed as
                        // JSON. A JSONException is printed and shown as a failed load.
                        String str = Cryption.decryption(response.optString("Body"));
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            mHasNextPage = jsonObject.optBoolean("hasNextPage");
                            // Paging is driven by the server: the next request uses whatever page
                            // number it returns here.
                            mNextPage = jsonObject.optInt("nextPage");
                            JSONArray array = jsonObject.optJSONArray("list");
                            // The user ID forms part of the preferences key, so each user's seen
                            // dates are kept apart.
                            int userID = MXRDBManager.getInstance(getActivity()).getLoginUserID();
                            if (array != null && array.length() > 0){
                                for (int i = 0 ;i < array.length();i++){
                                    JSONObject specialZoneObj = array.optJSONObject(i);
                                    SpecialTopic topic = new SpecialTopic();
                                    topic.setCoinNum(specialZoneObj.optInt("coinNum"));
                                    topic.setCoinType(specialZoneObj.optInt("coinType"));
                                    topic.setSpecialTopicImage(JSONObjectHelper.optString(specialZoneObj, "cover"));
                                    topic.setCreateDate(JSONObjectHelper.optString(specialZoneObj, "createDate"));
                                    topic.setDelFlag(specialZoneObj.optInt("delFlag"));
                                    topic.setRecommendId(specialZoneObj.optInt("zoneId"));
                                    topic.setSpecialTopicName(JSONObjectHelper.optString(specialZoneObj, "zoneName"));
                                    topic.setUpdataNum(specialZoneObj.optInt("updateNum"));
                                    topic.setUpdateDate(JSONObjectHelper.optString(specialZoneObj, "updateDate"));
                                    mList.add(topic);
                                    // Zones with a non-zero delFlag get localDate equal to
                                    // updateDate; they are never counted as updated and store
                                    // nothing in preferences.
                                    if (topic.getDelFlag() != 0) {
                                        topic.setLocalDate(topic.getUpdateDate());
                                        continue;
                                    }
                                    // 计算需要更新的专区数
                                    String preferenceZone = PreferenceKit.getString(getActivity(), topic.getRecommendId() + "" + userID);
                                    // On the first sighting of a zone, its current updateDate is
                                    // stored as seen, so it does not count as an update.
                                    if (preferenceZone == null) {
                                        topic.setLocalDate(topic.getUpdateDate());
                                        PreferenceKit.putString(getActivity(), topic.getRecommendId() + "" + userID, topic.getUpdateDate());
                                    } else {
                                        topic.setLocalDate(preferenceZone);
                                        if (!preferenceZone.equals(topic.getUpdateDate())) {
                                            updateCount++;
                                            // Turns the parent's tab news on once at the first
                                            // changed zone of this pass, and only when the parent
                                            // is a ShelfPageFragment.
                                            if (!isAlreadySetTab && getParentFragment() instanceof ShelfPageFragment) {
                                                ((ShelfPageFragment) getParentFragment()).setTabNews(true);
                                                isAlreadySetTab = true;
                                            }
                                        }
                                    }
                                }
                            }else{
                                mHasNextPage = false;
                            }
                            // 最后判断空数据，显示无浏览记录
                            if(mList.isEmpty()){
                                mRlNoHistory.setVisibility(View.VISIBLE);
                            }
                            // updateCount adds up across pages within a pass, so the tab flag is
                            // cleared only if no page so far had a changed zone.
                            if(updateCount == 0){
                                if (getParentFragment() instanceof ShelfPageFragment) {
                                    ((ShelfPageFragment) getParentFragment()).setTabNews(false);
                                }
                            }
                            if(isloadMore){ //是分页加载的话，不需要刷新整个数据
                                isloadMore = false;
                                mXrvSpecialZone.loadMoreComplete();
                            }else{
                                mXrvSpecialZone.refreshComplete();
                            }
                            mRlLoading.setVisibility(View.GONE);
                            mLoadFailed.setVisibility(View.GONE);
                            // The adapter is created once per view (onViewCreated sets it to
                            // null); later pages only trigger notifyDataSetChanged.
                            if (mSpecialZoneAdapter == null) {
                                mSpecialZoneAdapter = new SpecialZonePurchaseRecordAdapter(mList,getActivity(),ZonePayRecordFragment.this);
                                mXrvSpecialZone.setAdapter(mSpecialZoneAdapter);
                            }else{
                                mSpecialZoneAdapter.notifyDataSetChanged();
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            mXrvSpecialZone.loadMoreComplete();
                            mLoadFailed.setVisibility(View.VISIBLE);
                            mRlLoading.setVisibility(View.GONE);
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mRlLoading.setVisibility(View.GONE);
                mLoadFailed.setVisibility(View.VISIBLE);
                MxrRequest.timeOutError(getActivity(),error);
            }
        });
        VolleyManager.getInstance().addRequest(mxrRequest);
    }

    @Override
    public void onClick(View view) {
        // Debounce: after a click accepted at t=1000 ms, a click at t=1500 ms is dropped, and one
        // at t=1800 ms is handled.
        if(System.currentTimeMillis() - mCurrentTime < 800){return;}
        mCurrentTime = System.currentTimeMillis();
        switch (view.getId()){
            case R.id.load_failed:
                mRlLoading.setVisibility(View.VISIBLE);
                // A retry requests mNextPage again without clearing mList or the counters.
                if (MethodUtil.getInstance().checkNetwork(getActivity())){
                    getSpecialZonePurchaseRecord();
                }else{
                    // Without network the loading view stays up for 2 seconds before the failure
                    // view returns. isAdded guards against the fragment having been detached by
                    // then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }
                            mXrvSpecialZone.loadMoreComplete();
                            mLoadFailed.setVisibility(View.VISIBLE);
                            mRlLoading.setVisibility(View.GONE);
                            MethodUtil.getInstance().showCustomToast(getActivity(), getString(R.string.network_error), 0);
                        }
                    },2000);
                }
                break;
        }
    }

    /**
     * 更新按钮提示
     */
    private void updateZoneRecord(int position) {
        // Acts only on a zone with a pending update: it stores the new date as seen, syncs
        // localDate, redraws the row and lowers updateCount.
        if (!mList.get(position).getLocalDate().equals(mList.get(position).getUpdateDate())) {
            int userID = MXRDBManager.getInstance(getActivity()).getLoginUserID();
            PreferenceKit.putString(getActivity(), mList.get(position).getRecommendId() + "" + userID, mList.get(position).getUpdateDate());
            mList.get(position).setLocalDate(mList.get(position).getUpdateDate());
            mSpecialZoneAdapter.notifyItemChanged(position+1);
            updateCount--;
            // When the last pending update is cleared, the tab news is turned off and
            // isAlreadySetTab is reset so a later change can set it again.
            if (updateCount == 0) {
                if (getParentFragment() instanceof ShelfPageFragment) {
                    ((ShelfPageFragment) getParentFragment()).setTabNews(false);
                    isAlreadySetTab = false;
                }
            }
        }
    }

    /**
     * 内部专区的item点击
     */
    @Override
    public void onSpecialZoneItemClick(int position) {
        // A delFlag of 0 opens the zone's books; any other value shows a sold-out dialog instead.
        if(mList.get(position).getDelFlag()==0){
            updateZoneRecord(position);
            Intent intent = new Intent(getActivity(), BooksActivity.class);
            intent.putExtra("tagId", mList.get(position).getRecommendId());
            intent.putExtra("tagName", mList.get(position).getSpecialTopicName());
            intent.putExtra("special_icon", mList.get(position).getSpecialTopicImage());
            intent.putExtra("special_desc", mList.get(position).getSpecialTopicName());
            startActivity(intent);
        }else {
            MaterialDialogUtil.getSingleButton(getActivity())
                    .getBuilder()
                    .content(getString(R.string.special_zone_sold_out))
                    .positiveText(getResources().getString(R.string.ok))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        if (MethodUtil.getInstance().checkNetwork(getActivity())){
            // The request appends the next page to mList, and isloadMore makes the response finish
            // with loadMoreComplete.
            if(mHasNextPage){ // 有下一页即可请求
                isloadMore = true;
                getSpecialZonePurchaseRecord();
            }else{ //没有下一页 禁止loadingMore
                mXrvSpecialZone.loadMoreComplete();
                // Load-more stays disabled until initData re-enables it on the next full reload.
                mXrvSpecialZone.setNoMore(true);
                mXrvSpecialZone.setLoadingMoreEnabled(false);
            }
        }else{
            // Without network the failure view is shown, while the rows already loaded stay in
            // mList.
            mXrvSpecialZone.loadMoreComplete();
            mLoadFailed.setVisibility(View.VISIBLE);
            mRlLoading.setVisibility(View.GONE);
            MethodUtil.getInstance().showCustomToast(getActivity(), getString(R.string.network_error), 0);
        }
    }

}
