package com.syviria.oldapp.dreambook.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.ServerRule;
import com.syviria.oldapp.dreambook.activity.jsinterface.BaseForJs;
import com.syviria.oldapp.dreambook.util.db.DBUserManager;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    @Rule
    public ServerRule serverRule = new ServerRule();

    /** The page as the book city's banner opens it. */
    private static X5WebPopularityActivity openPopularity() {
        Intent intent = new Intent(MainApplication.getApplication(), X5WebPopularityActivity.class)
                .putExtra("formInviteFriend", true);
        return Robolectric.buildActivity(X5WebPopularityActivity.class, intent).setup().get();
    }

    @Test
    public void thePopularityPageCarriesTheUserSignedOutAndIn() throws Exception {
        String page = serverRule.server.url() + "/files/web/invite.html";
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        assertTrue(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("BASE.share("));

        X5WebPopularityActivity activity = openPopularity();
        WebView web = activity.findViewById(R.id.x5_webview);
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(page + "?nologin=no", shadowOf(web).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf(web).getJavascriptInterface("BASE") instanceof BaseForJs);

        MeTest.signIn("13900000009");
        int userId = MXRDBManager.getInstance(activity).getLoginUserID();
        String deviceId = DBUserManager.getInstance().getDeviceId(activity, String.valueOf(userId));
        String uuid = ((MainApplication) MainApplication.getApplication()).getUUID();
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals("javascript:hasLogin(\"" + userId + "," + deviceId + "," + uuid + "\")", shadowOf(web).getLastLoadedUrl());

        WebView signedIn = openPopularity().findViewById(R.id.x5_webview);
        assertEquals(page + "?userId=" + userId + "&deviceId=" + deviceId + "&uid=" + userId + "&deviceUnique=" + uuid
                + "&culture=en-us&vip=0&v=1.2.2", shadowOf(signedIn).getLastLoadedUrl());
    }
}
