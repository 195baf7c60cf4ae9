/*
 * Loads per-book knowledge-test counts for the stored user from a server and shows them in a grid.
 * It moves between loading, failed, empty and content views, and each show method makes one of
 * these visible and hides the other three. A Volley GET carrying the encrypted user id returns a
 * body that is decrypted and parsed into KnowledgeModel items appended to mKnowledgeList. The
 * adapter is created on the first success and notified afterward. Taps on the failure view retry
 * the request, tapping a grid item opens that book's tree for a result, and an OK result clears
 * and reloads the list.
 */
package com.syviria.oldapp.dreambook.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syviria.dreammoments.util.JSONObjectHelper;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.adapter.KnowledgeAdapter;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.model.KnowledgeModel;
import com.syviria.oldapp.dreambook.model.User;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.MaterialDialogUtil;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 知识树
 *
 */
public class MyKnowledgeTreeActivity extends ToolbarActivity implements View.OnClickListener, KnowledgeAdapter.MyOnItemClickListener {

    private User mUser;
    private int mUserId;
    private List<KnowledgeModel> mKnowledgeList;

    private GridView mKnowledgeView;
    private KnowledgeAdapter mKnowledgeAdapter;
    private RelativeLayout mNoKnowledgeTreeView;
    private LinearLayout mLoadFailed;
    private FrameLayout mFlContent;
    /**
     * Counts taps on the failure view across the activity's life; it is never reset.
     */
    private int mClickTimes;
    private Dialog mCurrentDialog;
    private MyItemclickListener myItemclickListener;
    private RelativeLayout mRlLoading;
    /**
     * handleMessage adds nothing; the handler is used only to post delayed runnables on the main
     * thread.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_knowledge_tree_layout);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        mLoadFailed.setOnClickListener(this);
        myItemclickListener = new MyItemclickListener();
    }

    private void initData() {
        mUser = MXRDBManager.getInstance(this).getUserIfExist();
        // Without a stored user, the method returns before the list is created or any request is
        // made.
        if(mUser == null) return;
        mUserId = mUser.getUserID();
        mKnowledgeList = new ArrayList<>();
        if (MethodUtil.getInstance().checkNetwork(MyKnowledgeTreeActivity.this)) {
            showLoadingView();
            getKnowledgeTreeTestCountFromServer();
        } else {
            // Offline, the failure view appears after a 2000 ms delay instead of immediately. The
            // null check guards the views inside the delayed runnable.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mRlLoading != null && mLoadFailed != null) {
                        mRlLoading.setVisibility(View.GONE);
                        mLoadFailed.setVisibility(View.VISIBLE);
                    }
                }
            }, 2000);

        }
    }

    private void getKnowledgeTreeTestCountFromServer() {
        // The numeric user id is turned into a string and encrypted before it is placed in the
        // query string.
        String uid = Cryption.encryptionToStr(mUserId+"", true);
        String url = URLS.KNOWLEDGE_TEST_COUNT + "?uid=" + uid;
        MxrRequest request = new MxrRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject jo) {

                // A response that ResponseHelper marks as an error switches to the failure view
                // and leaves the list unchanged.
                if (ResponseHelper.isErrorResponse(jo, MyKnowledgeTreeActivity.this)) {
                    showLoadFailView();
                    return;
                }
                String json = jo.optString("Body");
                String decryption = Cryption.decryption(json);
                // A decrypted body of the literal text "null" means the user has no records, so
                // the empty view is shown instead of parsing.
                if (decryption.equals("null")) {
                    showNoKnowledgeView();
                    return;
                }
                hideAllExtraView();
                try {
                    // The string fields are read through the optional helper, but the three counts
                    // use getInt. A missing or non-numeric count throws and switches to the
                    // failure view, and items parsed before it stay in the list.
                    JSONArray ja = new JSONArray(decryption);
                    for (int i = 0; i < ja.length(); i++) {
                        KnowledgeModel knowledgeModel = new KnowledgeModel();
                        JSONObject jsonObject = ja.getJSONObject(i);
                        knowledgeModel.setBookGUid(JSONObjectHelper.optString(jsonObject,"bookGuid"));
                        knowledgeModel.setBookTotalNum(jsonObject.getInt("bookTotalNum"));
                        knowledgeModel.setAlreadyNum(jsonObject.getInt("alreadyNum"));
                        knowledgeModel.setRightNum(jsonObject.getInt("rightNum"));
                        knowledgeModel.setBookName(JSONObjectHelper.optString(jsonObject,"bookName"));
                        knowledgeModel.compute();
                        mKnowledgeList.add(knowledgeModel);
                    }
                    // The adapter receives this same list instance on the first success; later
                    // loads refill the list in place and only notify.
                    if(mKnowledgeAdapter == null) {
                        mKnowledgeAdapter = new KnowledgeAdapter(mKnowledgeList, MyKnowledgeTreeActivity.this, MyKnowledgeTreeActivity.this);
                        mKnowledgeView.setAdapter(mKnowledgeAdapter);
                    } else {
                        mKnowledgeAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLoadFailView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                showLoadFailView();
            }
        });
        VolleyManager.getInstance().addRequest(request);
    }

    private void initView() {
        mLoadFailed = (LinearLayout) findViewById(R.id.load_failed);
        mRlLoading = (RelativeLayout) findViewById(R.id.rl_loading);
        mKnowledgeView = (GridView) findViewById(R.id.gv_knowledge_tree);
        mNoKnowledgeTreeView = (RelativeLayout) findViewById(R.id.iv_no_knowledge_tree);
        mFlContent = (FrameLayout) findViewById(R.id.fl_content);
    }
    private void showLoadingView() {
        mRlLoading.setVisibility(View.VISIBLE);
        mLoadFailed.setVisibility(View.GONE);
        mNoKnowledgeTreeView.setVisibility(View.GONE);
        mFlContent.setVisibility(View.GONE);
    }

    private void showLoadFailView() {
        mLoadFailed.setVisibility(View.VISIBLE);
        mNoKnowledgeTreeView.setVisibility(View.GONE);
        mRlLoading.setVisibility(View.GONE);
        mFlContent.setVisibility(View.GONE);
    }

    private void showNoKnowledgeView() {
        mNoKnowledgeTreeView.setVisibility(View.VISIBLE);
        mLoadFailed.setVisibility(View.GONE);
        mRlLoading.setVisibility(View.GONE);
        mFlContent.setVisibility(View.GONE);
    }
    private void hideAllExtraView() {
        mNoKnowledgeTreeView.setVisibility(View.GONE);
        mLoadFailed.setVisibility(View.GONE);
        mRlLoading.setVisibility(View.GONE);
        mFlContent.setVisibility(View.VISIBLE);
    }



    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.load_failed) {
            mClickTimes++;
            // Taps 1 through 6 retry the request; from the seventh tap on, a single-button dialog
            // suggesting a network change is shown instead.
            if(mClickTimes>6){
                mCurrentDialog = MaterialDialogUtil.getSingleButton(this);
                ((MaterialDialog)mCurrentDialog).getBuilder().content(getResources().getString(R.string.change_net_try))
                        .positiveText(getResources().getString(R.string.ok)).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mCurrentDialog.dismiss();
                    }
                }).show();
            }else{
                // The list is cleared first because the response handler appends to it; without
                // this, a retry would duplicate items.
                mKnowledgeList.clear();
                showLoadingView();
                getKnowledgeTreeTestCountFromServer();
            }
        }
    }

    @Override
    public void startClick(int position) {
        Intent intent = new Intent(this, DreamTreeActivity.class);
        // The extra key is spelled "booKGuid", so the receiving activity must read exactly that
        // key. The position indexes the same list the adapter displays.
        intent.putExtra("booKGuid", mKnowledgeList.get(position).getBookGUid());
        startActivityForResult(intent, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result triggers a reload; any other result leaves the current grid as it is.
        if(resultCode == RESULT_OK) {
            // The list is cleared before reloading, for the same append reason as in the retry
            // path, and is then refilled online or replaced by the delayed failure view offline.
            mKnowledgeList.clear();
            if (MethodUtil.getInstance().checkNetwork(MyKnowledgeTreeActivity.this)) {
                showLoadingView();
                getKnowledgeTreeTestCountFromServer();
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mRlLoading != null && mLoadFailed != null) {
                            mRlLoading.setVisibility(View.GONE);
                            mLoadFailed.setVisibility(View.VISIBLE);
                        }
                    }
                }, 2000);

            }

        }
    }

    /**
     * 知识树下面grideview  item点击监听
     */
    class MyItemclickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }
}
