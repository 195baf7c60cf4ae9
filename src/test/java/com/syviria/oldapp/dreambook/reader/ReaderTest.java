/*
 * Robolectric tests of the book reader and the card readers, opened as a user opens them: through
 * the shelf after a gift or detail-page download, with the reader built from the intent the
 * shelf's tap starts. openFirstGiftBook, tapOnShelf and downloadAndTap produce that intent. read
 * builds the reader and runs 200 ms of main-looper time. addText, pick and record add own content
 * through the reader's dialogs. project and bookProject read the ugc and pgc project.json files
 * under the book's path. Tests sign in through MeTest where a role is needed, then check views,
 * project files, toasts and the JSON the ServerRule server has stored.
 */
package com.syviria.oldapp.dreambook.reader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.ServerRule;
import com.syviria.oldapp.dreambook.activity.FlashCardsActivity;
import com.syviria.oldapp.dreambook.activity.MXRARActivity;
import com.syviria.oldapp.dreambook.activity.MainManageActivity;
import com.syviria.oldapp.dreambook.activity.AuditActivity;
import com.syviria.oldapp.dreambook.activity.BookDetailActivity;
import com.syviria.oldapp.dreambook.activity.ModelViewActivity;
import com.syviria.oldapp.dreambook.activity.BookMyActivity;
import com.syviria.oldapp.dreambook.activity.MeTest;
import com.syviria.oldapp.dreambook.activity.NoticeTest;
import com.syviria.oldapp.dreambook.fragment.BookMyTest;
import com.syviria.common.manages.UserCacheManage;
import com.syviria.oldapp.dreambook.activity.ReadThroughActivity;
import com.syviria.oldapp.dreambook.activity.RecommendDialogActivity;
import com.syviria.oldapp.dreambook.activity.SuggestionActivity;
import com.syviria.oldapp.dreambook.model.Book;
import com.syviria.oldapp.dreambook.model.Button3D;
import com.syviria.oldapp.dreambook.constant.MXRConstant;
import com.syviria.oldapp.dreambook.fragment.Card4DRocketOnlineReadFragment;
import com.syviria.oldapp.dreambook.fragment.OffLineReadFragment;
import com.syviria.oldapp.dreambook.util.FileOperator;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.afollestad.materialdialogs.MaterialDialog;

