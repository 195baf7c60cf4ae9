/*
 * Robolectric tests of the VIP centre's list against ServerRule's server. They check the rows
 * built from the server's lists, loading one more page of zones, the header of a VIP user and the
 * row order when no purchases are listed. openVipCentre and rowView are also used by VipBuyTest.
 * Tests that need a user sign in through VipBuyTest.signIn before they open the centre.
 */
package com.syviria.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syviria.common.manages.UserCacheManage;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.ServerRule;
import com.syviria.oldapp.dreambook.activity.MainManageActivity;
import com.syviria.oldapp.dreambook.activity.MobileQuickLoginActivity;
import com.syviria.oldapp.dreambook.activity.SelectRechargeActivity;
import com.syviria.oldapp.dreambook.model.CoinPrice;
import com.syviria.user.activity.VIPActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipCentreTest {
    @Rule
    public ServerRule serverRule = new ServerRule();

    /** Also after: the user cache outlives the test and other tests read its VIP flag. */
    @Before
    @After
    public void signedOut() {
        VipBuyTest.signOut();
    }

    /** The VIP centre as its route opens it, with its first page of server lists shown. */
    static VIPActivity openVipCentre() throws Exception {
        // The route is navigated from the launcher activity, so the started intent is read from
        // that activity's shadow and the centre is built from it.
        MainManageActivity main = Robolectric.buildActivity(MainManageActivity.class).setup().get();
        ARouter.getInstance().build("/user_module/VIPActivity").navigation(main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        VIPActivity vip = Robolectric.buildActivity(VIPActivity.class, intent).setup().get();
        RecyclerView list = vip.findViewById(R.id.rv_vip);
        // The refresh row, header, ticker and books make 4 items, so more than 4 means that at
        // least the first zone has arrived.
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() > 4);
        return vip;
    }

    /**
     * Positions count XRecyclerView's refresh row as 0, so 1 is the header, 2 the ticker, 3 the
     * books and 4 onward the zones. The row is scrolled into view and laid out before its view is
     * looked up, because only rows that are laid out have a view holder.
     */
    public static <T extends View> T rowView(VIPActivity vip, int position, int id) throws Exception {
        RecyclerView list = vip.findViewById(R.id.rv_vip);
        list.scrollToPosition(position);
        // Runs the main looper for 50 ms so that the layout requested by the scroll takes place.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        ServerRule.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void theCentreShowsTheServersListsAndLoadsMoreZones() throws Exception {
        VIPActivity vip = openVipCentre();
        RecyclerView list = vip.findViewById(R.id.rv_vip);
        // refresh row, header, ticker, books, 10 zones, load-more row
        assertEquals(15, list.getAdapter().getItemCount());
        TextSwitcher ticker = rowView(vip, 2, R.id.linkList);
        String shown = ((TextView) ticker.getChildAt(0)).getText() + "|" + ((TextView) ticker.getChildAt(1)).getText();
        // The ticker steps on at each bind, so which of the server's links shows depends on how
        // many binds the responses' frames ran.
        assertTrue(shown, shown.matches("(?s).*购买了 (1个月|1年|3个月)VIP会员.*"));
        RecyclerView books = rowView(vip, 3, R.id.bookList);
        assertEquals(1, books.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, rowView(vip, 4, R.id.ll_floor).getVisibility());
        assertEquals("恐龙世界专区", ((TextView) rowView(vip, 4, R.id.topicName)).getText().toString());
        // Only the first zone's floor is shown; the next zone row hides it.
        assertEquals(View.GONE, rowView(vip, 5, R.id.ll_floor).getVisibility());

        // Position 14 is the load-more footer after the 10 zones. Bringing it into view makes
        // XRecyclerView ask for more, and one more zone makes 16 rows, with the new zone at 14 and
        // the footer at 15.
        list.scrollToPosition(14);
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 16);
        assertEquals("成语故事专区", ((TextView) rowView(vip, 14, R.id.topicName)).getText().toString());
        list.scrollToPosition(15);
        // After the last page the list is set to no more, and the footer then shows the "no more"
        // text.
        ServerRule.waitFor(() -> list.findViewHolderForAdapterPosition(15) != null
                && "没有更多了".equals(((TextView) list.findViewHolderForAdapterPosition(15).itemView).getText().toString()));
        assertEquals(16, list.getAdapter().getItemCount());
    }

    @Test
    public void aVipUsersHeaderShowsTheEndDateAndTheDaysLeft() throws Exception {
        // a VIP for 12 more days in the server's data, whose state the sign-in fetches
        java.util.Date end = new java.util.Date(System.currentTimeMillis() + 12 * 86400000L);
        // The new user is a copy of the first user with its own id and account, so that sign-in
        // finds a user that is VIP for 12 more days.
        com.google.gson.JsonObject user = serverRule.server.data.getAsJsonArray("users").get(0).getAsJsonObject().deepCopy();
        user.addProperty("userID", 3);
        user.addProperty("account", "13800002222");
        user.addProperty("vipEndDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end));
        serverRule.server.data.getAsJsonArray("users").add(user);
        VipBuyTest.signIn(null, "13800002222");
        ServerRule.waitFor(() -> UserCacheManage.get().getVipFlag() == 1);
        VIPActivity vip = openVipCentre();
        // The header is expected to show the end date and 12 days left. This relies on the end
        // being exactly 12 days from the time the test set it.
        assertEquals(new java.text.SimpleDateFormat("yyyy年MM月dd日").format(end) + "到期 会员还剩12天",
                ((TextView) rowView(vip, 1, R.id.tv_vip_time)).getText().toString());
        assertEquals(View.VISIBLE, rowView(vip, 1, R.id.tv_vip_hello).getVisibility());
        assertEquals("续费", ((TextView) rowView(vip, 1, R.id.tv_vip_kind3_buy)).getText().toString());
    }

    /** No purchases to tell of: the ticker row still stands before the books, and every zone shows. */
    @Test
    public void withoutPurchasesTheRowsKeepTheirPlaces() throws Exception {
        // An empty vipRecharges replaces the server's list of purchases.
        serverRule.server.data.add("vipRecharges", new JsonArray());
        VIPActivity vip = openVipCentre();
        RecyclerView list = vip.findViewById(R.id.rv_vip);
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) rowView(vip, 3, R.id.bookList)).getAdapter().getItemCount());
        assertEquals("恐龙世界专区", ((TextView) rowView(vip, 4, R.id.topicName)).getText().toString());
        // Row 13 is the tenth and last zone, so every zone is still in place with the ticker row
        // kept.
        assertTrue(rowView(vip, 13, R.id.topicName) != null);
    }
}
