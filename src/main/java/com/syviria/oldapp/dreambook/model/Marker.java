/*
 * Links a marker ID and file path to the Page it belongs to and to a Region, and derives a page
 * index and a folder name from them.
 */
package com.syviria.oldapp.dreambook.model;

import android.text.TextUtils;

import com.syviria.oldapp.dreambook.util.FileOperator;

public class Marker {

	private String mID = null;

	private String mPath = null; // Marker存放路径

	private Page mPage = null; // Marker对应课本页面

	private Region mRegion = null; // Marker数据区域

	public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		this.mPath = path;
	}

	public String getMarkerID() {
		return mID;
	}

	public void setMarkerId(String markerId) {
		this.mID = markerId;
	}

	public Page getPage() {
		return mPage;
	}

	public void setPage(Page page) {
		this.mPage = page;
	}

	public int getPageIndex() {
		// -1 stands for no page attached; otherwise the page's own index is returned.
		int pageIndex = -1;
		if (mPage != null) {
			pageIndex = mPage.getPageIndex();
		}
		return pageIndex;

	}

	public Region getRegion() {
		return mRegion;
	}

	public void setRegion(Region region) {
		this.mRegion = region;
	}

	public String getFolderName() {
		// With no path the marker ID is the folder name; otherwise the file name loses its last
		// extension, e.g. "m01.dat" gives "m01", "a.b.c" gives "a.b", and "m01" is returned
		// unchanged.
		if (TextUtils.isEmpty(mPath)) {
			return mID;
		}
		String fileName = FileOperator.getFileNameByPath(mPath);
		int index = fileName.lastIndexOf(".");
		if (index < 0) {
			return fileName;
		} else {
			return fileName.substring(0, index);
		}
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("mID:");
		buffer.append(mID);
		buffer.append("|mPath:");
		buffer.append(mPath);
		// The page part is appended only when a page is set; the region is never printed.
		if (mPage != null) {
			buffer.append("|mPage:");
			buffer.append(mPage.toString());
		}
		return buffer.toString();
	}

}
