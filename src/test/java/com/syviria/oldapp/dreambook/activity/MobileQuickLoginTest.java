/*
 * Drives the quick phone login screen under Robolectric against the server that ServerRule sets up
 * for each test. A submit with the phone field empty must only raise a toast, leaving the screen
 * open and the user signed out. A submit with a number must then close the screen with RESULT_OK
 * and sign the user in.
 */
package com.syviria.oldapp.dreambook.activity;

import android.app.Activity;
import android.widget.EditText;

import com.syviria.common.manages.UserCacheManage;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.ServerRule;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MobileQuickLoginTest {
    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void anEmptyNumberIsRefusedAndAPhoneNumberSignsIn() throws Exception {
        MobileQuickLoginActivity activity = Robolectric.buildActivity(MobileQuickLoginActivity.class).setup().get();
        activity.findViewById(R.id.login_submit).performClick();
        ServerRule.waitFor(() -> ShadowToast.showedToast("账号不能为空"));
        assertFalse(activity.isFinishing());
        assertFalse(MethodUtil.getInstance().isUserLogin(activity));

        ((EditText) activity.findViewById(R.id.login_phone)).setText("13800001234");
        activity.findViewById(R.id.login_submit).performClick();
        // The sign-in goes through the server, so the test waits for the screen to finish instead
        // of asserting at once.
        ServerRule.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(MethodUtil.getInstance().isUserLogin(activity));
        // The expected name ends in 1234, the last four digits of the number typed above.
        assertEquals("用户1234", MXRDBManager.getInstance(activity).getLoginUserName());
        // The database's login user and UserCacheManage's user must agree, so both stores see the
        // same sign-in.
        assertEquals(MXRDBManager.getInstance(activity).getLoginUserID(), UserCacheManage.get().getUserId());
        assertTrue(UserCacheManage.get().isLogin());
    }
}
