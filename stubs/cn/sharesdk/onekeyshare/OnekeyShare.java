/*
 * Stand-in for ShareSDK's OnekeyShare (the share sheet), which no registry serves: a plain
 * stand-in that shows the share in a dialog naming its platforms; it sends nothing anywhere.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {
    private String mTitle;
    private String mText;
    private String mUrl;
    private final List<String> mPlatforms = new ArrayList<>();

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /** Adds a platform besides WeChat, Moments and QQ. */
    public void addPlatform(String name) {
        mPlatforms.add(name);
    }

    public void show(Context context) {
        List<String> platforms = new ArrayList<>();
        platforms.add("微信");
        platforms.add("朋友圈");
        platforms.add("QQ");
        platforms.addAll(mPlatforms);
        new AlertDialog.Builder(context)
                .setTitle(mTitle)
                .setMessage((mText == null ? "" : mText + "\n") + mUrl)
                .setItems(platforms.toArray(new String[0]), null)
                .show();
    }
}
