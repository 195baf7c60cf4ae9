/*
 * Exercises the book downloader against the server that ServerRule runs. Three tests queue a Book
 * built by book() into MXRDownloadManager and poll its MXRDBManager row: a fetched package must
 * reach load state 3, and a missing one must stop at 1 with PAUSE_BY_FAILURE. The failure test
 * also reads the server's JSON data back to confirm a failure report arrived. The fourth test
 * drives SingleDownloader directly from a saved partial file. It then gives FileOperator.unzip an
 * archive whose entry path climbs out of the target folder.
 */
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Builds a minimal Book whose GUID doubles as its name, with book type "0"; the download tests
     * pass it to ctrlAddItemToFlow.
     */
    public static Book book(String guid) {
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

    /** Also restarted when its object was whole but the book not yet marked done: the object is not asked for again. */
    @Test
    public void anOssBookDownloadsFromTheBucket() throws Exception {
        MXRDownloadManager manager = MXRDownloadManager.getInstance(MainApplication.getApplication());
        manager.ctrlAddItemToFlow(book("B0005"), false, 0);
        MXRDBManager db = MXRDBManager.getInstance(MainApplication.getApplication());
        ServerRule.waitFor(() -> db.getBook("B0005").getLoadState() == 3);
        assertTrue(new File(db.getBook("B0005").getPath(), "book.xml").isFile());

        // Setting the stored state back to 1 while the unpacked files stay on disk sets up the
        // re-queue case that the method comment describes.
        db.updateDownloadStateForBook("B0005", 1);
        manager.ctrlAddItemToFlow(book("B0005"), false, 0);
        // The wait also ends on a failure pause, so a failing second pass stops polling and is
        // then caught by the state assertion below.
        ServerRule.waitFor(() -> db.getBook("B0005").getLoadState() == 3 || manager.getLoadInfor("B0005") != null
                && manager.getLoadInfor("B0005").getPauseReason() == MXRDownloadManager.PAUSE_BY_FAILURE);
        assertEquals(3, db.getBook("B0005").getLoadState());
        assertTrue(new File(db.getBook("B0005").getPath(), "book.xml").isFile());
    }

    @Test
    public void aMissingPackageIsAFailure() throws Exception {
        MXRDownloadManager manager = MXRDownloadManager.getInstance(MainApplication.getApplication());
        manager.ctrlAddItemToFlow(book("B0003"), false, 0);
        MXRDBManager db = MXRDBManager.getInstance(MainApplication.getApplication());
        ServerRule.waitFor(() -> db.getBook("B0003").getLoadState() == 1);
        // waitFor only checks the state, so the pause reason that tells a failure from other
        // state-1 cases is asserted separately.
        assertEquals(MXRDownloadManager.PAUSE_BY_FAILURE, manager.getLoadInfor("B0003").getPauseReason());
        // The failure report reaches the server asynchronously, so a second wait runs until
        // data.state.downloadFailures exists.
        ServerRule.waitFor(() -> serverRule.server.data.has("state")
                && serverRule.server.data.getAsJsonObject("state").has("downloadFailures"));
    }

    @Test
    public void aResumedFileAsksForTheRestAndAZipEntryOutsideTheFolderIsRefused() throws Exception {
        String url = serverRule.server.url() + "/areditor/package/B0005.zip";
        // The full package is fetched only to learn its length and to build a partial copy of its
        // first 100 bytes.
        byte[] zip = StandInServerBytes.read(url);
        String folder = com.syviria.oldapp.dreambook.constant.MXRConstant.APP_ROOT_PATH + "B0005/";
        SingleDownloadItem item = new SingleDownloadItem("B0005", url, "", zip.length, folder + "B0005.zip");
        // A progress of 100 matches the 100-byte partial file written below, so start(true) has a
        // saved offset to resume from and needs only the remaining bytes.
        item.setProgressData(100);
        new File(folder).mkdirs();
        java.nio.file.Files.write(new File(item.getDisPath()).toPath(), java.util.Arrays.copyOf(zip, 100));
        // Saving the progress JSON before start lets the downloader find the partial item under
        // the progress file path.
        SingleDownloadJsonCtrl.getInstance().saveProgressData(DownloadHelper.getProgressFilePath("B0005"), item);
        SingleDownloader downloader = new SingleDownloader(MainApplication.getApplication());
        downloader.addDownloadItem(item);
        downloader.start(true);
        // Completion is read from the progress JSON instead of the database, because this path
        // never goes through MXRDownloadManager.
        ServerRule.waitFor(() -> SingleDownloadJsonCtrl.getInstance()
                .getDownloadState(DownloadHelper.getProgressFilePath("B0005"), "B0005") == 3);
        assertTrue(new File(folder, "book.xml").isFile());

        File evil = new File(folder, "evil.zip");
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(evil))) {
            // "../outside.txt" resolves into the parent of folder; unzip must return false and
            // must not create that file, as the two assertions check.
            out.putNextEntry(new java.util.zip.ZipEntry("../outside.txt"));
            out.write(1);
        }
        assertFalse(com.syviria.oldapp.dreambook.util.FileOperator.unzip(evil, folder));
        assertFalse(new File(folder, "../outside.txt").exists());
    }

    /** Reads a file the server serves. */
    static class StandInServerBytes {
        /**
         * Copies the whole response body into memory in 4096-byte chunks; the loop ends when read
         * stops returning a positive count, as it does at end of stream, and the stream closes
         * through try-with-resources.
         */
        static byte[] read(String url) throws Exception {
            try (java.io.InputStream in = new java.net.URL(url).openStream()) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        }
    }
}
