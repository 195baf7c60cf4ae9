/*
 * Pairs a bitmap with a marker index, a page index and a marker id for a piece of custom content.
 * The card page index follows the page index: both the constructor and setPageIndex copy the page
 * into it. Only setCardPageIndex can make the two differ.
 */
package com.syviria.oldapp.dreambook.model;

import android.graphics.Bitmap;

/** 定制类
 * @Description 定制需要动画id 类型 bitmap 动画的链接
 *
 */
public class CustomBitmap {
	
	private int mMarkerIndex = 0;		//动画id
	private String mPageIndex = "0";	//页码
	private Bitmap mBitmap = null;		//bitmap 图片
	private String markerId="P00";		//当前定制的类型 静态  动态
	private String mCardPageIndex = "0";//卡片定制时表示卡片的种类
	
	public CustomBitmap(int mMarkerIndex, String mPageIndex, Bitmap mBitmap, String markerId) {
		this.mMarkerIndex = mMarkerIndex;
		this.mPageIndex = mPageIndex;
		this.mBitmap = mBitmap;
		// The card index starts as a copy of the page index and stays equal to it until
		// setCardPageIndex overrides it.
		this.mCardPageIndex = mPageIndex;
		this.markerId=markerId;
	}
	public String getPageIndex() {
		return mPageIndex;
	}
	public void setPageIndex(String mPageIndex) {
		this.mPageIndex = mPageIndex;
		// Resetting the page also resets the card index, overwriting any value given earlier to
		// setCardPageIndex.
		this.mCardPageIndex = mPageIndex;
	}
	public Bitmap getBitmap() {
		return mBitmap;
	}
	public void setBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}
	public int getMarkerIndex() {
		return mMarkerIndex;
	}
	public void setMarkerIndex(int mMarkerIndex) {
		this.mMarkerIndex = mMarkerIndex;
	}
	public String getCardPageIndex() {
		return mCardPageIndex;
	}
	public void setCardPageIndex(String mCardPageIndex) {
		this.mCardPageIndex = mCardPageIndex;
	}
	public String getMarkerId() {
		return markerId;
	}

	@Override
	public String toString() {
		// The string includes the bitmap's own toString but leaves out markerId.
		return "CustomBitmap{" +
				"mMarkerIndex=" + mMarkerIndex +
				", mPageIndex='" + mPageIndex + '\'' +
				", mBitmap=" + mBitmap +
				", mCardPageIndex='" + mCardPageIndex + '\'' +
				'}';
	}
}
