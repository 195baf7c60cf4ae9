/*
 * Builds a BookComment from the form and the signed-in user. When offline it posts the comment on
 * OttoBus at once; otherwise it sends it to the server and posts it with the server's commentId.
 * Arguments must be set before onCreateView, which reads isGrade; onClick reads guid and
 * fromwhere. The dialog closes only after a post on OttoBus, so an empty text, a server error or a
 * network failure leaves it open.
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
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.manager.OttoBus;
import com.syviria.oldapp.dreambook.model.BookComment;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Writes a comment on a book (arguments guid, commentType, fromwhere, isGrade, gradeStar): with
 * stars unless the user has graded the book already. The comment posted is sent on OttoBus; with no
 * network it is sent marked as cached under a client id, for the page to queue.
 */
public class EditCommentFragment extends DialogFragment implements View.OnClickListener {
    private EditText mEtContent;
    private RatingBar mRbStar;
    /**
     * True when the user has graded the book; then the stars are hidden and the comment carries 0
     * stars.
     */
    private boolean mIsGrade;

    public static EditCommentFragment newInstance() {
        return new EditCommentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_edit_comment, container, false);
        mEtContent = (EditText) root.findViewById(R.id.et_comment);
        mRbStar = (RatingBar) root.findViewById(R.id.rb_comment_star);
        mIsGrade = getArguments().getBoolean("isGrade", false);
        mRbStar.setVisibility(mIsGrade ? View.GONE : View.VISIBLE);
        root.findViewById(R.id.tv_comment_send).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        // Trimmed first, so text of only spaces counts as empty and is refused with a toast.
        final String content = mEtContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getContext(), R.string.comment_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        final BookComment comment = new BookComment();
        MXRDBManager db = MXRDBManager.getInstance(getContext());
        comment.setUserID(db.getLoginUserID());
        comment.setNickname(db.getLoginUserName());
        comment.setContent(content);
        // The bar's rating is doubled into an int: 3.5 stars become 7, and 4 become 8.
        comment.setStarNum(mIsGrade ? 0 : (int) (mRbStar.getRating() * 2));
        comment.setBookGUID(getArguments().getString("guid"));
        comment.setFromWhere(getArguments().getString("fromwhere"));
        comment.setTime(System.currentTimeMillis());
        // Offline, the comment gets a random client id and the cache mark in place of a server id,
        // and the request below is skipped.
        if (!MethodUtil.getInstance().checkNetwork(getContext())) {
            comment.setClientUuid(UUID.randomUUID().toString());
            comment.setCache(true);
            OttoBus.getInstance().post(comment);
            dismiss();
            return;
        }
        final Map<String, Object> body = new HashMap<>();
        body.put("bookGuid", comment.getBookGUID());
        body.put("content", content);
        body.put("starNum", comment.getStarNum());
        // The null body passed here is unused, because getBody below sends the map encrypted.
        VolleyManager.getInstance().addRequest(new MxrRequest(Request.Method.POST, URLS.PUBLISH_BOOK_COMMENT, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // On an error answer the server's message is toasted and the dialog stays
                        // open.
                        if (ResponseHelper.isErrorResponse(response, getContext())) {
                            return;
                        }
                        try {
                            JSONObject posted = new JSONObject(Cryption.decryption(response.optString("Body")));
                            // A Body that does not decrypt leaves the comment without a commentId,
                            // yet it is still posted.
                            comment.setCommentID(posted.optInt("commentId"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        OttoBus.getInstance().post(comment);
                        // The state-loss variant lets the dialog close even if the answer arrives
                        // after its state was saved.
                        dismissAllowingStateLoss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only toasts, so the user can send again.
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
