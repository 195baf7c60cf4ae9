/*
 * Reuses ExamActivity's flow of load, answer and submit, changing three steps. The exam comes from
 * URLS.PK_EXAM. An exam without an opponent result is rejected. The result text adds the
 * opponent's score and a win, loss or draw.
 */
package com.syviria.oldapp.dreambook.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.model.ExamTest;
import com.syviria.oldapp.dreambook.model.PKExamTest;
import com.syviria.oldapp.dreambook.model.PassThrough;
import com.syviria.oldapp.dreambook.model.RandomOpponent;
import com.syviria.oldapp.dreambook.model.RandomQuestionMode;

import org.json.JSONObject;

/**
 * The 头脑大战 (PK): an exam from the server with a random opponent's recorded answers, answered
 * as ExamActivity's exam is; the result shows beside the opponent's.
 */
@Route(path = "/oldApp/BrainWarActivity")
public class BrainWarActivity extends ExamActivity {

    @Override
    protected String examUrl() {
        return URLS.PK_EXAM;
    }

    @Override
    protected ExamTest parseExam(JSONObject body) {
        PKExamTest pkExamTest = PKExamTest.parseItem(body);
        // Returning null makes ExamActivity show its load-failed text, so resultText can rely on
        // an opponent being present.
        return pkExamTest == null || pkExamTest.getRandomOpponentResult() == null ? null : pkExamTest;
    }

    @Override
    protected String resultText(PassThrough passThrough) {
        RandomOpponent opponent = ((PKExamTest) mExamTest).getRandomOpponentResult();
        int right = 0;
        // The opponent's right answers are the sum of getCorrect over the recorded questions.
        for (RandomQuestionMode mode : opponent.getQuestionModelList()) {
            right += mode.getCorrect();
        }
        // For example, an opponent with 3 right against the player's 4 gives pk_win; equal counts
        // give pk_draw.
        int result = right > mRightCount ? R.string.pk_lose : right < mRightCount ? R.string.pk_win : R.string.pk_draw;
        return super.resultText(passThrough) + getString(R.string.pk_opponent, opponent.getUserName(), right,
                opponent.getQuestionModelList().size()) + getString(result);
    }
}
