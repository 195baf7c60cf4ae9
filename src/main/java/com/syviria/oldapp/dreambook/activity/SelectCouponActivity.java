/*
 * Lists usable coupons and returns the one the user taps. onCreate marks the coupon from the
 * couponId extra as selected, then asks CouponManager for coupons filtered by availableType and
 * conditionNum. The results are appended to mCoupons, which the adapter shares. itemClick puts the
 * chosen CouponModel under "coupon" and finishes with result code 1.
 */
package com.syviria.oldapp.dreambook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syviria.oldapp.dreambook.adapter.CouponSelectAdapter;
import com.syviria.oldapp.dreambook.manager.CouponManager;
import com.syviria.oldapp.dreambook.model.CouponModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's usable coupons that a price meets (extras couponId, availableType, conditionNum), in
 * a CouponSelectAdapter under the XRecyclerView's header row; the one tapped goes back as "coupon"
 * with result code 1.
 */
public class SelectCouponActivity extends AppCompatActivity implements CouponSelectAdapter.IItemclick {
    private final List<CouponModel> mCoupons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XRecyclerView list = new XRecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        final CouponSelectAdapter adapter = new CouponSelectAdapter(this, mCoupons, this);
        // The selection is -1 when no couponId is passed.
        adapter.select(getIntent().getIntExtra("couponId", -1));
        list.setAdapter(adapter);
        setContentView(list);
        CouponManager.requestData(true, 0, 0, 1, new CouponManager.ILoadData() {
            @Override
            public void loadData(List<CouponModel> couponModels) {
                // This appends to the list the adapter already holds, so notifyDataSetChanged is
                // enough to show the results.
                mCoupons.addAll(couponModels);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void netError() {
            }
        }, -1, getIntent().getIntExtra("availableType", 0), getIntent().getIntExtra("conditionNum", 0));
    }

    @Override
    public void itemClick(CouponModel couponModel) {
        Intent data = new Intent();
        data.putExtra("coupon", couponModel);
        // The result code is 1, not RESULT_OK.
        setResult(1, data);
        finish();
    }
}
