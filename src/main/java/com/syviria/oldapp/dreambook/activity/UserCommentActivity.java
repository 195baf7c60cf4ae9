/*
 * Shows one comment and its replies. onCreate sets up the list over mReplies, then fetches
 * COMMENT_DETAIL with the commentID extra appended. The decrypted body fills the header text with
 * the creator's name and the comment content. Each entry of commentReplyList becomes a
 * UserCommentContent that is appended to mReplies, followed by one adapter refresh.
 */
package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syviria.dreammoments.util.JSONObjectHelper;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.adapter.UserCommentAdapter;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.model.UserCommentContent;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One comment (extra commentID) with all its replies, in a UserCommentAdapter. */
public class UserCommentActivity extends AppCompatActivity {
    /**
     * The adapter shares this list, and it is filled only by the single detail reply.
     */
    private final List<UserCommentContent> mReplies = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_comment);
        final TextView content = (TextView) findViewById(R.id.tv_user_comment_content);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_user_comment_replies);
        list.setLayoutManager(new LinearLayoutManager(this));
        final UserCommentAdapter adapter = new UserCommentAdapter(this, mReplies);
        list.setAdapter(adapter);
        // The ID is appended straight to the URL: commentID 42 requests COMMENT_DETAIL + "42", and
        // a missing extra requests the ID 0.
        String url = URLS.COMMENT_DETAIL + getIntent().getIntExtra("commentID", 0);
        VolleyManager.getInstance().addRequest(new MxrRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // An error reply leaves both the header text and the reply list empty.
                if (ResponseHelper.isErrorResponse(response, UserCommentActivity.this)) {
                    return;
                }
                try {
                    JSONObject comment = new JSONObject(Cryption.decryption(response.optString("Body")));
                    content.setText(getString(R.string.reply_line, JSONObjectHelper.optString(comment, "creatorName"),
                            JSONObjectHelper.optString(comment, "commentContent")));
                    JSONArray replies = comment.optJSONArray("commentReplyList");
                    // The null check lets a comment without replies show just its own text.
                    for (int i = 0; replies != null && i < replies.length(); i++) {
                        JSONObject item = replies.getJSONObject(i);
                        UserCommentContent reply = new UserCommentContent();
                        reply.setReplayID(item.optInt("replyId"));
                        reply.setNickname(JSONObjectHelper.optString(item, "replierName"));
                        reply.setOldNickname(JSONObjectHelper.optString(item, "oldReplierName"));
                        reply.setContent(JSONObjectHelper.optString(item, "replyContent"));
                        mReplies.add(reply);
                    }
                    // There is one notify after the loop, so the list redraws once for all
                    // replies. A parse exception jumps past this call.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null));
    }
}
