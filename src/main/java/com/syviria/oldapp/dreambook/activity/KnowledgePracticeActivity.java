/*
 * Runs a chapter's practice quiz. onCreate reads the unlock score, chapter, book and question
 * count from the intent and asks the server for questions. onTests decodes them into mTestList and
 * shows the first one. Each TestFragment reports its check through onCheckButtonClick, which
 * reveals the single next button. onClick then advances, scores the quiz, or, once a score exists,
 * returns the result. mPosition and mScore are the shared state, and mScore staying at -1 is what
 * keeps onClick out of its finish branch.
 */
package com.syviria.oldapp.dreambook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.fragment.TestFragment;
import com.syviria.oldapp.dreambook.model.Test;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Knowledge practice of a chapter: the questions from the server, one TestFragment each; after a
 * question is checked "next" moves on, and after the last the score shows. Finishing returns
 * RESULT_OK with the score and whether it reached the unlock score.
 */
public class KnowledgePracticeActivity extends AppCompatActivity implements View.OnClickListener,
        TestFragment.OnCheckButtonClickListener {
    private List<Test> mTestList = new ArrayList<>();
    private int mPosition;
    private int mUnlockScore;
    private int mChapterID;
    /**
     * -1 means not yet scored; every real score lies in 0..100, so setting it switches the next
     * click to returning the result.
     */
    private int mScore = -1;
    private TextView mTvResult;
    private Button mBtnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_practice);
        mTvResult = (TextView) findViewById(R.id.tv_practice_result);
        mBtnNext = (Button) findViewById(R.id.btn_practice_next);
        mBtnNext.setOnClickListener(this);
        Intent intent = getIntent();
        // Missing extras default to 0; with an unlock score of 0 any score passes, since the score
        // is never negative once set.
        mUnlockScore = intent.getIntExtra(TestTipActivity.UNLOCK_SCORE, 0);
        mChapterID = intent.getIntExtra(TestTipActivity.CHAPTER_ID, 0);
        // For example, chapter 12 and count 5 give "?chapterId=12&bookGuid=<guid>&count=5"; count
        // is how many questions the server is asked for.
        String url = URLS.KNOWLEDGE_PRACTICE + "?chapterId=" + mChapterID + "&bookGuid="
                + intent.getStringExtra(TestTipActivity.BOOK_GUID) + "&count="
                + intent.getIntExtra(TestTipActivity.TEST_COUNT, 0);
        VolleyManager.getInstance().addRequest(new MxrRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        onTests(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure only the message shows and no question is put on
                        // screen.
                        mTvResult.setText(R.string.practice_load_failed);
                    }
                }));
    }

    private void onTests(JSONObject response) {
        try {
            // An error response leaves mTestList as it was (the empty list from the field), so the
            // empty check below shows the failure text.
            if (!ResponseHelper.isErrorResponse(response)) {
                // The body is encrypted text; once decrypted it is JSON whose "list" array holds
                // the questions.
                JSONObject body = new JSONObject(Cryption.decryption(response.optString("Body")));
                mTestList = Test.parseList(body.optJSONArray("list"));
            }
        } catch (Exception e) {
            // Any decrypt or parse failure resets to an empty list and so takes the same failure
            // path as an error response.
            mTestList = new ArrayList<>();
        }
        if (mTestList.isEmpty()) {
            mTvResult.setText(R.string.practice_load_failed);
        } else {
            showTest(0);
        }
    }

    /**
     * Returns the live list itself, the same Test objects whose answers onClick later scores and
     * sendAnswers sends.
     */
    public List<Test> getTestList() {
        return mTestList;
    }

    private void showTest(int position) {
        mPosition = position;
        TestFragment fragment = TestFragment.newInstance(position);
        fragment.setOnCheckButtonClickListener(this);
        // commitNow applies the swap at once instead of queueing it; the button stays hidden until
        // the new question is checked.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_practice, fragment).commitNow();
        mBtnNext.setVisibility(View.GONE);
    }

    @Override
    public void onCheckButtonClick() {
        // With 5 questions, position 3 gives 4 < 5, so the button reads "next"; at position 4, 5 <
        // 5 fails, so it offers the result.
        mBtnNext.setText(mPosition + 1 < mTestList.size() ? R.string.practice_next : R.string.practice_show_result);
        mBtnNext.setVisibility(View.VISIBLE);
    }

    /** Sends the chosen options to the server, which counts the user's answered and right tests. */
    private void sendAnswers() {
        // One selected option id per question, in the list's order.
        final JSONArray optionIds = new JSONArray();
        for (Test test : mTestList) {
            optionIds.put(test.getSelectId());
        }
        // The reply does not change the screen; a server-side error response is only logged.
        VolleyManager.getInstance().addRequest(new MxrRequest(Request.Method.POST, URLS.KNOWLEDGE_PRACTICE_RESULT, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (ResponseHelper.isErrorResponse(response)) {
                            Log.w("KnowledgePractice", "answers not kept: " + response);
                        }
                    }
                }, null) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, Object> params = new HashMap<>();
                params.put("chapterId", mChapterID);
                params.put("optionIds", optionIds);
                return encryptionBody(params);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Third stage: the score already exists, so the result goes back to the caller, with pass
        // meaning the score reached the unlock score.
        if (mScore >= 0) {
            Intent data = new Intent();
            data.putExtra("score", mScore);
            data.putExtra("chapterID", mChapterID);
            data.putExtra("pass", mScore >= mUnlockScore);
            setResult(RESULT_OK, data);
            finish();
        } else if (mPosition + 1 < mTestList.size()) {
            showTest(mPosition + 1);
        } else {
            // Last question checked: counts the right answers to score the quiz.
            int right = 0;
            for (Test test : mTestList) {
                right += test.isAnswerRight() ? 1 : 0;
            }
            // Integer division truncates: 2 right of 3 gives 200 / 3 = 66.
            mScore = right * 100 / mTestList.size();
            // Sent only once, because the next click takes the mScore >= 0 branch.
            sendAnswers();
            mTvResult.setText(getString(R.string.practice_result, right, mTestList.size(), mScore)
                    + getString(mScore >= mUnlockScore ? R.string.practice_pass : R.string.practice_fail));
            // The same button now finishes the activity on its next click.
            mBtnNext.setText(R.string.practice_finish);
        }
    }
}
