/*
 * Robolectric tests that drive the app's VIP and coin purchase screens against ServerRule's server
 * and then read that server's JSON data (users, state.orders, state.userCoupons) to check what
 * each action recorded. The static helpers here and VipCentreTest's openVipCentre and rowView are
 * shared by both test classes. signOut resets the login in the database, the VIP fields of
 * UserCacheManage and SelectRechargeActivity's static fields. signIn completes a quick-login
 * screen, buy goes from the VIP centre's header to a recharge screen, and shownDialog waits for
 * the VIP result dialog. A test signs in first when its screens need a user, then builds each next
 * screen itself from the intent the previous one started, because Robolectric records started
 * activities instead of launching them.
 */
package com.syviria.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.drabenor.CallbackActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syviria.common.manages.UserCacheManage;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.ServerRule;
import com.syviria.oldapp.dreambook.activity.MainManageActivity;
import com.syviria.oldapp.dreambook.activity.MobileQuickLoginActivity;
import com.syviria.oldapp.dreambook.activity.SelectRechargeActivity;
import com.syviria.oldapp.dreambook.model.CoinPrice;
import com.syviria.oldapp.dreambook.util.PreferenceKit;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.user.activity.MyInfoActivity;
import com.syviria.user.activity.VIPActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velrilor.bookstore.university.wxapi.WXEntryActivity;
import com.velrilor.bookstore.university.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipBuyTest {
    /**
     * Each test reads and changes serverRule.server.data, the fake server's JSON, to set up users
     * and to check the orders and coupons that requests left behind.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    /** The database and the user cache outlive a test: each test starts signed out, not VIP. */
    /** Also after: the user cache outlives the test and other tests read its VIP flag. */
    @Before
    @After
    public void signedOut() {
        signOut();
    }

    /**
     * Logs out whichever user the database reports as logged in and zeroes the cached VIP flag,
     * end date and days left. orderNo and fromVipRecharge are static, so they outlive every
     * activity; a test that sets fromVipRecharge would otherwise change how the next test's result
     * screens read a payment.
     */
    static void signOut() {
        MXRDBManager db = MXRDBManager.getInstance(RuntimeEnvironment.getApplication());
        db.logoutBy(db.getLoginUserID());
        UserCacheManage.get().setVipFlag(0);
        UserCacheManage.get().setVipEndDate(null);
        UserCacheManage.get().setVipOverDays(0);
        SelectRechargeActivity.orderNo = "";
        SelectRechargeActivity.fromVipRecharge = false;
    }

    /**
     * The intent is null for a plain sign-in, or the one a screen started for its result, so that
     * this login screen can finish back to that screen. The wait ends once the login screen
     * finishes itself after the server's answer.
     */
    static void signIn(Intent intent, String account) throws Exception {
        MobileQuickLoginActivity login = Robolectric.buildActivity(MobileQuickLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(account);
        login.findViewById(R.id.login_submit).performClick();
        ServerRule.waitFor(login::isFinishing);
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    /** Taps "buy 3 months" in the header and opens the recharge screen it starts. */
    static SelectRechargeActivity buy(VIPActivity vip) throws Exception {
        // Position 1 is the header because XRecyclerView puts its refresh row at position 0.
        VipCentreTest.rowView(vip, 1, R.id.tv_vip_kind2_buy).performClick();
        // This pops the intent that the buy button started for its result, which is the one the
        // recharge screen is built from.
        Intent intent = shadowOf(vip).getNextStartedActivityForResult().intent;
        // Empties the recorded starts so that a later peek in the same test does not find this
        // intent again.
        shadowOf(vip).clearNextStartedActivities();
        assertEquals(SelectRechargeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SelectRechargeActivity.class, intent).setup().get();
    }

    /**
     * Waits until the latest dialog is showing and has the VIP dialog's first line, which skips
     * any other dialog that is shown first. It then checks that line's text and returns the dialog
     * so the caller can dismiss it or press its confirm button.
     */
    static Dialog shownDialog(String line) throws Exception {
        // The condition is polled until it holds, because the payment answers arrive off the main
        // thread.
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.vip_dialog_line_one) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(line, text(dialog.findViewById(R.id.vip_dialog_line_one)));
        return dialog;
    }

    /**
     * Signed out, the header offers to log in, and a buy button asks first through a
     * MaterialDialog. Its positive button starts the login screen for a result.
     */
    @Test
    public void buyingSignedOutSignsInAndTheHeaderShowsTheUser() throws Exception {
        VIPActivity vip = VipCentreTest.openVipCentre();
        assertEquals("点击登录", text(VipCentreTest.rowView(vip, 1, R.id.tv_vip_name)));
        VipCentreTest.rowView(vip, 1, R.id.tv_vip_kind1_buy).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent intent = shadowOf(vip).getNextStartedActivityForResult().intent;
        // Signing in with that same intent makes the login screen the one the VIP centre is
        // waiting on.
        signIn(intent, "13800005678");
        // Handing RESULT_OK back to the VIP centre makes it redraw its header. The name is the
        // prefix followed by the account's last four digits, 5678 here.
        shadowOf(vip).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("用户5678", text(VipCentreTest.rowView(vip, 1, R.id.tv_vip_name)));
        assertEquals("您还不是VIP会员", text(VipCentreTest.rowView(vip, 1, R.id.tv_vip_time)));
        assertTrue(VipCentreTest.rowView(vip, 1, R.id.tv_vip_time).isShown());
    }

    /**
     * One order is placed with each pay type on the same 3-month VIP recharge screen. The server
     * must keep three unpaid orders, and the user must get neither coins nor a VIP end date.
     */
    @Test
    public void eachPayTypeMakesAnOrderAndStaysUnpaid() throws Exception {
        signIn(null, "13800007777");
        VIPActivity vip = VipCentreTest.openVipCentre();
        SelectRechargeActivity recharge = buy(vip);
        assertEquals("￥68", text(recharge.findViewById(R.id.recharge_price)));
        assertEquals("确认支付68元", text(recharge.findViewById(R.id.btn_recharge)));

        // Nothing is selected yet, so this pays with the default type, which the first order's
        // "alipay" shows. The payment comes back unpaid and opens the dialog.
        recharge.findViewById(R.id.btn_recharge).performClick();
        // Dismissed so that the next shownDialog waits for the new dialog instead of matching this
        // one, which would still be showing.
        shownDialog("支付未完成，会员未开通").dismiss();

        recharge.findViewById(R.id.rl_wechat).performClick();
        recharge.findViewById(R.id.btn_recharge).performClick();
        // The WeChat pay request is started off the main thread, so the test waits until an
        // activity start is recorded.
        ServerRule.waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        Intent wechat = shadowOf(recharge).getNextStartedActivity();
        // The recorded intent is given to the WeChat pay result screen, which reports the failed
        // payment and opens the same unpaid dialog.
        WXPayEntryActivity wxPay = Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup().get();
        shownDialog("支付未完成，会员未开通").dismiss();
        assertEquals("微信支付失败", text(wxPay.findViewById(R.id.pay_result)));

        recharge.findViewById(R.id.rl_qq).performClick();
        recharge.findViewById(R.id.btn_recharge).performClick();
        ServerRule.waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        Intent qq = shadowOf(recharge).getNextStartedActivity();
        // Confirms that the app's manifest routes the QQ pay intent to CallbackActivity, and not
        // only that some intent was started.
        assertEquals(CallbackActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(qq, 0).activityInfo.name);
        CallbackActivity qqPay = Robolectric.buildActivity(CallbackActivity.class, qq).setup().get();
        shownDialog("支付未完成，会员未开通");
        assertEquals("支付失败", text(qqPay.findViewById(R.id.pay_result)));

        // Each order is written as payType, pid, "/", vipDays, paid. For example, the first gives
        // alipay + 68 + / + 90 + false = "alipay68/90false", which is the 68-yuan plan of 90 days,
        // still unpaid.
        StringBuilder orders = new StringBuilder();
        for (JsonElement order : serverRule.server.data.getAsJsonObject("state").getAsJsonArray("orders")) {
            JsonObject o = order.getAsJsonObject();
            orders.append(o.get("payType").getAsString()).append(o.get("pid").getAsString())
                    .append('/').append(o.get("vipDays").getAsInt()).append(o.get("paid").getAsBoolean()).append(' ');
        }
        assertEquals("alipay68/90false wechat68/90false qq68/90false ", orders.toString());
        // Only the signed-in account is checked. Its coins stay 0 and its vipEndDate stays empty
        // because no order was paid.
        for (JsonElement user : serverRule.server.data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("account").getAsString().equals("13800007777")) {
                assertEquals(0, user.getAsJsonObject().get("coins").getAsInt());
                assertEquals("", user.getAsJsonObject().get("vipEndDate").getAsString());
            }
        }
        assertEquals(0, UserCacheManage.get().getVipFlag());
        // A failed payment leaves the recharge screen open so that another pay type can be tried.
        assertFalse(recharge.isFinishing());
    }

    /** "me" → 充值 lists the server's coin prices; the chosen one is ordered each way and stays unpaid. */
    @Test
    public void aCoinRechargeFromMeIsOrderedEachWayAndStaysUnpaid() throws Exception {
        signIn(null, "13800007777");
        com.syviria.oldapp.dreambook.activity.BookMyActivity me = com.syviria.oldapp.dreambook.fragment.BookMyTest.openMe();
        Thread.sleep(850);
        me.findViewById(R.id.button_recharge).performClick();
        Intent intent = shadowOf(me).getNextStartedActivity();
        com.syviria.oldapp.dreambook.activity.RechargeActivity prices =
                Robolectric.buildActivity(com.syviria.oldapp.dreambook.activity.RechargeActivity.class, intent).setup().get();
        assertEquals("现有 0", text(prices.findViewById(R.id.tv_recharge_need)));
        android.widget.RadioGroup group = prices.findViewById(R.id.rg_recharge_price);
        // The price list comes from the server after the screen is set up, so the test waits for
        // its three rows.
        ServerRule.waitFor(() -> group.getChildCount() == 3);
        assertEquals("300 梦想钻　￥30", text((TextView) group.getChildAt(1)));
        group.getChildAt(1).performClick();
        prices.findViewById(R.id.tv_recharge_go).performClick();
        SelectRechargeActivity recharge = Robolectric.buildActivity(SelectRechargeActivity.class,
                shadowOf(prices).getNextStartedActivity()).setup().get();
        assertEquals("确认支付30元", text(recharge.findViewById(R.id.btn_recharge)));

        // A failed coin recharge is reported in a toast, not in the VIP dialog, so the wait
        // watches the latest toast text.
        recharge.findViewById(R.id.btn_recharge).performClick();
        ServerRule.waitFor(() -> "支付未完成，梦想钻未到账".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        recharge.findViewById(R.id.rl_wechat).performClick();
        recharge.findViewById(R.id.btn_recharge).performClick();
        ServerRule.waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        WXPayEntryActivity wxPay = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(recharge).getNextStartedActivity()).setup().get();
        assertEquals("微信支付失败", text(wxPay.findViewById(R.id.pay_result)));
        recharge.findViewById(R.id.rl_qq).performClick();
        recharge.findViewById(R.id.btn_recharge).performClick();
        ServerRule.waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        CallbackActivity qqPay = Robolectric.buildActivity(CallbackActivity.class, shadowOf(recharge).getNextStartedActivity()).setup().get();
        assertEquals("支付失败", text(qqPay.findViewById(R.id.pay_result)));

        // A coin order has no VIP days, so each entry is payType, pid, paid. Price row 1 is
        // ordered as pid 2, giving "alipay2false".
        StringBuilder orders = new StringBuilder();
        for (JsonElement order : serverRule.server.data.getAsJsonObject("state").getAsJsonArray("orders")) {
            orders.append(order.getAsJsonObject().get("payType").getAsString()).append(order.getAsJsonObject().get("pid").getAsString())
                    .append(order.getAsJsonObject().get("paid").getAsBoolean()).append(' ');
        }
        assertEquals("alipay2false wechat2false qq2false ", orders.toString());
        for (JsonElement user : serverRule.server.data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("account").getAsString().equals("13800007777")) {
                // Passes if the user has no diamonds field or a field of 0.
                assertFalse(user.getAsJsonObject().has("diamonds") && user.getAsJsonObject().get("diamonds").getAsInt() != 0);
            }
        }
    }

    /** A coin price the server does not list is refused, and no order is kept. */
    @Test
    public void anUnlistedCoinPriceIsRefused() throws Exception {
        signIn(null, "13800007777");
        // List id 9 is not in the server's price list, so the server must refuse the order and the
        // screen shows the "price does not exist" toast.
        CoinPrice price = new CoinPrice();
        price.setListId(9);
        price.setCoinPrice(1);
        SelectRechargeActivity recharge = Robolectric.buildActivity(SelectRechargeActivity.class,
                new Intent().putExtra("CoinPrice", price)).setup().get();
        recharge.findViewById(R.id.btn_recharge).performClick();
        ServerRule.waitFor(() -> "价格不存在".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Passes when the server has no state, no orders or an empty order list, so the test does
        // not depend on which of these the refusal leaves.
        assertFalse(serverRule.server.data.has("state") && serverRule.server.data.getAsJsonObject("state").has("orders")
                && serverRule.server.data.getAsJsonObject("state").getAsJsonArray("orders").size() > 0);
    }

    /** The user's VIP state is fetched at sign-in and again when the launcher starts; a VIP then gets the VIP coupon. */
    @Test
    public void theVipStateIsRefreshedAtSignInAndAtTheStart() throws Exception {
        signIn(null, "13900000002");
        // This account's data carries a 30-day present, and sign-in fetches it into the cache.
        ServerRule.waitFor(() -> UserCacheManage.get().getHasPresent() == 1 && UserCacheManage.get().getPresentDays() == 30);
        for (JsonElement user : serverRule.server.data.getAsJsonArray("users")) {
            // The server-side end date is moved far ahead only after sign-in, so the VIP flag can
            // only come from the refresh the launcher does.
            if (user.getAsJsonObject().get("userID").getAsInt() == 2) {
                user.getAsJsonObject().addProperty("vipEndDate", "2099-12-31 23:59:59");
            }
        }
        // Starting the launcher fetches the VIP state again, and it then becomes VIP.
        Robolectric.buildActivity(MainManageActivity.class).setup();
        ServerRule.waitFor(() -> UserCacheManage.get().getVipFlag() == 1);
        ServerRule.waitFor(() -> serverRule.server.data.getAsJsonObject("state").has("vipCoupons"));
        StringBuilder coupons = new StringBuilder();
        for (JsonElement coupon : serverRule.server.data.getAsJsonObject("state").getAsJsonArray("userCoupons")) {
            coupons.append(coupon.getAsJsonObject().get("couponId").getAsInt()).append('/').append(coupon.getAsJsonObject().get("userId").getAsInt()).append(' ');
        }
        // Each coupon is written as couponId/userId. Coupons 1, 2, 3 and 5 must all belong to user
        // 2 and appear in this order.
        assertEquals("1/2 2/2 3/2 5/2 ", coupons.toString());
    }

    /** The present of VIP days is claimed from "me" once: its last day shows, then the tip opens the VIP centre. */
    @Test
    public void thePresentOfVipDaysIsClaimedOnceFromMe() throws Exception {
        signIn(null, "13900000002");
        com.syviria.oldapp.dreambook.activity.BookMyActivity me = com.syviria.oldapp.dreambook.fragment.BookMyTest.openMe();
        ServerRule.waitFor(() -> UserCacheManage.get().getHasPresent() == 1);
        Thread.sleep(850);
        // Tapping the tip while a present is pending claims the present and opens the dialog.
        me.findViewById(R.id.vip_tip_frame).performClick();
        // The expected last day is today plus the present's 30 days, in the dialog's date format.
        java.util.Calendar end = java.util.Calendar.getInstance();
        end.add(java.util.Calendar.DATE, 30);
        Dialog dialog = shownDialog("恭喜你领取了会员");
        assertEquals("有效期至" + new java.text.SimpleDateFormat("yyyy年MM月dd日").format(end.getTime()),
                text(dialog.findViewById(R.id.vip_dialog_line_two)));
        dialog.findViewById(R.id.vip_dialog_confirm).performClick();
        // Confirming ends the claim: the present is used up and the user is VIP, so the same tip
        // now opens the VIP centre instead.
        ServerRule.waitFor(() -> UserCacheManage.get().getHasPresent() == 0 && UserCacheManage.get().getVipFlag() == 1);
        Thread.sleep(850);
        me.findViewById(R.id.vip_tip_frame).performClick();
        assertEquals(VIPActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Paid results made here in the test: both result screens show success and the VIP dialog. */
    @Test
    public void theResultScreensShowAPaidResult() throws Exception {
        // These static fields make both result screens treat the payment as a VIP purchase; 365
        // days is shown as one year in the dialog. signOut after the test resets fromVipRecharge.
        SelectRechargeActivity.fromVipRecharge = true;
        SelectRechargeActivity.vipDays = 365;
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.errStr = "成功";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The key and value that the WeChat SDK checks on an incoming intent before it accepts the
        // response in it.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        // MMessageActV2 starts the class named in args with the bundle, so the pay screen receives
        // it the way it would from WeChat. The started intent is read from the application's
        // recorded starts.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent paid = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WXPayEntryActivity wxPay = Robolectric.buildActivity(WXPayEntryActivity.class, paid).setup().get();
        assertEquals("微信支付结果：成功", text(wxPay.findViewById(R.id.pay_result)));
        shownDialog("您已成功开通1年VIP会员").findViewById(R.id.vip_dialog_confirm).performClick();
        // Confirming the success dialog closes the WeChat result screen.
        assertTrue(wxPay.isFinishing());

        // retCode=0 in the callback's query is what the QQ result screen reads as a paid result.
        Intent qq = new Intent(Intent.ACTION_VIEW, Uri.parse("qwalletYOUR_QQ_APP_ID://pay?retCode=0"));
        CallbackActivity qqPay = Robolectric.buildActivity(CallbackActivity.class, qq).setup().get();
        assertEquals("支付成功", text(qqPay.findViewById(R.id.pay_result)));
        shownDialog("您已成功开通1年VIP会员");
    }

    @Test
    public void weChatsEntryOpensTheAppAndCountsAShare() throws Exception {
        // Command type 3 makes the WeChat entry screen start the launcher.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("_wxapi_command_type", 3)).setup();
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainManageActivity.class.getName(), launch.getComponent().getClassName());
        // Command type 4 counts one share in the preference, which goes from its default "0" to
        // "1".
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("_wxapi_command_type", 4)).setup();
        assertEquals("1", PreferenceKit.getString(RuntimeEnvironment.getApplication(), ".shared_count", "0"));
    }

    @Test
    public void myInfoOpensByItsRouteAndGoesBack() throws Exception {
        // navigation() is called without a context, so the start is recorded on the application
        // and not on an activity.
        ARouter.getInstance().build("/userinfo/MyInfoActivity").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class, intent).setup().get();
        info.findViewById(R.id.title_left).performClick();
        assertTrue(info.isFinishing());
    }
}
