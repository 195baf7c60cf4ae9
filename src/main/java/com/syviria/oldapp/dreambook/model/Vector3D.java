package com.syviria.oldapp.dreambook.model;

/** A position or scale in the book's 3D space; custom buttons use x and z (z = y) in -1..1. */
public class Vector3D {
    private float mX;
    private float mY;
    private float mZ;

    public Vector3D(float x, float y, float z) {
        mX = x;
        mY = y;
        mZ = z;
    }

    public float getX() {
        return mX;
    }

    public void setX(float x) {
        mX = x;
    }

    public float getY() {
        return mY;
    }

    public void setY(float y) {
        mY = y;
    }

    public float getZ() {
        return mZ;
    }

    public void setZ(float z) {
        mZ = z;
    }

    @Override
    public String toString() {
        return mX + "," + mY + "," + mZ;
    }
}
