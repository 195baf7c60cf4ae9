/*
 * Describes a button anchored to an AR marker, with scale and position vectors, an offset and its
 * speed, animation flags, a source, a URL and two paths. When its event fires, it adds itself to
 * the screen through the inherited context, provided that context implements ARInterface. The
 * no-response event does nothing.
 */
package com.syviria.oldapp.dreambook.model;

import android.util.Log;

public class Button3D extends BaseButton {
    private String mMarkerID = null;
    private Vector3D mScale = null;
    private Vector3D mPosition = null;
    private float mOffset = 0;
    private float mOffsetSpeed = 1;
    private int mAnimationTypes = 0;

    /**
     * Remains "custom" until setSource replaces it.
     */
    private String mSource = "custom";
    private String mUrl = null;

    private String mParentPath = null;

    private String mPath = null;

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean mIsNewUGC = false;

    public String getMarkerID() {
        return mMarkerID;
    }

    public void setMarkerID(String mMarkerID) {
        this.mMarkerID = mMarkerID;
    }

    public Vector3D getScale() {
        return mScale;
    }

    public void setScale(Vector3D mScale) {
        this.mScale = mScale;
    }

    public Vector3D getPosition() {
        return mPosition;
    }

    public void setPosition(Vector3D mPosition) {
        this.mPosition = mPosition;
    }

    public void setSource(String mSource)
    {
        this.mSource = mSource;
    }
    
    public String getSource()
    {
        return this.mSource;
    }
    
    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public boolean isNewUGC() {
        return mIsNewUGC;
    }

    public void setIsNewUGC(boolean mIsNewUGC) {
        this.mIsNewUGC = mIsNewUGC;
    }

    public float getOffset() {
        return mOffset;
    }

    public void setOffset(float mOffset) {
        this.mOffset = mOffset;
    }

    public float getOffsetSpeed() {
        return mOffsetSpeed;
    }

    public void setOffsetSpeed(float mOffsetSpeed) {
        this.mOffsetSpeed = mOffsetSpeed;
    }

    public int getAnimationTypes() {
        return mAnimationTypes;
    }

    public void setAnimationTypes(int mAnimationTypes) {
        this.mAnimationTypes = mAnimationTypes;
    }

    public String getmParentPath()
    {
        return mParentPath;
    }
    
    public void setmParentPath(String mParentPath)
    {
        this.mParentPath = mParentPath;
    }
    
    public String getmPath()
    {
        return mPath;
    }
    
    public void setmPath(String mPath)
    {
        this.mPath = mPath;
    }
    
    @Override
    public void responseEvent() {
        this.showButton();
    }

    @Override
    public void print() {
        super.print();
        // Calls toString on mScale and mPosition, so both must be set before print is called.
        Log.v("DreamBook",
                "mMarkerID:" + mMarkerID + "|mScale:" + mScale.toString()
                        + "|mPosition:" + mPosition.toString());
    }

    private void showButton() {
        // When the context does not implement ARInterface, the button is not added and the event
        // has no effect.
        if (mContext instanceof ARInterface) {
            ((ARInterface) mContext).addView(this);
        }
    }

    @Override
    public void noResponseEvent() {
    }
}
