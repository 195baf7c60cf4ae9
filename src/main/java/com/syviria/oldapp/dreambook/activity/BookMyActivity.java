package com.syviria.oldapp.dreambook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.fragment.BookMyFragment;
import com.syviria.oldapp.dreambook.manager.CouponManager;

/**
 * The "me" screen, reached from the book city's and the bookshelf's personal buttons: it hosts
 * BookMyFragment and hands it the results of the pages the fragment starts through this activity.
 */
public class BookMyActivity extends AppCompatActivity {
    private static final String TAG_ME = "BookMyFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_my);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.book_my_content, new BookMyFragment(), TAG_ME).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CouponManager.showCouPonTips(this, (TextView) findViewById(R.id.book_my_coupon_tip));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_ME);
        // Results of the fragment's own requests reach it through super; those the fragment
        // started through this activity (login, settings, message centre) are handed on here.
        if (fragment != null && (requestCode & 0xffff0000) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
