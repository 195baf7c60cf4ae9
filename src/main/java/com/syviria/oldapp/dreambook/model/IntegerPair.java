/*
 * Holds a final min and max; the constructor does not check that min is at most max.
 */
package com.syviria.oldapp.dreambook.model;

/** A range of ints, both ends included. */
public class IntegerPair {
    private final int mMinValue;
    private final int mMaxValue;

    public IntegerPair(int minValue, int maxValue) {
        mMinValue = minValue;
        mMaxValue = maxValue;
    }

    public int getMinValue() {
        return mMinValue;
    }

    public int getMaxValue() {
        return mMaxValue;
    }
}
