/*
 * Shows the rocket card's online reading screen: one strip of photo thumbnails per page, with the
 * photo for the current page highlighted, plus controls for back, help, share, album and
 * recording. Portrait uses a horizontal strip and landscape a vertical one. On each rotation the
 * same photo item views are detached into mPhotoList, reversed, and re-attached to the newly
 * inflated layout. That is why setPageNav mirrors the index in landscape. Selection goes through
 * setPageNav, which is reached again through the handler's SCROLL_DOWN message once the strip has
 * a height.
 */
package com.syviria.oldapp.dreambook.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.constant.MXRConstant;
import com.syviria.oldapp.dreambook.model.Audio;
import com.syviria.oldapp.dreambook.model.BaseAction;
import com.syviria.oldapp.dreambook.model.Button3D;
import com.syviria.oldapp.dreambook.model.CustomBitmap;
import com.syviria.oldapp.dreambook.model.IOnLineListener;
import com.syviria.oldapp.dreambook.model.Marker;
import com.syviria.oldapp.dreambook.util.ARUtil;
import com.syviria.oldapp.dreambook.util.JSONBuild;
import com.syviria.oldapp.dreambook.util.ScreenUtil;
import com.syviria.oldapp.dreambook.view.dialog.ShowChooseBookDialog;
import com.syviria.oldapp.dreambook.view.widget.OpeartionGalleryView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * Card4D Rocket 火箭卡
 *
 */
public class Card4DRocketOnlineReadFragment extends OnLineReadFragment implements IOnLineListener, View.OnClickListener{
	/*********************** 初始化 控件 ********************/
	//左上角和右上角的缩略图按钮
	private ImageView mThumbnailView, mModel;
	
