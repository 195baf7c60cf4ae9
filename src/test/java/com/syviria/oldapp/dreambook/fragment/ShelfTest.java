/*
 * Robolectric tests of the bookshelf inside the main activity. The local book database is emptied
 * before each test, the app is started and the gift-book dialog is accepted. The shelf
 * RecyclerView is then driven by taps while its state labels, the database and files on disk are
 * checked. Where a test needs collected or priced books, it edits the ServerRule server's JSON
 * data first. The notices screen and the reader activity are built in between to feed the shelf's
 * update marks and its last-read row.
 */
package com.syviria.oldapp.dreambook.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.model.Book;
import com.syviria.oldapp.dreambook.ServerRule;
import com.syviria.oldapp.dreambook.activity.BookDetailActivity;
import com.syviria.oldapp.dreambook.activity.MainManageActivity;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * This is the same database singleton the activities use, so the books deleted before each
     * test and the records checked in assertions are the shelf's own.
     */
    private final MXRDBManager mDb = MXRDBManager.getInstance(MainApplication.getApplication());

    @Before
    public void emptyShelf() {
        // Deleting every stored book by GUID gives each test an empty shelf, so the two gift books
        // land at child positions 0 and 1.
        for (Book book : mDb.getAllBooks()) {
            mDb.deleteBook(book.getGUID());
        }
    }

    /** Starts the app, takes the gift books and lands on the shelf. */
    private RecyclerView openShelfWithGifts(MainManageActivity activity) throws Exception {
        // The gift dialog shows after start-up, and taking it puts the gift books on the shelf.
        // The shelf is returned only once at least two rows are bound, so callers can read
        // children 0 and 1 at once; tests that expect more rows wait again.
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.give_book_take).performClick();
        ServerRule.waitFor(() -> activity.findViewById(R.id.shelf_recycler) != null);
        RecyclerView shelf = activity.findViewById(R.id.shelf_recycler);
        ServerRule.waitFor(() -> shelf.getChildCount() >= 2);
        return shelf;
    }

    private String state(RecyclerView shelf, int position) {
        // Measuring and laying out at 1000×2000 before reading brings the children up to the
        // adapter's latest data. A child index matches the adapter position here because nothing
        // has scrolled.
        shelf.measure(0, 0);
        shelf.layout(0, 0, 1000, 2000);
        return ((TextView) shelf.getChildAt(position).findViewById(R.id.shelf_book_state)).getText().toString();
    }

    @Test
    public void giftBooksOnTheShelfDownloadWithATap() throws Exception {
        MainManageActivity activity = Robolectric.buildActivity(MainManageActivity.class).setup().get();
        RecyclerView shelf = openShelfWithGifts(activity);
        assertEquals("小王子的星球", ((TextView) shelf.getChildAt(0).findViewById(R.id.shelf_book_name)).getText().toString());
        // A gift book starts as 已暂停, and its first tap downloads it. book.xml under the stored
        // path shows that the files were written.
        assertEquals("已暂停", state(shelf, 0));

        shelf.getChildAt(0).performClick();
        ServerRule.waitFor(() -> "已下载".equals(state(shelf, 0)));
        assertTrue(new File(mDb.getBook("B0001").getPath(), "book.xml").isFile());
    }

    @Test
    public void aDownloadPausesResumesAndEditModeDeletesIt() throws Exception {
        MainManageActivity activity = Robolectric.buildActivity(MainManageActivity.class).setup().get();
        RecyclerView shelf = openShelfWithGifts(activity);
        // The server answers nothing while its lock is held, so the small download cannot end
        // before the second tap pauses it.
        synchronized (serverRule.server) {
            shelf.getChildAt(1).performClick();
            // Because the server lock is still held, the label must already read 0% on the tap
            // that started the download.
            assertEquals("下载中 0%", state(shelf, 1));
            shelf.getChildAt(1).performClick();
        }
        ServerRule.waitFor(() -> "已暂停".equals(state(shelf, 1)));
        // A third tap on the paused row resumes the download to 已下载.
        shelf.getChildAt(1).performClick();
        ServerRule.waitFor(() -> "已下载".equals(state(shelf, 1)));

        // After the menu opens, edit() is called directly on every ShelfPageFragment the manager
        // holds to put the shelf into edit mode. The tap that follows then selects row 1 for
        // deletion instead of opening it.
        activity.findViewById(R.id.shelf_menu).performClick();
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ShelfPageFragment) {
                ((ShelfPageFragment) fragment).edit();
            }
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_finish).getVisibility());
        assertEquals("已下载", state(shelf, 1));
        shelf.getChildAt(1).performClick();
        activity.findViewById(R.id.shelf_delete).performClick();
        // After the deletion, the row, B0002's database record and its folder under APP_ROOT_PATH
        // must all be gone, and the menu shows again as edit mode ends.
        ServerRule.waitFor(() -> shelf.getChildCount() == 1);
        assertNull(mDb.getBook("B0002"));
        assertFalse(new File(com.syviria.oldapp.dreambook.constant.MXRConstant.APP_ROOT_PATH + "B0002").exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shelf_menu).getVisibility());
    }

    @Test
    public void aRecreatedMainScreenHoldsOnePageATabAndItsShelfStillEdits() throws Exception {
        org.robolectric.android.controller.ActivityController<MainManageActivity> controller =
                Robolectric.buildActivity(MainManageActivity.class).setup();
        openShelfWithGifts(controller.get());
        // recreate() rebuilds the activity as a configuration change does. main_content must then
        // hold exactly two pages, one per tab, and not restored pages stacked on new ones.
        MainManageActivity activity = controller.recreate().get();
        assertEquals(2, ((android.view.ViewGroup) activity.findViewById(R.id.main_content)).getChildCount());
        activity.findViewById(R.id.tab_bookshelf).performClick();
        ServerRule.waitFor(() -> activity.findViewById(R.id.shelf_recycler) != null);
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ShelfPageFragment) {
                ((ShelfPageFragment) fragment).edit();
            }
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_finish).getVisibility());
    }

    @Test
    public void theCollectListFillsTheShelf() throws Exception {
        // The collect records go into the server data before the main activity exists, so the
        // shelf finds them on its first load.
        collect("B0005");
        collect("B0007");
        MainManageActivity activity = Robolectric.buildActivity(MainManageActivity.class).setup().get();
        RecyclerView shelf = openShelfWithGifts(activity);
        // Four rows are expected: the two gifts plus the two collected books. The database must
        // list B0005 first.
        ServerRule.waitFor(() -> shelf.getChildCount() == 4);
        assertEquals("B0005", mDb.getAllBooks().get(0).getGUID());
        // the purchase check reads what the list tells of a book to buy: a VIP book, locked whole
        Book vip = mDb.getBook("B0007");
        assertEquals("1/1/true", vip.getIsVipBook() + "/" + vip.getUnlockType() + "/" + vip.isExternalUnlock());
    }

    /** A paid book collected on its detail page opens its pay dialog from the shelf and downloads nothing. */
    @Test
    public void aCollectedPaidBookIsBoughtBeforeItDownloads() throws Exception {
        com.syviria.oldapp.dreambook.activity.MeTest.signIn("13800005678");
        // B0003's entry in the server's book list is changed before the detail page loads it.
        for (com.google.gson.JsonElement book : serverRule.server.data.getAsJsonArray("books")) {
            if ("B0003".equals(book.getAsJsonObject().get("bookGuid").getAsString())) {
                book.getAsJsonObject().addProperty("lockedPage", ""); // the whole book is bought
            }
        }
        org.robolectric.android.controller.ActivityController<BookDetailActivity> detail = Robolectric.buildActivity(
                BookDetailActivity.class, new android.content.Intent().putExtra("bookGUID", "B0003")).setup();
        // The book name filling in shows the detail data has arrived, so the collect tap acts on a
        // loaded book.
        ServerRule.waitFor(() -> ((TextView) detail.get().findViewById(R.id.tv_book_name)).getText().length() > 0);
        detail.get().findViewById(R.id.iv_collect).performClick();
        ServerRule.waitFor(() -> mDb.getBook("B0003") != null);
        // The detail screen is torn down before the main one is built, so only the stored record
        // carries the book to the shelf.
        detail.pause().stop().destroy();
        MainManageActivity activity = Robolectric.buildActivity(MainManageActivity.class).setup().get();
        RecyclerView shelf = openShelfWithGifts(activity);
        // Three rows are expected, with the collected book first. After its tap, the pay fragment
        // must appear and, half a second later, the row must still read 已暂停.
        ServerRule.waitFor(() -> shelf.getChildCount() == 3);
        assertEquals("海底两万里", ((TextView) shelf.getChildAt(0).findViewById(R.id.shelf_book_name)).getText().toString());
        shelf.getChildAt(0).performClick();
        ServerRule.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("pay") != null);
        Thread.sleep(500);
        assertEquals("已暂停", state(shelf, 0));
    }

    /**
     * Adds a record of the signed-in user id, this device's UUID and the GUID to the server's
     * state.collects. The first call creates state with an empty collects array; a later call
     * appends to that array.
     */
    private void collect(String guid) {
        String device = ((MainApplication) MainApplication.getApplication()).getUUID();
        JsonObject collect = new JsonObject();
        collect.addProperty("userId", mDb.getLoginUserID());
        collect.addProperty("device", device);
        collect.addProperty("bookGuid", guid);
        if (!serverRule.server.data.has("state")) {
            JsonObject state = new JsonObject();
            state.add("collects", new com.google.gson.JsonArray());
            serverRule.server.data.add("state", state);
        }
        serverRule.server.data.getAsJsonObject("state").getAsJsonArray("collects").add(collect);
    }

    /** A noticed update shows on a downloaded book only; a tap downloads it. */
    @Test
    public void aNoticedUpdateShowsOnTheShelf() throws Exception {
        org.robolectric.android.controller.ActivityController<MainManageActivity> main = Robolectric.buildActivity(MainManageActivity.class).setup();
        RecyclerView shelf = openShelfWithGifts(main.get());
        // Row 1 is the second gift book. The first showNotices comes before it is downloaded and
        // leaves it at 未下载. The second comes after the download and must turn the label into
        // 已下载，待更新.
        showNotices(main);
        assertEquals("未下载", state(shelf, 1));
        shelf.getChildAt(1).performClick();
        ServerRule.waitFor(() -> "已下载".equals(state(shelf, 1)));
        showNotices(main);
        assertEquals("已下载，待更新", state(shelf, 1));
        shelf.getChildAt(1).performClick();
        ServerRule.waitFor(() -> "已下载".equals(state(shelf, 1)));
    }

    /** Shows the notices, whose update notice marks its stored book, and comes back to the shelf. */
    private static void showNotices(org.robolectric.android.controller.ActivityController<MainManageActivity> main) throws Exception {
        // A fresh notices screen is built on every call, and the test waits until it lists three
        // items.
        com.syviria.oldapp.dreambook.activity.SystemNotificationActivity notices =
                Robolectric.buildActivity(com.syviria.oldapp.dreambook.activity.SystemNotificationActivity.class).setup().get();
        RecyclerView list = notices.findViewById(R.id.xrv_dynamic);
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Called only for its effect on the list; the returned row is not used.
        com.syviria.oldapp.dreambook.activity.NoticeTest.row(list, 2);
        // Taking the main activity through pause and resume runs its resume path, so the shelf is
        // read again after the notice.
        main.pause().resume();
    }

    /** Books opened in the reader fill the last-read page, the latest first. */
    @Test
    public void booksOpenedInTheReaderAreListedAsLastRead() throws Exception {
        org.robolectric.android.controller.ActivityController<MainManageActivity> main = Robolectric.buildActivity(MainManageActivity.class).setup();
        RecyclerView shelf = openShelfWithGifts(main.get());
        // Both gift books are downloaded first, so the next taps open the reader.
        for (int i : new int[]{0, 1}) {
            shelf.getChildAt(i).performClick();
            ServerRule.waitFor(() -> "已下载".equals(state(shelf, i)));
        }
        // The books are opened in the order 1 then 0, and each reader is built and destroyed in
        // turn. The 5 ms sleep keeps their times apart, so book 0, opened last, must be first in
        // the last-read row.
        for (int i : new int[]{1, 0}) {
            shelf.getChildAt(i).performClick();
            android.content.Intent reader = org.robolectric.Shadows.shadowOf(main.get()).getNextStartedActivity();
            Robolectric.buildActivity(com.syviria.oldapp.dreambook.activity.MXRARActivity.class, reader).setup().pause().stop().destroy();
            Thread.sleep(5);
        }
        main.pause().resume();
        // The last-read row is laid out at the same size as the shelf, so both of its children
        // exist before they are counted.
        RecyclerView lastRead = main.get().findViewById(R.id.shelf_head_recycler);
        lastRead.measure(0, 0);
        lastRead.layout(0, 0, 1000, 2000);
        assertEquals(2, lastRead.getChildCount());
        assertEquals("小王子的星球", ((TextView) lastRead.getChildAt(0).findViewById(R.id.shelf_book_name)).getText().toString());
    }
}
