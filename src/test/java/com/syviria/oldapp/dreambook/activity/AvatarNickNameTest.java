/*
 * Drives the avatar and nickname screen through picking a photo, cropping it and saving. Each
 * screen it starts for a result is captured from the shadow and answered by hand: the picker gets
 * a real JPEG file path and the crop gets a bitmap. Saving is tried first with an empty name,
 * which must bring up a refusal dialog and keep the screen open. It is then tried with a name,
 * which must finish the screen with its own result code and a body holding both the name and the
 * picked file's path.
 */
package com.syviria.oldapp.dreambook.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AvatarNickNameTest {
    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void aPickedAvatarAndANameAreSavedButAnEmptyNameIsRefused() throws Exception {
        Intent start = new Intent().putExtra("nickname", "").putExtra("userToken", "wx-token").putExtra("loginType", 5);
        AvatarNickNameActivity activity = Robolectric.buildActivity(AvatarNickNameActivity.class, start).setup().get();
        activity.findViewById(R.id.iv_head).performClick();
        RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // An unspecified measure and a 600x400 layout make the dialog's list create its rows;
        // without them getChildAt returns null.
        items.measure(0, 0);
        items.layout(0, 0, 600, 400);
        items.getChildAt(1).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("avatar", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40x40 JPEG is written so that the returned path names a readable image file.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // assertSame proves that the head shows the very bitmap the crop returned.
        assertSame(cropped, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_head)).getDrawable()).getBitmap());

        activity.findViewById(R.id.tv_complete).performClick();
        ServerRule.waitFor(() -> "昵称不可用".equals(dialogText()));
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.et_nick_name)).setText("小读者");
        activity.findViewById(R.id.tv_complete).performClick();
        ServerRule.waitFor(activity::isFinishing);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(AvatarNickNameActivity.AVATARNICKNAME, shadowOf(activity).getResultCode());
        assertTrue(result.getStringExtra("body").contains("小读者"));
        assertTrue(result.getStringExtra("body").contains(photo.getPath()));
    }

    /**
     * Reads the first child of the latest dialog's content view and returns null when it is absent
     * or not a TextView, so that waitFor keeps polling.
     */
    private static String dialogText() {
        android.view.ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return content != null && content.getChildAt(0) instanceof TextView ? ((TextView) content.getChildAt(0)).getText().toString() : null;
    }
}