import com.unity3d.player.UnityPlayer;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
        // The whole app folder is deleted along with the database records, so ugc and pgc files or
        // a written C0001 book from one test never reach the next.
        FileOperator.delFolder(MXRConstant.APP_ROOT_PATH);
    }

    /** Starts the app, takes the gift books, downloads the first and taps it: the reader's intent. */
    static Intent openFirstGiftBook() throws Exception {
        MainManageActivity main = Robolectric.buildActivity(MainManageActivity.class).setup().get();
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.give_book_take).performClick();
        ServerRule.waitFor(() -> main.findViewById(R.id.shelf_recycler) != null);
        RecyclerView shelf = main.findViewById(R.id.shelf_recycler);
        // Exactly two rows are expected, because the shelf was emptied before the gifts arrived.
        ServerRule.waitFor(() -> shelf.getChildCount() == 2);
        shelf.getChildAt(0).performClick();
        // Laying out inside the condition rebinds the rows on every check, so the state label read
        // is the current one.
        ServerRule.waitFor(() -> {
            shelf.measure(0, 0);
            shelf.layout(0, 0, 1000, 2000);
            return "已下载".equals(((TextView) shelf.getChildAt(0).findViewById(R.id.shelf_book_state)).getText().toString());
        });
        // This second tap, now on a downloaded book, starts the reader. Its intent is returned
        // without being built.
        shelf.getChildAt(0).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Starts the app on the shelf and taps the book of this name: the reader's intent. */
    private static Intent tapOnShelf(String name) throws Exception {
        MXRDBManager db = MXRDBManager.getInstance(MainApplication.getApplication());
        MainManageActivity main = Robolectric.buildActivity(MainManageActivity.class).setup().get();
        main.findViewById(R.id.tab_bookshelf).performClick();
        ServerRule.waitFor(() -> main.findViewById(R.id.shelf_recycler) != null);
        RecyclerView shelf = main.findViewById(R.id.shelf_recycler);
        // Waits until the shelf shows one row per stored book, then taps every row whose name
        // matches. With two books of the same name, both would be tapped and only the first intent
        // returned.
        ServerRule.waitFor(() -> shelf.getChildCount() == db.getAllBooks().size());
        for (int i = 0; i < shelf.getChildCount(); i++) {
            if (name.equals(((TextView) shelf.getChildAt(i).findViewById(R.id.shelf_book_name)).getText().toString())) {
                shelf.getChildAt(i).performClick();
            }
        }
        // If no row matched, this is whatever else the main screen started, or null.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Downloads a book from its detail page, then taps it on the shelf: the reader's intent. */
    private static Intent downloadAndTap(String guid, String name) throws Exception {
        ActivityController<BookDetailActivity> detail = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookGUID", guid)).setup();
        // The detail page is tapped only once its name shows the expected book. The detail screen
        // is destroyed before tapOnShelf builds a new main activity.
        ServerRule.waitFor(() -> name.equals(((TextView) detail.get().findViewById(R.id.tv_book_name)).getText().toString()));
        detail.get().findViewById(R.id.pb_download).performClick();
        MXRDBManager db = MXRDBManager.getInstance(MainApplication.getApplication());
        ServerRule.waitFor(() -> db.getBook(guid) != null && db.getBook(guid).getLoadState() == 3);
        detail.pause().stop().destroy();
        return tapOnShelf(name);
    }

    @Test
    public void aDownloadedBookOpensInTheReader() throws Exception {
        Intent intent = openFirstGiftBook();
        assertEquals(MXRARActivity.class.getName(), intent.getComponent().getClassName());
        MXRARActivity reader = Robolectric.buildActivity(MXRARActivity.class, intent).setup().get();
        assertFalse(reader.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(2, ((ViewGroup) reader.findViewById(R.id.ll_photos)).getChildCount());
        assertEquals("小王子的星球", ((TextView) reader.findViewById(R.id.tv_book_name)).getText().toString());
        ViewGroup buttons = reader.findViewById(R.id.fl_default_parent);
        assertEquals(1, buttons.getChildCount());
        buttons.getChildAt(0).findViewById(R.id.ugc_image).performClick();
        assertEquals("http://example.invalid/page1", shadowOf(reader).getNextStartedActivity().getDataString());
    }

    /**
     * Each call builds a new reader from the same intent. Tests read twice to check that what the
     * first reader saved to project.json is restored.
     */
    private static MXRARActivity read(Intent intent) {
        MXRARActivity reader = Robolectric.buildActivity(MXRARActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return reader;
    }

    /** Enters a text in the dialog of an add control, link or comment (taps are 800 ms apart for the reader). */
    private static void addText(MXRARActivity reader, int control, String text) throws Exception {
        Thread.sleep(850);
        reader.findViewById(control).performClick();
        // The latest dialog is the one the tap just showed. Typing into it and confirming is what
        // adds the button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ui_edit)).setText(text);
        dialog.findViewById(R.id.ui_confirm).performClick();
    }

    @Test
    public void aLinkOfTheReaderBecomesAButtonKeptInProjectJson() throws Exception {
        Intent intent = openFirstGiftBook();
        MXRARActivity reader = read(intent);
        // An empty link is confirmed first and must add no custom button.
        addText(reader, R.id.iv_add_link, "");
        ViewGroup own = reader.findViewById(R.id.fl_custom_parent);
        assertEquals(0, own.getChildCount());
        addText(reader, R.id.iv_add_link, "http://example.invalid/mine");
        assertEquals(1, own.getChildCount());
        // project.json is read straight after the confirm, so the link must already be written to
        // the ugc project by then.
        String project = project(reader);
        assertTrue(project, project.contains("http://example.invalid/mine"));

        // A second reader on the same intent must restore the one custom button from that file.
        MXRARActivity again = read(intent);
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.fl_custom_parent)).getChildCount());
    }

    /**
     * The ugc project file is decoded as UTF-8. Files.readAllBytes throws NoSuchFileException if
     * nothing has been written there yet.
     */
    private static String project(MXRARActivity reader) throws Exception {
        return new String(Files.readAllBytes(new File(reader.getBookPath(), "ugc/project.json").toPath()), "UTF-8");
    }

    /** The book's own project, which an editor's changes go to. */
    private static String bookProject(MXRARActivity reader) throws Exception {
        return new String(Files.readAllBytes(new File(reader.getBookPath(), "pgc/project.json").toPath()), "UTF-8");
    }

    /** Taps an add control and picks the files of the name's ending in the stand-in picker it starts. */
    private static void pick(MXRARActivity reader, int control, String name) throws Exception {
        Thread.sleep(850);
        reader.findViewById(control).performClick();
        Intent started = shadowOf(reader).getNextStartedActivityForResult().intent;
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, started).setup().get();
        // The list is the second child of the picker's root content view, and its items are file
        // paths. Every path ending in name is clicked, so a shared ending such as _page.png picks
        // several files.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        for (int i = 0; i < list.getCount(); i++) {
            if (((String) list.getItemAtPosition(i)).endsWith(name)) {
                list.performItemClick(null, i, i);
            }
        }
        // If the item clicks did not already finish the picker, the first child of the list's
        // parent is tapped to finish it.
        if (!picker.isFinishing()) {
            ((ViewGroup) list.getParent()).getChildAt(0).performClick();
        }
        // Robolectric does not return the picker's result to the reader on its own, so its result
        // code and intent are handed over here.
        shadowOf(reader).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Writes a three-byte file in the public folder and registers videoMs as its duration with the
     * metadata shadow, so the reader reads a length without decoding anything. Pictures are passed
     * 0.
     */
    private static File device(String folder, String name, long videoMs) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(folder), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(videoMs));
        return file;
    }

    @Test
    public void anEditorUploadsTheOwnContentForReviewAndCannotUploadAgainWhileItWaits() throws Exception {
        MeTest.signIn("13900000002");
        Intent book = openFirstGiftBook();
        BookMyTest.openMe();
        // The me screen is opened after sign-in, and the test waits for UserCacheManage to report
        // PGC role type 1 before building the reader. This way the reader is created with the
        // editor role already known.
        ServerRule.waitFor(() -> UserCacheManage.get().getPgcRoleType() == 1);
        MXRARActivity reader = read(book);
        addText(reader, R.id.iv_add_link, "http://example.invalid/pgc");
        // With that role, the link is also written to the book's pgc project.json.
        assertTrue(new File(reader.getBookPath(), "pgc/project.json").exists());
        View upload = reader.findViewById(R.id.ivUpload);
        ServerRule.waitFor(() -> upload.getVisibility() == View.VISIBLE);
        // The same upload is done twice, 850 ms apart. The first must toast success; the second,
        // sent while the first is under review, must toast the in-review message.
        for (String toast : new String[]{"上传成功", "图书正在审核中，请确认"}) {
            Thread.sleep(850);
            upload.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.uploadDes)).setText("新增链接");
            dialog.findViewById(R.id.upload).performClick();
            ServerRule.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        }
        // The audit entry at index 2 must be B0001's, carrying the description typed in the
        // dialog.
        com.google.gson.JsonArray audits = serverRule.server.data.getAsJsonArray("audits");
        assertEquals(3, audits.size());
        assertEquals("B0001", audits.get(2).getAsJsonObject().get("bookGuid").getAsString());
        assertEquals("新增链接", audits.get(2).getAsJsonObject().get("updateExplain").getAsString());
    }

    @Test
    public void anAuditorDownloadsAWaitingBookFromTheAuditListAndApprovesItInTheReader() throws Exception {
        MeTest.signIn("13900000001");
        BookMyActivity me = BookMyTest.openMe();
        // The audit entry on the me screen is waited for because it shows only once the auditor's
        // data has loaded.
        ServerRule.waitFor(() -> me.findViewById(R.id.llContentPass).getVisibility() == View.VISIBLE);
        Thread.sleep(850);
        AuditActivity audits = NoticeTest.follow(me, me.findViewById(R.id.llContentPass), AuditActivity.class);
        RecyclerView list = audits.findViewById(R.id.rvAudit);
        // Three items are expected. The download button of row 1 fetches B0005.
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 3);
        MXRDBManager db = MXRDBManager.getInstance(MainApplication.getApplication());
        View download = NoticeTest.row(list, 1).findViewById(R.id.tpDownload);
        download.performClick();
        ServerRule.waitFor(() -> db.getBook("B0005") != null && db.getBook("B0005").getLoadState() == 3);
        // Over a second later the same button is tapped again, and the test waits for the stored
        // update explanation to change. So the second tap fetches the waiting update of the book
        // already on the device.
        Thread.sleep(1150);
        download.performClick();
        ServerRule.waitFor(() -> "新增昆虫图片".equals(db.getBook("B0005").getUpdateExplain()) && db.getBook("B0005").getLoadState() == 3);

        MXRARActivity reader = read(tapOnShelf("昆虫记"));
        View audit = reader.findViewById(R.id.ivAudit);
        ServerRule.waitFor(() -> audit.getVisibility() == View.VISIBLE);
        Thread.sleep(850);
        audit.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新增昆虫图片", ((TextView) dialog.findViewById(R.id.update_desc)).getText().toString());
        // Agreeing with the advice field empty must be refused with a toast. After advice is
        // typed, the second tap submits.
        dialog.findViewById(R.id.btnAuditAgree).performClick();
        assertEquals("审核内容未填写", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.etAdvice)).setText("图片清楚");
        dialog.findViewById(R.id.btnAuditAgree).performClick();
        ServerRule.waitFor(() -> "已提交".equals(ShadowToast.getTextOfLatestToast()));
        // The first auditResults entry in the server state must hold the book, status 1 and the
        // typed advice.
        com.google.gson.JsonObject result = serverRule.server.data.getAsJsonObject("state").getAsJsonArray("auditResults").get(0).getAsJsonObject();
        assertEquals("B0005", result.get("bookGuid").getAsString());
        assertEquals(1, result.get("status").getAsInt());
        assertEquals("图片清楚", result.get("auditOpinion").getAsString());
    }

    @Test
    public void ownPicturesBecomePagesAfterTheirPageFromTheNextOpening() throws Exception {
        device(Environment.DIRECTORY_PICTURES, "first_page.png", 0);
        device(Environment.DIRECTORY_PICTURES, "second_page.png", 0);
        Intent intent = openFirstGiftBook();
        MXRARActivity reader = read(intent);
        // The shared ending _page.png picks both device pictures.
        pick(reader, R.id.iv_add_page, "_page.png");
        String project = project(reader);
        assertTrue(project, project.contains("\"num\":1") && project.contains("\"num\":2"));
        // A new reader must show four thumbnails: the book's two pages plus the two added ones.
        assertEquals(4, ((ViewGroup) read(intent).findViewById(R.id.ll_photos)).getChildCount());
    }

    @Test
    public void ownPictureVideoAndCommentBecomeButtonsSpreadOverThePage() throws Exception {
        device(Environment.DIRECTORY_PICTURES, "own.png", 0);
        // The videos are 30000 and 30001 ms long. long.mp4 is picked first; with the picture and
        // the comment, only three buttons must appear.
        device(Environment.DIRECTORY_MOVIES, "short.mp4", 30000);
        device(Environment.DIRECTORY_MOVIES, "long.mp4", 30001);
        Intent intent = openFirstGiftBook();
        MXRARActivity reader = read(intent);
        pick(reader, R.id.iv_add_picture, "own.png");
        pick(reader, R.id.iv_add_video, "long.mp4");
        pick(reader, R.id.iv_add_video, "short.mp4");
        addText(reader, R.id.iv_add_comment, "Mein Kommentar");
        ViewGroup own = reader.findViewById(R.id.fl_custom_parent);
        assertEquals(3, own.getChildCount());
        // The first two buttons must not share a left margin, so new buttons are placed apart
        // rather than on top of each other.
        assertNotEquals(((FrameLayout.LayoutParams) own.getChildAt(0).getLayoutParams()).leftMargin,
                ((FrameLayout.LayoutParams) own.getChildAt(1).getLayoutParams()).leftMargin);
        String project = project(reader);
        assertTrue(project, project.contains("\"type\":5") && project.contains(".mp4\"") && project.contains("Mein Kommentar"));
        // ugc/resources must hold two files, the picture and one video, so the 30001 ms video
        // added none.
        assertEquals(2, new File(reader.getBookPath(), "ugc/resources").list().length);

        assertEquals(3, ((ViewGroup) read(intent).findViewById(R.id.fl_custom_parent)).getChildCount());
    }

    /** Taps an add control, starts recording in the record dialog it shows and ends with the button given. */
    private static View record(MXRARActivity reader, int control, int end) throws Exception {
        Thread.sleep(850);
        reader.findViewById(control).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button starts recording. end is then the positive button, which keeps the
        // recording, or the negative one, which cancels it.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        dialog.getButton(end).performClick();
        // Idling lets the new button be added. The image of the last custom button, the newest, is
        // returned, or null when there is none.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup own = reader.findViewById(R.id.fl_custom_parent);
        return own.getChildCount() == 0 ? null : own.getChildAt(own.getChildCount() - 1).findViewById(R.id.ugc_image);
    }

    @Test
    public void aRecordingBecomesAnAudioButtonThatPlaysAndACancelledOneAddsNothing() throws Exception {
        MXRARActivity reader = read(openFirstGiftBook());
        assertEquals(null, record(reader, R.id.iv_add_record, DialogInterface.BUTTON_NEGATIVE));
        View button = record(reader, R.id.iv_add_record, DialogInterface.BUTTON_POSITIVE);
        assertTrue(project(reader), project(reader).contains("\"type\":2") && project(reader).contains("/ugc/resources/"));
        // The button's tag is its Button3D. Its URL is registered with the media player shadow as
        // 5000 ms long, so playing it can prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((Button3D) button.getTag()).getUrl()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Thread.sleep(850);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.rlSeekLayout).getVisibility());
    }

    @Test
    public void aFaceRecordOfTheFrontCameraPlaysOnThePageUntilThePageTurns() throws Exception {
        // Camera 0 is registered as front-facing before the reader starts, so the face recorder
        // finds a front camera.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        MXRARActivity reader = read(openFirstGiftBook());
        View button = record(reader, R.id.iv_add_face_record, DialogInterface.BUTTON_POSITIVE);
        assertTrue(project(reader), project(reader).contains("\"type\":6") && project(reader).contains(".mp4\""));
        Thread.sleep(850);
        button.performClick();
        ViewGroup face = reader.findViewById(R.id.fl_face_record_parent);
        assertEquals(View.VISIBLE, face.getVisibility());
        assertEquals(((Button3D) button.getTag()).getUrl(), shadowOf((VideoView) face.getChildAt(0)).getVideoPath());
        ((ViewGroup) reader.findViewById(R.id.ll_photos)).getChildAt(1).findViewById(R.id.iv_photo_content).performClick();
        assertEquals(0, face.getChildCount());
    }

    @Test
    public void anEditorDeletesTheAddedPageItShowsFromProjectJsonTheThumbnailsAndTheServer() throws Exception {
        device(Environment.DIRECTORY_PICTURES, "added_page.png", 0);
        MeTest.signIn("13900000002");
        Intent book = openFirstGiftBook();
        BookMyTest.openMe();
        ServerRule.waitFor(() -> UserCacheManage.get().getPgcRoleType() == 1);
        MXRARActivity reader = read(book);
        ServerRule.waitFor(() -> reader.findViewById(R.id.ivUpload).getVisibility() == View.VISIBLE);
        pick(reader, R.id.iv_add_page, "added_page.png");
        MXRARActivity again = read(book);
        ServerRule.waitFor(() -> again.findViewById(R.id.ivUpload).getVisibility() == View.VISIBLE);
        ViewGroup strip = again.findViewById(R.id.ll_photos);
        View delete = again.findViewById(R.id.ll_delete_add_page);
        // The delete control stays hidden until thumbnail 1 is shown, which is the added page
        // placed after page 1 in a strip of three.
        assertEquals(View.GONE, delete.getVisibility());
        strip.getChildAt(1).findViewById(R.id.iv_photo_content).performClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        // the page is both the own content's and the book's: a link on it is kept once
        addText(again, R.id.iv_add_link, "http://example.invalid/page");
        String linked = bookProject(again);
        // Splitting on the link text gives exactly 2 parts only when the text occurs once.
        assertEquals(linked, 2, linked.split("example.invalid/page").length);
        Thread.sleep(850);
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the deletion must bring the strip back to two thumbnails and hide the delete
        // control again.
        assertEquals(2, strip.getChildCount());
        assertEquals(View.GONE, delete.getVisibility());
        String pgc = bookProject(again);
        // Neither project file may keep a num entry, the field the added pages were stored with.
        assertFalse(project(again) + pgc, project(again).contains("\"num\"") || pgc.contains("\"num\""));
        // The server call finishes later, so the test waits for deletedPages to appear, and it
        // must then hold one entry.
        ServerRule.waitFor(() -> serverRule.server.data.getAsJsonObject("state").has("deletedPages"));
        assertEquals(1, serverRule.server.data.getAsJsonObject("state").getAsJsonArray("deletedPages").size());
    }

    /** A button added before the user could edit the book is only in the own content, and is deleted from there. */
    @Test
    public void anEditorDeletesAButtonAddedBeforeTheyCouldEditTheBook() throws Exception {
        Intent book = openFirstGiftBook();
        addText(read(book), R.id.iv_add_comment, "eins");
        MeTest.signIn("13900000002");
        BookMyTest.openMe();
        ServerRule.waitFor(() -> UserCacheManage.get().getPgcRoleType() == 1);
        MXRARActivity reader = read(book);
        ServerRule.waitFor(() -> reader.findViewById(R.id.ivUpload).getVisibility() == View.VISIBLE);
        // Item 1 of the long-press menu deletes the button.
        editMenu(((ViewGroup) reader.findViewById(R.id.fl_custom_parent)).getChildAt(0).findViewById(R.id.ugc_image), 1);
        assertEquals(0, ((ViewGroup) reader.findViewById(R.id.fl_custom_parent)).getChildCount());
        assertFalse(project(reader).contains("eins"));
    }

    /**
     * Dispatches a single-pointer event at the current uptime, with meta state 0, to the view.
     */
    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Long-press, then a tap opens [re-edit, delete]. */
    private static void editMenu(View button, int item) {
        touch(button, MotionEvent.ACTION_DOWN, 5, 5);
        button.performLongClick();
        touch(button, MotionEvent.ACTION_UP, 5, 5);
        // The menu's items sit in a RecyclerView that has no children until laid out. The 500×500
        // layout creates them so item 0 (re-edit) or item 1 (delete) can be clicked.
        RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        items.measure(0, 0);
        items.layout(0, 0, 500, 500);
        items.getChildAt(item).performClick();
    }

    @Test
    public void anOwnButtonIsDraggedReEditedAndDeletedAfterALongPress() throws Exception {
        MXRARActivity reader = read(openFirstGiftBook());
        addText(reader, R.id.iv_add_comment, "eins");
        View button = ((ViewGroup) reader.findViewById(R.id.fl_custom_parent)).getChildAt(0).findViewById(R.id.ugc_image);
        String before = project(reader);
        // A plain down and up without a long press must leave project.json as it was, so the
        // button does not move.
        touch(button, MotionEvent.ACTION_DOWN, 5, 5);
        touch(button, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(before, project(reader));

        // After a long press, a 100 px move to the right and a release must change the stored
        // position.
        touch(button, MotionEvent.ACTION_DOWN, 5, 5);
        button.performLongClick();
        touch(button, MotionEvent.ACTION_MOVE, 105, 5);
        touch(button, MotionEvent.ACTION_UP, 105, 5);
        assertNotEquals(before, project(reader));

        // The re-edit dialog's text replaces the old one in project.json.
        editMenu(button, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ui_edit)).setText("zwei");
        dialog.findViewById(R.id.ui_confirm).performClick();
        assertTrue(project(reader).contains("zwei") && !project(reader).contains("eins"));

        editMenu(button, 1);
        assertEquals(0, ((ViewGroup) reader.findViewById(R.id.fl_custom_parent)).getChildCount());
        assertFalse(project(reader).contains("zwei"));
    }

    @Test
    public void aThumbnailTurnsThePageAFlingOnTheLastRecommendsAndFeedbackNamesThePage() throws Exception {
        MXRARActivity reader = read(openFirstGiftBook());
        ((ViewGroup) reader.findViewById(R.id.ll_photos)).getChildAt(1).findViewById(R.id.iv_photo_content).performClick();
        flingToNext(reader.findViewById(R.id.zv_fullscreen));
        Intent recommend = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals(RecommendDialogActivity.class.getName(), recommend.getComponent().getClassName());
        assertEquals("B0001", recommend.getStringExtra("guid"));
        RecommendDialogActivity recommendation = Robolectric.buildActivity(RecommendDialogActivity.class, recommend).setup().get();
        ListView books = (ListView) ((ViewGroup) ((ViewGroup) recommendation.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // The recommendation screen must list three books, with 恐龙大探险 first.
        ServerRule.waitFor(() -> books.getCount() == 3);
        assertEquals("恐龙大探险", books.getItemAtPosition(0));
        recommendation.finish();
        // Its result is handed back to the reader by hand. The next fling's intent must then carry
        // the three books under .recommend_book_list.
        shadowOf(reader).receiveResult(recommend, shadowOf(recommendation).getResultCode(), shadowOf(recommendation).getResultIntent());
        flingToNext(reader.findViewById(R.id.zv_fullscreen));
        assertEquals(3, ((List<?>) shadowOf(reader).getNextStartedActivityForResult().intent.getSerializableExtra(".recommend_book_list")).size());

        Thread.sleep(850);
        reader.findViewById(R.id.ll_feedback).performClick();
        SuggestionActivity feedback = Robolectric.buildActivity(SuggestionActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
        TextView about = (TextView) ((ViewGroup) ((ViewGroup) feedback.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Feedback must name the book and page 2, the page shown after the thumbnail tap.
        assertEquals("小王子的星球 第2页", about.getText().toString());
    }

    /**
     * A right-to-left swipe over 20 ms at y 100: down at x 300, a move to 200, then up at 100. All
     * three events share the down time t.
     */
    private static void flingToNext(View page) {
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /**
     * Writes a two-card book.xml directly to APP_ROOT_PATH/C0001, with no server involved.
     * card2Action is inserted into the second marker. The card activity is then opened on C0001,
     * and 200 ms of looper time lets it fill in.
     */
    private static FlashCardsActivity openCards(String card2Action) throws Exception {
        File book = new File(MXRConstant.APP_ROOT_PATH + "C0001");
        book.mkdirs();
        Files.write(new File(book, "book.xml").toPath(), ("<Book guid=\"C0001\"><Markers>"
                + "<Marker id=\"M1\" path=\"/p1.png\"><Page id=\"P1\" pageIndex=\"1\"/></Marker>"
                + "<Marker id=\"M2\" path=\"/p2.png\"><Page id=\"P2\" pageIndex=\"2\"/>" + card2Action + "</Marker></Markers></Book>").getBytes("UTF-8"));
        FlashCardsActivity cards = Robolectric.buildActivity(FlashCardsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FlashCardsActivity.class).putExtra("guid", "C0001")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return cards;
    }

    @Test
    public void aFlingPastTheLastCardStaysOnIt() throws Exception {
        FlashCardsActivity cards = openCards("");
        ((ViewGroup) cards.findViewById(R.id.ll_photos)).getChildAt(1).findViewById(R.id.iv_photo_content).performClick();
        flingToNext(cards.findViewById(R.id.zv_fullscreen));
        // A fling on card index 1, the last one, must leave the index at 1.
        assertEquals(1, ((OffLineReadFragment) cards.getSupportFragmentManager().findFragmentById(R.id.fl_reader)).getCurrentImageIndex());
    }

    @Test
    public void theCameraCardReaderPagesThroughTheCards() throws Exception {
        // With a SceneImage on card 2, tapping that card's thumbnail must show the
        // Card4DRocketOnlineReadFragment in fl_reader.
        FlashCardsActivity cards = openCards("<SceneImage id=\"S2\" path=\"/scene.jpg\"/>");
        ((ViewGroup) cards.findViewById(R.id.ll_photos)).getChildAt(1).findViewById(R.id.iv_photo_content).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Card4DRocketOnlineReadFragment reader = (Card4DRocketOnlineReadFragment) cards.getSupportFragmentManager().findFragmentById(R.id.fl_reader);
        ViewGroup strip = (ViewGroup) reader.getView().findViewById(R.id.ll_photos);
        assertEquals(View.VISIBLE, reader.getView().getVisibility());
        strip.getChildAt(1).performClick();
        assertEquals(1, reader.getCurrentImageIndex());
        // The selected card shows its line frame and hides its mark background. The frame is
        // hidden again once another card is picked.
        assertEquals(View.VISIBLE, strip.getChildAt(1).findViewById(R.id.iv_line_frame).getVisibility());
        assertEquals(View.GONE, strip.getChildAt(1).findViewById(R.id.iv_mark_bg).getVisibility());
        strip.getChildAt(0).performClick();
        assertEquals(0, reader.getCurrentImageIndex());
        assertEquals(View.GONE, strip.getChildAt(1).findViewById(R.id.iv_line_frame).getVisibility());
    }

    @Test
    public void aPageAudioShowsItsWholeLengthAndItsPlayedTimeUnderTheSeekBar() throws Exception {
        MXRARActivity reader = read(openFirstGiftBook());
        ((ViewGroup) reader.findViewById(R.id.ll_photos)).getChildAt(1).findViewById(R.id.iv_photo_content).performClick();
        // Page 2's audio is registered as 42000 ms long, which must set the seek bar maximum to
        // 42000 and the total label to 00:42.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(reader.getBookPath() + "/audio/page2.wav"), new ShadowMediaPlayer.MediaInfo(42000, 0));
        ((ViewGroup) reader.findViewById(R.id.fl_default_parent)).getChildAt(0).findViewById(R.id.ugc_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar bar = reader.findViewById(R.id.seekBar);
        assertEquals(42000, bar.getMax());
        assertEquals("00:42", ((TextView) reader.findViewById(R.id.tvTotal)).getText().toString());
        int start = bar.getProgress();
        // Three seconds of looper time must advance the progress by exactly 3000 ms. For example,
        // a start of 0 gives 3000 and a start label of 00:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(start + 3000, bar.getProgress());
        assertEquals(String.format("00:%02d", (start + 3000) / 1000), ((TextView) reader.findViewById(R.id.tvStart)).getText().toString());
    }

    /** The head's arrow closes the book, and leaving it keeps the reading time of the page being read. */
    @Test
    public void theArrowClosesTheBookAndLeavingKeepsTheLastPageTime() throws Exception {
        ActivityController<MXRARActivity> book = Robolectric.buildActivity(MXRARActivity.class, openFirstGiftBook()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the first page shows
        // The first page stays shown for five seconds of looper time. Pausing after the arrow tap
        // must store 5 under B0001 in the BookDuration preferences.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        book.get().findViewById(R.id.title_arrow).performClick();
        assertTrue(book.get().isFinishing());
        book.pause();
        assertEquals(5, book.get().getSharedPreferences("BookDuration", 0).getInt("B0001", 0));
    }

    /** The page with a 3D model opens it in the model view, which hands it to the engine. */
    @Test
    public void aPageModelOpensInTheModelView() throws Exception {
        MXRARActivity reader = read(downloadAndTap("B0005", "昆虫记"));
        ((ViewGroup) reader.findViewById(R.id.ll_photos)).getChildAt(1).findViewById(R.id.iv_photo_content).performClick();
        // Building the model view is enough for it to message the engine. Of the last two recorded
        // messages, the earlier must carry the model path under models/beetle and the later the
        // type message. Element 1 of each entry is compared as the message name and element 2 as
        // its argument.
        Robolectric.buildActivity(ModelViewActivity.class, shadowOf(reader).getNextStartedActivity()).setup();
        List<String[]> sent = UnityPlayer.getSentMessages();
        assertEquals("ShowQrCodeScanningPreviewModelType", sent.get(sent.size() - 1)[1]);
        assertEquals("ShowQrCodeScanningPreviewModel", sent.get(sent.size() - 2)[1]);
        assertEquals(reader.getBookPath() + "/models/beetle", sent.get(sent.size() - 2)[2]);
    }

    /** A book of cards opens from the shelf in the card reader, with the card type its data gives. */
    @Test
    public void aBookOfCardsOpensInTheCardReader() throws Exception {
        Intent intent = downloadAndTap("B0002", "恐龙大探险");
        assertEquals(FlashCardsActivity.class.getName(), intent.getComponent().getClassName());
        FlashCardsActivity cards = Robolectric.buildActivity(FlashCardsActivity.class, intent).setup().get();
        assertFalse(cards.isFinishing());
        // B0002's data must give the LOOK card type.
        assertEquals(MXRConstant.CARD_TYPE.LOOK, cards.getCardType());
    }

    @Test
    public void readThroughPlaysThePageAudioAndPausesAndSeeks() throws Exception {
        MXRARActivity reader = read(openFirstGiftBook());
        ((ViewGroup) reader.findViewById(R.id.ll_photos)).getChildAt(1).findViewById(R.id.iv_photo_content).performClick();
        Thread.sleep(850);
        reader.findViewById(R.id.iv_read_through).performClick();
        Intent intent = shadowOf(reader).getNextStartedActivity();
        String audio = reader.getBookPath() + "/audio/page2.wav";
        // The read-through screen must receive the page's own audio file path, which is then
        // registered as 60000 ms long and shown as 01:00.
        assertEquals(audio, intent.getStringExtra("audioPath"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ReadThroughActivity player = Robolectric.buildActivity(ReadThroughActivity.class, intent).setup().get();
        assertEquals("01:00", ((TextView) player.findViewById(R.id.tvTotal)).getText().toString());
        int start = playedSeconds(player);
        // Forward must add 15 seconds to the played time, and back must take 15 seconds off again.
        player.findViewById(R.id.ivBtnForward).performClick();
        assertEquals(start + 15, playedSeconds(player));
        player.findViewById(R.id.ivBtnBack).performClick();
        assertEquals(start, playedSeconds(player));
        // a call the user made and ended leaves the audio playing
        android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager) player.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        // The call state goes off-hook, then idle, 250 ms apart, with the looper idled after each.
        // The button must still show the stop drawable, and one tap then switches it to start.
        for (int state : new int[]{android.telephony.TelephonyManager.CALL_STATE_OFFHOOK, android.telephony.TelephonyManager.CALL_STATE_IDLE}) {
            Thread.sleep(250);
            shadowOf(phone).setCallState(state);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View playPause = player.findViewById(R.id.ivBtnStart);
        assertEquals(R.drawable.select_player_stop, shadowOf(playPause.getBackground()).getCreatedFromResId());
        playPause.performClick();
        assertEquals(R.drawable.select_player_start, shadowOf(playPause.getBackground()).getCreatedFromResId());
    }

    /** The seconds the player shows once its timer has ticked. */
    private static int playedSeconds(ReadThroughActivity player) throws Exception {
        // The 250 ms sleep and the idle let the label update before it is read. The mm:ss text is
        // parsed as minutes×60 plus seconds, so 01:15 gives 75.
        Thread.sleep(250);
        shadowOf(Looper.getMainLooper()).idle();
        String shown = ((TextView) player.findViewById(R.id.tvStart)).getText().toString();
        return Integer.parseInt(shown.substring(0, 2)) * 60 + Integer.parseInt(shown.substring(3));
    }
}
