package com.syviria.oldapp.dreambook.reader;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.ServerRule;
import com.syviria.oldapp.dreambook.activity.MXRARActivity;
import com.syviria.oldapp.dreambook.activity.MainManageActivity;
import com.syviria.oldapp.dreambook.model.Book;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reader from the program's start: the shelf's downloaded book opens in it. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    @Rule
    public ServerRule serverRule = new ServerRule();

    @Before
    public void emptyShelf() {
        MXRDBManager db = MXRDBManager.getInstance(MainApplication.getApplication());
        for (Book book : db.getAllBooks()) {
            db.deleteBook(book.getGUID());
        }
    }

    /** Starts the app, takes the gift books, downloads the first and taps it: the reader's intent. */
    static Intent openFirstGiftBook() throws Exception {
        MainManageActivity main = Robolectric.buildActivity(MainManageActivity.class).setup().get();
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.give_book_take).performClick();
        ServerRule.waitFor(() -> main.findViewById(R.id.shelf_recycler) != null);
        RecyclerView shelf = main.findViewById(R.id.shelf_recycler);
        ServerRule.waitFor(() -> shelf.getChildCount() == 2);
        shelf.getChildAt(0).performClick();
        ServerRule.waitFor(() -> {
            shelf.measure(0, 0);
            shelf.layout(0, 0, 1000, 2000);
            return "已下载".equals(((TextView) shelf.getChildAt(0).findViewById(R.id.shelf_book_state)).getText().toString());
        });
        shelf.getChildAt(0).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aDownloadedBookOpensInTheReader() throws Exception {
        Intent intent = openFirstGiftBook();
        assertEquals(MXRARActivity.class.getName(), intent.getComponent().getClassName());
        MXRARActivity reader = Robolectric.buildActivity(MXRARActivity.class, intent).setup().get();
        assertFalse(reader.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, ((ViewGroup) reader.findViewById(R.id.ll_photos)).getChildCount());
        assertEquals("小王子的星球", ((TextView) reader.findViewById(R.id.tv_book_name)).getText().toString());
        ViewGroup buttons = reader.findViewById(R.id.fl_default_parent);
        assertEquals(1, buttons.getChildCount());
        buttons.getChildAt(0).findViewById(R.id.ugc_image).performClick();
        assertEquals("http://example.invalid/page1", shadowOf(reader).getNextStartedActivity().getDataString());
    }

    private static MXRARActivity read(Intent intent) {
        MXRARActivity reader = Robolectric.buildActivity(MXRARActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return reader;
    }

    /** Enters a link in the link dialog of the add panel (taps are 800 ms apart for the reader). */
    private static void addLink(MXRARActivity reader, String url) throws Exception {
        Thread.sleep(850);
        reader.findViewById(R.id.iv_add_link).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ui_edit)).setText(url);
        dialog.findViewById(R.id.ui_confirm).performClick();
    }

    @Test
    public void aLinkOfTheReaderBecomesAButtonKeptInProjectJson() throws Exception {
        Intent intent = openFirstGiftBook();
        MXRARActivity reader = read(intent);
        addLink(reader, "");
        ViewGroup own = reader.findViewById(R.id.fl_custom_parent);
        assertEquals(0, own.getChildCount());
        addLink(reader, "http://example.invalid/mine");
        assertEquals(1, own.getChildCount());
        String project = new String(Files.readAllBytes(new File(reader.getBookPath(), "ugc/project.json").toPath()), "UTF-8");
        assertTrue(project, project.contains("http://example.invalid/mine"));

        MXRARActivity again = read(intent);
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.fl_custom_parent)).getChildCount());
    }
}
