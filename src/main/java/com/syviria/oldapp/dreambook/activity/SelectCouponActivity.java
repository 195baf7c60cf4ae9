package com.syviria.oldapp.dreambook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syviria.oldapp.dreambook.adapter.CouponSelectAdapter;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.model.CouponModel;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's coupons that a price meets (extras couponId, availableType, conditionNum), in a
 * CouponSelectAdapter; the one tapped goes back as "coupon" with result code 1.
 */
public class SelectCouponActivity extends AppCompatActivity implements CouponSelectAdapter.IItemclick {
    private final List<CouponModel> mCoupons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        final CouponSelectAdapter adapter = new CouponSelectAdapter(this, mCoupons, this);
        adapter.select(getIntent().getIntExtra("couponId", -1));
        list.setAdapter(adapter);
        setContentView(list);
        String url = URLS.BOOK_COUPON_LIST + getIntent().getIntExtra("conditionNum", 0);
        VolleyManager.getInstance().addRequest(new MxrRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (ResponseHelper.isErrorResponse(response, SelectCouponActivity.this)) {
                    return;
                }
                try {
                    JSONArray coupons = new JSONObject(Cryption.decryption(response.optString("Body"))).optJSONArray("list");
                    for (int i = 0; coupons != null && i < coupons.length(); i++) {
                        CouponModel coupon = new CouponModel();
                        coupon.setId(coupons.getJSONObject(i).optInt("id"));
                        coupon.setName(coupons.getJSONObject(i).optString("name"));
                        coupon.setCoinNum(coupons.getJSONObject(i).optInt("coinNum"));
                        mCoupons.add(coupon);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null));
    }

    @Override
    public void itemClick(CouponModel couponModel) {
        Intent data = new Intent();
        data.putExtra("coupon", couponModel);
        setResult(1, data);
        finish();
    }
}
