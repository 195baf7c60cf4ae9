/*
 * A book page record holding page ID, marker ID, course ID, page index and an electronic-page
 * flag, with a pipe-separated toString.
 */
package com.syviria.oldapp.dreambook.model;

public class Page {

	/**
	 * IDs start null and print as "null" in toString.
	 */
	private String mID = null;

	private String mMarkerID = null;

	private String mCourseID = null;

	/**
	 * Index starts at 0 and the electronic flag at true, so a page whose values were never set
	 * counts as electronic.
	 */
	private int mPageIndex = 0;

	private boolean mElectronicPage = true;

	public String getID() {
		return mID;
	}

	public void setID(String pageID) {
		this.mID = pageID;
	}

	public String getMarkerID() {
		return mMarkerID;
	}

	public void setMarkerID(String markerID) {
		this.mMarkerID = markerID;
	}

	public int getPageIndex() {
		return mPageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.mPageIndex = pageIndex;
	}

	public String getCourseID() {
		return mCourseID;
	}

	public void setCourseID(String courseID) {
		this.mCourseID = courseID;
	}

	public boolean isElectronicPage() {
		return mElectronicPage;
	}

	public void setElectronicPage(boolean electronicPage) {
		this.mElectronicPage = electronicPage;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("mID:");
		buffer.append(mID);
		buffer.append("|mMarkerID:");
		buffer.append(mMarkerID);
		buffer.append("|mCourseID:");
		buffer.append(mCourseID);
		buffer.append("|mPageIndex:");
		buffer.append(mPageIndex);
		// This label has no colon, so output ends like "|mPageIndex:3|mElectronicPagetrue".
		buffer.append("|mElectronicPage");
		buffer.append(mElectronicPage);
		return buffer.toString();
	}

}
