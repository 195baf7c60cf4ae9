/*
 * Drives the main screen's start-up against the server that ServerRule provides and checks which
 * of two paths it takes. With no record of gifts, a dialog listing gift books appears, and taking
 * the gifts moves the selected tab to the bookshelf. When the server already lists this device, or
 * the gift step is already marked done in preferences, the ad layout is shown instead. Both paths
 * end with the has_get_give_book preference set to true.
 */
package com.syviria.oldapp.dreambook.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.TimeoutError;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.ServerRule;
import com.syviria.oldapp.dreambook.util.PreferenceKit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void giftBooksShowTheDialogWhoseResultSelectsTheBookshelf() throws Exception {
        // setup() runs the activity through create, start and resume, so the tabs can be read at
        // once, with book city selected.
        MainManageActivity activity = Robolectric.buildActivity(MainManageActivity.class).setup().get();
        TextView bookCity = activity.findViewById(R.id.tab_book_city);
        TextView bookshelf = activity.findViewById(R.id.tab_bookshelf);
        assertEquals("书城", bookCity.getText().toString());
        assertTrue(bookCity.isSelected());

        // The gift dialog is not there right after setup, so the test polls for it before reading
        // its list.
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout list = dialog.findViewById(R.id.give_book_list);
        assertEquals(2, list.getChildCount());
        assertEquals("小王子的星球", ((TextView) list.getChildAt(0)).getText().toString());

        // Taking the gifts moves the selection from book city to the bookshelf and stores the gift
        // flag in preferences.
        dialog.findViewById(R.id.give_book_take).performClick();
        assertTrue(bookshelf.isSelected());
        assertFalse(bookCity.isSelected());
        assertTrue(PreferenceKit.getBoolean(activity, ".has_get_give_book", false));
    }

    @Test
    public void aDeviceWithItsGiftsGoesOnToTheAd() throws Exception {
        // This device's UUID goes into the server state's giftDevices before the activity starts,
        // so the start-up request already finds it.
        String device = ((MainApplication) MainApplication.getApplication()).getUUID();
        JsonArray devices = new JsonArray();
        devices.add(device);
        JsonObject state = new JsonObject();
        state.add("giftDevices", devices);
        serverRule.server.data.add("state", state);
        MainManageActivity activity = Robolectric.buildActivity(MainManageActivity.class).setup().get();
        View ad = activity.findViewById(R.id.main_ad_layout);
        ServerRule.waitFor(() -> ad.getVisibility() == View.VISIBLE);
        assertEquals("欢迎来到梦想书城", ((TextView) activity.findViewById(R.id.main_ad_title)).getText().toString());
        // No dialog of any kind was shown, yet the gift flag is still stored.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(PreferenceKit.getBoolean(activity, ".has_get_give_book", false));
    }

    @Test
    public void aFailedGiftRequestGoesOnToTheAd() throws Exception {
        // With the gift flag already true before launch, the screen goes straight to the ad.
        PreferenceKit.putBoolean(MainApplication.getApplication(), ".has_get_give_book", true);
        MainManageActivity activity = Robolectric.buildActivity(MainManageActivity.class).setup().get();
        View ad = activity.findViewById(R.id.main_ad_layout);
        ServerRule.waitFor(() -> ad.getVisibility() == View.VISIBLE);
        ad.performClick();
        assertEquals(View.GONE, ad.getVisibility());

        // A timeout fed straight to the ad's error listener has to bring the hidden ad layout back
        // to visible.
        new ADErrorListener(activity).onErrorResponse(new TimeoutError());
        ServerRule.waitFor(() -> ad.getVisibility() == View.VISIBLE);
    }
}
