/*
 * Robolectric tests of the personal screen, BookMyActivity, reached the way a user reaches it. The
 * main activity is built, the bookshelf tab is tapped and the personal button of the visible tab
 * is clicked. The intent that click starts is then built into a running activity. openMe and
 * openMeScreen are public static, so other test classes reuse that route. Tests either sign in
 * through MeTest or stay signed out, may add to the ServerRule server's JSON data first, and then
 * read texts and visibilities or check which activity class a tap starts.
 */
package com.syviria.oldapp.dreambook.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.ServerRule;
import com.syviria.oldapp.dreambook.activity.AuditActivity;
import com.syviria.oldapp.dreambook.activity.BookMyActivity;
import com.syviria.oldapp.dreambook.activity.MainManageActivity;
import com.syviria.oldapp.dreambook.activity.MeTest;
import com.syviria.oldapp.dreambook.activity.MobileQuickLoginActivity;
import com.syviria.oldapp.dreambook.activity.MyCouponActivity;
import com.syviria.oldapp.dreambook.activity.NotificationActivity;
import com.syviria.oldapp.dreambook.activity.SettingActivity;
import com.syviria.oldapp.dreambook.activity.SpecialZonePurchaseRecordActivity;
import com.syviria.oldapp.dreambook.activity.NoticeTest;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookMyTest {
    @Rule
    public ServerRule serverRule = new ServerRule();

    /** Starts the app, goes to the bookshelf and taps its personal button. */
    public static BookMyActivity openMe() throws Exception {
        return openMeScreen().get();
    }

    /**
     * Returns the controller rather than the activity so callers can take the screen further
     * through its lifecycle; setup() has already created, started and resumed it. The assertEquals
     * fails the calling test early if the personal button started any class other than
     * BookMyActivity.
     */
    public static org.robolectric.android.controller.ActivityController<BookMyActivity> openMeScreen() throws Exception {
        MainManageActivity main = Robolectric.buildActivity(MainManageActivity.class).setup().get();
        main.findViewById(R.id.tab_bookshelf).performClick();
        // The hidden book-city tab has a personal button too: the shown tab's is tapped.
        ServerRule.waitFor(() -> shownPersonal(main) != null);
        shownPersonal(main).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so a later call in the
        // same test will not see it again.
        Intent me = shadowOf(main).getNextStartedActivity();
        assertEquals(BookMyActivity.class.getName(), me.getComponent().getClassName());
        return Robolectric.buildActivity(BookMyActivity.class, me).setup();
    }

    /**
     * Walks the support fragments in the manager's order and returns the personal view of the
     * first one that is visible and contains it. It returns null while none does, which is what
     * openMeScreen's wait checks for.
     */
    private static View shownPersonal(MainManageActivity main) {
        for (android.support.v4.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab.isVisible() && tab.getView().findViewById(R.id.personal) != null) {
                return tab.getView().findViewById(R.id.personal);
            }
        }
        return null;
    }

    /**
     * The id must name a TextView, or a subclass, that is present in the screen's layout, because
     * the found view is cast and read directly.
     */
    private static String text(BookMyActivity me, int id) {
        return ((TextView) me.findViewById(id)).getText().toString();
    }

    /** Taps the view and answers the class of the screen it opened. */
    private static String opens(BookMyActivity me, int id) throws Exception {
        // Sleeping 850 ms before each tap keeps calls made back to back apart in wall-clock time,
        // as in the signed-in test's four taps in a row.
        Thread.sleep(850);
        me.findViewById(id).performClick();
        Intent next = shadowOf(me).getNextStartedActivity();
        // A tap that starts nothing yields null, and the caller's assertEquals against a class
        // name then fails.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void signedOutTheMeScreenOffersTheSignIn() throws Exception {
        // With no sign-in first, the avatar is expected to start MobileQuickLoginActivity, not the
        // personal info screen that the signed-in test reaches through the same view.
        BookMyActivity me = openMe();
        assertEquals("点击登录", text(me, R.id.tv_user_name));
        assertEquals(View.INVISIBLE, me.findViewById(R.id.btnLogStatus).getVisibility());
        assertEquals(MobileQuickLoginActivity.class.getName(), opens(me, R.id.iv_avatar));
    }

    @Test
    public void signedInTheMeScreenShowsTheUserAndOpensItsEntries() throws Exception {
        // The account signed in here is the one the server data names 审核老师, as the next assertion
        // shows. theAvatarOpensThePersonalInfo and the zone records test sign in with the same
        // number.
        MeTest.signIn("13900000001");
        BookMyActivity me = openMe();
        assertEquals("审核老师", text(me, R.id.tv_user_name));
        // The name is read at once, but the audit count, coin and coupon values are only waited
        // for, so they may arrive after setup() returns.
        ServerRule.waitFor(() -> "2本图书待审核".equals(text(me, R.id.bookPassTxt)));
        ServerRule.waitFor(() -> "0".equals(text(me, R.id.tv_user_coin)) && !text(me, R.id.tv_user_coupon).isEmpty());
        assertEquals("开通", text(me, R.id.fl_vip_content));
        assertEquals("签到", text(me, R.id.tv_continue_sign_now));

        // Each check goes through opens, which removes the intent it reads, so the four checks
        // never see one another's started screens.
        assertEquals(AuditActivity.class.getName(), opens(me, R.id.llContentPass));
        assertEquals(MyCouponActivity.class.getName(), opens(me, R.id.fl_my_dream_coupon));
        assertEquals(NotificationActivity.class.getName(), opens(me, R.id.fl_notification));
        assertEquals(SettingActivity.class.getName(), opens(me, R.id.fl_setting));
    }

    /** Signed in, the avatar opens the personal info: the user's avatar, name and the level the me screen hands on. */
    @Test
    public void theAvatarOpensThePersonalInfo() throws Exception {
        MeTest.signIn("13900000001");
        BookMyActivity me = openMe();
        // The click is done by hand instead of through opens because the intent's extras are
        // needed. For example, a currentLevel of 3 makes the expected text 审核老师, a newline, then
        // 等级：Lv3. A missing extra gives -1.
        Thread.sleep(850);
        me.findViewById(R.id.iv_avatar).performClick();
        Intent next = shadowOf(me).getNextStartedActivity();
        com.syviria.oldapp.dreambook.activity.PersonalInfoActivity info =
                org.robolectric.Robolectric.buildActivity(com.syviria.oldapp.dreambook.activity.PersonalInfoActivity.class, next).setup().get();
        assertEquals("审核老师\n等级：Lv" + next.getIntExtra("currentLevel", -1),
                ((TextView) info.findViewById(R.id.me_page_text)).getText().toString());
        // The classes are compared for equality, so the first child of me_page_content must be a
        // plain ImageView and not a subclass.
        assertEquals(android.widget.ImageView.class, ((android.view.ViewGroup) info.findViewById(R.id.me_page_content)).getChildAt(0).getClass());
    }

    /** "me" → 点击登录 → signed in → back: the open screen reloads the user, its signed days and 退出登录. */
    @Test
    public void signingInFromTheOpenMeScreenReloadsTheUser() throws Exception {
        // The server state gets a signs object whose key "2" holds one date: yesterday, the
        // current time minus 86400000 ms (24 hours), formatted yyyy-MM-dd in the default time
        // zone. With that date, the user signed in later is expected to show 1 in
        // tv_continue_days.
        com.google.gson.JsonArray days = new com.google.gson.JsonArray();
        days.add(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() - 86400000L)));
        com.google.gson.JsonObject signs = new com.google.gson.JsonObject();
        signs.add("2", days);
        com.google.gson.JsonObject state = new com.google.gson.JsonObject();
        state.add("signs", signs);
        serverRule.server.data.add("state", state);
        BookMyActivity me = openMe();
        Thread.sleep(850);
        me.findViewById(R.id.iv_avatar).performClick();
        Intent login = shadowOf(me).getNextStartedActivity();
        MobileQuickLoginActivity screen = Robolectric.buildActivity(MobileQuickLoginActivity.class, login).setup().get();
        ((android.widget.EditText) screen.findViewById(R.id.login_phone)).setText("13900000002");
        screen.findViewById(R.id.login_submit).performClick();
        ServerRule.waitFor(screen::isFinishing);
        shadowOf(me).receiveResult(login, android.app.Activity.RESULT_OK, null);
        // The new name is read right after receiveResult with no wait, so it must be set while the
        // result is handled. The signed days arrive later and are waited for.
        assertEquals("编辑老师", text(me, R.id.tv_user_name));
        ServerRule.waitFor(() -> "1".equals(text(me, R.id.tv_continue_days)));
        assertEquals(View.VISIBLE, me.findViewById(R.id.btnLogStatus).getVisibility());
    }

    /** The rank entry shows the grade over the server's ranking, each row with its level icon. */
    @Test
    public void theRankEntryListsTheRankingWithLevelIcons() throws Exception {
        MeTest.signIn("13900000001");
        BookMyActivity me = openMe();
        Thread.sleep(850);
        // The click is inside the waited condition, so it is repeated each time the condition is
        // checked until a fragment tagged rank exists. This covers taps the screen ignores before
        // it is ready.
        ServerRule.waitFor(() -> {
            me.findViewById(R.id.ll_rank_login).performClick();
            return me.getSupportFragmentManager().findFragmentByTag("rank") != null;
        });
        android.app.Dialog dialog = ((android.support.v4.app.DialogFragment) me.getSupportFragmentManager().findFragmentByTag("rank")).getDialog();
        android.support.v7.widget.RecyclerView list = dialog.findViewById(R.id.rank_list);
        // Rows are read as the RecyclerView's bound children, so exactly two must be attached: the
        // first ranked 1 with 44%, the second with a different level icon.
        ServerRule.waitFor(() -> list.getChildCount() == 2);
        View first = list.getChildAt(0);
        assertEquals("编辑老师", ((TextView) first.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_rank_num)).getText().toString());
        assertEquals("44%", ((TextView) first.findViewById(R.id.tv_finish_day)).getText().toString());
        // getCreatedFromResId names the drawable resource the icon background came from, so the
        // level mapping is checked without comparing drawable objects.
        assertEquals(R.drawable.icon_rank_5, shadowOf(((android.widget.ImageView) first.findViewById(R.id.iv_level)).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.icon_rank_2, shadowOf(((android.widget.ImageView) list.getChildAt(1).findViewById(R.id.iv_level)).getBackground()).getCreatedFromResId());
    }

    /** Unread messages over 99 read "99+"; none hide the badge. */
    @Test
    public void theUnreadBadgeCapsAt99() throws Exception {
        MeTest.signIn("13900000002");
        // The unread count is written into the mxr_preference file under .unread_count_all
        // followed by the signed-in user's id, so it has to come after signIn. apply() updates the
        // in-memory preferences at once, so the screen built next reads 120, which is over 99.
        int user = MXRDBManager.getInstance(RuntimeEnvironment.getApplication()).getLoginUserID();
        RuntimeEnvironment.getApplication().getSharedPreferences("mxr_preference", 0).edit()
                .putInt(".unread_count_all" + user, 120).apply();
        BookMyActivity me = openMe();
        assertEquals(View.VISIBLE, me.findViewById(R.id.fl_icon_news).getVisibility());
        assertEquals("99+", text(me, R.id.tv_icon_news));
    }

    /** The zone records list the user's zones; a retry tapped offline on a screen left within its 2 s ends quietly. */
    @Test
    public void theZoneRecordsListTheUsersZones() throws Exception {
        MeTest.signIn("13900000001");
        BookMyActivity me = openMe();
        Thread.sleep(850);
        me.findViewById(R.id.fl_special_zone_record).performClick();
        org.robolectric.android.controller.ActivityController<SpecialZonePurchaseRecordActivity> screen = Robolectric
                .buildActivity(SpecialZonePurchaseRecordActivity.class, shadowOf(me).getNextStartedActivity()).setup();
        android.support.v7.widget.RecyclerView list = screen.get().findViewById(R.id.xrv_special_zone);
        // refresh row, two zones, load-more row
        ServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertEquals("科普专区", ((TextView) NoticeTest.row(list, 1).findViewById(R.id.tv_special_zone_name)).getText().toString());

        // Every network info the connectivity service reports is set to disconnected before
        // load_failed is tapped, so the retry runs without a network.
        for (android.net.NetworkInfo network : ((android.net.ConnectivityManager) me
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(android.net.NetworkInfo.State.DISCONNECTED);
        }
        screen.get().findViewById(R.id.load_failed).performClick();
        // The screen is destroyed right after the tap. Idling the main looper for 2 seconds then
        // runs whatever the retry posted for later against the destroyed screen, and the test ends
        // without assertions, passing only if nothing throws.
        screen.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }
}
