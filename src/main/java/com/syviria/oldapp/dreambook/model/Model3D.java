/*
 * A 3D model entry tied to a marker ID, carrying display settings such as camera background, move
 * mode, model type, caption and day/night value. When the base class fires responseEvent, the
 * model asks its context to show it, but only if that context implements ARInterface.
 */
package com.syviria.oldapp.dreambook.model;

import android.util.Log;

public class Model3D extends BaseModel {

	private String mMarkerID = null;

	/**
	 * Camera background and move mode default to the string "0" rather than null.
	 */
	private String mCameraBackground = "0";		//相机背景

	private String mMovemode = "0";				//动作模式

	private String mCommonModelType = "";

	private String caption; // 图片备注

	private String mDayAndNight;                //早晚

	public String getMarkerID() {
		return mMarkerID;
	}

	public void setMarkerID(String markerID) {
		this.mMarkerID = markerID;
	}

	@Override
	public void responseEvent() {
		showModel();
	}

	@Override
	public void noResponseEvent() {
		hideModel();
	}

	@Override
	public void print() {
		super.print();
		Log.v("DreamBook", "mMarkerID:"+mMarkerID);
	}

	private void showModel() {
		// Any other kind of context, including null, makes the show request a no-op.
		if (mContext instanceof ARInterface) {
			((ARInterface)mContext).showModel(this);
		}
	}

	private void hideModel() {
	}

	public String getCameraBackground() {
		return mCameraBackground;
	}

	public void setCameraBackground(String cameraBackground) {
		this.mCameraBackground = cameraBackground;
	}

	public String getMovemode() {
		return mMovemode;
	}

	public void setMovemode(String movemode) {
		this.mMovemode = movemode;
	}

	public String getCommonModelType() {
		return mCommonModelType;
	}

	public void setCommonModelType(String commonModelType) {
		this.mCommonModelType = commonModelType;
	}

	public String getCaption() {
		// Caption and day/night value come back as "" when unset, while the other getters can
		// return null.
		return caption == null?"":caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getDayAndNight() {
		return mDayAndNight == null?"":mDayAndNight;
	}

	public void setDayAndNight(String mDayAndNight) {
		this.mDayAndNight = mDayAndNight;
	}
	
	

}
