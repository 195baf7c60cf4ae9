/*
 * Tests BookDetailActivity against the rule's server: what the page shows for a book, how comments
 * are written, replied to, praised, deleted and queued offline, and how buying, collecting,
 * downloading, VIP offers and retry after a failed load behave. Pages are built through build,
 * which stores each controller in sOpened so the After method can pause, stop and destroy them.
 * open goes through the ARouter path and waits until the book name is filled, so callers can read
 * the detail fields at once. Tests change the server's JSON data before opening a page, to set
 * prices, comments, coupons or users, and read it back afterwards to see what the page sent.
 */
package com.syviria.oldapp.dreambook.detail;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.ServerRule;
import com.syviria.oldapp.dreambook.activity.BookDetailActivity;
import com.syviria.oldapp.dreambook.activity.MeTest;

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

    /**
     * Static because build and open are static. Every page built in a test is added here and ended
     * in closePages.
     */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<BookDetailActivity>> sOpened = new java.util.ArrayList<>();

    /** Detail pages stay registered on the app's bus until destroyed: each test closes its own. */
    @org.junit.After
    public void closePages() {
        for (org.robolectric.android.controller.ActivityController<BookDetailActivity> page : sOpened) {
            // Each page finishes its lifecycle, and clear empties the list, so no page from one
            // test stays live into the next.
            page.pause().stop().destroy();
        }
        sOpened.clear();
    }

    /**
     * setup() runs create, start and resume, and the controller is kept so closePages can end the
     * page later.
     */
    static BookDetailActivity build(Intent intent) {
        org.robolectric.android.controller.ActivityController<BookDetailActivity> page =
                Robolectric.buildActivity(BookDetailActivity.class, intent).setup();
        sOpened.add(page);
        return page.get();
    }

    /** Opens the detail screen the way the book city does: the route with the book's GUID. */
    static BookDetailActivity open(String guid) throws Exception {
        // The route with bookGUID records an intent on the application, and the page is built from
        // that intent.
        ARouter.getInstance().build("/oldApp/BookDetailActivity").withString("bookGUID", guid).navigation(MainApplication.getApplication());
        ServerRule.waitFor(() -> shadowOf(MainApplication.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(MainApplication.getApplication()).getNextStartedActivity();
        BookDetailActivity activity = build(intent);
        TextView name = activity.findViewById(R.id.tv_book_name);
        // A non-empty book name means the detail request has answered, which the tests rely on
        // before reading other fields.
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
        // the recommendations and the comments (with their count) come with calls of their own
        ServerRule.waitFor(() -> "恐龙大探险".equals(text(activity, R.id.tv_recommend_book_title1)));
        ServerRule.waitFor(() -> "星球转起来了，孩子很喜欢！".equals(text(activity, R.id.tv_comment_content)));
        assertEquals("评论(1)", text(activity, R.id.tv_comment));
        // signing in loads the page again, and the comments are replaced, not added to
        com.google.gson.JsonArray comments = serverRule.server.data.getAsJsonArray("bookComments");
        com.google.gson.JsonObject comment = comments.get(0).getAsJsonObject().deepCopy();
        comment.addProperty("commentId", 100);
        comments.add(comment);
        MeTest.signIn("13800005678");
        ServerRule.waitFor(() -> "评论(2)".equals(text(activity, R.id.tv_comment)));
        assertEquals(2, ((android.view.ViewGroup) activity.findViewById(R.id.ll_comment_container)).getChildCount());
    }

    @Test
    public void aPaidBookWithoutCoinsOffersTheRechargeAndStaysLocked() throws Exception {
        MeTest.signIn("13800005678");
        // with no locked pages the whole book is bought on its detail page
        for (com.google.gson.JsonElement book : serverRule.server.data.getAsJsonArray("books")) {
            if ("B0003".equals(book.getAsJsonObject().get("bookGuid").getAsString())) {
                book.getAsJsonObject().addProperty("lockedPage", "");
            }
        }
        // The button shows the price of 30 coins. Since the user cannot pay it, the pay fragment
        // offers recharge instead of purchase.
        BookDetailActivity activity = open("B0003");
        assertEquals("30 梦想币购买", text(activity, R.id.tv_detail_download));
        activity.findViewById(R.id.pb_download).performClick();
        // The pay fragment is added under the tag "pay" after the tap, so its presence is awaited
        // before its view is read.
        ServerRule.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("pay") != null);
        android.view.View pay = activity.getSupportFragmentManager().findFragmentByTag("pay").getView();
        assertEquals("立即充值", ((TextView) pay.findViewById(R.id.tv_purchase_content)).getText().toString());
        // The purchase row leads to RechargeActivity, and the book stays unactivated in the local
        // activation store.
        pay.findViewById(R.id.rl_purchase).performClick();
        assertEquals(com.syviria.oldapp.dreambook.activity.RechargeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        org.junit.Assert.assertFalse(com.syviria.oldapp.dreambook.util.db.DBActivationManager.getInstance().isBookActivated(activity, "B0003"));
    }

    @Test
    public void collectAndUncollectReachTheServerAndTheShelf() throws Exception {
        // The same icon collects and uncollects. The server's state.collects grows to 1 and falls
        // back to 0, and the collected book also appears in the local database.
        BookDetailActivity activity = open("B0005");
        activity.findViewById(R.id.iv_collect).performClick();
        ServerRule.waitFor(() -> collects() == 1);
        ServerRule.waitFor(() -> com.syviria.oldapp.dreambook.util.db.MXRDBManager.getInstance(activity).getBook("B0005") != null);
        Thread.sleep(900); // the page drops taps closer than 800 ms
        activity.findViewById(R.id.iv_collect).performClick();
        ServerRule.waitFor(() -> collects() == 0);
    }

    /**
     * Returns 0 while the server has no state object or no collects array, so polling before the
     * first collect does not fail.
     */
    private int collects() {
        com.google.gson.JsonObject state = serverRule.server.data.getAsJsonObject("state");
        return state == null || !state.has("collects") ? 0 : state.getAsJsonArray("collects").size();
    }

    /** A comment time of 12:xx is read on the 24-hour clock; a delete from the comment screen counts one down. */
    @Test
    public void commentTimesAndTheCountAfterADelete() throws Exception {
        java.util.Calendar noon = java.util.Calendar.getInstance();
        // Picks the latest 12:30 that is not in the future. At 09:15 it becomes yesterday's 12:30,
        // and at 14:00 it is today's.
        if (noon.get(java.util.Calendar.HOUR_OF_DAY) * 60 + noon.get(java.util.Calendar.MINUTE) < 12 * 60 + 30) {
            noon.add(java.util.Calendar.DAY_OF_MONTH, -1);
        }
        noon.set(java.util.Calendar.HOUR_OF_DAY, 12);
        noon.set(java.util.Calendar.MINUTE, 30);
        noon.set(java.util.Calendar.SECOND, 0);
        noon.set(java.util.Calendar.MILLISECOND, 0);
        // Written with HH, the 24-hour field, so the page must read 12 as the hour after noon.
        String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(noon.getTime());
        com.google.gson.JsonArray comments = serverRule.server.data.getAsJsonArray("bookComments");
        // Twelve copies go to B0002, each with its own commentId from 100 to 111 and the same
        // time. A count of 12 shows the page counts exactly these.
        for (int i = 0; i < 12; i++) {
            com.google.gson.JsonObject comment = comments.get(0).getAsJsonObject().deepCopy();
            comment.addProperty("commentId", 100 + i);
            comment.addProperty("bookGuid", "B0002");
            comment.addProperty("createTime", time);
            comments.add(comment);
        }
        BookDetailActivity activity = open("B0002");
        ServerRule.waitFor(() -> "评论(12)".equals(text(activity, R.id.tv_comment)));
        // The shown time must equal what MethodUtil.dealTime gives for the same instant.
        assertEquals(com.syviria.oldapp.dreambook.util.MethodUtil.getInstance().dealTime(noon.getTimeInMillis()),
                text(activity, R.id.tv_comment_time));

        android.view.View item = activity.findViewById(R.id.tv_comment_content);
        // The click listener sits on an ancestor of the content text, so the loop climbs parents
        // until it finds a view with a listener.
        while (!item.hasOnClickListeners()) {
            item = (android.view.View) item.getParent();
        }
        item.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The comment screen answers with RESULT_OK and callback_type 1, which takes the count
        // from 12 to 11.
        shadowOf(activity).receiveResult(opened, android.app.Activity.RESULT_OK, new Intent().putExtra("callback_type", 1));
        assertEquals("评论(11)", text(activity, R.id.tv_comment));
    }

    /** The program's start: the shelf tab, me, the VIP centre, its VIP book; signed in without VIP, its download asks for VIP. */
    @Test
    public void fromTheStartAVipBookOpensItsDetailAndAsksForVip() throws Exception {
        MeTest.signIn("13800005678");
        com.syviria.oldapp.dreambook.activity.BookMyActivity me = com.syviria.oldapp.dreambook.fragment.BookMyTest.openMe();
        me.findViewById(R.id.vip_tip_frame).performClick();
        // The VIP centre intent was started through the application, so it is taken from the
        // application's shadow.
        Intent centre = shadowOf(MainApplication.getApplication()).getNextStartedActivity();
        com.syviria.user.activity.VIPActivity vip = Robolectric.buildActivity(com.syviria.user.activity.VIPActivity.class, centre).setup().get();
        android.support.v7.widget.RecyclerView list = vip.findViewById(R.id.rv_vip);
        // More than four items must be loaded before the row at position 3 can be read.
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() > 4);
        android.support.v7.widget.RecyclerView books = com.syviria.user.VipCentreTest.rowView(vip, 3, R.id.bookList);
        // Without a measure and layout pass the RecyclerView creates no child views, and
        // getChildAt(0) would be null.
        books.measure(0, 0);
        books.layout(0, 0, 1000, 400);
        books.getChildAt(0).performClick();
        Intent detail = shadowOf(MainApplication.getApplication()).getNextStartedActivity();
        BookDetailActivity activity = build(detail);
        ServerRule.waitFor(() -> "会员故事集".equals(text(activity, R.id.tv_book_name)));
        activity.findViewById(R.id.pb_download).performClick();
        ServerRule.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.syviria.oldapp.dreambook.view.dialog.VipRechargeDialog);
        // After the tap no local book record exists for B0007, so nothing began downloading.
        org.junit.Assert.assertNull(com.syviria.oldapp.dreambook.util.db.MXRDBManager.getInstance(activity).getBook("B0007"));
        // the offer is one the server sells: the order is made, and billing answers unpaid
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_vip_year).performClick();
        com.syviria.oldapp.dreambook.activity.SelectRechargeActivity recharge = Robolectric.buildActivity(
                com.syviria.oldapp.dreambook.activity.SelectRechargeActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        recharge.findViewById(R.id.btn_recharge).performClick();
        // The latest dialog changes once billing answers, so the wait is for its first line to
        // exist.
        ServerRule.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.vip_dialog_line_one) != null);
        assertEquals("支付未完成，会员未开通", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.vip_dialog_line_one)).getText().toString());
        com.google.gson.JsonObject order = serverRule.server.data.getAsJsonObject("state").getAsJsonArray("orders").get(0).getAsJsonObject();
        // Three order fields are packed into one string so a single assertion covers them: pid
        // 198, 365 VIP days, and not paid.
        assertEquals("198/365false", order.get("pid").getAsString() + "/" + order.get("vipDays").getAsInt() + order.get("paid").getAsBoolean());
        // fromVipRecharge is static, so it is set back to false for later tests.
        com.syviria.oldapp.dreambook.activity.SelectRechargeActivity.fromVipRecharge = false;
    }

    /** A tap on the cover shows it enlarged, fetched through the image cache, and read from it on a second visit. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theCoverTapShowsTheCoverEnlarged() throws Exception {
        for (int visit = 0; visit < 2; visit++) {
            BookDetailActivity activity = open("B0001");
            Thread.sleep(900); // the page drops taps closer than 800 ms
            activity.findViewById(R.id.iv_book_cover).performClick();
            android.widget.ImageView cover = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.iv_enlarged);
            android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) cover.getDrawable()).getBitmap();
            // The two visits run the same assertion, so the second must produce the same pixel.
            // Under NATIVE graphics mode, bitmaps hold real pixels, so the colour at (30, 40) can
            // be compared to an opaque ARGB value.
            assertEquals(0xFFC62828, bitmap.getPixel(30, 40));
        }
    }

    /** A detail page that fetched its book's file list but downloaded nothing adds nothing to the purchase history. */
    @Test
    public void anOpenedDetailPageIsNoPurchase() throws Exception {
        MeTest.signIn("13900000001");
        open("B0003");
        // Waiting for B0003's file list ensures the page's fetch has happened before the purchase
        // history is read.
        ServerRule.waitFor(() -> new com.syviria.oldapp.dreambook.util.MXRFileListManager().isLoaded(MainApplication.getApplication(), "B0003"));
        com.syviria.oldapp.dreambook.activity.PurchaseHistoryActivity history =
                Robolectric.buildActivity(com.syviria.oldapp.dreambook.activity.PurchaseHistoryActivity.class).setup().get();
        android.view.ViewGroup content = history.findViewById(R.id.me_page_content);
        // The history puts one list as the only child of its content view. An empty adapter means
        // opening the page bought nothing.
        ServerRule.waitFor(() -> content.getChildCount() == 1);
        assertEquals(0, ((android.support.v7.widget.RecyclerView) content.getChildAt(0)).getAdapter().getItemCount());
    }

    /** Coins that meet the price less the best coupon buy the book, and the coupon is used up (too few coins: the test above). */
    @Test
    public void coinsAndTheBestCouponBuyTheBookAndTheCouponIsUsedOnce() throws Exception {
        MeTest.signIn("13800005678");
        // Every book loses its locked pages, so B0006 is sold whole.
        for (com.google.gson.JsonElement book : serverRule.server.data.getAsJsonArray("books")) {
            book.getAsJsonObject().addProperty("lockedPage", "");
        }
        com.google.gson.JsonObject user = null;
        // The loop does not stop at a match, so if several users share the account, the last one
        // is used.
        for (com.google.gson.JsonElement element : serverRule.server.data.getAsJsonArray("users")) {
            if ("13800005678".equals(element.getAsJsonObject().get("account").getAsString())) {
                user = element.getAsJsonObject();
            }
        }
        // A balance of 15 coins that ends at 0 means the price less the chosen coupon came to
        // exactly 15.
        user.addProperty("mxz", 15);
        BookDetailActivity activity = open("B0006");
        activity.findViewById(R.id.pb_download).performClick();
        android.view.View pay = fragmentView(activity, "pay");
        // The pay fragment preselects that coupon and shows the buy text, not the recharge one.
        assertEquals("限时体验券", ((TextView) pay.findViewById(R.id.tv_coupon_choose)).getText().toString());
        assertEquals(activity.getString(R.string.buy_this_book), ((TextView) pay.findViewById(R.id.tv_purchase_content)).getText().toString());
        pay.findViewById(R.id.rl_purchase).performClick();
        ServerRule.waitFor(() -> com.syviria.oldapp.dreambook.util.db.DBActivationManager.getInstance().isBookActivated(activity, "B0006"));
        assertEquals(0, user.get("mxz").getAsInt());
        // Only the coupon with that name has its used flag checked.
        for (com.google.gson.JsonElement coupon : serverRule.server.data.getAsJsonObject("state").getAsJsonArray("userCoupons")) {
            if ("限时体验券".equals(coupon.getAsJsonObject().get("name").getAsString())) {
                org.junit.Assert.assertTrue(coupon.getAsJsonObject().get("used").getAsBoolean());
            }
        }
    }

    /** The pay dialog's coupon choice lists the user's own usable coupons that meet the price; a tap on the first takes it. */
    @Test
    public void theCouponChoiceOffersTheUsersCouponsForThePrice() throws Exception {
        MeTest.signIn("13800005678");
        for (com.google.gson.JsonElement book : serverRule.server.data.getAsJsonArray("books")) {
            book.getAsJsonObject().addProperty("lockedPage", "");
        }
        BookDetailActivity activity = open("B0006");
        activity.findViewById(R.id.pb_download).performClick();
        android.view.View pay = fragmentView(activity, "pay");
        pay.findViewById(R.id.tv_coupon_choose).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivity();
        com.syviria.oldapp.dreambook.activity.SelectCouponActivity select =
                Robolectric.buildActivity(com.syviria.oldapp.dreambook.activity.SelectCouponActivity.class, choose).setup().get();
        // The chooser screen's list is the first child of its content view. Three items are
        // awaited, then a layout pass creates child views for clicking.
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView)
                ((android.view.ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0);
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The click goes to the ll_canClick of child 1, and the screen's result is code 1 with the
        // limited-time coupon under "coupon".
        list.getChildAt(1).findViewById(R.id.ll_canClick).performClick();
        assertEquals(1, shadowOf(select).getResultCode());
        assertEquals("限时体验券", ((com.syviria.oldapp.dreambook.model.CouponModel)
                shadowOf(select).getResultIntent().getSerializableExtra("coupon")).getName());
    }

    /** The detail's mail entry opens the mail page for the book. */
    @Test
    public void theMailEntryMailsTheBook() throws Exception {
        BookDetailActivity activity = open("B0002");
        activity.findViewById(R.id.tv_mail_send).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.syviria.oldapp.dreambook.activity.MailSendActivity.class.getName(), mail.getComponent().getClassName());
        // The mail screen gets the book under the extra guid, not bookGUID.
        assertEquals("B0002", mail.getStringExtra("guid"));
    }

    /** A free book downloads from the detail button through the bookshelf's downloads and lands on the shelf. */
    @Test
    public void aFreeBookDownloadsFromTheButtonOntoTheShelf() throws Exception {
        BookDetailActivity activity = open("B0001");
        activity.findViewById(R.id.pb_download).performClick();
        com.syviria.oldapp.dreambook.util.db.MXRDBManager db = com.syviria.oldapp.dreambook.util.db.MXRDBManager.getInstance(activity);
        // The test waits for load state 3 and then expects book.xml inside the book's path.
        ServerRule.waitFor(() -> db.getBook("B0001") != null && db.getBook("B0001").getLoadState() == 3);
        org.junit.Assert.assertTrue(new java.io.File(db.getBook("B0001").getPath(), "book.xml").isFile());
        com.syviria.oldapp.dreambook.activity.MainManageActivity main =
                Robolectric.buildActivity(com.syviria.oldapp.dreambook.activity.MainManageActivity.class).setup().get();
        // The shelf list exists only after the bookshelf tab is selected, and its adapter fills
        // later, so both are polled before a layout pass.
        main.findViewById(R.id.tab_bookshelf).performClick();
        ServerRule.waitFor(() -> main.findViewById(R.id.shelf_recycler) != null);
        android.support.v7.widget.RecyclerView shelf = main.findViewById(R.id.shelf_recycler);
        ServerRule.waitFor(() -> shelf.getAdapter() != null && shelf.getAdapter().getItemCount() > 0);
        shelf.measure(0, 0);
        shelf.layout(0, 0, 1000, 2000);
        assertEquals("小王子的星球", ((TextView) shelf.getChildAt(0).findViewById(R.id.shelf_book_name)).getText().toString());
    }

    /** A failed load shows the retry view; a tap on it loads the book. */
    @Test
    public void aFailedLoadOffersRetry() throws Exception {
        System.setProperty(com.syviria.oldapp.dreambook.util.server.ServerAddress.PROPERTY, "http://127.0.0.1:9");
        // An explicit intent is used instead of open, because open waits for a book name that
        // never comes when the load fails.
        BookDetailActivity activity = build(
                new Intent(MainApplication.getApplication(), BookDetailActivity.class).putExtra("bookGUID", "B0001"));
        ServerRule.waitFor(() -> activity.findViewById(R.id.load_failed).getVisibility() == android.view.View.VISIBLE);
        System.setProperty(com.syviria.oldapp.dreambook.util.server.ServerAddress.PROPERTY, serverRule.server.url());
        activity.findViewById(R.id.tv_load_failed).performClick();
        ServerRule.waitFor(() -> "小王子的星球".equals(text(activity, R.id.tv_book_name)));
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.load_failed).getVisibility());
    }

    /**
     * Finds a server comment by its text. It returns null when none matches, which makes the waits
     * below keep polling.
     */
    private com.google.gson.JsonObject serverComment(String content) {
        for (com.google.gson.JsonElement comment : serverRule.server.data.getAsJsonArray("bookComments")) {
            if (content.equals(comment.getAsJsonObject().get("commentContent").getAsString())) {
                return comment.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The tagged fragment appears only after the tap, so it is awaited before its view is
     * returned.
     */
    static android.view.View fragmentView(BookDetailActivity activity, String tag) throws Exception {
        ServerRule.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * Reads the top comment row. In the tests below, a freshly written comment appears there.
     */
    private static android.view.View firstComment(BookDetailActivity activity, int id) {
        return ((android.view.ViewGroup) activity.findViewById(R.id.ll_comment_container)).getChildAt(0).findViewById(id);
    }

    /** Signed in: write, reply, praise, cancel the praise and delete one's own comment, each kept by the server and shown. */
    @Test
    public void signedInCommentsAreWrittenRepliedPraisedAndDeleted() throws Exception {
        MeTest.signIn("13800005678");
        BookDetailActivity activity = open("B0001");
        // The floating bar opens the editComment fragment. Sending stores the comment on the
        // server and raises the count from 1 to 2.
        activity.findViewById(R.id.ll_inside_float).performClick();
        android.view.View edit = fragmentView(activity, "editComment");
        ((TextView) edit.findViewById(R.id.et_comment)).setText("读完了");
        edit.findViewById(R.id.tv_comment_send).performClick();
        ServerRule.waitFor(() -> serverComment("读完了") != null && "评论(2)".equals(text(activity, R.id.tv_comment)));
        assertEquals("读完了", ((TextView) firstComment(activity, R.id.tv_comment_content)).getText().toString());

        // The reply goes to the top comment, the one just written, through the "comment" fragment.
        firstComment(activity, R.id.tv_comment_reply).performClick();
        android.view.View reply = fragmentView(activity, "comment");
        ((TextView) reply.findViewById(R.id.et_reply)).setText("同感");
        reply.findViewById(R.id.tv_reply_send).performClick();
        ServerRule.waitFor(() -> serverComment("读完了").getAsJsonArray("replies").size() == 1
                && ((android.view.ViewGroup) firstComment(activity, R.id.ll_comment_replies)).getChildCount() > 0);
        String replyLine = ((TextView) ((android.view.ViewGroup) firstComment(activity, R.id.ll_comment_replies)).getChildAt(0)).getText().toString();
        org.junit.Assert.assertTrue(replyLine, replyLine.contains("同感"));

        // Praise toggles: the server's praisers list goes to 1, the count shows "1", and a second
        // tap takes the list back to 0.
        firstComment(activity, R.id.ll_zan).performClick();
        ServerRule.waitFor(() -> serverComment("读完了").getAsJsonArray("praisers").size() == 1);
        assertEquals("1", ((TextView) firstComment(activity, R.id.tv_count_zan)).getText().toString());
        firstComment(activity, R.id.ll_zan).performClick();
        ServerRule.waitFor(() -> serverComment("读完了").getAsJsonArray("praisers").size() == 0);

        // Delete asks for confirmation in a MaterialDialog, answered with its positive button. The
        // server keeps the comment with a deleted mark, the count returns to 1, and the older
        // comment is on top again.
        firstComment(activity, R.id.tv_comment_delete).performClick();
        ((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        ServerRule.waitFor(() -> serverComment("读完了").has("deleted") && "评论(1)".equals(text(activity, R.id.tv_comment)));
        assertEquals("星球转起来了，孩子很喜欢！", ((TextView) firstComment(activity, R.id.tv_comment_content)).getText().toString());
    }

    /** Signed out, writing a comment opens the sign-in; signed in, "look more" opens the comment list screen. */
    @Test
    public void signedOutCommentingSignsInAndLookMoreOpensTheList() throws Exception {
        com.google.gson.JsonArray comments = serverRule.server.data.getAsJsonArray("bookComments");
        // Ten copies bring B0001 to eleven comments. After sign-in, look more becomes visible, and
        // the list it hands on holds ten.
        for (int i = 0; i < 10; i++) {
            com.google.gson.JsonObject comment = comments.get(0).getAsJsonObject().deepCopy();
            comment.addProperty("commentId", 100 + i);
            comments.add(comment);
        }
        BookDetailActivity activity = open("B0001");
        // Signed out, the floating bar opens the quick-login screen instead of the edit fragment.
        activity.findViewById(R.id.ll_inside_float).performClick();
        assertEquals(com.syviria.oldapp.dreambook.activity.MobileQuickLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        MeTest.signIn("13800005678");
        ServerRule.waitFor(() -> activity.findViewById(R.id.tv_look_more).getVisibility() == android.view.View.VISIBLE);
        Thread.sleep(900); // the page drops taps closer than 800 ms
        activity.findViewById(R.id.tv_look_more).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.syviria.oldapp.dreambook.activity.BookCommentActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(10, list.getParcelableArrayListExtra("list").size());
    }

    /** Publisher info pops up, share opens the share sheet, the physical book opens the mall page, a recommended book opens its detail. */
    @Test
    public void publisherShareMallAndRecommendedBooks() throws Exception {
        BookDetailActivity activity = open("B0001");
        activity.findViewById(R.id.tv_publisher).performClick();
        // The publisher info shows in a popup window, which is read through the application's
        // shadow.
        ServerRule.waitFor(() -> shadowOf(MainApplication.getApplication()).getLatestPopupWindow() != null);
        String info = ((TextView) shadowOf(MainApplication.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_publish_info)).getText().toString();
        org.junit.Assert.assertTrue(info, info.contains("王老师"));

        Thread.sleep(900); // the page drops taps closer than 800 ms
        activity.findViewById(R.id.iv_share).performClick();
        // Share opens an AlertDialog titled with the book name.
        android.app.AlertDialog share = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("小王子的星球", shadowOf(share).getTitle().toString());

        Thread.sleep(900);
        activity.findViewById(R.id.iv_buy).performClick();
        // The physical-book icon opens WebsiteViewPhysicalBookDialog.
        org.junit.Assert.assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog()
                instanceof com.syviria.oldapp.dreambook.view.dialog.WebsiteViewPhysicalBookDialog);

        Thread.sleep(900);
        activity.findViewById(R.id.iv_recommend_book_icon1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The recommended book's intent is built through build, so closePages ends that page too.
        BookDetailActivity recommended = build(next);
        ServerRule.waitFor(() -> "恐龙大探险".equals(text(recommended, R.id.tv_book_name)));
    }

    /** The download button's text from the unlock type, the payment mode and VIP. */
    @Test
    public void theDownloadTextFollowsTheUnlockTypeAndPaymentMode() throws Exception {
        // Locked pages are cleared on every book. B0003's purchase becomes activation-code only,
        // with activationType 1, before any page opens.
        com.google.gson.JsonObject details = serverRule.server.data.getAsJsonObject("bookDetails");
        for (com.google.gson.JsonElement book : serverRule.server.data.getAsJsonArray("books")) {
            book.getAsJsonObject().addProperty("lockedPage", "");
        }
        com.google.gson.JsonObject scan = details.getAsJsonObject("B0003").getAsJsonObject("purchase");
        scan.addProperty("payMoney", false);
        scan.addProperty("payActivationCode", true);
        scan.addProperty("activationType", 1);
        // Each open builds its own page, so the three button texts come from three separately
        // loaded books.
        assertEquals("授权账号免费/购买", text(open("B0006"), R.id.tv_detail_download));
        assertEquals("扫码免费", text(open("B0003"), R.id.tv_detail_download));
        assertEquals("免费下载（会员免费）", text(open("B0007"), R.id.tv_detail_download));
    }

    /** Offline, comment operations queue: a praise and its cancel cancel out, deleting a queued comment drops it. */
    @Test
    public void offlineCommentOperationsQueue() throws Exception {
        MeTest.signIn("13800005678");
        BookDetailActivity activity = open("B0001");
        // Every network that ConnectivityManager reports is marked disconnected, so the page
        // queues comment operations instead of sending them.
        for (android.net.NetworkInfo network : ((android.net.ConnectivityManager)
                activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(android.net.NetworkInfo.State.DISCONNECTED);
        }
        activity.findViewById(R.id.ll_inside_float).performClick();
        android.view.View edit = fragmentView(activity, "editComment");
        ((TextView) edit.findViewById(R.id.et_comment)).setText("没网时写的");
        edit.findViewById(R.id.tv_comment_send).performClick();
        // After the write, the queue holds a single operation of type 14.
        ServerRule.waitFor(() -> "[14]".equals(queued()));

        android.view.View second = ((android.view.ViewGroup) activity.findViewById(R.id.ll_comment_container)).getChildAt(1);
        // Praising the second comment adds type 12. Praising it again removes that entry instead
        // of queuing a second operation.
        second.findViewById(R.id.ll_zan).performClick();
        assertEquals("[14,12]", queued());
        second.findViewById(R.id.ll_zan).performClick();
        assertEquals("[14]", queued());

        // Deleting the still-queued comment empties the queue, and the server keeps only its one
        // comment, since nothing was sent.
        firstComment(activity, R.id.tv_comment_delete).performClick();
        ((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        assertEquals("[]", queued());
        assertEquals("星球转起来了，孩子很喜欢！", ((TextView) firstComment(activity, R.id.tv_comment_content)).getText().toString());
        assertEquals(1, serverRule.server.data.getAsJsonArray("bookComments").size());
    }

    /** The operation types waiting in the book comment queue. */
    private static String queued() throws Exception {
        String data = com.syviria.dreammoments.util.DreamGroupCacheDataUtilOperate.getDataFromCache(
                com.syviria.oldapp.dreambook.constant.MXRConstant.UNUPLOAD_BOOK_COMMENT_DATA_FILE);
        // An empty cache string counts as an empty queue; otherwise the operations sit under
        // "list" in a JSON object.
        org.json.JSONArray list = data.isEmpty() ? new org.json.JSONArray() : new org.json.JSONObject(data).getJSONArray("list");
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < list.length(); i++) {
            // optInt gives 0 for an entry without operateType. Values are joined with commas
            // inside brackets, for example [14,12].
            types.append(i == 0 ? "" : ",").append(list.getJSONObject(i).optInt("operateType"));
        }
        return "[" + types + "]";
    }
}
