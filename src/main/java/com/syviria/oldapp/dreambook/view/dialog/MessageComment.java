/*
 * Lets the user type a reply to a comment and send it. A tap on the send view builds a reply
 * object from the arguments and the stored login. Offline, the reply is posted straight to
 * OttoBus, flagged as cached. Online, the comment id and text go to the server, and on success the
 * reply is posted carrying the id the server returned.
 */
package com.syviria.oldapp.dreambook.view.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.manager.OttoBus;
import com.syviria.oldapp.dreambook.model.UserCommentContent;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Replies to a comment (arguments guid, commentType, conentId, replyedUserName, fromwhere). The
 * reply posted is sent on OttoBus, where the page clears and closes this dialog; with no network
 * it is sent marked as cached, for the page to queue.
 */
public class MessageComment extends DialogFragment implements View.OnClickListener {
    /**
     * Public so code outside the fragment can read or clear the typed text; it is set only once
     * onCreateView has run.
     */
    public EditText mEditTextCommentText;

    public static MessageComment newInstance() {
        return new MessageComment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_message_comment, container, false);
        mEditTextCommentText = (EditText) root.findViewById(R.id.et_reply);
        // The arguments must be set before the view is built; with a missing or empty name the
        // layout's own hint stays.
        String name = getArguments().getString("replyedUserName");
        if (!TextUtils.isEmpty(name)) {
            mEditTextCommentText.setHint(getString(R.string.reply_to, name));
        }
        root.findViewById(R.id.tv_reply_send).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        // Trimmed first, so text made only of spaces counts as empty and gives the toast instead
        // of a request.
        String content = mEditTextCommentText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getContext(), R.string.comment_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        final UserCommentContent reply = new UserCommentContent();
        MXRDBManager db = MXRDBManager.getInstance(getContext());
        // conentId defaults to "0" when absent; a value that is not a number throws
        // NumberFormatException here, before anything is sent.
        reply.setCommentID(Integer.parseInt(getArguments().getString("conentId", "0")));
        // The writer's id and name come from the locally stored login, and the time is the device
        // clock in milliseconds.
        reply.setReplayUserID(db.getLoginUserID());
        reply.setNickname(db.getLoginUserName());
        reply.setContent(content);
        reply.setTime(System.currentTimeMillis());
        reply.setFromWhere(getArguments().getString("fromwhere"));
        // Offline, nothing is sent: the reply is only marked cached and posted, with no reply id
        // set.
        if (!MethodUtil.getInstance().checkNetwork(getContext())) {
            reply.setCache(true);
            OttoBus.getInstance().post(reply);
            return;
        }
        // Only the comment id and the trimmed text go to the server; getBody below turns this map
        // into bytes through encryptionBody.
        final Map<String, Object> body = new HashMap<>();
        body.put("commentId", reply.getCommentID());
        body.put("content", content);
        VolleyManager.getInstance().addRequest(new MxrRequest(Request.Method.POST, URLS.REPLY_BOOK_COMMENT, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // An error response stops here, so no reply is posted on the bus.
                        if (ResponseHelper.isErrorResponse(response, getContext())) {
                            return;
                        }
                        try {
                            // The reply id is read from the decrypted Body; if decryption or
                            // parsing fails, the exception is only printed and the reply is still
                            // posted, without that id.
                            reply.setReplayID(new JSONObject(Cryption.decryption(response.optString("Body"))).optInt("replyId"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        OttoBus.getInstance().post(reply);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A transport failure only shows a toast; the typed text stays in the box.
                        Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public byte[] getBody() {
                return encryptionBody(body);
            }
        });
    }
}
