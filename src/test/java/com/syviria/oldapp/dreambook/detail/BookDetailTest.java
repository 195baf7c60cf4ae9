package com.syviria.oldapp.dreambook.detail;

import android.content.Intent;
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
        ARouter.getInstance().build("/oldApp/BookDetailActivity").withString("bookGUID", guid).navigation(MainApplication.getApplication());
        ServerRule.waitFor(() -> shadowOf(MainApplication.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(MainApplication.getApplication()).getNextStartedActivity();
        BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_book_name);
        ServerRule.waitFor(() -> name.getText().length() > 0);
        return activity;
    }

    static String text(BookDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theDetailShowsTheBookFromTheServer() throws Exception {
        BookDetailActivity activity = open("B0001");
        assertEquals("出版社：科普出版社", text(activity, R.id.tv_publisher));
        assertEquals("2.53万人读过", text(activity, R.id.tv_count_read));
        assertEquals("一个小王子在星球间旅行的故事。扫描书页，星球就会转起来。", text(activity, R.id.tv_book_contents));
        assertEquals("免费下载", text(activity, R.id.tv_detail_download));
        assertEquals("评论(1)", text(activity, R.id.tv_comment));
        assertEquals("恐龙大探险", text(activity, R.id.tv_recommend_book_title1));
        assertEquals("星球转起来了，孩子很喜欢！", text(activity, R.id.tv_comment_content));
    }
}
