/*
 * Stand-in for ShareSDK's WeChat plugin, which no registry serves: WeChat's requests to the app
 * arrive as intents with a command type (3: get a message, 4: show a message, whose app-extend
 * info comes as "_wxappextendobject_extInfo"); the screen hands them on and closes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int command = intent.getIntExtra("_wxapi_command_type", 0);
        WXMediaMessage message = new WXMediaMessage();
        if (command == 3) {
            onGetMessageFromWXReq(message);
        } else if (command == 4) {
            WXAppExtendObject object = new WXAppExtendObject();
            object.extInfo = intent.getStringExtra("_wxappextendobject_extInfo");
            message.mediaObject = object;
            onShowMessageFromWXReq(message);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage message) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage message) {
    }
}
