package com.syviria.oldapp.dreambook.detail;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.ServerRule;
import com.syviria.oldapp.dreambook.activity.BookDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {
    @Rule
    public ServerRule serverRule = new ServerRule();

    /** Opens the detail screen the way the book city does: the route with the book's GUID. */
    static BookDetailActivity open(String guid) throws Exception {
        ARouter.getInstance().build("/oldApp/BookDetailActivity").withString("bookGUID", guid).navigation();
        ServerRule.waitFor(() -> shadowOf(MainApplication.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(MainApplication.getApplication()).getNextStartedActivity();
        BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_book_name);
        ServerRule.waitFor(() -> name.getText().length() > 0);
        return activity;
    }

    @Test
    public void theDetailShowsTheBookFromTheServer() throws Exception {
        BookDetailActivity activity = open("B0001");
        dump(activity.getWindow().getDecorView());
    }

    static void dump(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) System.out.println(v.getResources().getResourceEntryName(v.getId() == View.NO_ID ? android.R.id.text1 : v.getId()) + ": " + ((TextView) v).getText());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i));
    }
}
