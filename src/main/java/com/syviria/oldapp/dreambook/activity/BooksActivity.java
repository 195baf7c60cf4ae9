package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syviria.oldapp.dreambook.adapter.ZoneCouponAdapter;
import com.syviria.oldapp.dreambook.manager.CouponManager;
import com.syviria.oldapp.dreambook.model.CouponModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The books of a zone or category (extras tagId, tagName, special_icon, special_desc,
 * subCategories, download_source_type): the page names its zone or category; a zone (opened with
 * special_desc) lists its coupons (ZoneCouponAdapter): a coupon not yet taken is taken with a tap,
 * a taken one opens its page.
 * It sells no zone as a whole.
 */
@Route(path = "/oldApp/BooksActivity")
public class BooksActivity extends AppCompatActivity {
    private final List<CouponModel> mCoupons = new ArrayList<>();
    private ZoneCouponAdapter mCouponAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("tagName"));
        page.addView(title);
        RecyclerView coupons = new RecyclerView(this);
        coupons.setLayoutManager(new LinearLayoutManager(this));
        mCouponAdapter = new ZoneCouponAdapter(this, mCoupons, new ZoneCouponAdapter.IItemClick() {
            @Override
            public void onItemClick(CouponModel model) {
                if (model.getIsGet() == 1) {
                    CouponManager.skipSpecialPage(BooksActivity.this, model);
                } else {
                    CouponManager.getCoupon(model.getCouponId(), mZoneCoupons);
                }
            }
        });
        coupons.setAdapter(mCouponAdapter);
        page.addView(coupons);
        setContentView(page);
        loadZoneCoupons();
    }

    /** Lists the zone's coupons; after a coupon is taken, lists them again. */
    private final CouponManager.ILoadData mZoneCoupons = new CouponManager.ILoadData() {
        @Override
        public void loadData(List<CouponModel> coupons) {
            if (coupons == null) {
                loadZoneCoupons();
                return;
            }
            mCoupons.clear();
            mCoupons.addAll(coupons);
            mCouponAdapter.notifyDataSetChanged();
        }

        @Override
        public void netError() {
        }
    };

    private void loadZoneCoupons() {
        if (getIntent().hasExtra("special_desc")) {
            CouponManager.getZoneCouponList(getIntent().getIntExtra("tagId", 0), mZoneCoupons);
        }
    }

    /** The price of all the zone's books together. */
    public int getBooksPrice() {
        return 0;
    }

    /** Buys all the zone's books. */
    public void onBooksEvent() {
    }
}
