/*
 * Tests the user pages: mailing a book, the knowledge tree, and the coupon lists, tabs and taking
 * a coupon in a zone. Pages that need a user first go through signIn, which types an account into
 * the phone sign-in screen and waits for it to close. Checks go through the server's JSON data,
 * whose optional state object is read for sent mails and, in one test, filled with coupons before
 * the page loads. Lists are read either by laying a RecyclerView out or by binding rows apart from
 * it, and server results are awaited through ServerRule.waitFor.
 */
package com.syviria.oldapp.dreambook.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.ServerRule;
import com.syviria.oldapp.dreambook.util.MethodUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeTest {
    @Rule
    public ServerRule serverRule = new ServerRule();

    /** Signs in through the sign-in stand-in with the account. */
    public static void signIn(String account) throws Exception {
        MobileQuickLoginActivity login = Robolectric.buildActivity(MobileQuickLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(account);
        login.findViewById(R.id.login_submit).performClick();
        ServerRule.waitFor(login::isFinishing);
        // Also checks the signed-in flag, so a screen that closed for another reason fails here.
        assertTrue(MethodUtil.getInstance().isUserLogin(login));
    }

    /**
     * Counts the entries of state.mails and gives 0 before any mail is recorded, when state or
     * mails is absent.
     */
    private int mails() {
        return serverRule.server.data.has("state") && serverRule.server.data.getAsJsonObject("state").has("mails")
                ? serverRule.server.data.getAsJsonObject("state").getAsJsonArray("mails").size() : 0;
    }

    @Test
    public void aBookIsMailedToAGoodAddressOnly() throws Exception {
        Intent intent = new Intent().putExtra("guid", "B0002");
        MailSendActivity activity = Robolectric.buildActivity(MailSendActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.et_mail_name);
        EditText postfix = activity.findViewById(R.id.auto_mail_postfix);
        name.setText("reader");
        postfix.setText("qq");
        assertTrue(activity.findViewById(R.id.iv_commit).isEnabled());
        activity.findViewById(R.id.iv_commit).performClick();
        // A refused address leaves nothing to wait for, so the test waits a fixed time and then
        // checks that the page stayed open.
        Thread.sleep(900);
        assertFalse(activity.isFinishing());

        postfix.setText("qq.com");
        activity.findViewById(R.id.iv_commit).performClick();
        ServerRule.waitFor(() -> mails() == 1);
        // Each poll also moves the main-looper clock by 300 ms, because plain idle() runs only
        // tasks already due and a delayed close would never come.
        ServerRule.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return activity.isFinishing();
        });
        // The mail sent is the name, an at sign and the postfix text joined together.
        assertEquals("reader@qq.com", serverRule.server.data.getAsJsonObject("state").getAsJsonArray("mails")
                .get(0).getAsJsonObject().get("mail").getAsString());
    }

    @Test
    public void theKnowledgeTreeShowsTheCountsOfTheUsersBooks() throws Exception {
        signIn("13900000001");
        MyKnowledgeTreeActivity activity = Robolectric.buildActivity(MyKnowledgeTreeActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gv_knowledge_tree);
        ServerRule.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // The cell is built straight from the adapter, with no layout of the grid.
        TextView first = (TextView) grid.getAdapter().getView(0, null, grid);
        assertEquals("小王子的星球\n已答60% 答对83%", first.getText().toString());
    }

    /** The texts of the view with the id in the list's coupon rows, bound apart from the list. */
    @SuppressWarnings("unchecked")
    private static String texts(RecyclerView list, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        StringBuilder texts = new StringBuilder();
        // Skips the first and last positions, and each text gets a trailing semicolon so an empty
        // text still takes a slot. A count of 4 reads positions 1 and 2, and a second row with no
        // condition gives a trailing ';;'.
        for (int i = 1; i < adapter.getItemCount() - 1; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.append(((TextView) holder.itemView.findViewById(id)).getText()).append(';');
        }
        return texts.toString();
    }

    @Test
    public void myCouponsListUsableAndThenUnusableCoupons() throws Exception {
        signIn("13800005678");
        MyCouponActivity activity = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvCells);
        // Four items are two coupon rows plus the two skipped end positions.
        ServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertEquals("新人满减券;限时体验券;", texts(list, R.id.tvCellInfo));
        assertEquals("满50可用;;", texts(list, R.id.tvConditionStr));
        assertEquals("去使用;去使用;", texts(list, R.id.tvUse));

        activity.findViewById(R.id.rbUseless).performClick();
        // Three items leave one coupon row on the unusable tab.
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("旧版活动券;", texts(list, R.id.tvCellInfo));
        assertEquals("已过期;", texts(list, R.id.tvUse));
    }

    @Test
    public void aCouponTakenInItsZoneShowsInMyCouponsAndTheExpiringOneIsTipped() throws Exception {
        signIn("13800005679");
        BookMyActivity me = Robolectric.buildActivity(BookMyActivity.class).setup().get();
        TextView tip = me.findViewById(R.id.book_my_coupon_tip);
        ServerRule.waitFor(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals("你有优惠券即将过期", tip.getText().toString());

        MyCouponActivity mine = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.rvCells);
        ServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);

        Intent zone = new Intent().putExtra("tagId", 1).putExtra("tagName", "科普专区").putExtra("special_desc", "科普专区");
        BooksActivity books = Robolectric.buildActivity(BooksActivity.class, zone).setup().get();
        // zoneRow is null until the list has a row, so that is checked before its label is read.
        ServerRule.waitFor(() -> zoneRow(books) != null && "立即领取".equals(use(zoneRow(books))));
        assertEquals("领取后7天有效", ((TextView) zoneRow(books).findViewById(R.id.tvTime)).getText().toString());
        zoneRow(books).findViewById(R.id.ll_canClick).performClick();
        ServerRule.waitFor(() -> "去使用".equals(use(zoneRow(books))));

        // Reloads the page already open; the taken coupon makes five items, with a third coupon
        // row after the other two.
        mine.onRefresh();
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("新人满减券;限时体验券;科普专区券;", texts(list, R.id.tvCellInfo));
    }

    /** The zone page's first coupon row, laid out. */
    private static View zoneRow(BooksActivity books) {
        // The page root is the content's first child, and its second child is taken as the coupon
        // list.
        ViewGroup page = (ViewGroup) ((ViewGroup) books.findViewById(android.R.id.content)).getChildAt(0);
        RecyclerView coupons = (RecyclerView) page.getChildAt(1);
        // The list is laid out on every call, so rows exist as soon as the adapter has items; null
        // is returned until then.
        coupons.measure(0, 0);
        coupons.layout(0, 0, 480, 800);
        return coupons.getChildCount() > 0 ? coupons.getChildAt(0) : null;
    }

    private static String use(View row) {
        return ((TextView) row.findViewById(R.id.tvUse)).getText().toString();
    }

    /** Used, expired and not yet started coupons, each with its way of being given, on the unusable tab. */
    @Test
    public void couponStatesAndWaysHaveTheirTexts() throws Exception {
        signIn("13900000002");
        // The coupons are written into the server's state after sign-in and before the page loads;
        // an existing state object is reused so that its other entries stay.
        com.google.gson.JsonObject state = serverRule.server.data.has("state")
                ? serverRule.server.data.getAsJsonObject("state") : new com.google.gson.JsonObject();
        state.add("welcomedUsers", com.google.gson.JsonParser.parseString("[2]"));
        // Gson's parser reads this lenient text with unquoted keys and single quotes. Coupon 1 is
        // used, coupon 2's end lies in the past and coupon 3's start lies in the future, which
        // gives the three state texts checked below in that order.
        state.add("userCoupons", com.google.gson.JsonParser.parseString("["
                + "{id:1,userId:2,couponId:1,name:'a',used:true,couponWay:1,effectiveEndDate:'2099-01-01 00:00:00'},"
                + "{id:2,userId:2,couponId:2,name:'b',used:false,couponWay:4,effectiveEndDate:'2020-01-01 00:00:00'},"
                + "{id:3,userId:2,couponId:3,name:'c',used:false,couponWay:2,effectiveStartDate:'2098-01-01 00:00:00'}]"));
        serverRule.server.data.add("state", state);
        MyCouponActivity activity = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvCells);
        // the usable tab's load lands first, so that it can't replace the other tab's list
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() > 2 || activity.findViewById(R.id.flNoCoupon).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.rbUseless).performClick();
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("已使用;已过期;未开始;", texts(list, R.id.tvUse));
        // The way codes 1, 4 and 2 are expected as two tag texts and an empty one.
        assertEquals("充值赠送;VIP赠送;;", texts(list, R.id.tvTag));
    }
}
