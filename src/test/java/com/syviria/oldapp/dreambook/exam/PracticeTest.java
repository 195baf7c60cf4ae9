/*
 * Follows one practice run from the me screen's knowledge tree down to its result and back, then
 * checks a run that falls short of its unlock score. The first test builds each screen from the
 * intent that the screen above it started for a result. Robolectric does not deliver those results
 * by itself, so the test hands each one back up the chain with receiveResult: practice to tip, tip
 * to chapter tree, and tree to the grid. The score travels in the result intent, and the grid's
 * percentages are read only after the server has stored the sent answers.
 */
package com.syviria.oldapp.dreambook.exam;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.ServerRule;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.syviria.oldapp.dreambook.activity.DreamTreeActivity;
import com.syviria.oldapp.dreambook.activity.KnowledgePracticeActivity;
import com.syviria.oldapp.dreambook.activity.MeTest;
import com.syviria.oldapp.dreambook.activity.MyKnowledgeTreeActivity;
import com.syviria.oldapp.dreambook.activity.TestTipActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
    @Rule
    public ServerRule serverRule = new ServerRule();

    /** Picks the option in the row of the shown question and checks it. */
    private static void answer(Activity activity, int row) {
        RecyclerView options = activity.findViewById(R.id.rv_test);
        // The list is laid out by hand so the rows exist before getChildAt.
        options.measure(0, 0);
        options.layout(0, 0, 480, 800);
        options.getChildAt(row).performClick();
        activity.findViewById(R.id.btn_check_answer).performClick();
    }

    /** The me screen's knowledge tree: a book's tree lists its chapters; a chapter opens the tip. */
    @Test
    public void theTipLeadsToPracticeWhoseScoreComesBack() throws Exception {
        MeTest.signIn("13900000001");
        MyKnowledgeTreeActivity trees = Robolectric.buildActivity(MyKnowledgeTreeActivity.class).setup().get();
        GridView grid = trees.findViewById(R.id.gv_knowledge_tree);
        // Both books must be loaded before the first cell is built with getView and clicked to
        // open that book's tree.
        ServerRule.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        grid.getAdapter().getView(0, null, grid).performClick();
        // The book's tree is started for a result, which the test passes back to the grid at the
        // end.
        ShadowActivity.IntentForResult tree = shadowOf(trees).getNextStartedActivityForResult();
        DreamTreeActivity treeActivity = Robolectric.buildActivity(DreamTreeActivity.class, tree.intent).setup().get();
        // The chapter list is found as the first child of the page content rather than by its own
        // id.
        ListView chapters = (ListView) ((ViewGroup) treeActivity.findViewById(R.id.me_page_content)).getChildAt(0);
        ServerRule.waitFor(() -> chapters.getAdapter().getCount() == 1);
        assertEquals("第一章 太阳和月亮", chapters.getAdapter().getItem(0));
        // Clicking chapter 0 starts the tip screen for a result, and the tip shows an unlock score
        // of 50.
        chapters.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult tip = shadowOf(treeActivity).getNextStartedActivityForResult();
        ActivityController<TestTipActivity> tipController = Robolectric.buildActivity(TestTipActivity.class, tip.intent).setup();
        TestTipActivity tipActivity = tipController.get();
        assertEquals("得分需达到50分才能解锁本章",
                ((TextView) tipActivity.findViewById(R.id.tv_unlock_tip)).getText().toString());
        tipActivity.findViewById(R.id.btn_go_test).performClick();
        // The tip passes chapterID 1 to the practice, which it also starts for a result.
        Intent practice = shadowOf(tipActivity).getNextStartedActivityForResult().intent;
        assertEquals(1, practice.getIntExtra("chapterID", 0));

        KnowledgePracticeActivity activity = Robolectric.buildActivity(KnowledgePracticeActivity.class, practice)
                .setup().get();
        // tv_test is looked up repeatedly until it exists, because the question view appears only
        // after the questions load.
        ServerRule.waitFor(() -> activity.findViewById(R.id.tv_test) != null);
        assertEquals("1.太阳从哪边升起？", ((TextView) activity.findViewById(R.id.tv_test)).getText().toString());
        View next = activity.findViewById(R.id.btn_practice_next);
        // Row 1 is wrong for the first question, so the tip image shows the wrong_answer drawable.
        answer(activity, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_answer_tip).getVisibility());
        assertEquals(R.drawable.wrong_answer, shadowOf(((android.widget.ImageView) activity
                .findViewById(R.id.iv_answer_tip)).getDrawable()).getCreatedFromResId());
        next.performClick();

        assertEquals("2.哪一个是苹果？", ((TextView) activity.findViewById(R.id.tv_test)).getText().toString());
        // Row 0 is right for the second question, which makes 1 of 2.
        answer(activity, 0);
        next.performClick();
        // One of two scores 50, which meets the tip's unlock score of 50, so the chapter unlocks.
        assertEquals("答对1/2题，得分50。已解锁本章",
                ((TextView) activity.findViewById(R.id.tv_practice_result)).getText().toString());
        // On the result screen, next finishes the practice with RESULT_OK and score 50 in the
        // result intent.
        next.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals(50, data.getIntExtra("score", 0));

        // The tip finishes with OK as soon as it receives the practice's result.
        shadowOf(tipActivity).receiveResult(practice, Activity.RESULT_OK, data);
        assertTrue(tipActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tipActivity).getResultCode());
        shadowOf(treeActivity).receiveResult(tip.intent, Activity.RESULT_OK, shadowOf(tipActivity).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(treeActivity).getResultCode());
        // The server counted the answers it was sent (6 of 10 answered, 5 right before): the list reloads them.
        ServerRule.waitFor(() -> serverRule.server.data.getAsJsonObject("state").has("practiceAnswers"));
        shadowOf(trees).receiveResult(tree.intent, Activity.RESULT_OK, shadowOf(treeActivity).getResultIntent());
        ServerRule.waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("小王子的星球\n已答80% 答对75%",
                ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
    }

    @Test
    public void aScoreBelowTheUnlockScoreDoesNotUnlock() throws Exception {
        // The tip is skipped here: unlockScore 60, testCount 1 and chapterID 1 come straight in
        // the intent.
        Intent practice = new Intent().putExtra("unlockScore", 60).putExtra("testCount", 1).putExtra("chapterID", 1);
        KnowledgePracticeActivity activity = Robolectric.buildActivity(KnowledgePracticeActivity.class, practice)
                .setup().get();
        ServerRule.waitFor(() -> activity.findViewById(R.id.tv_test) != null);
        answer(activity, 1);
        activity.findViewById(R.id.btn_practice_next).performClick();
        // Zero of one scores 0, which is under 60, so the chapter stays locked.
        assertEquals("答对0/1题，得分0。未达到解锁分数",
                ((TextView) activity.findViewById(R.id.tv_practice_result)).getText().toString());
        activity.findViewById(R.id.btn_practice_next).performClick();
        // With a default of true, this passes only if the result carries pass set to false.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("pass", true));
    }
}
