/*
 * Base fragment that, once its view exists, installs the layout's R.id.toolbar as the host
 * AppCompatActivity's support action bar and hides the title, home icon and up arrow. Subclasses
 * can turn the up arrow back on through hasNavigation. The host must be an AppCompatActivity, or
 * onAttach throws on the cast.
 */
package com.syviria.oldapp.dreambook.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.syviria.oldapp.dreambook.R;

/**
 * 统一标题fragment
 */
public class ToolbarFragment extends Fragment {

    protected AppCompatActivity mAppCompatActivity;
    protected Toolbar mToolbar;
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAppCompatActivity = (AppCompatActivity) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar(view);
    }

    /**
     * Subclasses may override this; setHasOptionsMenu(false) keeps the fragment from adding menu
     * items.
     */
    protected void initToolbar(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mAppCompatActivity.setSupportActionBar(mToolbar);
        setHasOptionsMenu(false);
        ActionBar actionBar = mAppCompatActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    /**
     * Relies on initToolbar having already set the support action bar, so call it after
     * onViewCreated.
     */
    protected void hasNavigation(Boolean hasNavigation) {
        if (hasNavigation) {
            mAppCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            mAppCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

}
