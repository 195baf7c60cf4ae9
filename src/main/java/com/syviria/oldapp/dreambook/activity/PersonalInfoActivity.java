/*
 * Fills the base page with the signed-in user's name and level and an avatar view. The avatar is
 * added to the shared content frame at a fixed dimension-resource size.
 */
package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;

/** The 个人信息 page: the signed-in user's avatar and name, and the level ("currentLevel") the me screen hands on. */
public class PersonalInfoActivity extends MePageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Name and avatar path both come from the stored signed-in user; the level defaults to 0
        // when the extra is missing.
        MXRDBManager db = MXRDBManager.getInstance(this);
        ((TextView) findViewById(R.id.me_page_text)).setText(db.getLoginUserName() + "\n"
                + getString(R.string.personal_level, getIntent().getIntExtra("currentLevel", 0)));
        ImageView avatar = new ImageView(this);
        int size = getResources().getDimensionPixelSize(R.dimen.personal_avatar_size);
        ((ViewGroup) findViewById(R.id.me_page_content)).addView(avatar, new FrameLayout.LayoutParams(size, size));
        String url = db.getLoginUserImgPath();
        // An empty path becomes null, which Picasso treats as no image and shows the placeholder;
        // the same default head shows if loading fails.
        Picasso.with(this).load(TextUtils.isEmpty(url) ? null : url).placeholder(R.drawable.head_default)
                .error(R.drawable.head_default).into(avatar);
    }
}
