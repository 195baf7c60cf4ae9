/*
 * Shows the options of one Test as a single-choice list, using text rows or picture rows depending
 * on the test's type. The Test object holds the shared state. Its selected id decides which row is
 * drawn selected, and a tap writes the tapped option's id and correctness back into it before
 * rebinding every row. The small-size flag given at construction fixes text size and spacing for
 * every holder created.
 */
package com.syviria.oldapp.dreambook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.manager.PicassoManager;
import com.syviria.oldapp.dreambook.model.Option;
import com.syviria.oldapp.dreambook.model.Test;

public class TestAdapter extends RecyclerView.Adapter<TestAdapter.WordTypeViewHolder> {

    private Context context;
    private Test test;
    private boolean smallSize;

    public TestAdapter(Context context, Test test, boolean isSmallSize) {
        this.context = context;
        this.test = test;
        this.smallSize = isSmallSize;
    }


    @Override
    public WordTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        WordTypeViewHolder holder = null;
        // Type 0 uses the text layout and type 1 the picture layout. Both holders share the answer
        // text and selection binding, and the picture holder adds an image and a foreground view.
        switch (test.getType()) {
            // word options
            case 0:

                view = LayoutInflater.from(context).inflate(R.layout.test_word_type_item, parent, false);
                holder = new WordTypeViewHolder(view);

                break;
            // picture options
            case 1:

                view = LayoutInflater.from(context).inflate(R.layout.test_pic_type_item, parent, false);
                holder = new PicTypeViewHolder(view);

                break;
        }

        return holder;

    }

    @Override
    public void onBindViewHolder(WordTypeViewHolder holder, final int position) {

        final Option option = (Option) test.getOptions().get(position);

        holder.answerView.setText(option.getAnswer());
        holder.answerView.setTag(option);


        // Only the option whose id equals the test's selected id is marked selected. Both branches
        // set the state, so recycled rows drop an old selection.
        if (test.getSelectId() == option.getId()) {
            holder.answerView.setSelected(true);
            holder.view.setSelected(true);
        } else {
            holder.answerView.setSelected(false);
            holder.view.setSelected(false);
        }

        if (holder instanceof PicTypeViewHolder) {

            // For picture rows, the whole item and the foreground view follow the answer view's
            // selection, which was set just above.
            if (holder.answerView.isSelected()) {
                ((PicTypeViewHolder) holder).itemView.setSelected(true);
                ((PicTypeViewHolder) holder).foreBgView.setVisibility(View.VISIBLE);
            } else {
                ((PicTypeViewHolder) holder).itemView.setSelected(false);
                ((PicTypeViewHolder) holder).foreBgView.setVisibility(View.GONE);
            }

            PicassoManager.getInstance().displayBookIcon(option.getImgPath(), ((PicTypeViewHolder) holder).pic);
        }

    }

    @Override
    public int getItemCount() {
        return test.getOptions().size();
    }

    public class WordTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected TextView answerView;
        protected View view;

        public WordTypeViewHolder(View itemView) {
            super(itemView);
            answerView = (TextView) itemView.findViewById(R.id.rb);
            view = itemView.findViewById(R.id.view);

            // In small size the text is 16dip and the top margin of view is cleared, which needs
            // view's layout params to be LinearLayout.LayoutParams. Otherwise the text is 19dip
            // and the margins stay as inflated.
            if (TestAdapter.this.smallSize) {
                answerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                lp.topMargin = 0;
                view.setLayoutParams(lp);
            } else {
                answerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            }

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The option comes from the tag set in onBindViewHolder, so a row must be bound before
            // it can be tapped. Rebinding all rows then moves the mark: with options of ids 3 and
            // 7 and 3 selected, tapping the row for 7 sets selectId to 7 and both rows redraw.
            Option option = (Option) answerView.getTag();
            test.setSelectId(option.getId());

            test.setAnswerRight(option.isCorrect());

            notifyDataSetChanged();
        }
    }

    private class PicTypeViewHolder extends WordTypeViewHolder {
        public ImageView pic;
        public View foreBgView;

        public PicTypeViewHolder(View itemView) {
            super(itemView);
            pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            foreBgView = itemView.findViewById(R.id.test_pic_bg);
        }

    }
}
