/*
 * Shows the answer options of one exam question and grades taps on them. getItemViewType picks a
 * text row for answerType 0 or 1 and a picture row otherwise. onBindViewHolder letters text
 * options A. to H., colours each option by whether it was chosen and whether it is correct, and
 * loads pictures with Picasso. Taps on either holder go to clickItem, which marks the answer
 * chosen and reports right or wrong through NextQuestionListener.goToNext. clickItem then clears
 * canClick, so later taps are ignored and rebinding makes the options unclickable; it also changes
 * the chosen flags on entries of the list the caller passed in.
 */
package com.syviria.oldapp.dreambook.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.model.Answer;
import com.syviria.oldapp.dreambook.model.Question;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ExamFragmentAdapter extends RecyclerView.Adapter<ExamFragmentAdapter.ExamHolder> {
    private List<Answer> answers;
    private Context mContext;
    private Question currentQuestion;
    /**
     * Prefixes for text options by position. There are only eight entries, so a ninth text option
     * makes titles[position] throw, and the catch in onBindViewHolder skips the rest of that row's
     * binding.
     */
    private String[] titles = new String[]{
            "A.", "B.", "C.", "D.", "E.", "F.", "G.", "H."
    };
    /**
     * 0 or 1 selects the text layout, and 3 selects the picture layout with its caption shown. Any
     * other value uses the picture layout without a caption.
     */
    private int answerType;
    /**
     * Set to false by clickItem once the question is decided; nothing in this class sets it back
     * to true.
     */
    private boolean canClick = true;
    public NextQuestionListener nextQuestionListener;

    public ExamFragmentAdapter(List<Answer> answers, Context mContext, int answerType, Question currentQuestion) {
        this.currentQuestion = currentQuestion;
        this.answers = answers;
        this.mContext = mContext;
        this.answerType = answerType;
    }

    @Override
    public ExamHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ExamHolder holder = null;
        // getItemViewType returns only 1 or 2, so both cases are covered; the layouts are inflated
        // without a parent.
        switch (viewType) {
            case 1://文字
                View worldView = LayoutInflater.from(mContext).inflate(R.layout.exam_adapter_wor_layout, null);
                holder = new ExamViewWorldHolder(worldView);
                break;
            case 2:
                View picView = LayoutInflater.from(mContext).inflate(R.layout.exam_adapter_pic_layout, null);
                holder = new ExamViewPicHolder(picView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ExamHolder holder, int position) {
        Answer answer = this.answers.get(position);
        Answer.AnswerContent answerContent = answer.getAnswerContent();
        switch (getItemViewType(position)) {
            case 1:
                try {
                    ExamViewWorldHolder worldHolder = (ExamViewWorldHolder) holder;
                    // The text option at position 2, for example, reads "C." followed by the
                    // answer word.
                    worldHolder.answerView.setText(titles[position] + answer.getAnswerContent().getWord());
                    // A chosen and correct answer gets the green colour, a chosen answer with
                    // correct == 0 gets the yellow one, and an unchosen answer gets white. A
                    // chosen answer with any other correct value also falls to white.
                    if (answers.get(position).isChoose() && answers.get(position).getCorrect() == 1) {
                        changeBackgroud(worldHolder.answerView, mContext.getResources().getColor(R.color.green_93D75C));
                    } else if (answers.get(position).isChoose() && answers.get(position).getCorrect() == 0) {
                        changeBackgroud(worldHolder.answerView, mContext.getResources().getColor(R.color.color_FAD22F));
                    } else {
                        changeBackgroud(worldHolder.answerView, mContext.getResources().getColor(R.color.white_100));
                    }

                    // Once an answer has decided the question, rebinding turns this option off as
                    // a click target.
                    if (canClick) {
                        worldHolder.answerView.setClickable(true);
                    } else {
                        worldHolder.answerView.setClickable(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                ExamViewPicHolder examViewPicHolder = (ExamViewPicHolder) holder;

                if (this.answerType == 3) {
                    examViewPicHolder.antext.setVisibility(View.VISIBLE);
                    examViewPicHolder.antext.setText(answerContent.getWord());
                } else {
                    examViewPicHolder.antext.setVisibility(View.GONE);
                }

                if (answers.get(position).isChoose() && answers.get(position).getCorrect() == 1) {
                    changeImageBackgroud(examViewPicHolder.iamgeBack, mContext.getResources().getColor(R.color.green_93D75C));
                } else if (answers.get(position).isChoose() && answers.get(position).getCorrect() == 0) {
                    changeImageBackgroud(examViewPicHolder.iamgeBack, mContext.getResources().getColor(R.color.color_FAD22F));
                } else {
                    changeImageBackgroud(examViewPicHolder.iamgeBack, mContext.getResources().getColor(R.color.white));
                }

                // With no picture URL the load is skipped and the row's image is cleared.
                if (!TextUtils.isEmpty(answerContent.getPic())) {
                    Picasso.with(mContext).load(answerContent.getPic())
                            .error(R.drawable.ic_launcher)
                            .into(examViewPicHolder.answerPic);
                } else {
                    // Cancelling first stops a load still pending for this recycled ImageView from
                    // an earlier row from filling it after it has been cleared.
                    Picasso.with(mContext).cancelRequest(examViewPicHolder.answerPic);
                    examViewPicHolder.answerPic.setImageDrawable(null);
                }

                if (canClick) {
                    examViewPicHolder.answerPic.setClickable(true);
                } else {
                    examViewPicHolder.answerPic.setClickable(false);
                }
                break;
        }
    }


    /**
     * Uses the same colour for stroke and fill with 25px corners, which gives a solid rounded
     * shape behind the option text.
     */
    private void changeBackgroud(View view, int color) {
        final GradientDrawable circleDrawable = new GradientDrawable();
        circleDrawable.setStroke(5, color);
        circleDrawable.setColor(color);
        circleDrawable.setCornerRadius(25f);
        view.setBackground(circleDrawable);
    }

    /**
     * Draws a stroke only, 15px wide with 15px corners, so the image view shows a coloured frame
     * around the picture instead of a fill.
     */
    private void changeImageBackgroud(View view, int color) {
        final GradientDrawable circleDrawable = new GradientDrawable();
        circleDrawable.setStroke(15, color);
        circleDrawable.setCornerRadius(15f);
        view.setBackground(circleDrawable);
    }

    @Override
    public int getItemCount() {
        return this.answers == null ? 0 : this.answers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row of one adapter has the same type, since the type depends only on answerType.
        return this.answerType == 1 || this.answerType == 0 ? 1 : 2;
    }

    public class ExamHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ExamHolder(final View view) {
            super(view);
        }

        @Override
        public void onClick(View v) {

        }
    }


    public class ExamViewPicHolder extends ExamHolder {
        private ImageView answerPic, iamgeBack;
        private TextView antext;

        public ExamViewPicHolder(View view) {
            super(view);
            answerPic = (ImageView) view.findViewById(R.id.answer_content_image);
            antext = (TextView) view.findViewById(R.id.exam_an_text);
            iamgeBack = (ImageView) view.findViewById(R.id.iamge_back);
            // Only the picture takes taps; onClick checks the view id and passes the adapter
            // position to clickItem.
            answerPic.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.answer_content_image:
                    clickItem(getAdapterPosition());
                    break;
            }
        }
    }

    public class ExamViewWorldHolder extends ExamHolder {
        private TextView answerView;

        public ExamViewWorldHolder(View view) {
            super(view);
            this.answerView = (TextView) view.findViewById(R.id.answer_content);
            this.answerView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.answer_content:
                    clickItem(getAdapterPosition());
                    break;
            }
        }

    }


    /**
     * Replaces any earlier listener; the public field can also be assigned directly.
     */
    public void setNextQuestionListener(NextQuestionListener nextQuestionListener) {
        this.nextQuestionListener = nextQuestionListener;
    }

    /**
     * 答题结束之后的回调方法
     */
    public interface NextQuestionListener {
        /**
         * 答题结束之后其他的操作
         *
         * @param result 是否答对
         */
        void goToNext(boolean result);
    }

    /**
     * Receives the holder's adapter position. nextQuestionListener must be set before the first
     * click, because it is called without a null check. Clicks are ignored once canClick is
     * false or when the holder has no adapter position.
     */
    private void clickItem(int position) {
        if (!canClick || position == RecyclerView.NO_POSITION) {
            return;
        }
        Answer answer = answers.get(position);
        // Multi-select: tapping an already chosen answer changes nothing, and a wrong pick ends
        // the question as failed at once. A right pick counts every chosen correct answer and
        // succeeds only when that count equals getMultiCount. For example, with multiCount 2, the
        // first correct tap gives count 1 and no callback, and the second gives 2 and
        // goToNext(true).
        if (currentQuestion.isMultiselect()) {
            if (!answers.get(position).isChoose()) {
                answer.setChoose(true);
                if (answers.get(position).getCorrect() == 0) {
                    nextQuestionListener.goToNext(false);
                    canClick = false;
                } else {
                    int count = 0;
                    int multiCount = currentQuestion.getMultiCount();
                    for (Answer answer1 : answers) {
                        if (answer1.getCorrect() == 1 && answer1.isChoose()) {
                            count++;
                        }
                    }
                    if (multiCount == count) {
                        nextQuestionListener.goToNext(true);
                        canClick = false;
                    }
                }
            }
        } else {
            // Single-select: the first accepted tap decides the question. It reports correct == 1
            // as right and anything else as wrong, then locks further taps.
            answer.setChoose(true);
            if (answers.get(position).getCorrect() == 1) {
                nextQuestionListener.goToNext(true);
            } else {
                nextQuestionListener.goToNext(false);
            }
            canClick = false;
        }

        // Redraws all rows so the new colours and, after locking, the unclickable state appear.
        ExamFragmentAdapter.this.notifyDataSetChanged();
    }


}
