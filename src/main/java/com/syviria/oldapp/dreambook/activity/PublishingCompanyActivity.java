package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.adapter.BannerAdapter;
import com.syviria.oldapp.dreambook.fragment.AllBookThTabFragment;
import com.syviria.oldapp.dreambook.fragment.BookCategoryFragment;
import com.syviria.oldapp.dreambook.model.BookDisplaySettingDetail;

/**
 * A press's page (extras bookCategory: the BookDisplaySettingDetail, type: its setting's type):
 * its name, its banners and its book categories. Started with a whole setting under "data"
 * instead, it lists the setting's entries (AllBookThTabFragment), each opening its own page.
 */
public class PublishingCompanyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishing_company);
        TextView title = findViewById(R.id.tv_publishing_name);
        Gallery banners = findViewById(R.id.gallery_banner);
        Fragment page;
        BookDisplaySettingDetail detail = (BookDisplaySettingDetail) getIntent().getSerializableExtra("bookCategory");
        if (detail == null) {
            banners.setVisibility(View.GONE);
            page = AllBookThTabFragment.newInstance();
            page.setArguments(getIntent().getExtras());
        } else {
            title.setText(detail.getName());
            banners.setAdapter(new BannerAdapter(detail.getBannerList(), this));
            page = BookCategoryFragment.newInstance(detail.getCategories());
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_publishing_page, page).commit();
        }
    }
}
