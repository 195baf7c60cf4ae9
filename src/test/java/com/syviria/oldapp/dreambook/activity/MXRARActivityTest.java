/*
 * Opens the reader activity on a book folder the test writes under the app root, with a book.xml
 * holding two markers. It checks that a marker lookup by id returns the page index and a path
 * joined onto the folder. It then asks the engine layer for a photo and waits for the saved-photo
 * toast. A guid with no folder must make the activity close at once with a toast.
 */
package com.syviria.oldapp.dreambook.activity;

import android.content.Intent;

import com.syviria.oldapp.dreambook.ServerRule;
import com.syviria.oldapp.dreambook.constant.MXRConstant;
import com.syviria.oldapp.dreambook.constant.MXRConstant.UNITY_SHARE_TYPE;
import com.syviria.oldapp.dreambook.view.widget.UnityLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The reader host opens a book folder the test makes, and takes a photo through the engine. */
@RunWith(RobolectricTestRunner.class)
public class MXRARActivityTest {

    private static Intent open(String guid) {
        return new Intent(RuntimeEnvironment.getApplication(), MXRARActivity.class).putExtra("guid", guid).putExtra("bookName", "测试书");
    }

    @Test
    public void aBookFolderOpensAndAPhotoIsSaved() throws Exception {
        File book = new File(MXRConstant.APP_ROOT_PATH + "T0001");
        new File(book, "markers").mkdirs();
        Files.write(new File(book, "book.xml").toPath(), ("<Book guid=\"T0001\" width=\"300\" height=\"200\"><Markers>"
                + "<Marker id=\"M1\" path=\"/markers/p1.png\"><Page id=\"P1\" pageIndex=\"1\"/></Marker>"
                + "<Marker id=\"M2\" path=\"/markers/p2.png\"><Page id=\"P2\" pageIndex=\"2\"/></Marker>"
                + "</Markers></Book>").getBytes("UTF-8"));
        MXRARActivity activity = Robolectric.buildActivity(MXRARActivity.class, open("T0001")).setup().get();
        assertEquals(2, activity.getMarkerByMarkerId("M2").getPageIndex());
        // The marker's path in the XML starts with a slash and is appended to the folder path as
        // is, giving the folder followed by /markers/p2.png.
        assertEquals(book.getPath() + "/markers/p2.png", activity.getMarkerByMarkerId("M2").getPath());

        UnityLayer layer = (UnityLayer) activity.mUnityLayer;
        String photo = MXRConstant.SCREEN_SHOT_PATH + "测试书/1.jpg";
        layer.setTakeScreenshot(photo, 0, UNITY_SHARE_TYPE.TAKE_PHOTO);
        ServerRule.waitFor(() -> ShadowToast.showedToast("照片已保存到相册"));
        // File.length() is 0 for a missing file, so this checks both that the photo exists and
        // that it has content.
        assertTrue(new File(photo).length() > 0);
    }

    @Test
    public void aBookWithoutItsFolderIsNotOpened() {
        MXRARActivity activity = Robolectric.buildActivity(MXRARActivity.class, open("NOPE")).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("没有找到图书资源", ShadowToast.getTextOfLatestToast());
    }
}
