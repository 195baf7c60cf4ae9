package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syviria.oldapp.dreambook.R;

/**
 * Too little to buy a book (extras NEED_MXB, TOTAL_MXB, TYPE): says how much is missing and
 * leads to the recharge choices.
 */
public class RechargeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        int need = getIntent().getIntExtra("NEED_MXB", 0);
        int total = getIntent().getIntExtra("TOTAL_MXB", 0);
        ((TextView) findViewById(R.id.tv_recharge_need)).setText(getString(R.string.recharge_need, need, total));
        findViewById(R.id.tv_recharge_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/oldApp/SelectRechargeActivity").navigation(RechargeActivity.this);
            }
        });
    }
}