	private ImageView mMarkBackground;
	/**
	 * Holding area for the photo item views while the orientation is being switched; it is filled
	 * by getPhotosView and drained into the new strip by addPhotos.
	 */
	private List<View> mPhotoList = new ArrayList<View>();
	private View mOnlinePortraitView, mOnlineLandView, mLeftHelpView,
			mScanHelpView, mShareView;
	private HorizontalScrollView mPhotosHSV;
	/**
	 * Time of the last click that onClick accepted, used for its one-second debounce.
	 */
	private long mCurrentTime = 0;
	private ShowChooseBookDialog chooseBookDialog;
	private OpeartionGalleryView mOpeartionGalleryView;
	//横屏下的高度 高度和宽度一样
	private int mLandViewHeight = 0;
	private ScrollView mPhotoSV;
	private final int DELAY = 50;
	private final int SCROLL_DOWN = 1;
	/**
	 * Runs on the thread that created the fragment, so the SCROLL_DOWN retries and the later
	 * navigation call both happen on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Re-queues itself every 50 ms while the strip has not been laid out yet (height 0),
			// then re-applies navigation for mCurrentImageIndex so the scroll offsets are computed
			// from real sizes.
			case SCROLL_DOWN:
				//如果图片列表的高度为 0，稍后再试
				if (mPhotosLL.getHeight() == 0)
					mHandler.sendEmptyMessageDelayed(SCROLL_DOWN, 50);
				else
					//设置页视图的显示
					mContext.setPageNavByMarkerIndex(mCurrentImageIndex);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Registers this fragment as its own online listener so the base class forwards the
	 * IOnLineListener callbacks here.
	 */
	public Card4DRocketOnlineReadFragment() {
		setIOnLineListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//没有父容器时不加载
		if(container == null)
			return null;
		mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_online_content_layout,container, false);
		//隐藏起来
		mRootView.setVisibility(View.INVISIBLE);
		super.onCreateView(inflater, container, savedInstanceState);
		return mRootView;
	}

	/**
	 * Creates a new dialog only when none exists or the previous one is no longer showing; in both
	 * cases its contents are refreshed from mImages.
	 */
	public void showChooseBookDialog(int[] mImages) {
		if(chooseBookDialog == null || !chooseBookDialog.isShowing()){
			chooseBookDialog = new ShowChooseBookDialog(mContext);
			chooseBookDialog.setCancelable(true);
			chooseBookDialog.show();
		}
		sortChhoseViews(mImages);
		
	}

	/**
	 * 将分类的标签显示在 dialog 中
	 * @param mImages
	 */
	public void sortChhoseViews(int[] mImages){
		// Maps photo indices to photo entries and skips negative entries. For example [2, -1, 0]
		// yields photos 2 and 0 in that order. It must run after a dialog exists, because it
		// writes into chooseBookDialog.
		List mChooseBookList = new ArrayList();
		List photosList = mContext.getPhotos();
		for (int i = 0; i < mImages.length; i++) {
			if (mImages[i] >= 0) {
				mChooseBookList.add(photosList.get(mImages[i]));
			}
		}
		chooseBookDialog.setViews(mChooseBookList);
	}
	
	
	public void hideChooseBookDialog() {
		if(chooseBookDialog != null)
			chooseBookDialog.dismiss();
	}

	/**
	 * 把所有的东西装载上去返回
	 */
	@SuppressLint("InflateParams")
	@Override
	public void initOnLineView() {
		// Builds only the portrait layout, without the view listeners or photos that
		// initPortraitView adds on rotation.
		setPortraitView();
		mRootView.addView(mOnlinePortraitView);
		mOpeartionGalleryView = new OpeartionGalleryView(mContext, mRootView,this);
	}
	/**
	 * 竖版展示界面
	 */
	private void initPortraitView(){
		// Resets the toggle so that the next changeArHeadView call passes true to the gallery
		// animation.
		mFlag = true;
		setPortraitView();
		//callback
		setViewListener(1,mOnlinePortraitView);
		addPhotos(mPhotosLL, mPhotoList);
		mRootView.addView(mOnlinePortraitView);
		mOpeartionGalleryView = new OpeartionGalleryView(mContext, mRootView,this);
		getNewestBitmap(new File(MXRConstant.SCREEN_SHOT_PATH + mContext.getBookName()));
	}
	/**
	 * 横版展示界面
	 */
	private void initLandLayoutView(){
		mFlag = true;
		mOnlineLandView = LayoutInflater.from(mContext).inflate(R.layout.new_fragment_card_4d_dabaike_online_layout, null);
		View up = mOnlineLandView.findViewById(R.id.iv_thumbnail_up);
		View down = mOnlineLandView.findViewById(R.id.iv_thumbnail_down);
		up.setOnClickListener(this);
		down.setOnClickListener(this);
		setViewListener(2,mOnlineLandView);
		mARHeadView = mOnlineLandView.findViewById(R.id.fl_ar_head);
		mARBottomView = mOnlineLandView.findViewById(R.id.fl_parent_view);
		//返回
		mOnlineLandView.findViewById(R.id.iv_back).setOnClickListener(this);
		//绑定数据
		mPhotoSV = (ScrollView) mOnlineLandView.findViewById(R.id.hsv_photos);
		mPhotosLL = (LinearLayout) mOnlineLandView.findViewById(R.id.ll_photos);
		addPhotos(mPhotosLL,mPhotoList);
		mRootView.addView(mOnlineLandView);
		// Gives the vertical strip a minimum height of the screen height less a fixed dimension,
		// so it fills the landscape side column.
		mPhotosLL.setMinimumHeight((int) (ScreenUtil.getScreenHeight(mContext) - getResources().getDimension(R.dimen.login_register_40)));
		// The extra true argument creates the gallery in its landscape form; a new gallery is
		// created on every rotation.
		mOpeartionGalleryView = new OpeartionGalleryView(mContext, mRootView,this,true);
		getNewestBitmap(new File(MXRConstant.SCREEN_SHOT_PATH + mContext.getBookName()));
	}
	
	/**
	 * 设置竖版视图
	 */
	private void setPortraitView(){
		//加载视图
		mOnlinePortraitView = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_card_4d_dabaike_online_layout, null);
		//控件注册监听
		//左上角的标签显示
		mThumbnailView = (ImageView) mOnlinePortraitView
				.findViewById(R.id.iv_thumbnail_left);
		mThumbnailView.setOnClickListener(this);
		//右上角的标签显示
		mModel = (ImageView) mOnlinePortraitView
				.findViewById(R.id.iv_thumbnail_right);
		mModel.setOnClickListener(this);
		View mBack = mOnlinePortraitView.findViewById(R.id.iv_back);
		mShareView = mOnlinePortraitView.findViewById(R.id.iv_share);
		mBack.setOnClickListener(this);
		//绑定控件
		mPhotosHSV = (HorizontalScrollView) mOnlinePortraitView
				.findViewById(R.id.hsv_photos);
		mPhotosLL = (LinearLayout) mOnlinePortraitView
				.findViewById(R.id.ll_photos);
		//帮助界面
		mLeftHelpView = mOnlinePortraitView.findViewById(R.id.iv_left_help);
		mLeftHelpView.setOnClickListener(this);
		mScanHelpView = mOnlinePortraitView.findViewById(R.id.iv_scan_help);
		mScanHelpView.setOnClickListener(this);
	}
	
	/**
	 * Wires the buttons shared by both layouts. Share and camera clicks go to the host activity,
	 * and the rest go to this fragment. i is 1 for portrait and 2 for landscape.
	 */
	private void setViewListener(int i,View onlineView){
		View share = onlineView.findViewById(R.id.iv_share);
		View resume = onlineView.findViewById(R.id.iv_fuwei);
		View model_lock = onlineView.findViewById(R.id.iv_model_lock);
		share.setOnClickListener(mContext);
		resume.setOnClickListener(this);
		model_lock.setOnClickListener(this);
		mAlbumView = (ImageView) onlineView.findViewById(R.id.iv_album);
		mHasAlbumView = (ImageView) onlineView.findViewById(R.id.iv_has_album);
		mHasAlbumView.setOnClickListener(this);
		mCameraView = onlineView.findViewById(R.id.iv_camera);
		mCameraView.setOnClickListener(mContext);
		if(i == 1){
			mHasAlbumView.setRotation(0);
		}else{
			mCameraView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 屏幕方向变化时切换横竖屏视图
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		//把旧视图从保存的位置中移除，添加新视图上去
		mPhotoList.clear();
		mHandler.removeMessages(SCROLL_DOWN);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Detaches the photo items from the old strip before the old layout is removed, so
			// they can be moved into the new one.
			getPhotosView();
			mRootView.removeView(mOnlineLandView);
			initPortraitView();
		}else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			getPhotosView();
			mRootView.removeView(mOnlinePortraitView);
			initLandLayoutView();
		}
	}

	private void getPhotosView() {
		for (int i = 0; i < mPhotosLL.getChildCount(); i++) {
			// Inserting each child at index 0 reverses the order: children A, B, C become C, B, A.
			// This is why landscape and portrait show the photos in opposite order.
			mPhotoList.add(0, mPhotosLL.getChildAt(i));
		}
		if (mPhotosLL != null && mPhotosLL.getChildCount() > 0)
			mPhotosLL.removeAllViews();
	}

	/**
	 * Re-attaches each held item as a square, setting its height equal to its width. Items without
	 * LinearLayout params are not added. mLandViewHeight ends up holding the last item's side
	 * length.
	 */
	private void addPhotos(LinearLayout showPhotoLL,List<View> addViewList){
		for (int i = 0; i < addViewList.size(); i++) {
			ViewGroup item = (ViewGroup) addViewList.get(i);
			LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) item.getLayoutParams();
			if (mParams != null) {
				mParams.height = mParams.width;
				mLandViewHeight = mParams.height;
				//控件绑定
				ImageView mPhotoContentIV = (ImageView) item
						.findViewById(R.id.iv_photo_content);
				ImageView mPhotoRectIV = (ImageView) item
						.findViewById(R.id.iv_mark_bg);
				ImageView mPhotoBorderIV = (ImageView) item
						.findViewById(R.id.iv_line_frame);
				TextView mPhotoTV = (TextView) item
						.findViewById(R.id.tv_photo_selected);
				// 设置textview的距离
				int space = (int) getResources().getDimension(
						R.dimen.login_register_5);
				// Keeps the label's current measured height. Only its margins and bottom alignment
				// are changed.
				int photoTVHeight = mPhotoTV.getHeight();
				FrameLayout.LayoutParams photoTVParams = new FrameLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, photoTVHeight);
				photoTVParams.setMargins(space, space, space, space);
				photoTVParams.gravity = Gravity.BOTTOM;
				item.updateViewLayout(mPhotoTV, photoTVParams);
				//设置边距
				FrameLayout.LayoutParams mParents = new FrameLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				mParents.setMargins(space, space, space, space);
				item.updateViewLayout(mPhotoContentIV, mParents);
				item.updateViewLayout(mPhotoRectIV, mParents);
				item.updateViewLayout(mPhotoBorderIV, mParents);
				showPhotoLL.addView(item, mParams);
			}
		}
	}

	@Override
	public void onDestroyView() {
		if(mOpeartionGalleryView != null)
			mOpeartionGalleryView.stopVideoDownTimer();
		mHandler.removeMessages(SCROLL_DOWN);
		super.onDestroyView();
	}

    /**
     * 设置当前页导航，选中并滚动到对应的图片
     * @param imageIndex Marker's index based on sequence. Start at 0.
     * @param relatedIndexArray a list of related Marker's index.
     */
	@Override
	public void setPageNav(final int imageIndex, ArrayList<Integer> relatedIndexArray) {
		// The base class runs first. This method then updates only this fragment's thumbnail
		// strip.
		super.setPageNav(imageIndex, relatedIndexArray);
		if(mPhotosLL == null)
			return;
		// An index at or past the child count has no photo item, so the selection is skipped in
		// that case.
		if(imageIndex < mPhotosLL.getChildCount()){
			//传过来的是这个图片对应的下标 相对于mPhotos中的index
			mCurrentImageIndex = imageIndex;
			CustomBitmap mPhotoInfo = (CustomBitmap) mContext.getPhotos().get(mCurrentImageIndex);
			// In landscape the strip is reversed, so the child position is mirrored. With 5
			// photos, index 1 maps to child 3.
			int position = mCurrentImageIndex;
			//横屏逆序列表 反序调整
			if(mContext.isLandscape())
				position = mPhotos.size() - 1 - mCurrentImageIndex;
			ViewGroup item = (ViewGroup) mPhotosLL.getChildAt(position);
			//重置上一个选中项的UI界面
			if(mCurrentPhotoView != null){
				//每个条目左下角日期显示
				mCurrentPhotoView.setBackgroundResource(R.drawable.current_book_text_bg);
				((ViewGroup) mCurrentPhotoView.getParent()).findViewById(R.id.iv_line_frame).setVisibility(View.GONE);
			}
			//设置当前选中项的UI界面
			if(item != null && item.getChildCount() > 0){
				mCurrentPhotoView  = (TextView) item.findViewById(R.id.tv_photo_selected);
				//TextView 右下角背景 当前选中UI
				mCurrentPhotoView.setBackgroundResource(R.drawable.current_book_text_bg_pressed);
				//选中的图片框显示，其他隐藏掉
				item.findViewById(R.id.iv_line_frame).setVisibility(View.VISIBLE);
				if(mContext.isLandscape()){
					// Scrolls so the bottom of the selected item lines up with the bottom of the
					// viewport. With item height 200, position 3 and viewport height 600, the
					// scroll is 800 - 600 = 200.
					mPhotoSV.scrollTo(0, item.getHeight() * (position + 1) - mPhotoSV.getHeight());
				}else{
					//控制滑竖线
					mPhotosHSV.scrollTo(item.getWidth() * position, 0);
				}
				//黑板提示
				mMarkBackground = (ImageView) item.findViewById(R.id.iv_mark_bg);
				// The mark background is a first-visit hint. On the first selection it is hidden
				// and the page index is saved to the click-state file for this book's GUID.
				if(mMarkBackground.getVisibility() == View.VISIBLE){
					mMarkBackground.setVisibility(View.GONE);
					//存储点击过的状态
					JSONBuild.getInstance().saveMarkerClickState(ARUtil.getInstance().getMarkClickJsonPath(mContext.getGUID()),
							mPhotoInfo.getPageIndex());
				}
			}
		}
	}

	/**
	 * 显示左上角的帮助手指视图
	 */
	public void showLeftHelpView() {
		mLeftHelpView.setVisibility(View.VISIBLE);
	}

	/**
	 * 播放当前 Marker 对应的音频
	 */
	public void playCard4DRocketAudio(boolean bGoal) {
		//获取跟随着mCurrentImageIndex 变化的Marker
		Marker marker = mContext.getMarkerByIndex(mCurrentImageIndex);
		//遍历Button3D 找到 Audio Marker
		if (marker != null) {
			// Looks up the first 3D button bound to this marker's tracked event; without one there
			// is nothing to play.
			Button3D button3d = ARUtil.getInstance().getFirstButton3D(mContext.getEvents(), "DE_EVENT_TRACKED+"
					+ marker.getMarkerID());
			if(button3d == null)
				return;
			BaseAction baseAction = ARUtil.getInstance().hasAudioAction(mContext.getEvents(), button3d);
			//如果找到了 Audio
			if (baseAction != null && baseAction instanceof Audio) {
				// When bGoal is true, the activity is told about the marker change before the
				// audio starts.
				if(bGoal)
					mContext.MsgBaiKeBookOtherMarkerChanged(mCurrentImageIndex);
				mContext.playAudio((Audio) baseAction);
			}
		}
	}

	@Override
	public void setOnLineViewEnable(boolean axis) {
		
	}


	@Override
	public void setOnLineTrackState(boolean visible) {
	}

	@Override
	public void setARHeadView() {
		if(mARHeadView == null)
			return;
		// Toggles the head view between visible and gone, with animation; an INVISIBLE head view
		// is left as it is.
		switch (mARHeadView.getVisibility()) {
		case View.VISIBLE:
			setARHeadViewVisible(false, true);
			break;
		case View.GONE:
			setARHeadViewVisible(true, true);
			break;
		}
	}
	/**
	 * 改变头部ArHeadView
	 */
	private void changeArHeadView() {
		// Passes the current flag to the gallery animation, then flips it, so successive calls
		// alternate true and false.
		setOpeartionGalleryViewAnimation(mFlag);
		mFlag = !mFlag;
	}

	@Override
	public void startNavgationTimer() {
		// Cancels any earlier countdown first, so only the most recent call's four-second hide
		// takes effect.
		super.stopTimer();
		//定时4s 隐藏AR HeadView 的 View
		mNavTimer = new Timer();
		mNavTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Timer tasks run on the Timer's own thread, so the view change is posted to the
				// UI thread.
				mContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						setARHeadViewVisible(false, true);
					}
				});
			}
		}, 4000);
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		// Ignores any click within one second of the last accepted one. The absolute value also
		// rejects clicks when the clock has moved back by less than a second.
		if (Math.abs(System.currentTimeMillis() - mCurrentTime) < 1000){
			return;
		}
		mCurrentTime = System.currentTimeMillis();
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.iv_back) {
			stopRecordVideo();
			// In custom-scan mode, back exits only once the share text has been shown; otherwise
			// it plays the share animation instead of leaving.
			if (mContext.mCustomBookScanList >0) {
				if (mContext.hasShowShareText) {
					mContext.finish();
				}else{
					mContext.operaCustomShareAnim(mShareView);
				}
			} else {
				// With more than five photos, the user is asked to confirm before leaving; with
				// five or fewer the activity closes at once.
				if (mPhotos.size() > 5)
					mContext.showBaikeBackCtrlViewDialog();
				else
					mContext.finish();
			}
		} else if (id == R.id.iv_thumbnail_up
				|| id == R.id.iv_thumbnail_down
				|| id == R.id.iv_thumbnail_left
				|| id == R.id.iv_thumbnail_right) {
			// All four thumbnail buttons, in portrait and landscape, do the same thing: toggle the
			// gallery and re-select the current photo.
			showBottomScrollView();
		} else if (id == R.id.iv_left_help) {//左侧指引
			mLeftHelpView.setVisibility(View.GONE);
		} else if (id == R.id.iv_scan_help) {//扫描指引
			mScanHelpView.setVisibility(View.GONE);
		}
	}

	/**
	 * 展示 ARHeadView 的 view
	 */
	public void showBottomScrollView(){
		changeArHeadView();
		// The delayed message lets the gallery change settle before navigation re-scrolls the
		// strip.
		mHandler.sendEmptyMessageDelayed(SCROLL_DOWN, DELAY);
	}
	
	/**
	 * 设置ArHeader 展开的动画 更改控制CameraPageView 展开
	 */
	private void setOpeartionGalleryViewAnimation(boolean b) {
        if (mOpeartionGalleryView != null) {
            mOpeartionGalleryView.setParentViewAnimation(b);
        }
	}
	/**
	 * 缩略图放大动画
	 */
	private void setThumbNailAnimation(){
		if(mThumbnailView != null){//放大动画
			// Scales the thumbnail on both axes from 0 to full size together, linearly, over two
			// seconds.
			ObjectAnimator a = ObjectAnimator.ofFloat(mThumbnailView, "scaleX", 0F,1F);
			ObjectAnimator b= ObjectAnimator.ofFloat(mThumbnailView, "scaleY", 0F, 1F);
			AnimatorSet animSet = new AnimatorSet();
			animSet.setDuration(2 * 1000);
			animSet.setInterpolator(new LinearInterpolator());
			animSet.playTogether(a, b);
			animSet.start();
		}
	}

	@Override
	public void setImageIndex4Inactive() {
		// Returns to the first photo and scrolls the horizontal strip to its start before
		// selecting it again.
		mCurrentImageIndex = 0;
		mPhotosHSV.scrollTo(0, 0);
		setPageNavByMarkerIndex(mCurrentImageIndex);
	}

	@Override
	public void stopOnLineTimer() {
		
	}
	@Override
	public void stopRecordVideo() {
		// Stops recording only when one is in progress, passing false to stopRecord.
		if(mOpeartionGalleryView != null && mOpeartionGalleryView.isVideoRecording())
			mOpeartionGalleryView.stopRecord(false);
	}
}
