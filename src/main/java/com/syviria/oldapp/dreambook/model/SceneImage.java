/*
 * An action that, when responded to, passes its action id to a BaseARActivity as the panorama path
 * and switches that activity to its online fragment. The audio and image ids are stored only for
 * logging.
 */
package com.syviria.oldapp.dreambook.model;

import android.util.Log;

import com.syviria.oldapp.dreambook.activity.BaseARActivity;

public class SceneImage extends BaseAction {
    private String mAudioID = "";
    private String mImageID = "";
    private Audio mAudio = null;
    private Image2D mImage = null;
    private String mActionID = null;//全景图地址

    public void setAudioID(String audioID) {
        mAudioID = audioID;
    }

    public void setImageID(String imageID) {
        mImageID = imageID;
    }

    public String getActionID() {
        return mActionID;
    }

    public void setActionID(String answerID) {
        mActionID = answerID;
    }

    @Override
    public void responseEvent() {
        super.responseEvent();
        // Any other context type leaves only the base class behavior.
        if (mContext instanceof BaseARActivity) {
            (  (BaseARActivity)mContext ).setPanoramaPath(mActionID);
            (  (BaseARActivity)mContext ).goOnlineFragment();
        }
    }

    @Override
    public void noResponseEvent() {
        super.noResponseEvent();
    }



    @Override
    public void print() {
        super.print();
        // Logs both ids on one line after the base class output.
        Log.v("DreamBook", "mAudioID:" + mAudioID + "|mImageID:" + mImageID);
    }
}
