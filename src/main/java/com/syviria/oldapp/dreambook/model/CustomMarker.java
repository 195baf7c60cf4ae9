/*
 * Tracks the user-added pages of one book page as a list of PageMarker objects kept sorted by num.
 * A cursor, mCurrentAddPageIndex, is 1-based, and 0 stands for the "new" slot. addPageMarker
 * inserts in order and raises the counters. The removal methods delete the marker's image file and
 * its json file under mUGCJsonFolder, then adjust the cursor and mCurTotalNum. The scroll-edge
 * checks compare the cursor with mCurTotalNum, not with the list size, so that counter must keep
 * pace with the list.
 */
package com.syviria.oldapp.dreambook.model;

import android.text.TextUtils;

import com.syviria.oldapp.dreambook.util.FileOperator;

import java.util.ArrayList;
import java.util.List;

public class CustomMarker {
	
	private int mPageIndex = 0;
	/**
	 * Raised by addPageMarker and lowered by both removal methods. setCurTotalNum can overwrite
	 * it, so it is not derived from the list.
	 */
	private int mCurTotalNum = 0;
	/**
	 * Raised only by adds with isAdd true; removals never lower it.
	 */
	private int mTotalAddedNum = 0;
	private int mCurrentAddPageIndex = 0;
	private String markerId= "";		//当前定制的类型 静态  动态
	//该列表长度是动态变化的
	private List<PageMarker> mPageMarkers = null;
	
	/**
	 * Used as a plain string prefix, since getAddedPageJsonPath inserts no separator. It must end
	 * with its own separator for the json path to land inside the folder.
	 */
	private String mUGCJsonFolder = null;
	
	public CustomMarker()
	{
		mPageMarkers = new ArrayList<PageMarker>();
	}

	public String getMarkerId() {
		return markerId;
	}

	public void setMarkerId(String markerId) {
		this.markerId = markerId;
	}

	/**
	 * 设置该addPageMarker列表所对应的总的页码
	 * @return void
	 */
	public void setPageIndex(int pageIndex)
	{
		this.mPageIndex = pageIndex;
	}
	
	/**
	 * 获取该addPageMarker列表所对应的总的页码
	 * @return int
	 */
	public int getPageIndex()
	{
		return this.mPageIndex;
	}
	
	public void setUGCJsonFolder(String ugcJsonFolder)
	{
		this.mUGCJsonFolder = ugcJsonFolder;
	}
	
	/**
	 * 获取增加当前页面的总次数（减去删除的次数）
	 * @return int
	 */
	public int getCurTotalNum()
	{
		return this.mCurTotalNum;
	}

	/**
	 * 设置增加当前页面的总次数（减去删除的次数）
	 * @return void
	 */
	public void setCurTotalNum(int curTotalNum)
	{
		this.mCurTotalNum = curTotalNum;
	}

	/**
	 * 根据PageMarker列表的长度,判断下一个PageMarker的Num值
	 * @return int
	 */
	public int getNextNum()
	{
		// Returns the list size, so it is an unused num only while the existing nums are exactly 0
		// to size-1. For example, nums 0, 1, 2 give 3.
		return mPageMarkers.size();
	}
	
	@Deprecated
	public int getTotalAddedNum()
	{
		return this.mTotalAddedNum;
	}
	
	public void setTotalAddedNum(int totalAddedNum)
	{
		this.mTotalAddedNum = totalAddedNum;
	}
	
	public int getCurrentAddPageIndex()
	{
		return this.mCurrentAddPageIndex;
	}
	
	public void setCurrentAddPageIndex(int curPageIndex)
	{
		this.mCurrentAddPageIndex = curPageIndex;
	}
	
	public int getRealTotalAddedNum(int markerNum)
	{
		// Returns the 1-based list position of the first marker whose num matches, or 0 when none
		// does. For example, nums [2, 5, 7] with markerNum 5 give 2.
		if(mPageMarkers != null && mPageMarkers.size()>0)
		{
			for(int i=0;i<mPageMarkers.size();i++)
			{
				PageMarker pageMarker = mPageMarkers.get(i);
				if(pageMarker != null&&pageMarker.getNum()==markerNum)
				{
					return (i+1);
				}
			}
		}
		
		return 0;
	}
	
	/**
	 * 表示增加页面
	 * @return void
	 */
	public void incCurrentAddPageIndex()
	{
		this.mCurrentAddPageIndex++;
	}
	
	/**
	 * 表示前一页
	 * @return void
	 */
	public void decCurrentAddPageIndex()
	{
		// Never goes below 0, the "new" slot.
		if(this.mCurrentAddPageIndex > 0)
			this.mCurrentAddPageIndex--;
	}
	
	/**
	 * 表示是否到左边缘了
	 * @return boolean
	 */
	public boolean isScrollLeftMargin()
	{
		/* 0为新增的，1为第一张增加的，依次行推。*/
		return (this.mCurrentAddPageIndex == 0);
	}
	
	/**
	 * 表示是否到右边缘了
	 * @return boolean
	 */
	public boolean isScrollRightMargin()
	{
		// A cursor at or past mCurTotalNum counts as the right edge. With 3 markers, a cursor of 3
		// is already at the edge.
		return (this.mCurrentAddPageIndex >=this.mCurTotalNum);
	}
	
