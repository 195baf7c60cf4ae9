/*
 * Feeds a Gallery with press banner images that repeat without end. With two or more banners the
 * count is Integer.MAX_VALUE, and each position maps to a banner by position modulo the list size.
 * Images load through the application's FinalBitmap, which receives the banner_disable bitmap for
 * its loading and failure images.
 */
package com.syviria.oldapp.dreambook.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.model.PressBanner;
import com.syviria.oldapp.dreambook.util.MethodUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class BannerAdapter extends BaseAdapter {
	private Context 	mContext = null;
	private FinalBitmap	mFinalBitmap = null;
	/**
	 * Read once in the constructor, so later changes to the list do not change the count or the
	 * modulo.
	 */
	private int			mSize = 0;
	private List<PressBanner> mList = null;
	private Bitmap		mDefaultBanner = null;
	
	public BannerAdapter(List<PressBanner> objects, Context context) {
		this.mContext = context;
		this.mList = objects;
		this.mSize = objects.size();
		this.mFinalBitmap = ((MainApplication) this.mContext.getApplicationContext()).getFinalBitmap();
		Resources res = mContext.getResources();
		mDefaultBanner = BitmapFactory.decodeResource(res, R.drawable.banner_disable);
	}
    /**
     * Zero or one banner returns the real size, so a single banner does not repeat. With 3 banners
     * the count is MAX_VALUE, and position 7 shows banner 7 % 3 = 1.
     */
    public int getCount() {
        if (mSize <= 1) {
            return mSize;
        } else {
            return Integer.MAX_VALUE;
        }
    }

    public Object getItem(int position) {
    	PressBanner pressBanner = mList.get(position % mSize);
        return pressBanner;
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.banner_item, null);
			// -1 for width and height is MATCH_PARENT.
			convertView.setLayoutParams(new Gallery.LayoutParams(-1, -1));
		}
		ImageView imgView = (ImageView) convertView.findViewById(R.id.gallery_image);
		// With no banners, the inflated view is returned without setting an image.
		if (mSize != 0) {
			PressBanner pressBanner = mList.get(position % mSize);
			mFinalBitmap.display(imgView, MethodUtil.getInstance().encode(pressBanner.getBannerURL()), mDefaultBanner, mDefaultBanner);
		}
		return convertView;
    }
}
