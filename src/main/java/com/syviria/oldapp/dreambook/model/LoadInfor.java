/*
 * A mutable record for one book: GUID, numeric id, name, type, size, load state, pause reason,
 * file-list URL, creation date, preview flag and part number, each with a plain getter and setter.
 * The eight-argument constructor fills every field except id, pause reason and part number, which
 * keep their defaults until set. clone returns a field-by-field copy that callers can change
 * without touching the source record.
 */
package com.syviria.oldapp.dreambook.model;

public class LoadInfor implements Cloneable {
	

	/**
	 * Part values; mPartNum starts at 0, the same value as PART_ALL.
	 */
	public static final int PART_ALL = 0; // 所有
	public static final int PART_ONE = 1; // 第一部分
	public static final int PART_TWO = 2; // 第二部分

	
	private String bookGUID;
	private int id;
	private String bookName;
	private long bookSize;
	private int loadState;
	private int pauseReason=0;
	private String bookType;
	private boolean isPreview;
	/**
	 * fileListURL starts as null but createDate as an empty string, so a no-arg instance returns
	 * null for one and "" for the other.
	 */
	private String fileListURL=null;
	private String createDate="";
	private int mPartNum = 0;

	public LoadInfor(){
		
	}
	public LoadInfor(String bookGUID, String bookName, String bookType, long bookSize,
			int loadState, String fileListURL, String createDate, boolean isPreview) {
		super();
		this.bookName = bookName;
		this.bookType = bookType;
		this.bookSize = bookSize;
		this.loadState = loadState;
		this.bookGUID = bookGUID;
		this.fileListURL=fileListURL;
		this.createDate=createDate;
		this.isPreview = isPreview;
	}
	
	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}


	public long getBookSize() {
		return bookSize;
	}
	

	public void setBookSize(long bookSize) {
		this.bookSize = bookSize;
	}


	public int getLoadState() {
		return loadState;
	}

	public void setLoadState(int loadState) {
		this.loadState = loadState;
	}
	
	public int getPauseReason() {
		return pauseReason;
	}

	public void setPauseReason(int pauseReason) {
		this.pauseReason = pauseReason;
	}


	public String getBookGUID() {
		return bookGUID;
	}

	public void setBookGUID(String bookGUID) {
		this.bookGUID = bookGUID;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public String getBookType() {
		return bookType;
	}

	public void setBookType(String bookType) {
		this.bookType = bookType;
	}
	
	public boolean isPreview() {
		return isPreview;
	}

	public void setPreview(boolean isPreview) {
		this.isPreview = isPreview;
	}

	public String getFileListURL() {
		return fileListURL;
	}

	public void setFileListURL(String fileListURL) {
		this.fileListURL = fileListURL;
	}
	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}


	public int getPartNum() {
		return mPartNum;
	}

	public void setPartNum(int mPartNum) {
		this.mPartNum = mPartNum;
	}
	
	@Override
	public LoadInfor clone() {
		// Every field is a primitive or a String, so the shallow copy from Object.clone shares
		// nothing mutable with the original; the catch branch cannot run because the class
		// implements Cloneable, and if it did the result would be null.
		LoadInfor loadInfor = null;
		try {
			loadInfor = (LoadInfor) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return loadInfor;
	}	
}
