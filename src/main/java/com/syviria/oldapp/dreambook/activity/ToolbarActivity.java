package com.syviria.oldapp.dreambook.activity;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.syviria.oldapp.dreambook.R;

/**
 * A screen with the toolbar (id toolbar) of its layout as its action bar; the toolbar's
 * navigation button goes back.
 */
public class ToolbarActivity extends AppCompatActivity {
    protected Toolbar mToolbar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            mToolbar.setNavigationIcon(R.drawable.back_arrow);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /** Called while a sliding panel of the screen moves; nothing to do by default. */
    public void onPanelSlide(View panel, float slideOffset) {
    }
}
