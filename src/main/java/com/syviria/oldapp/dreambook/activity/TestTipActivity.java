/*
 * Shows a prompt before a chapter knowledge test. It reads the unlock score, test count and ids
 * from the launching Intent, and shows the unlock tip with part of the text coloured. The go
 * button passes the same values to KnowledgePracticeActivity and starts it for a result. When
 * practice returns, this screen always closes, passing RESULT_OK and the returned data upward only
 * if practice returned OK.
 */
package com.syviria.oldapp.dreambook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;

/**
 * 考试提示
 */
public class TestTipActivity extends AppCompatActivity implements View.OnClickListener {

	private static final int KNOWLEDGE_TEST = 0;//知识练习
	/**
	 * Time of the last accepted click, in milliseconds. It is used by onClick to ignore rapid
	 * repeats.
	 */
	private long mClickTime = 0;//防止多次响应事件绑定
	/**
	 * These constants name the Intent extra keys. onCreate and onClick also use equal string
	 * literals for some of them, so a key has to change in both places.
	 */
	public static final String UNLOCK_SCORE = "unlockScore";
	public static final String TEST_COUNT = "testCount";
	public static final String BOOK_GUID = "bookGuid";
	public static final String COURSE_ID = "courseID";
	public static final String CHAPTER_ID = "chapterID";
	private String bookGuid;
	private String courseID;
	public static final String PERTAIN_CHAPTER_ID = "pertain_chapterID";
	public static final String PARENT_CHAPTER_ID = "parentChapterID";
	private int unlockScore = 0;
	private int testCount = 0;
	private int chapterID = 0;
	private int pertainChapterID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_test_tip);
		Intent intent = this.getIntent();
		unlockScore = intent.getIntExtra("unlockScore", 0);
		testCount = intent.getIntExtra("testCount", 0);
		chapterID = intent.getIntExtra("chapterID", 0);
		// Missing int extras default to 0, and missing string extras come back as null.
		pertainChapterID = intent.getIntExtra(PERTAIN_CHAPTER_ID, 0);
		bookGuid = intent.getStringExtra(BOOK_GUID);
		courseID = intent.getStringExtra(COURSE_ID);
		findViewById(R.id.iv_finish).setOnClickListener(this);
		TextView tv_unlock_tip = (TextView) findViewById(R.id.tv_unlock_tip);
		tv_unlock_tip.setText(getString(R.string.unlock_tip, unlockScore));
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tv_unlock_tip.getText());
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.red_text_color));
		// The red span starts at index 5 and ends before 6 plus the digit count of the score. For
		// a score of 80, that is characters 5 to 7. The span assumes the formatted text is at
		// least that long.
		spannableStringBuilder.setSpan(foregroundColorSpan, 5, 6 + String.valueOf(unlockScore).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tv_unlock_tip.setText(spannableStringBuilder);
		findViewById(R.id.btn_go_test).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks less than 800 ms after the last accepted one are dropped, and mClickTime is not
		// updated for them. Math.abs also drops clicks if the clock has moved back by less than
		// 800 ms.
		if (Math.abs(System.currentTimeMillis() - mClickTime) < 1000 * 0.8f) {
			return;
		}
		mClickTime = System.currentTimeMillis();
		int id = v.getId();
		if (id == R.id.iv_finish) {
			finish();
		} else if (id == R.id.btn_go_test) {
			Intent intent = new Intent(TestTipActivity.this, KnowledgePracticeActivity.class);
			intent.putExtra("unlockScore", unlockScore);
			intent.putExtra("testCount", testCount);
			intent.putExtra("chapterID", chapterID);
			intent.putExtra("pertain_chapterID", pertainChapterID);
			intent.putExtra("bookGuid", bookGuid);
			intent.putExtra("courseID", courseID);
			// Same values as received; the result comes back under KNOWLEDGE_TEST.
			startActivityForResult(intent, KNOWLEDGE_TEST);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from practice is passed upward with its data. Any other return still
		// closes this screen, without setting a result.
		if (requestCode == KNOWLEDGE_TEST && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
