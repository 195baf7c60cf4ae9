/*
 * Shows a pull-to-refresh list of audit records that are loaded a page at a time through
 * AuditManager. Each resume puts the list into its refreshing state. In XRecyclerView that calls
 * onRefresh, which clears the list and asks for page 1. Results come back through the IAudit
 * callbacks onAudit and onError. Both use currentPage to decide whether to stop the refresh
 * indicator or the load-more indicator.
 */
package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.adapter.AuditAdapter;
import com.syviria.oldapp.dreambook.manager.AuditManager;
import com.syviria.oldapp.dreambook.model.Audit;

import java.util.ArrayList;
import java.util.List;

public class AuditActivity extends ToolbarActivity implements View.OnClickListener, XRecyclerView.LoadingListener, AuditManager.IAudit{

    private Toolbar toolbar;
    private ImageView titleArrow;
    private AuditAdapter auditAdapter;
    private AuditManager auditManager;
    private List<Audit> auditList;
    /**
     * 1-based number of the next page to request; it advances only after a page arrives, so a
     * value of 1 means the pending request is a refresh.
     */
    private int currentPage = 1;
    private XRecyclerView rvAudit;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit);
        initView();
        initData();
    }

    private void initData() {
        auditManager = new AuditManager();
    }

    private void initView() {
        titleArrow = (ImageView) findViewById(R.id.title_arrow);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(null);
        toolbar.setTitle(null);
        rvAudit = (XRecyclerView) findViewById(R.id.rvAudit);
        titleArrow.setOnClickListener(this);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvAudit.setLayoutManager(llm);
        // This activity receives onRefresh and onLoadMore; load-more is switched off on the next
        // line.
        rvAudit.setLoadingListener(this);
        rvAudit.setLoadingMoreEnabled(false);
        rvAudit.setLoadingMoreProgressStyle(2);
        auditList = new ArrayList<>();
        auditAdapter = new AuditAdapter(auditList, this);
        rvAudit.setAdapter(auditAdapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_arrow){
            finish();
        }
    }

    @Override
    public void onRefresh() {
        //重置page变量
        resetPage();
        loadAudit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In XRecyclerView this also calls the listener's onRefresh, so the list reloads from page
        // 1 every time the screen comes back.
        rvAudit.setRefreshing(true);
    }

    private void resetPage() {
        currentPage = 1;
        // The list is cleared before the request so the page-1 results are not appended after
        // stale rows.
        auditList.clear();
        auditAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        loadAudit();
    }

    @Override
    public void onError() {
        if (1 == currentPage) {
            rvAudit.refreshComplete();
        } else {
            rvAudit.loadMoreComplete();
        }
        Toast.makeText(this, R.string.network_errors, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAudit(List<Audit> audits) {
        if (audits == null) {
            return;
        }
        if (1 == currentPage) {
            rvAudit.refreshComplete();
        } else {
            rvAudit.loadMoreComplete();
        }
        // Example: a refresh delivers page 1, so currentPage becomes 2, and the next load asks for
        // page 2 and ends with loadMoreComplete.
        currentPage++;
        auditList.addAll(audits);
        auditAdapter.setAuditList(auditList);
        auditAdapter.notifyDataSetChanged();
    }

    private void loadAudit() {
        auditManager.getAudit(currentPage, this);
    }
}
