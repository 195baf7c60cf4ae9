/*
 * Links the egg lottery page, shown in AgentWeb, to native code: recording a prize, opening book
 * details, login and task dialogs, toasts, going back and Umeng click events. Every call uses the
 * Context given at construction. goBack casts that Context to Activity, so it must be one.
 * luckyDraw stores the prize locally, then reloads the collection list and updates the download
 * logs.
 */
package com.syviria.oldapp.dreambook.activity.jsinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.just.agentweb.AgentWeb;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.activity.BookDetailActivity;
import com.syviria.oldapp.dreambook.manager.CollectionManager;
import com.syviria.oldapp.dreambook.manager.PurchaseLogsManager;
import com.syviria.oldapp.dreambook.model.SwingEgg;
import com.syviria.oldapp.dreambook.util.MaterialDialogUtil;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.umeng.analytics.MobclickAgent;

import java.util.UUID;

public class SwingEggForJs {
    private AgentWeb agent;
    private Context context;
    private static final int LOGIN_REQUEST = 1;
    private static final int TASK_REQUEST = 2;

    public SwingEggForJs(AgentWeb agent, Context context) {
        this.agent = agent;
        this.context = context;
    }

    @JavascriptInterface
    public void luckyDraw(String resourceName) {
        Log.d("luckyDraw", "luckyDraw: " + resourceName);
        // Each draw gets its own random UUID key, even when the same resource name comes in twice.
        MXRDBManager.getInstance(context).syncInsertSwingEggData(new SwingEgg(UUID.randomUUID().toString(), resourceName));
        CollectionManager c = new CollectionManager(context);
        c.getCollectList();
        PurchaseLogsManager.getInstance().updateDownLoadLogs(context);
    }

    @JavascriptInterface
    public void GoToBookDetail(String bookGUID) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        // The page passes only the book GUID; the source type is fixed at 0 for every book opened
        // from here.
        intent.putExtra("bookGUID", bookGUID);
        intent.putExtra("download_source_type", 0);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void needLogin() {
        // Unlike BaseForJs.needLogin, this skips the dialog when the user is already logged in.
        boolean hasLogin = MethodUtil.getInstance().isUserLogin(context);
        if (hasLogin) {
            return;
        }
        MaterialDialogUtil.showLoginDialog(context, LOGIN_REQUEST, context.getString(R.string.need_login));
    }

    @JavascriptInterface
    public void GoToMyTask() {
        // TASK_REQUEST has the value 2, the same code X5WebPopularityActivity checks before
        // calling addMxb on the page.
        MaterialDialogUtil.showGotioMyTaskDialog(context, TASK_REQUEST);
    }

    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void goBack() {
        // Bridge calls arrive off the UI thread; onBackPressed must run on it.
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((Activity) context).onBackPressed();
            }
        });
    }

    @JavascriptInterface
    public void EggStyleClick(String str) {
        String result = "";
        // Maps the page's button labels to Umeng event IDs, for example "Lottery" becomes
        // "Egg_Lottery_click". Matching is exact and case-sensitive.
        switch (str) {
            case "Collect":
                result = "Egg_Collect_click";
                break;
            case "Lottery":
                result = "Egg_Lottery_click";
                break;
            case "Book":
                result = "Egg_Book_click";
                break;
            case "Classify":
                result = "Egg_Classify_click";
                break;
            case "Rule":
                result = "Egg_Rule_click";
                break;
        }
        MobclickAgent.onEvent(context, result);
    }

}
