/*
 * An immutable float x and y pair, fixed at construction and only read afterwards.
 */
package com.syviria.oldapp.dreambook.model;

/** A point on the page. */
public class Vector2D {
    private final float mX;
    private final float mY;

    public Vector2D(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
