/*
 * Adds a ZonePayRecordFragment to the MePageActivity content area.
 */
package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.fragment.ZonePayRecordFragment;

/** The zone purchase records: hosts ZonePayRecordFragment under the page title. */
public class SpecialZonePurchaseRecordActivity extends MePageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.me_page_content, new ZonePayRecordFragment()).commit();
        }
    }
}
