/*
 * Watches book downloads and, when a book of type "105" is reported as downloading, may open
 * OpenMgExperienceActivity for the first default book under tag 12. getInstance hands out one
 * shared instance, and init must store a context before registerDownloadListener or
 * showExprienceDilaog use it. The download manager then calls onDownLoading, which passes the book
 * GUID to showExprienceDilaog. The mGuids set limits each GUID to one prompt until
 * deleteDownloadBook removes it.
 */
package com.syviria.oldapp.dreambook.util;

import android.content.Context;
import android.content.Intent;

import com.syviria.oldapp.dreambook.activity.OpenMgExperienceActivity;
import com.syviria.oldapp.dreambook.manager.TagListManager;
import com.syviria.oldapp.dreambook.model.Book;
import com.syviria.oldapp.dreambook.model.IDownloadListener;
import com.syviria.oldapp.dreambook.model.LoadInfor;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.util.downloader.MXRDownloadManager;

import java.util.HashSet;

public class MagicglassUtils implements IDownloadListener{
	private static MagicglassUtils mMagicglassUtils;
	private Context mContext;
	/**
	 * Refreshed from ARUtil on every showExprienceDilaog call; while it is true, no prompt is
	 * shown.
	 */
	private boolean mHasExprience = false;
	private HashSet<String> mGuids = new HashSet<String>();
	public static MagicglassUtils getInstance(){
		if(mMagicglassUtils==null){
			mMagicglassUtils=new MagicglassUtils();
		}
		return mMagicglassUtils;
	}
	public void init(Context context){
		mContext=context;
	}
	public void registerDownloadListener(){
		MXRDownloadManager.getInstance(mContext).registerDownloadListener(mMagicglassUtils);
	}
	public void unregisterDownloadListener(){
		// Removes the listener by the shared instance's toString() value rather than by reference.
		MXRDownloadManager.getInstance(mContext).unregisterDownloadListener(mMagicglassUtils.toString());
	}
	@Override
	public void onDownLoading(LoadInfor loadInfor) {
		// A null loadInfor ends with no action on either branch, because the next check also needs
		// it to be non-null.
		if(loadInfor==null&&mHasExprience){
			return;
		}
		if(loadInfor!=null&&"105".equals(loadInfor.getBookType())){
			showExprienceDilaog(loadInfor.getBookGUID());
		}
	}
	@Override
	public void onDownloadSuccessful(LoadInfor loadInfor) {
		
	}
	public void deleteDownloadBook(String guid){
		mGuids.remove(guid);
	}
	@Override
	public void onUpdateQueueView() {
	}
	
	public void showExprienceDilaog(String guid){
		mHasExprience = ARUtil.getInstance().getMGExprience(mContext);
		String[] tagItem = TagListManager.getInstance(mContext).getDefaultBookByTagId(12);
		if(tagItem!=null&&tagItem.length>0){
			String mgGuid = tagItem[0];
			// A download of the tag's own book never triggers the prompt.
			if(guid.equals(mgGuid)){
				return;
			}
			Book book = MXRDBManager.getInstance(mContext).getBook(mgGuid);
			if(book!=null&&!book.hasRead()&&!mHasExprience && !mGuids.contains(guid)){
				mGuids.add(guid);
				Intent intent = new Intent(mContext, OpenMgExperienceActivity.class);
				intent.putExtra("guid", mgGuid);
				// Android requires this flag to start an activity from a non-Activity context, and
				// mContext is whatever init received.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}

		}
	}

}
