/*
 * Tests the screens the "me" screen leads to: system notices, the audit list, purchase history and
 * the message centre, all against the data held by ServerRule's server. Static helpers read a list
 * position without laying the list out (row, text), follow a tap to the screen it starts (follow),
 * and count the list rows that MXRDownloadManager keeps as listeners (listenersIn). Each test
 * signs in through MeTest.signIn first. Several tests then change the server's data or start
 * downloads, and check the state the server records.
 */
package com.syviria.oldapp.dreambook.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonPrimitive;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.ServerRule;
import com.syviria.oldapp.dreambook.fragment.BookMyTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    @Rule
    public ServerRule serverRule = new ServerRule();

    /** The row at the position of the list, bound apart from the list. */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int position) {
        // A fresh holder of the position's view type is created and bound, so its view is never
        // attached to the list; each call yields a new view, so a change made through the list
        // shows only on the next call.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The rows of the list that the download manager tells of downloads. */
    static int listenersIn(RecyclerView list) throws Exception {
        // Reads the private mListeners map by reflection; only its values are looked at.
        java.lang.reflect.Field field = com.syviria.oldapp.dreambook.util.downloader.MXRDownloadManager.class.getDeclaredField("mListeners");
        field.setAccessible(true);
        int rows = 0;
        for (Object listener : ((java.util.Map<?, ?>) field.get(com.syviria.oldapp.dreambook.util.downloader.MXRDownloadManager.getInstance(list.getContext()))).values()) {
            // Only holders whose view hangs in this list count, so the detached views made by row
            // never do, nor do rows of other lists.
            if (listener instanceof RecyclerView.ViewHolder && ((RecyclerView.ViewHolder) listener).itemView.getParent() == list) {
                rows++;
            }
        }
        return rows;
    }

    /** Opens the screen the view's tap starts. */
    public static <T extends android.app.Activity> T follow(android.app.Activity from, View view, Class<T> screen) {
        // getNextStartedActivity gives the intent the tap started, or null when it started none,
        // in which case the next line throws.
        view.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void noticesLoadOpenDeleteAndAPgcNoticeIsIgnored() throws Exception {
        MeTest.signIn("13900000001");
        BookMyActivity me = BookMyTest.openMe();
        Thread.sleep(850);
        // The notification centre and then the system notice list are reached by taps, as a user
        // would reach them.
        NotificationActivity centre = follow(me, me.findViewById(R.id.fl_notification), NotificationActivity.class);
        SystemNotificationActivity notices = follow(centre, centre.findViewById(R.id.me_page_text), SystemNotificationActivity.class);
        RecyclerView list = notices.findViewById(R.id.xrv_dynamic);
        // The list is filled from a server reply, so the test waits for its 4 items; rows are read
        // from position 1 on.
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 4);
        View welcome = row(list, 1);
        assertEquals("欢迎来到梦想书城", text(welcome, R.id.tv_msg_received_title));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.img_has_message).getVisibility());

        welcome.findViewById(R.id.front_view).performClick();
        Intent page = shadowOf(notices).getNextStartedActivity();
        assertEquals(MessagePushContentActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("MessageUrl").contains("notice.html?id=1"));
        // A freshly bound row shows the opened notice without its mark.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.img_has_message).getVisibility());

        View pgc = row(list, 3);
        assertEquals("新增昆虫图片", text(pgc, R.id.tvUpdateContent));
        pgc.findViewById(R.id.btnIgnore).performClick();
        // Ignoring the update notice makes the server record "1/B0005" under state.audited; the
        // wait checks both that the key exists and that it holds the entry.
        ServerRule.waitFor(() -> serverRule.server.data.getAsJsonObject("state").has("audited")
                && serverRule.server.data.getAsJsonObject("state").getAsJsonArray("audited").contains(new JsonPrimitive("1/B0005")));

        row(list, 1).findViewById(R.id.front_view).performLongClick();
        MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView items = menu.getRecyclerView();
        // The menu's list is laid out by hand so its item views exist; the second item is tapped
        // and its confirmation accepted.
        items.measure(0, 0);
        items.layout(0, 0, 600, 400);
        items.getChildAt(1).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // The count drops from 4 to 3 with no wait, and the update notice moves up to position 1.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("你关注的《恐龙大探险》更新了", text(row(list, 1), R.id.tvNormalNotice));
    }
    /** The rows listen to downloads while the list is open, and no longer once it is closed. */
    @Test
    public void aReviewerListsTheBooksWaitingForAudit() throws Exception {
        MeTest.signIn("13900000001");
        BookMyActivity me = BookMyTest.openMe();
        // The audit entry is waited on until visible, then tapped.
        ServerRule.waitFor(() -> me.findViewById(R.id.llContentPass).getVisibility() == View.VISIBLE);
        Thread.sleep(850);
        me.findViewById(R.id.llContentPass).performClick();
        org.robolectric.android.controller.ActivityController<AuditActivity> screen =
                Robolectric.buildActivity(AuditActivity.class, shadowOf(me).getNextStartedActivity()).setup();
        RecyclerView list = screen.get().findViewById(R.id.rvAudit);
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 3);
        View first = row(list, 1);
        assertEquals("李老师", text(first, R.id.tvAuthor));
        assertEquals("下载", text(first, R.id.tpDownload));
        // While the screen is open its laid-out rows are in the map; after pause, stop and destroy
        // none of them is left.
        assertTrue(listenersIn(list) > 0);
        screen.pause().stop().destroy();
        assertEquals(0, listenersIn(list));
    }
    /**
     * The book-update rows listen to downloads: a download goes on to its end past a notice that names no book.
     * Once the list is closed they listen no longer.
     */
    @Test
    public void aDownloadEndsAfterTheNoticeListWasShown() throws Exception {
        MeTest.signIn("13900000001");
        org.robolectric.android.controller.ActivityController<SystemNotificationActivity> screen =
                Robolectric.buildActivity(SystemNotificationActivity.class).setup();
        SystemNotificationActivity notices = screen.get();
        RecyclerView list = notices.findViewById(R.id.xrv_dynamic);
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Binds a detached copy of the book-update row at position 2, so it too exists while the
        // download runs.
        row(list, 2);
        com.syviria.oldapp.dreambook.util.db.MXRDBManager db = com.syviria.oldapp.dreambook.util.db.MXRDBManager.getInstance(notices);
        com.syviria.oldapp.dreambook.util.downloader.MXRDownloadManager.getInstance(notices).ctrlAddItemToFlow(com.syviria.oldapp.dreambook.util.downloader.DownloadTest.book("B0001"), false, 0);
        // getBook may return null until the manager stores the book, so null is checked before the
        // load state is read.
        ServerRule.waitFor(() -> db.getBook("B0001") != null && db.getBook("B0001").getLoadState() == 3);
        assertTrue(listenersIn(list) > 0);
        screen.pause().stop().destroy();
        assertEquals(0, listenersIn(list));
    }

    /** A book the user downloads is listed once in the purchase history. */
    @Test
    public void thePurchaseHistoryListsTheUsersBooks() throws Exception {
        MeTest.signIn("13900000001");
        com.syviria.oldapp.dreambook.util.db.MXRDBManager db = com.syviria.oldapp.dreambook.util.db.MXRDBManager.getInstance(com.syviria.oldapp.dreambook.MainApplication.getApplication());
        // The history is built from a real download: the book goes through the download manager,
        // and the screen opens only after its load state reaches 3.
        com.syviria.oldapp.dreambook.util.downloader.MXRDownloadManager.getInstance(com.syviria.oldapp.dreambook.MainApplication.getApplication()).ctrlAddItemToFlow(com.syviria.oldapp.dreambook.util.downloader.DownloadTest.book("B0002"), false, 0);
        ServerRule.waitFor(() -> db.getBook("B0002") != null && db.getBook("B0002").getLoadState() == 3);
        PurchaseHistoryActivity history = Robolectric.buildActivity(PurchaseHistoryActivity.class).setup().get();
        android.view.ViewGroup content = history.findViewById(R.id.me_page_content);
        // Waits until the content holds its one child, the list, before reading it.
        ServerRule.waitFor(() -> content.getChildCount() == 1);
        RecyclerView list = (RecyclerView) content.getChildAt(0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("恐龙大探险", text(row(list, 0), R.id.scan_book_title));
        // The server's state holds a single download entry, so the one download is recorded once.
        assertEquals(1, serverRule.server.data.getAsJsonObject("state").getAsJsonArray("downloads").size());
    }

    @Test
    public void theMessageCentreListsTheUsersLettersAndNotices() throws Exception {
        MeTest.signIn("13900000001");
        BookMyActivity me = BookMyTest.openMe();
        NewMessageCenterActivity centre = follow(me, me.findViewById(R.id.fl_msg_remind), NewMessageCenterActivity.class);
        // The content's first child holds both lists: letters first, notices second.
        android.view.ViewGroup lists = (android.view.ViewGroup) ((android.view.ViewGroup) centre.findViewById(R.id.me_page_content)).getChildAt(0);
        RecyclerView letters = (RecyclerView) lists.getChildAt(0);
        RecyclerView notices = (RecyclerView) lists.getChildAt(1);
        ServerRule.waitFor(() -> letters.getAdapter().getItemCount() == 2 && notices.getAdapter().getItemCount() == 3);
        assertEquals("小书虫", text(row(letters, 0), R.id.tv_msg_sender_name));
        // The first letter shows the mark and the second hides it.
        assertEquals(View.VISIBLE, row(letters, 0).findViewById(R.id.img_has_message).getVisibility());
        assertEquals("阅读小组", text(row(letters, 1), R.id.tv_msg_sender_name));
        assertEquals(View.GONE, row(letters, 1).findViewById(R.id.img_has_message).getVisibility());
        assertEquals("有一本图书的更新等你审核", text(row(notices, 2), R.id.tv_msg_received_title));

        // Tapping the first notice must open the message page; follow asserts the screen and sets
        // it up.
        follow(centre, row(notices, 0).findViewById(R.id.front_view), MessagePushContentActivity.class);
    }

    /** Only notice types 401 and 501 take the book-update row, which shows the update block where the notice has an update text. */
    @Test
    public void noticeTypesTakeTheirRows() throws Exception {
        MeTest.signIn("13900000002");
        // Two notices are added to the server's list before the screen loads: type 402 for B0003
        // and type 501 for B0001, both for user 2.
        for (String notice : new String[]{"{messageID:7,messageTitle:'t402',messageType:402,bookGuid:'B0003',sendTime:'2024-05-06 09:00:00',toUserId:2}",
                "{messageID:8,messageTitle:'t501',messageType:501,bookGuid:'B0001',sendTime:'2024-05-07 09:00:00',toUserId:2}"}) {
            serverRule.server.data.getAsJsonArray("notices").add(com.google.gson.JsonParser.parseString(notice));
        }
        SystemNotificationActivity notices = Robolectric.buildActivity(SystemNotificationActivity.class).setup().get();
        RecyclerView list = notices.findViewById(R.id.xrv_dynamic);
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 5);
        StringBuilder rows = new StringBuilder();
        // Position 0 is skipped; a row is told apart by whether it has tvNormalNotice, and an
        // update row gets "+" when its llUpdate block is visible.
        for (int i = 1; i < 5; i++) {
            View row = row(list, i);
            rows.append(row.findViewById(R.id.tvNormalNotice) == null ? "plain " + text(row, R.id.tv_msg_received_title)
                    : "update " + text(row, R.id.tvNormalNotice) + (row.findViewById(R.id.llUpdate).getVisibility() == View.VISIBLE ? "+" : "")).append(';');
        }
        // The 402 notice takes the plain row, and the 501 notice takes the update row without "+",
        // since it carries no update text.
        assertEquals("plain 欢迎来到梦想书城;update 你关注的《恐龙大探险》更新了+;plain t402;update t501;", rows.toString());
    }
}
