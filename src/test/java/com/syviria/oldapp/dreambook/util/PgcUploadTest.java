/*
 * Drives an upload flow end to end against the server that ServerRule runs. After signing in, the
 * first test writes a small file and gets an upload token. It runs a TransferTask whose listener
 * records the reported URL or an error. It then sends the file's digest, size and path through the
 * BookUpload API, and checks that the book status moves from 1 to 2 and that the new audit entry
 * carries the explanation. The second test checks that another account gets a null token.
 */
package com.syviria.oldapp.dreambook.util;

import com.syviria.network.RetrofitClient;
import com.syviria.oldapp.dreambook.ServerRule;
import com.syviria.oldapp.dreambook.activity.MeTest;
import com.syviria.oldapp.dreambook.serverapi.BookUpload;
import com.syviria.oldapp.dreambook.serverapi.model.UploadModel;
import com.syviria.oldapp.dreambook.util.qiniu.ITransferListener;
import com.syviria.oldapp.dreambook.util.qiniu.TransferTask;
import com.syviria.oldapp.dreambook.util.upload.QNUpload;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** An editor's PGC package: Qiniu token, the Qiniu upload to the stand-in, the upload call, review. */
@RunWith(RobolectricTestRunner.class)
public class PgcUploadTest {
    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void anEditorUploadsThePackageAndTheBookGoesUpForReview() throws Exception {
        MeTest.signIn("13900000002");
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pgc_B0001.zip");
        // Fixed bytes give the file real content, so the MD5 and length sent later are computed
        // from actual data.
        Files.write(zip.toPath(), new byte[]{80, 75, 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        // Null means no callback has arrived yet; waitFor polls until onStateChanged or onError
        // fills it, and the atomic reference makes the value visible across threads.
        AtomicReference<String> uploaded = new AtomicReference<>();
        TransferTask task = new TransferTask(zip.getPath(), zip.getName(), QNUpload.getPgcToken(zip.getName()));
        task.setListener(new ITransferListener() {
            public void onError(Exception e) {
                // The "error " prefix makes a failure end the wait and then fail the equality
                // check against the file name.
                uploaded.set("error " + e.getMessage());
            }

            public void onProgressChanged(String url, double progress) {
            }

            public void onStateChanged(String url) {
                uploaded.set(url);
            }

            public void onStateEnd() {
            }
        });
        task.run();
        ServerRule.waitFor(() -> uploaded.get() != null);
        // On success the reported URL must equal the key given to TransferTask, which is the file
        // name.
        assertEquals(zip.getName(), uploaded.get());

        BookUpload api = RetrofitClient.get().create(BookUpload.class);
        assertEquals(1, api.verifyBookStatus("B0001").blockingFirst().getBookStatus());
        UploadModel model = new UploadModel();
        model.setBookGuid("B0001");
        // BigInteger(1, …) reads the digest as a positive number so no minus sign appears, and
        // "%032x" left-pads it, so a digest starting with a zero byte still prints 32 hex digits.
        model.setFileMd5(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(zip.toPath())))));
        model.setFileSize(zip.length());
        model.setFilePath(uploaded.get());
        model.setUpdateExplain("新增图片");
        api.response(model).blockingFirst();
        assertEquals(2, api.verifyBookStatus("B0001").blockingFirst().getBookStatus());
        // Reads the third entry of the server's audits array, the one this submission is expected
        // to add.
        assertEquals("新增图片", serverRule.server.data.getAsJsonArray("audits").get(2).getAsJsonObject().get("updateExplain").getAsString());
    }

    @Test
    public void aReaderWhoIsNoEditorGetsNoToken() throws Exception {
        MeTest.signIn("13800001234");
        assertNull(QNUpload.getPgcToken("pgc_B0001.zip"));
    }
}
