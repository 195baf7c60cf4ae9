/*
 * Shows one quiz question, picked by index from the hosting KnowledgePracticeActivity's test list,
 * with its options in a RecyclerView and a button to check the chosen answer. onViewCreated binds
 * the views, reads the index that newInstance stored in the arguments, and passes that Test to
 * initData. initData picks the option layout by test type, sizes the question text, builds a
 * TestAdapter and ends in showResult. The check button does nothing until the Test has a
 * selection; it then switches the view to the right or wrong tip and notifies the
 * OnCheckButtonClickListener. initView must run before initData, because initData uses the bound
 * views.
 */
package com.syviria.oldapp.dreambook.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.activity.KnowledgePracticeActivity;
import com.syviria.oldapp.dreambook.adapter.TestAdapter;
import com.syviria.oldapp.dreambook.model.Test;
import com.syviria.oldapp.dreambook.util.MethodUtil;

public class TestFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the question's zero-based index.
     */
    public static final String POSITION = "position";
    private Test test;
    /**
     * Zero-based index into the activity's test list; the question text is shown with this index
     * plus one as its number.
     */
    private int postion;
    private TestAdapter testAdapter;

    public ImageView answerTipView;
    public Button checkAnswerButton;

    private RecyclerView optionsView;
    public TextView testView;
    /**
     * True when the question was measured as too long for the normal text size; it is handed to
     * TestAdapter.
     */
    private boolean smallSize;

    private OnCheckButtonClickListener onCheckButtonClickListener;
    public View viewStub;

    /**
     * 创建fragment实例
     */
    public static TestFragment newInstance(int position) {
        // The index goes into the arguments Bundle rather than a field, because the framework
        // restores arguments when it recreates the fragment.
        TestFragment testFragment = new TestFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        testFragment.setArguments(bundle);
        return testFragment;
    }
    /**
     * 在fragment内设置选择答案按钮的监听器
     * @param onCheckButtonClickListener
     */
    public void setOnCheckButtonClickListener(OnCheckButtonClickListener onCheckButtonClickListener) {
        this.onCheckButtonClickListener = onCheckButtonClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.test_item_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        postion = getArguments().getInt(POSITION);
        // The host must be a KnowledgePracticeActivity, or this cast throws ClassCastException,
        // and the index must lie within its test list.
        KnowledgePracticeActivity activity = (KnowledgePracticeActivity) getActivity();
        Test test = activity.getTestList().get(postion);

        initData(test);

    }

    /**
     * 初始化数据
     */
    public void initData(Test test) {
        this.test = test;
        // Type 0 lays options out one per row with a 34dp spacer, and type 1 uses two columns with
        // an 18dp spacer. Any other type leaves the layout manager and the spacer unchanged.
        switch (test.getType()) {
            case 0:
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                optionsView.setLayoutManager(layoutManager);
                ViewGroup.LayoutParams layoutParams = viewStub.getLayoutParams();
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34, getResources().getDisplayMetrics());
                viewStub.setLayoutParams(layoutParams);
                break;
            case 1:
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                optionsView.setLayoutManager(gridLayoutManager);
                ViewGroup.LayoutParams params = viewStub.getLayoutParams();
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
                viewStub.setLayoutParams(params);
                break;
        }

        String question = test.getQuestion();
        if (!TextUtils.isEmpty(question)) {
            Paint testPaint = new Paint();
            float textTestSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics());
            float paddingHorizontalTestSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()) * 2;
            // The limit is two lines of screen width minus 15dp padding on each side. For example,
            // at a density of 3 on a 1080px screen it is (1080 - 90) * 2 = 1980px, measured at
            // 51px text.
            float displayTestWidth = (MethodUtil.getInstance().getScreenPixelW(this.getActivity()) - paddingHorizontalTestSize) * 2;
            testPaint.setTextSize(textTestSize);

            float measureTestWidth = testPaint.measureText(question);

            // Questions longer than the limit get 15dp text and up to 12 lines; the rest get 17dp
            // text and up to 8 lines. An empty question keeps the previous size, the line limit
            // and smallSize.
            if (measureTestWidth > displayTestWidth) {
                smallSize = true;
                testView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                testView.setMaxLines(12);
            } else {
                smallSize = false;
                testView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                testView.setMaxLines(8);
            }
        }
        // Index 0 with the question "Q" shows "1.Q".
        testView.setText((postion + 1) + "." + question);

        testAdapter = new TestAdapter(getActivity(), test, smallSize);
        optionsView.setAdapter(testAdapter);

        showResult();
    }

    private void initView(View view) {
        viewStub = view.findViewById(R.id.view_stub);
        optionsView = (RecyclerView) view.findViewById(R.id.rv_test);
        testView = (TextView) view.findViewById(R.id.tv_test);
        answerTipView = (ImageView) view.findViewById(R.id.iv_answer_tip);
        checkAnswerButton = (Button) view.findViewById(R.id.btn_check_answer);
        checkAnswerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A selectId of -1 means no option is chosen yet, so the click is ignored and the
                // listener is not told.
                if (test.getSelectId() == -1) {
                    return;
                }
                showResult();
                if (onCheckButtonClickListener != null) {
                    onCheckButtonClickListener.onCheckButtonClick();
                }
            }
        });
    }

    /**
     * 该方法用来切换测试问题是否答题
     */
    public void showResult() {
        // An unanswered question shows the check button, hides the tip, refreshes the options and
        // keeps them enabled. An answered one hides the button, shows the right or wrong image and
        // disables the option list.
        if (test.getSelectId() == -1) {
            checkAnswerButton.setVisibility(View.VISIBLE);
            answerTipView.setVisibility(View.GONE);
            testAdapter.notifyDataSetChanged();
            optionsView.setEnabled(true);
        } else {
            checkAnswerButton.setVisibility(View.GONE);
            answerTipView.setVisibility(View.VISIBLE);
            if (test.isAnswerRight()) {
                answerTipView.setImageResource(R.drawable.right_answer);
            } else {
                answerTipView.setImageResource(R.drawable.wrong_answer);
            }
            optionsView.setEnabled(false);
        }
    }

    /**
     * 返回当前fragment显示的题目位置
     */
    public int getPosition() {
        return postion;
    }

    /**
     * 供activity设置点击选择答案按钮的监听器接口
     */
    public interface OnCheckButtonClickListener {

        /**
         * Called after a click on the check button with an option selected, once the result is
         * already shown.
         */
        void onCheckButtonClick();

    }

}
