/*
 * Tests the screens that host web pages: the URL each one loads from the user and the server, the
 * JavaScript bridges it registers, and how bridge calls and activity results change the page.
 * Screens reached by an ARouter route are opened through open, which lets the route record an
 * intent on the application and then builds the activity from that intent. Calls a page script
 * would make are replayed through bridge on a separate thread. served and direct HTTP reads fetch
 * the pages from the rule's server, to check that they contain the bridge calls the tests imitate.
 */
package com.syviria.oldapp.dreambook.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.ServerRule;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syviria.common.constant.UrlConstant;
import com.syviria.oldapp.dreambook.activity.jsinterface.BaseForJs;
import com.syviria.oldapp.dreambook.activity.jsinterface.SwingEggForJs;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.util.server.ServerAddress;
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

    /** The screen the route opens, built from the intent ARouter started. */
    private static <T extends Activity> T open(Class<T> screen, Postcard route) throws Exception {
        // Navigation with the application context only records a started activity, so the test
        // waits until one is there. getNextStartedActivity then takes it off the queue, so later
        // checks do not see it again.
        route.navigation(MainApplication.getApplication());
        ServerRule.waitFor(() -> shadowOf(MainApplication.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(MainApplication.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The page as the book city's banner (type 7) opens it. */
    private static X5WebPopularityActivity openPopularity() throws Exception {
        // The route carries formInviteFriend=true, and the test below finds the toolbar gone on
        // the screen it opens.
        return open(X5WebPopularityActivity.class,
                ARouter.getInstance().build("/oldApp/X5WebPopularityActivity").withBoolean("formInviteFriend", true));
    }

    @Test
    public void thePopularityPageCarriesTheUserSignedOutAndIn() throws Exception {
        // Before opening the screen, the served invite page is checked for a call to BASE.share,
        // the bridge the screen must register. The \\A delimiter makes Scanner return the whole
        // body as one token.
        String page = serverRule.server.url() + "/files/web/invite.html";
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        assertTrue(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("BASE.share("));

        X5WebPopularityActivity activity = openPopularity();
        WebView web = activity.findViewById(R.id.x5_webview);
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        // Signed out, only nologin=no is appended to the page address, and a dialog is showing
        // over the page.
        assertEquals(page + "?nologin=no", shadowOf(web).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf(web).getJavascriptInterface("BASE") instanceof BaseForJs);

        // After sign-in, a login result (request 1, RESULT_OK) makes the page run hasLogin with
        // one string argument. That string joins the user id, device id and UUID with commas, for
        // example "5,abc,uuid".
        MeTest.signIn("13900000009");
        int userId = MXRDBManager.getInstance(activity).getLoginUserID();
        String deviceId = DBUserManager.getInstance().getDeviceId(activity, String.valueOf(userId));
        String uuid = ((MainApplication) MainApplication.getApplication()).getUUID();
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals("javascript:hasLogin(\"" + userId + "," + deviceId + "," + uuid + "\")", shadowOf(web).getLastLoadedUrl());

        // A fresh open while signed in builds the query itself: userId and uid both carry the user
        // id, followed by deviceId, deviceUnique with the UUID, culture, vip=0 and v.
        WebView signedIn = openPopularity().findViewById(R.id.x5_webview);
        assertEquals(page + "?userId=" + userId + "&deviceId=" + deviceId + "&uid=" + userId + "&deviceUnique=" + uuid
                + "&culture=en-us&vip=0&v=1.2.2", shadowOf(signedIn).getLastLoadedUrl());
    }

    /** The golden-egg page as the book detail opens it (its egg button passes the start-up config's page). */
    @Test
    public void theEggPageDrawsABookThroughItsBridge() throws Exception {
        // The egg page URL is only known once the main screen has started, so the test waits for
        // UrlConstant.EGG_URL to be filled. It then clears the intents started so far, so open
        // picks up the egg screen's intent.
        MeTest.signIn("13900000019");
        int userId = MXRDBManager.getInstance(MainApplication.getApplication()).getLoginUserID();
        Robolectric.buildActivity(MainManageActivity.class).setup();
        ServerRule.waitFor(() -> !UrlConstant.EGG_URL.isEmpty());
        shadowOf(MainApplication.getApplication()).clearNextStartedActivities();
        SwingEggWebViewActivity activity = open(SwingEggWebViewActivity.class,
                ARouter.getInstance().build("/oldApp/SwingEggWebViewActivity").withString("url", UrlConstant.EGG_URL));
        // This screen's WebView is reached through mAgentWeb's web creator, not found by id.
        WebView web = activity.mAgentWeb.getWebCreator().getWebView();
        // Only the start of the loaded address is fixed: the egg URL with userId as the first
        // query parameter.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(UrlConstant.EGG_URL + "?userId=" + userId + "&"));
        SwingEggForJs egg = (SwingEggForJs) shadowOf(web).getJavascriptInterface("adSwingEgg");

        // the page draws on the server, then hands the won book to the app, as its script does (off the main thread)
        HttpURLConnection draw = (HttpURLConnection) new URL(serverRule.server.url() + "/core/egg/draw?userId=" + userId).openConnection();
        JsonObject won = new JsonParser().parse(new Scanner(draw.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        String guid = won.get("bookGuid").getAsString();
        // After luckyDraw, the local database holds a swing-egg record under the won GUID.
        bridge(() -> egg.luckyDraw(guid));
        assertEquals(guid, MXRDBManager.getInstance(activity).getSwingEgg(guid).getBookGuid());

        // GoToBookDetail starts BookDetailActivity from this screen, passing the GUID as bookGUID.
        bridge(() -> egg.GoToBookDetail(guid));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(guid, detail.getStringExtra("bookGUID"));

        // Here hasLogin gets four single-quoted arguments ending in '0'. The popularity page
        // instead gets one comma-joined string.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        String deviceId = DBUserManager.getInstance().getDeviceId(activity, String.valueOf(userId));
        assertEquals("javascript:hasLogin('" + userId + "','" + deviceId + "','"
                + ((MainApplication) MainApplication.getApplication()).getUUID() + "','0')", shadowOf(web).getLastLoadedUrl());

        // goBack leads to the screen finishing, which is waited for rather than checked at once.
        bridge(egg::goBack);
        ServerRule.waitFor(activity::isFinishing);
        // EGG_URL is static and outlives this test, so it is emptied and a later test's wait on it
        // does not pass early.
        UrlConstant.EGG_URL = "";
    }

    /** The golden-egg page whose load fails: the error page shows over it, and a tap on it reloads. */
    @Test
    public void aFailedLoadShowsTheErrorPageWhoseTapReloads() throws Exception {
        // The screen loads a plain file from the server; the failure below is reported to the
        // client by the test, not produced by the server.
        SwingEggWebViewActivity activity = open(SwingEggWebViewActivity.class, ARouter.getInstance()
                .build("/oldApp/SwingEggWebViewActivity").withString("url", serverRule.server.fileUrl("web/egg.html")));
        WebView web = activity.mAgentWeb.getWebCreator().getWebView();
        // The container's first child is a group whose second child is the error TextView, and it
        // starts hidden.
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
        TextView error = (TextView) page.getChildAt(1);
        assertEquals(View.GONE, error.getVisibility());
        // the WebView reports that the page's main frame failed, as it does when the server is not reached
        WebResourceRequest request = (WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame")
                        ? Boolean.TRUE : method.getName().equals("getUrl") ? Uri.parse(shadowOf(web).getLastLoadedUrl()) : null);
        // WebResourceRequest is an interface, so a dynamic proxy answers isForMainFrame with true,
        // getUrl with the last loaded address, and null for everything else. The client therefore
        // sees a main-frame failure of the current page, together with a connection error code.
        shadowOf(web).getWebViewClient().onReceivedError(web, request, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_CONNECTION_REFUSED";
            }
        });
        // The error view becomes visible with its text. One tap reloads the WebView exactly once
        // and hides the view again.
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("页面加载失败", error.getText().toString());
        error.performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(View.GONE, error.getVisibility());
    }

    /** The text the server serves at the address. */
    private static String served(String url) throws Exception {
        // If the response is not 200, the test fails here, before the body is read.
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerAddress.url(url)).openConnection();
        assertEquals(200, connection.getResponseCode());
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** My coupons open the coupon centre and its introduction; the sign-in dialog's picture opens the sign page. */
    @Test
    public void theCouponAndSignPagesComeFromTheServer() throws Exception {
        MeTest.signIn("13900000029");
        // The coupon centre comes from the intent that MyCouponActivity starts, not from a route.
        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        coupons.findViewById(R.id.btnCellCenter).performClick();
        X5WebCouponCenterActivity centre = Robolectric.buildActivity(X5WebCouponCenterActivity.class,
                shadowOf(coupons).getNextStartedActivity()).setup().get();
        WebView web = centre.findViewById(R.id.me_page_web);
        // The centre loads the server's coupons page, with userId as the first query parameter,
        // and JavaScript is enabled.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(serverRule.server.fileUrl("web/coupons.html?userId=")));
        assertTrue(served(shadowOf(web).getLastLoadedUrl()).contains("BASE.showRightBtn(\"使用说明\""));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        BaseForJs base = (BaseForJs) shadowOf(web).getJavascriptInterface("BASE");
        String intro = serverRule.server.fileUrl("web/coupon_intro.html");
        // The served page calls BASE.showRightBtn with this label, so the test makes the same call
        // with the intro page as the target.
        bridge(() -> base.showRightBtn("使用说明", intro));
        // The label appears on the title bar asynchronously and is polled for. Tapping it loads
        // the intro address in the same WebView.
        ServerRule.waitFor(() -> "使用说明".equals(((TextView) centre.findViewById(R.id.me_page_text)).getText().toString()));
        centre.findViewById(R.id.me_page_text).performClick();
        assertEquals(intro, shadowOf(web).getLastLoadedUrl());

        // The instructions entry opens a separate screen that loads the same intro page.
        coupons.findViewById(R.id.tvInstructions).performClick();
        X5CouponIntroduceWebActivity rules = Robolectric.buildActivity(X5CouponIntroduceWebActivity.class,
                shadowOf(coupons).getNextStartedActivity()).setup().get();
        assertEquals(intro, shadowOf((WebView) rules.findViewById(R.id.me_page_web)).getLastLoadedUrl());
        assertTrue(served(intro).contains("<h2>优惠券说明</h2>"));

        // SignWebViewActivity takes its address from the url extra, and URLS.SIGN_DIALOG_H5 leads
        // it to the server's sign.html.
        SignWebViewActivity sign = Robolectric.buildActivity(SignWebViewActivity.class,
                new Intent().putExtra("url", URLS.SIGN_DIALOG_H5)).setup().get();
        String page = shadowOf((WebView) sign.findViewById(R.id.me_page_web)).getLastLoadedUrl();
        assertEquals(serverRule.server.fileUrl("web/sign.html"), page);
        assertTrue(served(page).contains("<h2>签到活动</h2>"));
    }

    /** Runs a page's call on a thread of its own, as WebView's JS bridge does. */
    private static void bridge(Runnable call) throws Exception {
        // join makes the call finish before the test goes on, so the assertions after bridge see
        // its direct effects.
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
    }
}
