/*
 * Runs an exam in three stages. A GET to examUrl returns a decrypted body, which parseExam turns
 * into an ExamTest. Then come the questions one by one, with ExamFragmentAdapter reporting each
 * answer through goToNext. Last, a POST sends every question's chosen answer indices, and its
 * reply feeds resultText. mPosition and mRightCount hold the progress, and mExamTest stays null
 * until the first reply is accepted; examUrl, parseExam and resultText are the steps a subclass
 * overrides.
 */
package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.adapter.ExamFragmentAdapter;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.model.Answer;
import com.syviria.oldapp.dreambook.model.ExamRecommend;
import com.syviria.oldapp.dreambook.model.ExamTest;
import com.syviria.oldapp.dreambook.model.PassThrough;
import com.syviria.oldapp.dreambook.model.Question;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The exam of a book (extra "qaId"): its questions one after another with ExamFragmentAdapter;
 * after the last the chosen answers go to the server, which scores and ranks them, and the result
 * shows.
 */
@Route(path = "/oldApp/ExamActivity")
public class ExamActivity extends AppCompatActivity implements View.OnClickListener,
        ExamFragmentAdapter.NextQuestionListener {
    protected ExamTest mExamTest;
    private int mPosition;
    /**
     * Questions answered right so far; added to in goToNext and read by resultText.
     */
    protected int mRightCount;
    private TextView mTvTitle;
    private TextView mTvQuestion;
    private TextView mTvResult;
    private RecyclerView mRvAnswers;
    private Button mBtnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        mTvTitle = (TextView) findViewById(R.id.tv_exam_title);
        mTvQuestion = (TextView) findViewById(R.id.tv_exam_question);
        mTvResult = (TextView) findViewById(R.id.tv_exam_result);
        mRvAnswers = (RecyclerView) findViewById(R.id.rv_exam_answers);
        mRvAnswers.setLayoutManager(new LinearLayoutManager(this));
        mBtnNext = (Button) findViewById(R.id.btn_exam_next);
        mBtnNext.setOnClickListener(this);
        VolleyManager.getInstance().addRequest(new MxrRequest(Request.Method.GET, examUrl(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null body, a null exam or an exam with no questions shows the
                        // load-failed text and leaves mExamTest null.
                        ExamTest examTest = parseExam(bodyOf(response));
                        List<Question> questions = examTest == null ? null : examTest.getQuestionList();
                        if (questions == null || questions.isEmpty()) {
                            mTvResult.setText(R.string.exam_load_failed);
                            return;
                        }
                        // A question with more than one right answer is answered by choosing each of them.
                        for (Question question : questions) {
                            // For example, answers flagged correct 1, 0, 1 give right = 2, so the
                            // question becomes multi-select needing two choices. A single right
                            // answer leaves the question as it was.
                            int right = 0;
                            for (Answer answer : question.getAnswer()) {
                                right += answer.getCorrect() == 1 ? 1 : 0;
                            }
                            if (right > 1) {
                                question.setMultiselect(true);
                                question.setMultiCount(right);
                            }
                        }
                        // Set only after the check, so the later steps can assume at least one
                        // question.
                        mExamTest = examTest;
                        mTvTitle.setText(mExamTest.getQaName());
                        showQuestion(0);
                    }
                }, mErrorListener));
    }

    protected String examUrl() {
        // The qaId is appended to the detail URL; a missing extra gives 0.
        return URLS.EXAM_DETAIL + getIntent().getIntExtra("qaId", 0);
    }

    /** The exam in the answer's body; null where there is none. */
    protected ExamTest parseExam(JSONObject body) {
        // bodyOf passes null for an error reply or an unreadable one.
        if (body == null) {
            return null;
        }
        ExamTest examTest = new ExamTest();
        examTest.setQaId(body.optInt("qaId"));
        examTest.setQaName(body.optString("name"));
        examTest.setQuestionList(Question.parseList(body, "questionList"));
        examTest.setRecommendBook(ExamRecommend.parseItem(body, "recommendBook"));
        return examTest;
    }

    private final Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mTvResult.setText(R.string.exam_load_failed);
        }
    };

    /** The decrypted Body of an answer; null where the answer is an error. */
    private static JSONObject bodyOf(JSONObject response) {
        try {
            // Any exception while decrypting or parsing also yields null, so callers need to check
            // only for null.
            return ResponseHelper.isErrorResponse(response) ? null
                    : new JSONObject(Cryption.decryption(response.optString("Body")));
        } catch (Exception e) {
            return null;
        }
    }

    private void showQuestion(int position) {
        mPosition = position;
        Question question = mExamTest.getQuestionList().get(position);
        // Questions are numbered from 1 for the user, so position 0 shows as "1.".
        mTvQuestion.setText((position + 1) + "." + question.getQuestionContent().getWord());
        // A fresh adapter is built for each question. The next button stays hidden until that
        // adapter calls goToNext.
        ExamFragmentAdapter adapter = new ExamFragmentAdapter(question.getAnswer(), this,
                question.getAnswerType(), question);
        adapter.setNextQuestionListener(this);
        mRvAnswers.setAdapter(adapter);
        mBtnNext.setVisibility(View.GONE);
    }

    @Override
    public void goToNext(boolean result) {
        // The result is stored on the question and counted. With 5 questions and mPosition 4 this
        // is the last one, so the button reads submit.
        mExamTest.getQuestionList().get(mPosition).setRighr(result);
        mRightCount += result ? 1 : 0;
        boolean last = mPosition + 1 == mExamTest.getQuestionList().size();
        mBtnNext.setText(last ? R.string.exam_submit : R.string.exam_next);
        mBtnNext.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Before the last question the button only moves on; on the last one it submits.
        if (mPosition + 1 < mExamTest.getQuestionList().size()) {
            showQuestion(mPosition + 1);
            return;
        }
        // Hidden so it cannot be tapped again while the result is pending.
        mBtnNext.setVisibility(View.GONE);
        final JSONArray answers = new JSONArray();
        for (Question question : mExamTest.getQuestionList()) {
            JSONArray chosen = new JSONArray();
            // chosen holds the indices of the picked answers. For example, picking the first and
            // third of four answers sends [0, 2].
            for (int i = 0; i < question.getAnswer().size(); i++) {
                Answer answer = question.getAnswer().get(i);
                if (answer.isChoose()) {
                    chosen.put(i);
                }
            }
            Map<String, Object> answer = new HashMap<>();
            answer.put("questionId", question.getQuestionId());
            answer.put("chosen", chosen);
            answers.put(new JSONObject(answer));
        }
        VolleyManager.getInstance().addRequest(new MxrRequest(Request.Method.POST, URLS.EXAM_RESULT, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // resultText leaves out the ranking when the parsed PassThrough is null.
                        mTvResult.setText(resultText(PassThrough.parseItem(bodyOf(response))));
                    }
                }, mErrorListener) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, Object> params = new HashMap<>();
                params.put("qaId", mExamTest.getQaId());
                params.put("answers", answers);
                return encryptionBody(params);
            }
        });
    }

    /** The result's text: the right answers and score, the ranking and the recommended book. */
    protected String resultText(PassThrough passThrough) {
        int total = mExamTest.getQuestionList().size();
        // The score is an integer percentage: 7 right out of 9 gives 700 / 9 = 77. The question
        // list is non-empty once onCreate has accepted an exam.
        String text = getString(R.string.exam_result, mRightCount, total, mRightCount * 100 / total);
        if (passThrough != null) {
            text += getString(R.string.exam_ranking, passThrough.getCurrentRankingSort(), passThrough.getSurpassPersons());
        }
        // The recommended book is added only when the exam carried one.
        if (mExamTest.getRecommendBook() != null) {
            text += getString(R.string.exam_recommend, mExamTest.getRecommendBook().getBookName());
        }
        return text;
    }
}
