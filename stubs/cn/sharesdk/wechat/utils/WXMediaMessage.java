/* Stand-in for ShareSDK's WeChat plugin, which no registry serves (see WechatHandlerActivity). */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public Object mediaObject;
}
