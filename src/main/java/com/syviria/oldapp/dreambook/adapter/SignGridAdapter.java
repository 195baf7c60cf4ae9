/*
 * Draws the sign-in reward grid: each SignModel gives one cell with its day number and coin count.
 * A day counts as signed when it is not after mSignDayNum.
 */
package com.syviria.oldapp.dreambook.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.model.SignModel;

import java.util.List;

/** The sign-in dialog's grid: a cell per day of the week's rules, the days already signed marked. */
public class SignGridAdapter extends BaseAdapter {
    private final List<SignModel> mList;
    private final Context mContext;
    private final int mSignDayNum;

    /**
     * The raw List is stored as a List<SignModel> without a check, so a list of another element
     * type fails only when getView reads an element.
     */
    public SignGridAdapter(List list, Context context, int signDayNum) {
        mList = list;
        mContext = context;
        mSignDayNum = signDayNum;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid, so getItem and getView are never reached for it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(4, 12, 4, 12);
        SignModel model = mList.get(position);
        // With mSignDayNum at 3, days 1 to 3 get a teal background and white text, and day 4
        // onward gets light grey with dark text.
        boolean signed = model.getSignDay() <= mSignDayNum;
        cell.setText(mContext.getString(R.string.sign_grid_cell, model.getSignDay(), model.getCoinNum()));
        cell.setTextColor(signed ? Color.WHITE : Color.rgb(0x21, 0x21, 0x21));
        cell.setBackgroundColor(signed ? Color.rgb(0x00, 0xC5, 0xCF) : Color.rgb(0xEE, 0xEE, 0xEE));
        return cell;
    }
}
