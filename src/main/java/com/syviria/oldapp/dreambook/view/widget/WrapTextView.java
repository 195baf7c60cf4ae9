/*
 * Arranges its children left to right in rows and starts a new row when the next child would pass
 * the available width. onMeasure does more than measure: it sets each child's padding (the first
 * child gets no right padding), gives a gray background to children that have none, and attaches
 * the listener from setOnItemClickListener. That listener must therefore be set before the next
 * measure pass. onLayout repeats the same wrap arithmetic, so the two methods must stay in step.
 */
package com.syviria.oldapp.dreambook.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.syviria.oldapp.dreambook.R;

public class WrapTextView extends ViewGroup {

	private OnClickListener mOnclickListener;
	/**
	 * These dimensions are resolved from resources when the view is constructed and are used as
	 * pixel offsets.
	 */
	private final int PADDING_HOR = (int) getResources().getDimension(
			R.dimen.login_register_10);
	private final int PADDING_VERTICAL = (int) getResources().getDimension(
			R.dimen.login_register_3);
	private final int SCREEN_MARGIN = (int) getResources().getDimension(
			R.dimen.login_register_8);
	private final int TEXT_MARGIN = (int) getResources().getDimension(
			R.dimen.login_register_12);

	public WrapTextView(Context context) {
		super(context);
	}
 
	public WrapTextView(Context context, AttributeSet atts) {
		super(context, atts);
	}

	public WrapTextView(Context context, AttributeSet atts,
			int defultStyle) {
		super(context, atts, defultStyle);
	}

	public void setOnItemClickListener(OnClickListener onclickListener) {
		mOnclickListener = onclickListener;
	}
	
	/**
	 * 
	 * Desc 按行排列子 view，超出宽度时换行
	 * 
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int width = r - l;
		int mlineCount = 1;// 行数
		int preViewRight = SCREEN_MARGIN;
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			int measureWidth = view.getMeasuredWidth();
			int measureHight = view.getMeasuredHeight();
			preViewRight += TEXT_MARGIN + measureWidth;
			// The first child on a new row starts at SCREEN_MARGIN. With width 300, margins 8 and
			// 12, and three 100 px children, the right edge goes 120, 232, then 344, which wraps
			// to a new row with a right edge of 108.
			if (preViewRight > width) {
				preViewRight = SCREEN_MARGIN + measureWidth;
				mlineCount += 1;
			}
			// Each row's bottom is (child height + TEXT_MARGIN) times the row number, so rows
			// assume equal-height children. For 40 px children, row 1 spans 12–52 and row 2 spans
			// 64–104.
			int top = (measureHight + TEXT_MARGIN) * mlineCount;
			if (i == 0) {
				view.layout(SCREEN_MARGIN, top - measureHight,
						preViewRight, top);
			} else {
				view.layout(preViewRight - measureWidth, top - measureHight,
						preViewRight, top);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// The wrap limit and the reported width are the given size minus both screen margins,
		// while onLayout wraps against the full r - l.
		widthSize -= SCREEN_MARGIN * 2;
		int count = getChildCount();
		int mleftSpace = SCREEN_MARGIN;
		int mlineCount = 1;// 行数
		int mLineHeight = 0;
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (i == 0) {
				view.setPadding(PADDING_HOR, PADDING_VERTICAL, 0, PADDING_VERTICAL);
			} else {
				view.setPadding(PADDING_HOR, PADDING_VERTICAL, PADDING_HOR, PADDING_VERTICAL);
			}
			// 设置非自定义属性
			if (view.getBackground() == null) {
				view.setBackgroundResource(R.drawable.shape_textview_gray);
			}
			view.setOnClickListener(mOnclickListener);
			// Children are measured with no size constraint, so each one takes its natural text
			// width and is never shrunk to fit a row.
			view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			int measureWidth = view
					.getMeasuredWidth();
			int measureHeight = view
					.getMeasuredHeight();
			mleftSpace += TEXT_MARGIN + measureWidth;
			if (mleftSpace > widthSize) {
				mlineCount++;
				mleftSpace = SCREEN_MARGIN + measureWidth;
			}
			// The height is taken from the last child and the final row count; with no children it
			// stays 0.
			mLineHeight = (measureHeight + TEXT_MARGIN) * mlineCount;
		}
		setMeasuredDimension(widthSize, mLineHeight);
	}

}
