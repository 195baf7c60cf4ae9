/*
 * Lets the user pick a coin price for a recharge. onCreate writes one line of text: the shortfall
 * when NEED_MXB is present, otherwise the balance. loadPrices then fetches the price list. Each
 * entry becomes a CoinPrice in mPrices and a RadioButton in mPriceGroup, in the same order, and
 * the first button is checked. The go button maps the checked button back to its CoinPrice by
 * child index and routes that price to SelectRechargeActivity.
 */
package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.model.CoinPrice;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The recharge: from a pay dialog too little to buy a book (extras NEED_MXB, TOTAL_MXB, TYPE), from
 * "me" the balance (TYPE, MXB). Offers the server's coin prices and hands the chosen one on to
 * the recharge choices.
 */
public class RechargeActivity extends AppCompatActivity {
    /**
     * This list runs parallel to mPriceGroup's children: the CoinPrice at index i belongs to the
     * button at child i, and the click handler depends on that.
     */
    private final List<CoinPrice> mPrices = new ArrayList<>();
    private RadioGroup mPriceGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // TOTAL_MXB takes precedence over MXB, and 0 is used when neither extra is present. For
        // example, opened from "me" with MXB 30, the text shows a balance of 30.
        int total = getIntent().getIntExtra("TOTAL_MXB", getIntent().getIntExtra("MXB", 0));
        ((TextView) findViewById(R.id.tv_recharge_need)).setText(getIntent().hasExtra("NEED_MXB")
                ? getString(R.string.recharge_need, getIntent().getIntExtra("NEED_MXB", 0), total)
                : getString(R.string.recharge_have, total));
        mPriceGroup = (RadioGroup) findViewById(R.id.rg_recharge_price);
        findViewById(R.id.tv_recharge_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId is -1 when no button is checked. findViewById(-1) then
                // returns no view and indexOfChild gives -1, so the guard below skips navigation.
                int index = mPriceGroup.indexOfChild(mPriceGroup.findViewById(mPriceGroup.getCheckedRadioButtonId()));
                if (index >= 0) {
                    ARouter.getInstance().build("/oldApp/SelectRechargeActivity")
                            .withSerializable("CoinPrice", mPrices.get(index)).navigation(RechargeActivity.this);
                }
            }
        });
        loadPrices();
    }

    private void loadPrices() {
        VolleyManager.getInstance().addRequest(new MxrRequest(Request.Method.GET, URLS.COIN_PRICE_LIST, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply can arrive after the screen is closing, and isFinishing keeps
                        // it from adding buttons then. The error check is given the activity as a
                        // second argument.
                        if (isFinishing() || ResponseHelper.isErrorResponse(response, RechargeActivity.this)) {
                            return;
                        }
                        try {
                            JSONArray list = new JSONArray(Cryption.decryption(response.optString("Body")));
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject item = list.getJSONObject(i);
                                CoinPrice price = new CoinPrice();
                                price.setListId(item.optInt("id"));
                                price.setCoinPrice(item.optInt("price"));
                                mPrices.add(price);
                                RadioButton button = new RadioButton(RechargeActivity.this);
                                // Each button gets a generated unique ID so the group can track
                                // which one is checked and the click handler can find it by that
                                // ID.
                                button.setId(View.generateViewId());
                                button.setText(getString(R.string.recharge_price_item, item.optInt("diamonds"), price.getCoinPrice()));
                                mPriceGroup.addView(button);
                            }
                            // The first price is preselected so the go button works without a tap.
                            // With an empty list nothing is checked and the button does nothing.
                            if (mPriceGroup.getChildCount() > 0) {
                                mPriceGroup.check(mPriceGroup.getChildAt(0).getId());
                            }
                        } catch (Exception e) {
                            // A malformed Body stops the loop, and any prices added before the
                            // failure stay listed and selectable.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only shows a toast, which leaves the price group empty.
                Toast.makeText(RechargeActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        }));
    }
}
