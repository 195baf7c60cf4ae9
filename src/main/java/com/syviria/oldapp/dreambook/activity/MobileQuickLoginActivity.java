/*
 * Signs a user in by phone number. The button disables itself, a background thread calls the
 * server, and onLogin runs on the UI thread to either report the failure or record the user. On
 * success the user is saved in the database and the shared cache before the login event is posted
 * and VIP info refreshed.
 */
package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syviria.common.manages.UserCacheManage;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.manager.OttoBus;
import com.syviria.oldapp.dreambook.manager.UserVipManager;
import com.syviria.oldapp.dreambook.model.BusLogin;
import com.syviria.oldapp.dreambook.model.User;
import com.syviria.oldapp.dreambook.util.db.DBUserManager;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.util.server.ConnectServerFacade;
import com.syviria.oldapp.dreambook.util.server.RequestHelper;

/**
 * The sign-in stand-in: a phone number and a button. It signs in through the server's UserLogin
 * call, keeps the user as the signed-in one, tells the open screens (BusLogin), refreshes the
 * user's VIP state and returns RESULT_OK.
 */
@Route(path = "/oldApp/MobileQuickLoginActivity")
public class MobileQuickLoginActivity extends AppCompatActivity {
    private EditText mPhone;
    private View mSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_quick_login);
        mPhone = (EditText) findViewById(R.id.login_phone);
        mSubmit = findViewById(R.id.login_submit);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(mPhone.getText().toString().trim());
            }
        });
    }

    private void login(final String phone) {
        // Blocks a second tap while a login runs; onLogin enables it again on both outcomes.
        mSubmit.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The server call takes its arguments as an array; here it holds only the phone
                // number.
                final User user = ConnectServerFacade.getInstance().uploadUserLoginInfo(new String[]{phone});
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLogin(user, phone);
                    }
                });
            }
        }).start();
    }

    private void onLogin(User user, String phone) {
        mSubmit.setEnabled(true);
        // Null means no usable answer; a non-zero back code is a refusal, and the user object's
        // own message is shown.
        if (user == null || user.getUserBackCode() != 0) {
            Toast.makeText(this, user == null ? getString(R.string.login_failed) : user.getErrorMsg(),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The typed number becomes the account before the user is stored.
        user.setAccount(phone);
        MXRDBManager.getInstance(this).updateUser(user);
        UserCacheManage.get().setUserId(user.getUserID());
        UserCacheManage.get().setLogin(true);
        // The request header key is copied into the cache together with the id and login flag.
        UserCacheManage.get().setHeaderKey(RequestHelper.getHeaderKey());
        OttoBus.getInstance().post(new BusLogin(user.getUserID(),
                DBUserManager.getInstance().getDeviceId(this, String.valueOf(user.getUserID()))));
        UserVipManager.refreshUserInfo(getApplicationContext());
        setResult(RESULT_OK);
        finish();
    }
}
