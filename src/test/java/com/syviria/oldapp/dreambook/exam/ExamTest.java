/*
 * Drives the exam and PK screens under Robolectric against the in-test server held by ServerRule,
 * and checks both the result text the screens build and the scores the server stores. Each test
 * reaches an activity the same way: it navigates by route, takes the recorded start intent off the
 * application shadow, and builds the activity from that intent so its extras arrive. Answer rows
 * live in a RecyclerView that is measured and laid out by hand before taps. The tests wait with
 * ServerRule.waitFor for text or adapters that fill in only after the server replies.
 */
package com.syviria.oldapp.dreambook.exam;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.ServerRule;
import com.syviria.oldapp.dreambook.activity.BrainWarActivity;
import com.syviria.oldapp.dreambook.activity.ExamActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExamTest {
    /**
     * JUnit makes a new instance of the class, and so a new ServerRule, for each test method; the
     * tests reach the server's stored state through serverRule.server.data.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    /** Opens the exam by its route, answers with the given answer indexes and returns the result. */
    static String takeExam(int... choices) throws Exception {
        ARouter.getInstance().build("/oldApp/ExamActivity").withInt("qaId", 1).navigation();
        // navigation() only records the start under Robolectric, so the intent is taken back from
        // the application shadow and passed to buildActivity, which lets qaId reach the activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ExamActivity activity = Robolectric.buildActivity(ExamActivity.class, intent).setup().get();
        TextView question = activity.findViewById(R.id.tv_exam_question);
        RecyclerView answers = activity.findViewById(R.id.rv_exam_answers);
        View next = activity.findViewById(R.id.btn_exam_next);
        // The question text stays empty until the questions load, so nothing is tapped before this
        // wait returns.
        ServerRule.waitFor(() -> question.getText().length() > 0);
        assertEquals("1.小王子住在哪里？", question.getText().toString());
        for (int choice : choices) {
            // A RecyclerView under Robolectric has no child rows until it is measured and laid
            // out, and without this getChildAt returns null. It is redone each round because the
            // next question rebinds the rows.
            answers.measure(0, 0);
            answers.layout(0, 0, 480, 800);
            answers.getChildAt(choice).findViewById(R.id.answer_content).performClick();
            assertEquals(View.VISIBLE, next.getVisibility());
            next.performClick();
        }
        TextView result = activity.findViewById(R.id.tv_exam_result);
        ServerRule.waitFor(() -> result.getText().length() > 0);
        return result.getText().toString();
    }

    @Test
    public void answersAreKeptScoredAndRankedByTheServer() throws Exception {
        // Rows 1, 1 and 2 give two right answers out of three, and the score is 200 / 3 in whole
        // numbers, which is 66.
        String result = takeExam(1, 1, 2);
        assertEquals("答对2/3题，得分66。排名第1，超过0人。推荐阅读：小王子的星球", result);
        // The server kept the score: a later, worse attempt of another device ranks below it.
        serverRule.server.data.getAsJsonObject("state").getAsJsonArray("examScores")
                .get(0).getAsJsonObject().addProperty("user", "someone else");
        // Zero of three scores 0, which is below the kept 66, so the second run ranks second.
        assertTrue(takeExam(0, 1, 0).contains("答对0/3题，得分0。排名第2，超过0人。"));
    }

    /** Taps the answer in the row of the shown question. */
    private static void tap(RecyclerView answers, int row) {
        answers.measure(0, 0);
        answers.layout(0, 0, 480, 800);
        answers.getChildAt(row).findViewById(R.id.answer_content).performClick();
    }

    @Test
    public void aQuestionWithTwoRightAnswersTakesBothAndTheServerAgrees() throws Exception {
        // qaId 2 holds a single question whose two right answers are at rows 0 and 2, going by the
        // taps below.
        ARouter.getInstance().build("/oldApp/ExamActivity").withInt("qaId", 2).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ExamActivity activity = Robolectric.buildActivity(ExamActivity.class, intent).setup().get();
        RecyclerView answers = activity.findViewById(R.id.rv_exam_answers);
        View next = activity.findViewById(R.id.btn_exam_next);
        // This waits for the adapter rather than the question text; the rows appear once the
        // adapter is set and tap lays them out.
        ServerRule.waitFor(() -> answers.getAdapter() != null);
        tap(answers, 0);
        // One right answer out of two is not yet a full answer, so the next button stays hidden.
        assertEquals(View.GONE, next.getVisibility());
        tap(answers, 2);
        // a quick tap before the rows are bound again is ignored
        answers.getChildAt(1).findViewById(R.id.answer_content).performClick();
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        TextView result = activity.findViewById(R.id.tv_exam_result);
        ServerRule.waitFor(() -> result.getText().length() > 0);
        // One out of one gives 100, and the server's first stored score matches it.
        assertEquals("答对1/1题，得分100。排名第1，超过0人。", result.getText().toString());
        assertEquals(1, serverRule.server.data.getAsJsonObject("state").getAsJsonArray("examScores")
                .get(0).getAsJsonObject().get("score").getAsInt());
    }

    /** The PK as a banner of type 6 opens it: the exam against another user's recorded answers. */
    @Test
    public void aPkIsAnsweredBesideAnotherUsersRecordedAnswers() throws Exception {
        // No extras are passed here. The opponent's answers come from the server data, as the next
        // test shows by emptying examRecords.
        ARouter.getInstance().build("/oldApp/BrainWarActivity").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BrainWarActivity activity = Robolectric.buildActivity(BrainWarActivity.class, intent).setup().get();
        RecyclerView answers = activity.findViewById(R.id.rv_exam_answers);
        TextView question = activity.findViewById(R.id.tv_exam_question);
        ServerRule.waitFor(() -> question.getText().length() > 0);
        // Rows 1, 0 and 2 are all right, so the run scores 3 of 3 against the opponent's 2 of 3
        // and the text ends with the win line. The next button's visibility isn't checked in this
        // loop.
        for (int choice : new int[]{1, 0, 2}) {
            tap(answers, choice);
            activity.findViewById(R.id.btn_exam_next).performClick();
        }
        TextView result = activity.findViewById(R.id.tv_exam_result);
        ServerRule.waitFor(() -> result.getText().length() > 0);
        assertEquals("答对3/3题，得分100。排名第1，超过0人。推荐阅读：小王子的星球对手编辑老师答对2/3题。你赢了！",
                result.getText().toString());
    }

    @Test
    public void aPkWithNoOpponentSaysItFailedToLoad() throws Exception {
        // With an empty examRecords array there are no recorded answers to play against, so the
        // screen shows the load-failure text instead of a question.
        serverRule.server.data.add("examRecords", new com.google.gson.JsonArray());
        // The activity is built without a routed intent, because this path needs no extras.
        BrainWarActivity activity = Robolectric.buildActivity(BrainWarActivity.class).setup().get();
        TextView result = activity.findViewById(R.id.tv_exam_result);
        ServerRule.waitFor(() -> result.getText().length() > 0);
        assertEquals("试题加载失败", result.getText().toString());
    }

    @Test
    public void aWrongAnswerShowsYellowAndLocksTheQuestion() throws Exception {
        ARouter.getInstance().build("/oldApp/ExamActivity").withInt("qaId", 1).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ExamActivity activity = Robolectric.buildActivity(ExamActivity.class, intent).setup().get();
        RecyclerView answers = activity.findViewById(R.id.rv_exam_answers);
        ServerRule.waitFor(() -> answers.getAdapter() != null);
        // The list is laid out once to create the rows for the first tap.
        answers.measure(0, 0);
        answers.layout(0, 0, 480, 800);
        answers.getChildAt(0).findViewById(R.id.answer_content).performClick();
        // It is laid out again after the tap so the rows are rebound and show the colour and
        // clickable state that the tap set.
        answers.measure(0, 0);
        answers.layout(0, 0, 480, 800);
        View wrong = answers.getChildAt(0).findViewById(R.id.answer_content);
        // Row 0 is wrong for question 1, which is why takeExam(0, 1, 0) scores nothing. Its
        // background is a GradientDrawable filled with the expected colour.
        assertEquals(0xFFFAD22F, ((android.graphics.drawable.GradientDrawable) wrong.getBackground()).getColor().getDefaultColor());
        // Once a wrong answer is chosen, the other rows of that question no longer take taps.
        assertFalse(answers.getChildAt(1).findViewById(R.id.answer_content).isClickable());
    }
}
