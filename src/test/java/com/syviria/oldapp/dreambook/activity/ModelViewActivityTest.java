/*
 * Opens ModelViewActivity with a model path, file type and book name, and checks the messages it
 * sends through UnityPlayer. Each message is recorded as an array of target object, method and
 * argument. The test then hides and shows the head through the activity's engine callback. Finally
 * it taps back, which must send the destroy message and finish the screen.
 */
package com.syviria.oldapp.dreambook.activity;

import android.content.Intent;
import android.view.View;

import com.syviria.oldapp.dreambook.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A model shown through the engine stand-in, and the back button. */
@RunWith(RobolectricTestRunner.class)
public class ModelViewActivityTest {

    /**
     * Scans the recorded messages from newest to oldest, so a method sent more than once yields
     * its latest call; returns null when the method was never sent.
     */
    private static String[] last(String method) {
        List<String[]> sent = UnityPlayer.getSentMessages();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i)[1].equals(method)) {
                return sent.get(i);
            }
        }
        return null;
    }

    @Test
    public void theModelIsSentToTheEngineAndBackDestroysIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModelViewActivity.class)
                .putExtra("modelPath", "/sdcard/dreambook/B0001/models/rocket").putExtra("modelFileType", 2)
                .putExtra("bookName", "火箭");
        ModelViewActivity activity = Robolectric.buildActivity(ModelViewActivity.class, intent).setup().get();
        assertArrayEquals(new String[]{"Game", "ShowQrCodeScanningPreviewModel", "/sdcard/dreambook/B0001/models/rocket"},
                last("ShowQrCodeScanningPreviewModel"));
        // The int extra 2 reaches the engine as the string "2" in the argument slot.
        assertEquals("2", last("ShowQrCodeScanningPreviewModelType")[2]);
        assertTrue(activity.findViewById(R.id.fl_content_view) != null);

        // The engine hides and shows the head: the back button follows what it asks.
        activity.MsgSetHeadFooterVisibility(false);
        // The back button's visibility is read only after the main looper has run its queued work.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_back).getVisibility());
        activity.MsgSetHeadFooterVisibility(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_back).getVisibility());

        // The size before the tap is the index of the first message the tap sends, so the destroy
        // message must be the first one.
        int before = UnityPlayer.getSentMessages().size();
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals("DestroyFourDModel", UnityPlayer.getSentMessages().get(before)[1]);
        assertTrue(activity.isFinishing());
    }
}
