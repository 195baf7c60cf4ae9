/*
 * A purchasable book built on BookInfo, adding description, publisher, remaining unlock count, tag
 * list, list ID, download percentage and code ID. parseJson maps a JSON object onto these fields
 * and onto the inherited setters. The cover path is stored encoded and read back with a date
 * string, derived from the creation date, appended.
 */
package com.syviria.oldapp.dreambook.model;

import com.syviria.oldapp.dreambook.util.ARUtil;
import com.syviria.oldapp.dreambook.util.MethodUtil;

import org.json.JSONObject;

public class PurchaseBook extends BookInfo {
	
	private String mBookDesc;
	
	private String mPublisherName;
	
	private int mSurplusUnlockTimes = 0;
	
	private String mBookTagList;
	
	private String mBookListID;
	
	private float downloadPercent = 0.0F;
	
	private int codeID = 0;
	
	@Override
	public String getCoverImagePath() {
		// The suffix is computed on each call from the current mCreateDate, so the value returned
		// differs from what was passed to setCoverImagePath.
		return mCoverImagePath+ARUtil.getInstance().getDateString(mCreateDate);
	}

	@Override
	public void setCoverImagePath(String coverImagePath) {
		mCoverImagePath = MethodUtil.getInstance().encode(coverImagePath);
	}

	public String getBookDesc() {
		return mBookDesc;
	}

	public void setBookDesc(String bookDesc) {
		this.mBookDesc = bookDesc;
	}
	
	public String getPublisherName() {
		return mPublisherName;
	}

	public void setPublisherName(String publisherName) {
		this.mPublisherName = publisherName;
	}

	public int getSurplusUnlockTimes() {
		return mSurplusUnlockTimes;
	}

	public void setSurplusUnlockTimes(int surplusUnlockTimes) {
		this.mSurplusUnlockTimes = surplusUnlockTimes;
	}
	

	@Override
	public float getDownloadPercent() {
		return downloadPercent;
	}

	@Override
	public void setDownloadPercent(float downloadPercent) {
		this.downloadPercent = downloadPercent;
	}
	
	public int getCodeID() {
		return codeID;
	}

	public void setCodeID(int codeID) {
		this.codeID = codeID;
	}

	public String getBookTagList() {
		return mBookTagList;
	}

	public void setBookTagList(String bookTagList) {
		this.mBookTagList = bookTagList;
	}

	public String getBookListID() {
		return mBookListID;
	}

	public void setBookListID(String bookListID) {
		this.mBookListID = bookListID;
	}

	/**
	 * json must be non-null, since optString is called on it directly; missing keys yield "" for
	 * strings and 0 for numbers from the opt methods.
	 */
	public void parseJson(JSONObject json) {
		setGUID(json.optString("bookGUID"));
		setBookName(json.optString("bookName"));
		// The cover is set before the creation date, which does no harm because the getter reads
		// mCreateDate only when called.
		setCoverImagePath(json.optString("bookCoverURL"));
		setBookSize(json.optLong("bookSize"));
		setCreateDate(json.optString("bookCreateTime"));
		setFileListURL(json.optString("bookFilelistURL"));
		setPublisherName(json.optString("publisherName"));
		setBookDesc(json.optString("bookDESC"));
		setSurplusUnlockTimes(json.optInt("surplusUnlockTimes"));
		setUnlockType(json.optInt("bookUnlockType"));
		setLockedPage(json.optString("bookLockedPage"));
		setCodeID(json.optInt("codeID"));
		setBookType(json.optString("bookType"));
	}

}