	/**
	 * 表示增加一个pageMarker
	 * 主要是根据num序列
	 * @return void
	 */
	public void addPageMarker(PageMarker pageMarker, boolean isAdd) {
		if (pageMarker == null)
			return;
		if (mPageMarkers == null)
		{
			mPageMarkers = new ArrayList<PageMarker>();
		}
		
		// Scans for the first marker whose num is larger and inserts before it, so equal nums go
		// after existing ones. For example, inserting num 3 into [1, 3, 4] stops at index 2 and
		// gives [1, 3, 3, 4]. Null entries are skipped by the comparison.
		if (mPageMarkers.size() != 0) {
			int index = 0;
			for (index = 0; index < mPageMarkers.size(); index++)
			{	
				PageMarker curPageMarker = (PageMarker) mPageMarkers.get(index);
				if (curPageMarker != null) {
					if (curPageMarker.getNum() > pageMarker.getNum()) {
						break;
					}
				}
			}
			// The loop index never exceeds the size, so these two branches cover every outcome.
			if (index == mPageMarkers.size()) {
				mPageMarkers.add(pageMarker);
				} else if (index < mPageMarkers.size()) {
					mPageMarkers.add(index, pageMarker);
			}
		} else {
			if (pageMarker != null) {
				mPageMarkers.add(pageMarker);
			}
		}
		
		// Runs after any non-null insertion, whichever branch placed the marker.
		this.mCurTotalNum++;
		if(isAdd)
		{
			this.mTotalAddedNum++;
		}
	}
	
	public PageMarker getPageMarkerByIndex()
	{
		// Uses the 1-based cursor: 1 reads list element 0. A cursor of 0 (the new slot) or one
		// past the end returns null.
		if((this.mPageMarkers != null)
				&&(this.mCurrentAddPageIndex<=this.mPageMarkers.size())&&(this.mCurrentAddPageIndex >=1))
		{
			return mPageMarkers.get(this.mCurrentAddPageIndex-1);
		}
		return null;
	}
	
	/**
	 * 获取指定位置的PageMarker
	 * @return PageMarker
	 */
	public PageMarker getPageMarkerByIndex(int index)
	{
		// Unlike the overload without arguments, this index is 0-based.
		if((this.mPageMarkers != null)
				&&(index<this.mPageMarkers.size())&&(index >=0))
		{
			return mPageMarkers.get(index);
		}
		return null;
	}
	
	/**
	 * 获取PageMarkers的个数
	 * @return int
	 */
	public int getPageMarkersSize()
	{
		if(this.mPageMarkers!=null)
		{
			return this.mPageMarkers.size();
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * 删除当前页面相应PageMarker
	 * @return void
	 */
	public void removePageMarkerByIndex()
	{
		// Removes the marker under the cursor. Its files are deleted before the list entry, and
		// then the cursor steps back one, landing on the previous page or on 0.
		if((this.mPageMarkers != null)
				&&(this.mCurrentAddPageIndex<=this.mPageMarkers.size())&&(this.mCurrentAddPageIndex >=1))
		{
			PageMarker pageMarker = getPageMarkerByIndex(this.mCurrentAddPageIndex-1);
			if(pageMarker!=null)
			{
				String imageURL = pageMarker.getURL("");
				FileOperator.delFile(imageURL);
				
				// Returns null when no json folder is set, and the json delete is then skipped.
				String jsonPath = getAddedPageJsonPath(pageMarker);
				if(!TextUtils.isEmpty(jsonPath))
					FileOperator.delFile(jsonPath);
				
				mPageMarkers.remove(pageMarker);
			}
			this.mCurrentAddPageIndex--;
			this.mCurTotalNum--;
		}
	}
	
	/**
	 * 删除指定位置（从1开始）的PageMarker
	 * @return void
	 */
	public void removePageMarkerByIndex(int index)
	{
		// Here the index is 1-based: 1 removes list element 0. For example, with [a, b, c] and the
		// cursor at 3 on c, removing 2 deletes b and moves the cursor to 2, still on c.
		if((this.mPageMarkers != null)
				&&(index<=this.mPageMarkers.size())&&(index >=1))
		{
			PageMarker pageMarker = getPageMarkerByIndex(index-1);
			if(pageMarker!=null)
			{
				String imageURL = pageMarker.getURL("");
				FileOperator.delFile(imageURL);

				String jsonPath = getAddedPageJsonPath(pageMarker);
				if(!TextUtils.isEmpty(jsonPath))
					FileOperator.delFile(jsonPath);
				
				mPageMarkers.remove(pageMarker);

			}
			// The current position is decremented only when the removed index is at or before
			// it.
			if(index <= this.mCurrentAddPageIndex)
				this.mCurrentAddPageIndex--;
			this.mCurTotalNum--;
		}
	}
	
	public boolean isEmpty()
	{
		// Looks only at the list, not at mCurTotalNum.
		return (mPageMarkers==null || mPageMarkers.size()<=0);
	}
	
	//获取页面标签路径
	private String getAddedPageJsonPath(PageMarker pageMarker)
	{
		String addedPageJsonPath = null;
		if((pageMarker != null)&&(!TextUtils.isEmpty(this.mUGCJsonFolder)))
		{
			// For example, folder "/ugc/", page 4 and num 2 give "/ugc/4-2.json".
			addedPageJsonPath = new StringBuffer().append(mUGCJsonFolder)
					.append(mPageIndex).append("-")
					.append(pageMarker.getNum()).append(".json").toString();
		}
		
		return addedPageJsonPath;
	}
}
