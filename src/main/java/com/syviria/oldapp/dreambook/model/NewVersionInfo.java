/*
 * A serializable holder for an app update: download path, description text and a flag for whether
 * the update is forced.
 */
package com.syviria.oldapp.dreambook.model;

import java.io.Serializable;

public class NewVersionInfo implements Serializable {
	/**
	 * Fixed so serialized instances stay readable when compatible changes are made to the class.
	 */
	private static final long serialVersionUID = 11830000510086180L;
	
	private String mAppDownloadPath;
	private boolean isForce;
	
	public String getAppDownloadPath() {
		return mAppDownloadPath;
	}
	public void setAppDownloadPath(String mAppDownloadPath) {
		this.mAppDownloadPath = mAppDownloadPath;
	}
	public String getNewVersionDesc() {
		return mNewVersionDesc;
	}
	public void setNewVersionDesc(String mNewVersionDesc) {
		this.mNewVersionDesc = mNewVersionDesc;
	}
	private String mNewVersionDesc;
	public boolean isForce() {
		return isForce;
	}
	public void setForce(boolean isForce) {
		this.isForce = isForce;
	}
	
	
	
}
