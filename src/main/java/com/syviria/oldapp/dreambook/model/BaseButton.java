package com.syviria.oldapp.dreambook.model;

import com.syviria.oldapp.dreambook.constant.MXRConstant.ACTION_TYPE;

/**
 * A hotspot button of a page. Its action type is kept as the int code that project.json stores
 * (1 video, 2 audio, 4 link, 5 picture, 6 face record, 11 comment). Custom buttons are those
 * added by users (UGC) or editors (PGC); mine are those the signed-in user may edit.
 */
public class BaseButton extends BaseAction {
    private int mType;
    private boolean mIsCustom;
    private boolean mIsMine;

    public void setActionType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public ACTION_TYPE getActionType() {
        for (ACTION_TYPE type : ACTION_TYPE.values()) {
            if (type.getValue() == mType) {
                return type;
            }
        }
        return ACTION_TYPE.UN_KNOW;
    }

    public boolean isCustom() {
        return mIsCustom;
    }

    public void setIsCustom(boolean isCustom) {
        mIsCustom = isCustom;
    }

    public boolean isMine() {
        return mIsMine;
    }

    public void setIsMine(boolean isMine) {
        mIsMine = isMine;
    }

    public String getSource() {
        return null;
    }

    /** A button that comes with a DIY book rather than one its reader added. */
    public boolean isDiyDefault() {
        return "diy_default".equals(getSource());
    }
}
