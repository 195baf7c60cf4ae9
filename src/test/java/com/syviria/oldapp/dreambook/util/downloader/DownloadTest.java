package com.syviria.oldapp.dreambook.util.downloader;

import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.ServerRule;
import com.syviria.oldapp.dreambook.model.Book;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public ServerRule serverRule = new ServerRule();

    private Book book(String guid) {
        Book book = new Book();
        book.setGUID(guid);
        book.setBookName(guid);
        book.setBookType("0");
        return book;
    }

    @Test
    public void aFreeBookDownloadsAndUnpacksIntoItsFolder() throws Exception {
        MXRDownloadManager manager = MXRDownloadManager.getInstance(MainApplication.getApplication());
        manager.ctrlAddItemToFlow(book("B0001"), false, 0);
        MXRDBManager db = MXRDBManager.getInstance(MainApplication.getApplication());
        ServerRule.waitFor(() -> db.getBook("B0001").getLoadState() == 3);
        Book book = db.getBook("B0001");
        assertTrue(new File(book.getPath(), "book.xml").isFile());
        assertTrue(new File(book.getPath(), "markers/page1.png").isFile());
        assertEquals(100f, book.getDownloadPercent(), 0);
    }

    @Test
    public void aMissingPackageIsAFailure() throws Exception {
        MXRDownloadManager manager = MXRDownloadManager.getInstance(MainApplication.getApplication());
        manager.ctrlAddItemToFlow(book("B0003"), false, 0);
        MXRDBManager db = MXRDBManager.getInstance(MainApplication.getApplication());
        ServerRule.waitFor(() -> db.getBook("B0003").getLoadState() == 1);
        assertEquals(MXRDownloadManager.PAUSE_BY_FAILURE, manager.getLoadInfor("B0003").getPauseReason());
        ServerRule.waitFor(() -> serverRule.server.data.has("state")
                && serverRule.server.data.getAsJsonObject("state").has("downloadFailures"));
    }
}
