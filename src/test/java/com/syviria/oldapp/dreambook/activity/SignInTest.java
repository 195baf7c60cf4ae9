/*
 * Tests the daily sign-in, both from the sign page's dialog and from the "me" screen, against the
 * sign rules and records held by ServerRule's server. signDialog opens SignWebViewActivity and
 * waits until it has added the fragment tagged SignInNewDialog, whose Dialog the tests then read.
 * The tests check the reward credited, that a second sign on the same day fails, that the timed
 * dialogs close, and how a run of past sign days is counted.
 */
package com.syviria.oldapp.dreambook.activity;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.GridView;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.ServerRule;
import com.syviria.oldapp.dreambook.fragment.BookMyTest;
import com.syviria.oldapp.dreambook.view.dialog.SignAnimationDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public ServerRule serverRule = new ServerRule();

    private static DialogFragment signDialog() throws Exception {
        SignWebViewActivity page = Robolectric.buildActivity(SignWebViewActivity.class).setup().get();
        ServerRule.waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("SignInNewDialog") != null);
        return (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("SignInNewDialog");
    }

    @Test
    public void theDailySignInIsKeptOnceADay() throws Exception {
        MeTest.signIn("13900000002");
        DialogFragment dialog = signDialog();
        GridView days = dialog.getDialog().findViewById(R.id.sign_grid);
        assertEquals(7, days.getAdapter().getCount());
        // The grid holds seven days; the first cell shows its day and its +5 reward.
        assertEquals("第1天\n+5", ((TextView) days.getAdapter().getView(0, null, days)).getText().toString());

        dialog.getDialog().findViewById(R.id.new_sign).performClick();
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignAnimationDialog);
        Dialog animation = ShadowDialog.getLatestDialog();
        assertEquals(2, ((android.view.ViewGroup) animation.findViewById(R.id.sign_num_layout)).getChildCount());
        // Advancing the main looper by three seconds runs the delayed work; afterwards neither the
        // animation nor the sign dialog may be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(animation.isShowing());
        // The sign dialog counts as closed in any of three ways: being removed, having no dialog,
        // or a dialog no longer shown.
        assertTrue(dialog.isRemoving() || dialog.getDialog() == null || !dialog.getDialog().isShowing());

        BookMyActivity me = BookMyTest.openMe();
        TextView sign = me.findViewById(R.id.tv_continue_sign_now);
        ServerRule.waitFor(() -> "已签到".equals(sign.getText().toString()));
        // One sign makes a run of one day.
        assertEquals("1", ((TextView) me.findViewById(R.id.tv_continue_days)).getText().toString());

        signDialog().getDialog().findViewById(R.id.new_sign).performClick();
        ServerRule.waitFor(() -> "签到失败".equals(ShadowToast.getTextOfLatestToast()));
        // The second entry of the server's users still holds 5 coins, so the failed second sign
        // credited nothing.
        assertEquals(5, serverRule.server.data.getAsJsonArray("users").get(1).getAsJsonObject().get("coins").getAsInt());
    }

    /**
     * Signing on "me" credits the day's reward of the server's sign rules: the coins shown go from 0 to 5, and
     * the count, shown for 3 s, is gone when the user comes back to a screen left meanwhile.
     */
    @Test
    public void theSignOnMeCreditsTheDaysReward() throws Exception {
        MeTest.signIn("13900000001");
        org.robolectric.android.controller.ActivityController<BookMyActivity> screen = BookMyTest.openMeScreen();
        BookMyActivity me = screen.get();
        TextView coins = me.findViewById(R.id.tv_user_coin);
        // Coins start at 0 and are read only once the server reply has filled them in.
        ServerRule.waitFor(() -> "0".equals(coins.getText().toString()));
        Thread.sleep(850);
        me.findViewById(R.id.tv_continue_sign_now).performClick();
        ServerRule.waitFor(() -> "5".equals(coins.getText().toString()));
        assertTrue(me.getSupportFragmentManager().findFragmentByTag("AdSignDialog") != null);
        // The screen is paused, its state saved and stopped before the three seconds pass, and the
        // dialog must still be gone once it starts and resumes.
        screen.pause().saveInstanceState(new android.os.Bundle()).stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screen.start().resume();
        assertEquals(null, me.getSupportFragmentManager().findFragmentByTag("AdSignDialog"));
    }

    /** Only the unbroken run of days up to yesterday counts: the grid marks those days and the me screen shows them. */
    @Test
    public void theSignedDaysAreTheUnbrokenRunOnly() throws Exception {
        MeTest.signIn("13900000002");
        com.google.gson.JsonArray days = new com.google.gson.JsonArray();
        for (int back : new int[]{1, 2, 4}) {
            // Days are made 1, 2 and 4 days before now, at 86400000 ms a day, and formatted as
            // local dates.
            days.add(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() - back * 86400000L)));
        }
        com.google.gson.JsonObject signs = new com.google.gson.JsonObject();
        // The days go under key "2" in state.signs; an existing state object is kept, and a new
        // one is made when there is none.
        signs.add("2", days);
        com.google.gson.JsonObject state = serverRule.server.data.has("state")
                ? serverRule.server.data.getAsJsonObject("state") : new com.google.gson.JsonObject();
        state.add("signs", signs);
        serverRule.server.data.add("state", state);

        BookMyActivity me = BookMyTest.openMe();
        // Days 1 and 2 form an unbroken run up to yesterday, and day 4 is cut off by the gap on
        // day 3, so the screen shows 2.
        ServerRule.waitFor(() -> "2".equals(((TextView) me.findViewById(R.id.tv_continue_days)).getText().toString()));
        GridView grid = signDialog().getDialog().findViewById(R.id.sign_grid);
        int[] colours = new int[3];
        for (int i = 0; i < 3; i++) {
            colours[i] = ((TextView) grid.getAdapter().getView(i, null, grid)).getCurrentTextColor();
        }
        // The grid marks the first two cells, the run, in white and leaves the third in 0x212121.
        org.junit.Assert.assertArrayEquals(new int[]{android.graphics.Color.WHITE, android.graphics.Color.WHITE, android.graphics.Color.rgb(0x21, 0x21, 0x21)}, colours);
    }
}
