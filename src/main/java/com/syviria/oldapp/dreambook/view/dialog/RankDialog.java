/*
 * Builds an alert dialog that shows the title and grade text from its arguments above a recycler
 * list. The ranking for that list is loaded by a GET request sent while the dialog is created. The
 * adapter starts with no list; when the response arrives, its decrypted Body is parsed by Gson
 * into RankInfo items and the adapter is refreshed. A failed request leaves the list empty.
 */
package com.syviria.oldapp.dreambook.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.adapter.RankAdapter;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.model.RankInfo;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;

import org.json.JSONObject;

import java.util.List;

/**
 * The user's reading rank: the grade the me screen worked out from the coins got by reading, over
 * the ranking of all readers that the server sends.
 */
public class RankDialog extends DialogFragment {
    /**
     * Created in onCreateDialog before the request is queued, so the response listener finds it
     * set.
     */
    private RankAdapter mAdapter;

    /**
     * Only title, userId and grade are stored in the arguments; the context parameter is not kept.
     */
    public static RankDialog newInstance(Context context, String title, int userId, String grade) {
        RankDialog dialog = new RankDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("userId", userId);
        args.putString("grade", grade);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(getActivity());
        list.setId(R.id.rank_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new RankAdapter(getActivity(), null);
        list.setAdapter(mAdapter);
        // The request is asynchronous, so its result is handled later through mAdapter, which is
        // already attached to the list.
        loadRankList();
        // The grade string fills the rank_grade template as the message, shown above the list.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getString(R.string.rank_grade, getArguments().getString("grade")))
                .setView(list)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    private void loadRankList() {
        MxrRequest request = new MxrRequest(Method.GET, URLS.USER_RANK_LIST, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // An error response leaves the list empty, as does the empty error listener below.
                if (ResponseHelper.isErrorResponse(jsonObject)) {
                    return;
                }
                // TypeToken keeps the generic List<RankInfo> type for Gson; a Body that does not
                // decrypt to a JSON array makes Gson throw.
                List<RankInfo> ranks = new Gson().fromJson(Cryption.decryption(jsonObject.optString("Body")),
                        new TypeToken<List<RankInfo>>() { }.getType());
                mAdapter.setList(ranks);
                mAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleyManager.getInstance().addRequest(request);
    }
}
