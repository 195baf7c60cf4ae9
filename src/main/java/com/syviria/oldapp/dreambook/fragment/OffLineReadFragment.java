/*
 * Shows an offline book one page image at a time with a thumbnail strip, and lays the page's
 * preset and user-added buttons over it in two same-sized layers fitted to the page. onCreateView
 * builds the PGC and UGC managers from the host BaseARActivity's book path and wires the views;
 * 100 ms later it sizes the drag area, fills the strip and shows the first page. Page changes from
 * flings, thumbnail taps, changePage or setShowContent move mCurrentImageIndex, call setPageNav to
 * highlight the thumbnail, record read time and swap the image, then call resetButtonViews to
 * rebuild the buttons. User buttons come from dialogs and picker results through addCustomButton,
 * are stored in both managers, dragged in onTouch and re-edited or deleted from a long-press menu.
 * Book upload and audit go through Retrofit, the activity's audio callbacks drive a seek bar, and
 * subclasses supply page-adding, face-record and delete-page behaviour through abstract and empty
 * hook methods.
 */
package com.syviria.oldapp.dreambook.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syviria.collection.MXRDataCollect;
import com.syviria.common.manages.UserCacheManage;
import com.syviria.common.utils.UserCacheSharePreference;
import com.syviria.network.BaseObserver;
import com.syviria.network.RetrofitClient;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.activity.BaseARActivity;
import com.syviria.oldapp.dreambook.activity.FlashCardsActivity;
import com.syviria.oldapp.dreambook.activity.MXRARActivity;
import com.syviria.oldapp.dreambook.activity.RecommendDialogActivity;
import com.syviria.oldapp.dreambook.activity.SuggestionActivity;
import com.syviria.oldapp.dreambook.constant.MXRConstant;
import com.syviria.oldapp.dreambook.constant.MXRConstant.ACTION_TYPE;
import com.syviria.oldapp.dreambook.constant.MXRConstant.BOOK_TYPE;
import com.syviria.oldapp.dreambook.constant.MXRConstant.CARD_TYPE;
import com.syviria.oldapp.dreambook.constant.MXRConstant.EDIT_TYPE;
import com.syviria.oldapp.dreambook.constant.MXRConstant.HELP_TYPE;
import com.syviria.oldapp.dreambook.fragment.dialog.UploadPgcDialog;
import com.syviria.oldapp.dreambook.listen.AppRunningStatusCallbacks;
import com.syviria.oldapp.dreambook.listen.IAudioListener;
import com.syviria.oldapp.dreambook.model.Button3D;
import com.syviria.oldapp.dreambook.model.CustomBitmap;
import com.syviria.oldapp.dreambook.model.CustomMarker;
import com.syviria.oldapp.dreambook.model.CustomMarkers;
import com.syviria.oldapp.dreambook.model.IntegerPair;
import com.syviria.oldapp.dreambook.model.Marker;
import com.syviria.oldapp.dreambook.model.Size;
import com.syviria.oldapp.dreambook.model.StoreBook;
import com.syviria.oldapp.dreambook.model.Vector2D;
import com.syviria.oldapp.dreambook.model.Vector3D;
import com.syviria.oldapp.dreambook.model.pgc.CustomMarkerPage;
import com.syviria.oldapp.dreambook.model.pgc.CustomPageInfo;
import com.syviria.oldapp.dreambook.serverapi.AudiApi;
import com.syviria.oldapp.dreambook.serverapi.BookUpload;
import com.syviria.oldapp.dreambook.serverapi.UserPermission;
import com.syviria.oldapp.dreambook.serverapi.model.AudiModel;
import com.syviria.oldapp.dreambook.serverapi.model.EmptyModel;
import com.syviria.oldapp.dreambook.serverapi.model.UploadModel;
import com.syviria.oldapp.dreambook.serverapi.model.VerifyBookStatusBook;
import com.syviria.oldapp.dreambook.util.ARUtil;
import com.syviria.oldapp.dreambook.util.DIYUtils;
import com.syviria.oldapp.dreambook.util.DataStatistics;
import com.syviria.oldapp.dreambook.util.DateUtil;
import com.syviria.oldapp.dreambook.util.FileOperator;
import com.syviria.oldapp.dreambook.util.GucButtonAnimator;
import com.syviria.oldapp.dreambook.util.JSONBuild;
import com.syviria.oldapp.dreambook.util.MXRScreenOrientationCtrller;
import com.syviria.oldapp.dreambook.util.MaterialDialogUtil;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.util.PgcManager;
import com.syviria.oldapp.dreambook.util.ReadTimeUtils;
import com.syviria.oldapp.dreambook.util.UgcManager;
import com.syviria.oldapp.dreambook.util.XMLParse;
import com.syviria.oldapp.dreambook.util.qiniu.ITransferListener;
import com.syviria.oldapp.dreambook.util.qiniu.TransferTask;
import com.syviria.oldapp.dreambook.util.upload.QNUpload;
import com.syviria.oldapp.dreambook.view.dialog.CommentInputDialog;
import com.syviria.oldapp.dreambook.view.dialog.LightControlDialog;
import com.syviria.oldapp.dreambook.view.dialog.LoadingDialog;
import com.syviria.oldapp.dreambook.view.dialog.URLInputDialog;
import com.syviria.oldapp.dreambook.view.widget.CommentContentView;
import com.syviria.oldapp.dreambook.view.widget.CustomViewSwitcher;
import com.syviria.oldapp.dreambook.view.widget.ZoomableViewGroup;

import io.codetail.animation.ViewAnimationUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * Implements click, touch and long-click handling for the page and for button views, plus
 * orientation, zoom, audio-playback and seek-bar callbacks, so the host activity and widgets can
 * all call back into one object. The host must be a BaseARActivity, because onAttach and
 * setContext cast to it.
 */
public abstract class OffLineReadFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,View.OnLongClickListener, MXRScreenOrientationCtrller.IScreenOrientationListener,ZoomableViewGroup.ZoomCallable, IAudioListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "OffLineReadFragment";
    /**
     * Request code for the recommendation screen, which is opened from the last page or from the
     * recommend thumbnail. onActivityResult tests it before any picker code, restores the saved
     * list position and book list, and re-highlights the current page, because opening that screen
     * moved the highlight to the last thumbnail.
     */
    public static final int REQUEST_CODE_OPEN_RECOMMEND = 101;
    /**
     * Holds the button views that addView registers. Its started state decides, in onTouch and in
     * the gesture listener, whether a drag may move a button and whether a tap only stops the
     * animation instead of toggling the header and footer.
     */
    public GucButtonAnimator mGucButtonAnimator;
    /**
     * Read-time flag used by setPageNav and startCountNormal. While it is -1, a page change stops
     * the running read-time record before starting a new one. Any other value skips the stop once
     * and is then set back to -1.
     */
    public int             mCurrentCardIndex = -1;
    /************************ Content Views *****************************/
    protected BaseARActivity mContext = null;
    /**
     * 手势监听器
     */
    private   GestureDetector mGestureDetector = null;
    /**
     * 图片集合
     */
    protected List<CustomBitmap> mPhotos = null;
    /**
     * Marker图片的大小
     */
    private Size mMarkerSize = null;
    /************************ CUSTOM DRAG Data *************************/
    /**
     * 编辑状态
     */
    protected EDIT_TYPE mEditType = EDIT_TYPE.UN_EDIT;
    /**
     * 自定义拖拽的前一个的x坐标轴
     */
    private   int       mLastX    = 0;
    /**
     * 自定义拖拽的前一个的y坐标轴
     */
    private   int       mLastY    = 0;
    /**
     * 自定义拖拽的临时前一个的x坐标轴
     */
    private   int       mTempLastX= 0;
    /**
     * 自定义拖拽的临时前一个的y坐标轴
     */
    private   int       mTempLastY= 0;
    /**
     * 自定义拖拽的边界
     */
    protected Size      mMaxDragSize  = null;
    /************************ Custom Content Views *********************/
    /**
     * 滑动导航视图
     */
    protected HorizontalScrollView mPhotosHSV = null;
    /**
     * 滑动导航视图
     */
    protected LinearLayout         mPhotosLL  = null;
    /**
     * 缺省UGC父视图
     */
    protected FrameLayout          mDefaultParentView = null;
    /**
     * 自定义UGC父视图
     */
    protected FrameLayout          mCustomParentView  = null;
    /**
     * 阅读的图片内容切换视图
     */
    protected CustomViewSwitcher mContentView = null;
    /**
     * 当前滑动的图片
     */
    protected TextView        mCurrentPhotoView      = null;
    /**
     * 当前滑动的Thumbnail视图
     */
    protected ViewGroup       mCurrentThumbnailView  = null;
    /**
     * 垃圾桶视图
     */
    protected View            mRubbishView           = null;
    /**
     * 加载的视图
     */
    protected View            mRootView              = null;
    /**
     * Action type of the last user button made by addCustomButton. It is set back to UN_KNOW when
     * the edit panel opens, after every activity result whose code is not 1, and when the deleted
     * button was the last child of the custom layer.
     */
    protected ACTION_TYPE     mCustomCapture         = ACTION_TYPE.UN_KNOW;
    /**
     * Default UGC按钮的大小
     */
    private   int             mDefaultButtonSize     = 0;
    /**
     * 缺省的点击重复执行
     */
    protected boolean         mDefaultFlag           = true;
    /**
     * 自定义的点击重复执行
     */
    protected boolean         mCustomFlag            = true;
    /**
     * 朗读视图
     */
    protected View            mReadThroughView       = null;
    /**
     * 朗读是否可用
     */
    protected boolean         mIsReadThroughEnabled;
    /**
     * 上次点击的时间
     */
    protected long            mClickTime             = 0;
    /**
     * 照片的高度
     */
    private   int             mPhotoHeight           = 0;
    /**
     * 滑动缩略图的宽度大小
     */
    protected int             mPhotosHSVPerWidth     = 0;
    /**
     * 当前图片的索引
     */
    protected int             mCurrentImageIndex     = 0;
    /**
     * 点击标记的标识
     */
    private   boolean         mIsMarkerClick         = false;
    /**
     * 自定义的View是否移动
     */
    private   boolean         mIsCustomViewMoving    = false;
    /**
     * 自定义的View能否移动
     */
    private   boolean         mCanCustomViewMove     = false;
    /**
     * 滑动移动中
     */
    protected boolean         mIsContentMoving       = false;
    /**
     * 是否长按
     */
    private   boolean         mIsLongClickPerformed  = false;
    /**
     * Count of user buttons created by this fragment. addCustomButton reads getProperVector3D
     * before incrementing it, so the first button starts at the centre and the next six at
     * surrounding offsets. The count is never reset, so every later button starts at the centre
     * again.
     */
    private   int             mCurrentUGCIndex       = 0;
    /**
     * Bound checked by getProperVector3D: from a count of 7 on, new buttons get the zero position.
     */
    private   int             MAX_UGC_COUNT          = 7;
    private   int             mRubbishViewWidth           = 0;
    private   View            mHeadView              = null;
    protected View            mOperationView         = null;
    protected List<OrderView> mOrderViews         = null;
    private LoadingDialog dialog;
    /* 审核图标 */
    protected View            ivAudit;
    /* 上传图标 */
    protected ImageView       ivUpload;
    protected TextView        mShareBalloonView      = null;
    protected TextView        mAddOpenCloseBalloonView = null;
    protected List<String>    mBalloonData           = null;
    /** 隐藏提示*/
    private   Timer           mBalloonTimer          = null;
    /**
     * Milliseconds after startTimer before the share, open-close and feedback hints are hidden.
     */
    private final int         BALLOON_DURATION       = 5000;
    /**
     * Rotation angles in degrees, applied to the rotation property of button views. mAngle holds
     * the angle for the current orientation and starts at portrait, 0.
     */
    private int               mPortrait              = 0;
    /**
     * onScreenOrientationListener sets this to -180 when coming from -90 and to 180 when coming
     * from 90, so the step from the previous landscape angle is 90 degrees either way.
     */
    private int               mReversePortrait       = 180;
    private int               mLandScapeRight        = -90;
    private int               mLandScapeLeft         = 90;
    protected int             mAngle                 = mPortrait;
    /* 分享按钮 */
    protected View            mShareView             = null;
    /* 点亮按钮 */
    protected ImageView mLightView           = null;
    protected View            mExploreView           = null;
    /* 书籍名称 */
    protected TextView        mBookNameView          = null;
    protected ImageView       mArrawView             = null;
    /* 反馈 */
    protected View            mFeedbackView          = null;
    /* 反馈提示 */
    protected TextView        mFeedbackBalloonView   = null;
    /**
     * coin 数字的宽
     */
    private   int             mCoinNumWidth          = 0;
    /**
     * coin 数字的高
     */
    private   int             mCoinNumHeight         = 0;
    /**
     * 更改Marker的URL地址
     */
    protected String          mChangeMarkerURL       = null;
    /************************ PGC Data *****************************/
    /**
     * PGC管理器
     */
    protected PgcManager      mPgcManager            = null;
    /**
     * 自定义3D按钮定位信息
     */
    protected CustomMarkers   mCustomMarkers         = null;
    /************************ UGC Data *****************************/
    /**
     * UGC管理器
     */
    protected UgcManager      mUgcManager            = null;

    /**
     * 是否是DIY图书
     */
    private   boolean         isDiyBook              = false;
    /************************ Custom Marker Manager -Data **************************/
    /**
     * 当前的Marker
     */
    protected Marker          mCurrentMarker         = null;
    /**
     * 自定义的3D按钮定位信息JSON存放路径
     */
    protected String          mCustomMarkerPath      = null;
    /**
     * 自定义的Config+Audio JSON存放路径
     */
    protected String          mConfigJson            = null;
    /**
     * 分隔符
     */
    protected final String    STRIP_STR              = "-";
    /**
     * 卡片首页的页码偏移
     */
    protected int             mDeltaMarkerIndex      = 0;
    /**
     * 锁住的Marker页
     */
    protected int             mLockMarkerIndex       = -1;
    /**
     * 更换Marker图片的圆角半径
     */
    protected final float     mRoundPx               = 15.0F;
    /************************* 底部操作 **********************/
    protected View            mOfflineFooterParentView = null;
    protected View            mOfflineFooterView     = null;
    protected View            mAddComment            = null;
    protected View            mAddPageView           = null;
    protected View            mAddPageButton         = null; //“DIY添加页”按钮
    private   View            mAddRecordView         = null;
    private   View            mAddLinkView           = null;
    private   View            mAddFaceRecordView     = null;
    private   View            mAddPictureView        = null;
    private   View            mAddVideoView          = null;
    private   LinearLayout    mTooltipParentVertical   = null;
    private   LinearLayout    mTooltipParentHorizontal = null;
    /** open close */
    private   View            mOpenCloseView         = null;
    private   View            mUgcBgView;
    protected View            mCloseTooltipParentView= null;
    protected int             mScreenHeight          = 0;
    private   View            mUGCRubbishParentView  = null;
    /**
     * Base duration in ms of the circular reveal in setViewState: opening uses half of it, 300 ms,
     * and closing uses a sixth, 100 ms.
     */
    private final int         DURATION_TIME          = 600;
    private final int         CIRCLE_VALUE           = 360;
    /** 判定为点击的最大移动距离 */
    private   int             mDeltaOffset           = 3;
    /** 上一次统计阅读的页索引 */
    public    int             mLastPageIndex         = -1;
    protected View            mDeleteAddedPage       = null;

    /**
     * User buttons added since the custom layer last switched a child back to its normal
     * background. addView does that switch for the previous last child and clears this list before
     * adding the next view, so only the newest button keeps its "new" background.
     */
    private List<Button3D> mNewUgcButtons = new ArrayList<Button3D>();
    /** 初始显示的页 */
    public int creatPage = 0;
    /** 推荐列表当前位置 */
    private int             recommendCurrentPos = 0;
    private List<StoreBook> recommendBookList   = null;

    /**
     * Number of preset buttons placed since addCustomViews last reset it. Only while it is 0 can a
     * preset button get the start animation.
     */
    private int animButton = 0;

    /**
     * Keeps the activity as a BaseARActivity. Any other host activity makes this cast throw, and
     * every later method relies on mContext.
     */
    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        mContext = (BaseARActivity) activity;
    }

    /**
     * Reads pixel sizes from resources once. It runs after onAttach, which the three lookups
     * through mContext need.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mCoinNumWidth = getResources().getDimensionPixelSize(R.dimen.login_register_8);
        mCoinNumHeight= getResources().getDimensionPixelSize(R.dimen.login_register_14);
        mPhotoHeight = (int)mContext.getResources().getDimension(R.dimen.hsv_photos_height);
        mRubbishViewWidth = (int)mContext.getResources().getDimension(R.dimen.btn_rubbish_width);
        mDeltaOffset = (int)mContext.getResources().getDimension(R.dimen.login_register_3);
    }

    /**
     * With no container the fragment returns no view, and none of the setup below runs. mRootView
     * is read here but never inflated, so it must already hold the layout when this method runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(container == null)
            return null;
        // Cached for setPageNav and startCountNormal, which skip read-time records for DIY books.
        if(this instanceof DIYBookOffLineReadFragment){
            isDiyBook = true;
        }
        // The PGC manager is built first because the UGC manager is seeded with its button map, so
        // one page lookup in mUgcManager covers both kinds of buttons. initView below also uses
        // mPgcManager, through showAutiView.
        mPgcManager = new PgcManager(mContext, mContext.getBookPath(), mContext.getBookGuid());
        mUgcManager = new UgcManager(mContext.getBookPath());
        mUgcManager.addAllUgcs(mPgcManager.getButton3DMap());
        // Balloon texts must be loaded before initView, which assigns them to the hint views by
        // position: 0 for share, 1 for open-close, 2 for feedback.
        mBalloonData = ARUtil.getInstance().getBalloonData(mContext);
        // 阅读时长刷新
        mReadTimeUtils = new ReadTimeUtils(mContext.getBookPath());
        mReadTimeUtils.read();

        initView(mRootView);
        // 获取图片集合
        mPhotos        = mContext.getPhotos();
        // UGC按钮的大小
        mDefaultButtonSize     = (int) mContext.getResources().getDimension(R.dimen.model_3d_normal);
        // Falls back to 400 x 400 when neither the DIY cover nor the marker XML gives a size;
        // resetDragSize divides by these values.
        if(mContext.isDiyBook()){
            mMarkerSize = mContext.getDiyBookCoverSize();
        }else{
            mMarkerSize = XMLParse.getInstance().getMarkerSize();
        }
        if(mMarkerSize == null){
            mMarkerSize = new Size(400,400);
        }
        // Placeholder only; resetDragSize replaces it once the content view has been measured.
        mMaxDragSize       = new Size(400,400);
        mCustomMarkerPath   = ARUtil.getInstance().getCustomMarkerJsonPath(mContext.getBookPath());
        if(!TextUtils.isEmpty(mCustomMarkerPath)){
            FileOperator.newFolder(mCustomMarkerPath);
        }
        mConfigJson = ARUtil.getInstance().getCustomMarkerConfigPath(mContext.getBookPath());
        // 延迟加载图片和页面状态
        mContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScreenHeight = mRootView.getHeight();
                // Normal books load saved custom marker data, drop out-of-range entries for card
                // fragments, and pre-select creatPage. The strip is still empty at this point, so
                // setPageNav sets the highlight again after loadImages.
                if(OffLineReadFragment.this instanceof NormalBookOffLineReadFragment){
                    mCustomMarkers = mPgcManager.getCustomMarkers();
                    // 重置自定义标记信息
                    resetCustomMarkersIfNeeded();
                    // 显示指定页
                    setShowContent(creatPage);
                }
                mLockMarkerIndex = mContext.getMarkerIndexByLockPageIndex();
                mRootView.setVisibility(View.VISIBLE);
                // The order matters. Thumbnails come first, then the drag area. Then setPageNav
                // looks up the thumbnail for the current index, and resetButtonViews places
                // buttons inside the drag area.
                loadImages();
                resetDragSize();
                if (mPhotos != null && mPhotos.size() > 0) {
                    if (setPageNav()) {
                        resetButtonViews();
                    }
                }
                // 默认帮助
                if(mContext.isNormalBook() && ARUtil.getInstance().canShowHelp(mContext, HELP_TYPE.HELP_02)){
                    intentByView();
                    ARUtil.getInstance().saveSharedPreferences(mContext, HELP_TYPE.HELP_02);
                    mContext.showHelpDialog(HELP_TYPE.HELP_02);
                }else if(mContext.isNormalBook() && ARUtil.getInstance().canShowHelp(mContext,HELP_TYPE.HELP_07)){
                    intentByView();
                    mContext.showHelpDialog(HELP_TYPE.HELP_07);
                }else{
                    mContext.dismissCurrentDialog();
                }
                if(OffLineReadFragment.this instanceof NormalBookOffLineReadFragment){
                    // Posted so the scroll runs after the strip has laid out its thumbnails.
                    // Scrolling by per-item width times index puts the current thumbnail at the
                    // left edge.
                    mPhotosHSV.post(new Runnable() {
                        @Override
                        public void run() {
                            mPhotosHSV.scrollTo(mPhotosHSVPerWidth * mCurrentImageIndex, 0);
                        }
                    });

                }
            }
        }, 100);
        // Starts the 5 s timer that hides the hint balloons.
        startTimer();
        return mRootView;
    }

    /**
     * Picks a tag from 1 to 4 by which footer, marker-change, continue-read and read-through views
     * are visible, and passes it to the activity. The first three cases also mark the second help
     * screen as seen. Any exception, such as one from a null view, is ignored, and then no tag is
     * sent.
     */
    private void intentByView(){
        try{
            if(mOfflineFooterView.getVisibility() == View.VISIBLE && mMarkerChangeView.getVisibility() == View.VISIBLE){
                mContext.intentTagToActivity(1);
                ARUtil.getInstance().saveSharedPreferences(mContext,HELP_TYPE.HELP_07);
            }else if(mContinueRead1View.getVisibility() == View.VISIBLE && mReadThroughView.getVisibility() == View.VISIBLE){
                mContext.intentTagToActivity(2);
                ARUtil.getInstance().saveSharedPreferences(mContext,HELP_TYPE.HELP_07);
            }else if(mReadThroughView.getVisibility() == View.VISIBLE){
                mContext.intentTagToActivity(3);
                ARUtil.getInstance().saveSharedPreferences(mContext,HELP_TYPE.HELP_07);
            }else{
                mContext.intentTagToActivity(4);
            }
        }catch (Exception e){
            //ignore
        }

    }

    /**
     * 重置自定义按钮不在卡片信息内
     */
    private void resetCustomMarkersIfNeeded(){
        // Only card fragments that have saved markers and a valid page range are trimmed. The loop
        // runs from the end so that removing an entry does not skip the next one. Example: with
        // range 3 to 10 and markers on pages 2, 5 and 12, the markers on 2 and 12 are removed and
        // 5 stays.
        if(!(this instanceof CardOffLineReadFragment)){
            return;
        }
        if(mCustomMarkers == null || mCustomMarkers.size() <= 0){
            return;
        }
        IntegerPair pair = mContext.getMinMaxValue();
        if(pair == null){
            return;
        }
        if(pair.getMinValue() > pair.getMaxValue()){
            return;
        }
        for(int i=mCustomMarkers.size()-1;i>=0;i--){
            CustomMarker customMarker = mCustomMarkers.getCustomMarkerByIndex(i);
            if(customMarker == null){
                continue;
            }
            if(customMarker.getPageIndex() < pair.getMinValue() || customMarker.getPageIndex() > pair.getMaxValue()){
                mCustomMarkers.remove(customMarker);
            }
        }
    }

    /**
     * 设置气泡不可见
     */
    public void setBalloonViewVisible() {
        // Hides each of the three hint balloons that is visible. The feedback balloon can still be
        // null if its posted creation has not run yet.
        if (mShareBalloonView != null && mShareBalloonView.getVisibility() == View.VISIBLE) {
            mShareBalloonView.setVisibility(View.GONE);
        }
        if (mAddOpenCloseBalloonView != null && mAddOpenCloseBalloonView.getVisibility() == View.VISIBLE) {
            mAddOpenCloseBalloonView.setVisibility(View.GONE);
        }
        if(mFeedbackBalloonView != null && mFeedbackBalloonView.getVisibility() == View.VISIBLE){
            mFeedbackBalloonView.setVisibility(View.GONE);
        }
    }

    /**
     * 关闭计时器
     */
    private void stopTimer() {
        // Cancelling and clearing the timer lets startTimer create a fresh one, because a
        // cancelled Timer cannot schedule again.
        if (mBalloonTimer != null) {
            mBalloonTimer.cancel();
            mBalloonTimer = null;
        }
    }

    /**
     * 开启计时器
     */
    private void startTimer(){
        // The task runs on the Timer thread, so the view changes are posted to the UI thread with
        // runOnUiThread.
        stopTimer();
        mBalloonTimer = new Timer();
        mBalloonTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setBalloonViewVisible();
                    }
                });
            }
        }, BALLOON_DURATION);
    }

    /**
     * 重置自定义定位边界
     */
    private void resetDragSize() {
        // Fits the marker image into the content view without stretching, using the smaller of the
        // two scale factors. It passes that factor to the activity and sizes both button layers to
        // the fitted page. Example: content 1080 x 1600 and marker 400 x 400 give factors 2.7 and
        // 4.0, so width wins and the area is 1080 x 1080 (400 × 2.7 + 0.5, truncated).
        if(mMaxDragSize == null){
            mMaxDragSize       = new Size();
        }
        float    widthScale  = (float) mContentView.getWidth()  / mMarkerSize.getWidth();
        float    heightScale = (float) mContentView.getHeight() / mMarkerSize.getHeight();
        // 找出最小的值，是否按宽度适应还是按高度适应
        if (widthScale < heightScale) {
            mContext.setScaleFactor(widthScale);
            // 按宽度适应
            int height = (int) (mMarkerSize.getHeight() * widthScale + 0.5);
            mMaxDragSize.setWidth(mContentView.getWidth());
            mMaxDragSize.setHeight(height);
            setDefaultCustomView(mMaxDragSize);
            setRubbishLayout(-1);
        } else {
            // 按高度适应
            mContext.setScaleFactor(heightScale);
            // Height fit. Content 1920 x 1000 with a 400 x 400 marker gives factors 4.8 and 2.5,
            // so the area is 1000 x 1000. The page is centred with (1920 − 1000) / 2 = 460 px on
            // the left, which setRubbishLayout uses as a margin. Adding 0.5 before truncating
            // rounds the positive product to the nearest int.
            int width = (int) (mMarkerSize.getWidth() * heightScale + 0.5);
            mMaxDragSize.setWidth(width);
            mMaxDragSize.setHeight(mContentView.getHeight());
            setDefaultCustomView(mMaxDragSize);
            int left = (mContentView.getWidth() - width) / 2;
            setRubbishLayout(left);
        }
    }

    /**
     * 设置垃圾桶垂直中间布局
     * @param left
     */
    protected void setRubbishLayout(int left) {
        // A margin of 0 or more aligns the rubbish view's left edge, and the right edges of the
        // close tooltip and the open-close balloon, with the page edges. It then shows the footer
        // that initView left invisible. A value of -1 marks a width-fitted page and only
        // re-applies the rubbish parent's own params after layout. Other negative values change
        // nothing.
        if(left >= 0){
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRubbishView.getLayoutParams();
            layoutParams.leftMargin = left ;
            mRubbishView.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams rFLayoutParams = (FrameLayout.LayoutParams)mCloseTooltipParentView.getLayoutParams();
            rFLayoutParams.rightMargin = left;
            mCloseTooltipParentView.setLayoutParams(rFLayoutParams);

            // The balloon keeps its resource margin on top of the page offset. For example, a 24
            // px dimension with a 460 px offset gives 484 px.
            int right = (int)getResources().getDimension(R.dimen.tv_add_open_close_balloon_margin_right);
            FrameLayout.LayoutParams balloonLayoutParams = (FrameLayout.LayoutParams)mAddOpenCloseBalloonView.getLayoutParams();
            balloonLayoutParams.rightMargin = left + right;
            mAddOpenCloseBalloonView.setLayoutParams(balloonLayoutParams);
            mOfflineFooterParentView.setVisibility(View.VISIBLE);
        }else if(left == -1){
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    if (mUGCRubbishParentView != null) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mUGCRubbishParentView.getLayoutParams();
                        mUGCRubbishParentView.setLayoutParams(layoutParams);
                        mOfflineFooterParentView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * 获取UGCBottomHeight
     * @return
     */
    private int getUGCRubbishBottomHeight(){
        if(mContext.isOrientation()){
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels < dm.heightPixels ? dm.heightPixels : dm.widthPixels;
        int defaultTopHeight = (int)mContext.getResources().getDimension(R.dimen.btn_ugc_open_close_margin_bottom) / 2 + mPhotoHeight;
        int deltaHeight      = (int)mContext.getResources().getDimension(R.dimen.btn_rubbish_width);
        int bottomHeight     = defaultTopHeight;
        if(mDefaultParentView != null){
            int tmpHeight = ((width - mDefaultParentView.getHeight()) / 2) + (int)(deltaHeight * 0.1F);
            if(tmpHeight >= defaultTopHeight){
                bottomHeight = tmpHeight - mPhotoHeight;
            }else{
                bottomHeight = mCoinNumHeight / 2;
            }
        }
        return bottomHeight;
    }

    /**
     * 重置系统Marker的宽度与高度
     * @param maxSize
     */
    private void setDefaultCustomView(Size maxSize) {
        // Gives both button layers the same centred size, so a normalized position maps to the
        // same pixels in either layer. The subclass receives the same params for its face-record
        // layer.
        if(maxSize == null){
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(maxSize.getWidth(), maxSize.getHeight());
        params.gravity = Gravity.CENTER;
        mDefaultParentView.setLayoutParams(params);
        mCustomParentView.setLayoutParams(params);
        setFaceRecordParentView(params);
    }

    /**
     * Clears the strip step and the drag area, saves read counts and stops the hint timer. With
     * mMaxDragSize null, later addView calls leave buttons at margin 0,0. It needs the
     * mReadTimeUtils created in onCreateView.
     */
    public void release() {
        mPhotosHSVPerWidth = 0;
        mMaxDragSize       = null;
        mReadTimeUtils.save();
        stopTimer();
    }

    /**
     * Same as release, plus detaching the root view from its parent, because a view that still has
     * a parent cannot be added to another one.
     */
    public void releaseForRecommend(){
        mPhotosHSVPerWidth = 0;
        mMaxDragSize       = null;
        mReadTimeUtils.save();
        stopTimer();
        ViewGroup parent = (ViewGroup)mRootView.getParent();
        if(parent != null){
            parent.removeView(mRootView);
        }
    }

    /**
     * Saves user buttons every time the fragment stops, not only when its view is destroyed.
     */
    @Override
    public void onStop() {
        super.onStop();
        saveUgcs();
    }

    @Override
    public void onDestroyView() {
        release();
        super.onDestroyView();
    }

    /**
     * 保存Ugc信息
     */
    public void saveUgcs(){
        mUgcManager.saveUgcs();
    }
    /*************************************************************** 阅读模块代码 开始 ***********************************************************************************/
    /**
     * 初始化界面
     * @param view
     */
    private void initView(View view) {
        // 内容视图
        mContentView    = (CustomViewSwitcher) view.findViewById(R.id.iv_content);
        // 朗读
        mReadThroughView = view.findViewById(R.id.iv_read_through);
        // Read-through taps go to onClick. There, mIsReadThroughEnabled decides between asking the
        // activity to read and showing a no-audio toast.
        mReadThroughView.setOnClickListener(this);
        // 缩略图
        mPhotosHSV      = (HorizontalScrollView) view.findViewById(R.id.hsv_photos);
        // 缩略图的LinearLayout
        mPhotosLL       = (LinearLayout) view.findViewById(R.id.ll_photos);
        mOfflineFooterView = view.findViewById(R.id.ll_offline_footer);
        mGucButtonAnimator = new GucButtonAnimator();
        // One detector serves both the content view and the zoom container, so single taps and
        // flings on the page reach CustomGestureListener.
        mGestureDetector = new GestureDetector(mContext, new CustomGestureListener());
        // onTouch only flags touches on the content view as page taps and does not consume them,
        // so the gesture detector decides what they mean.
        mContentView.setOnTouchListener(this);

        mZoomableViewGroup = (ZoomableViewGroup) view.findViewById(R.id.zv_fullscreen);
        mZoomableViewGroup.setGestureDetector(mGestureDetector);
        mZoomableViewGroup.setZoomCallable(this);
        mZoomableViewGroup.setIsTouchEnabled(true);
        // 缺省父层视图
        mDefaultParentView = (FrameLayout) view.findViewById(R.id.fl_default_parent);
        // 自定义父层视图
        mCustomParentView  = (FrameLayout) view.findViewById(R.id.fl_custom_parent);

        mHeadView = view.findViewById(R.id.ll_head);
        mHeadView.setVisibility(View.VISIBLE);

        mOperationView = view.findViewById(R.id.rl_operation);
        mOperationView.setVisibility(View.VISIBLE);

        mBookNameView = (TextView)view.findViewById(R.id.tv_book_name);
        mBookNameView.setText(mContext.getBookName());
        mArrawView    = (ImageView) view.findViewById(R.id.title_arrow);
        // The arrow and share views report their clicks to the activity, not to this fragment.
        mArrawView.setOnClickListener(mContext);

        //分享
        mShareView = view.findViewById(R.id.iv_share);
        mShareView.setOnClickListener(mContext);

        // 审核图标
        ivAudit = (ImageView) view.findViewById(R.id.ivAudit);
        ivAudit.setOnClickListener(this);

        // 上传图标
        ivUpload = (ImageView) view.findViewById(R.id.ivUpload);
        ivUpload.setOnClickListener(this);

        // The cached role type is copied into UserCacheManage before showAutiView reads it.
        UserCacheManage.get().setPgcRole(UserCacheSharePreference.getRoleType());
        // 判断是否显示审核图标
        showAutiView();

        //点亮
        mLightView = (ImageView)view.findViewById(R.id.iv_light_control);
        mLightView.setVisibility(View.GONE);
        mLightView.setOnClickListener(this);

        // 反馈
        mOfflineFooterParentView = view.findViewById(R.id.ll_footer_parent);
        // Kept invisible rather than gone until setRubbishLayout shows it, after the page has been
        // sized.
        mOfflineFooterParentView.setVisibility(View.INVISIBLE);
        // Colour-egg books have no feedback entry. mFeedbackView then stays null, which makes
        // showFeedbackBollon return early.
        if(mContext.getBookType() != BOOK_TYPE.COLOR_EGG_BOOK){
            mFeedbackView = view.findViewById(R.id.ll_feedback);
            mFeedbackView.setVisibility(View.VISIBLE);
            mFeedbackView.setOnClickListener(this);
        }
        // DIY图书不展示反馈气泡
        if(!(this instanceof DIYBookOffLineReadFragment)){
            showFeedbackBollon();
        }

        mShareBalloonView = (TextView) view.findViewById(R.id.tv_share_balloon);
        mShareBalloonView.setVisibility(View.GONE);
        mAddOpenCloseBalloonView = (TextView) view.findViewById(R.id.tv_add_open_close_balloon);
        mAddOpenCloseBalloonView.setVisibility(View.GONE);

        // 关闭
        mCloseTooltipParentView = view.findViewById(R.id.fl_close_tooltip_parent);

        // Only portrait layouts wire the btn_* variants of the add actions. Both orientations then
        // wire the iv_* variants found in the two tooltip panels below.
        if (!mContext.isLandscape()) {
            mTooltipParentVertical = (LinearLayout)view.findViewById(R.id.ll_tooltip_parent_vertical);
            mTooltipParentHorizontal = (LinearLayout)view.findViewById(R.id.ll_tooltip_parent_horizontal);
            mAddPageButton = view.findViewById(R.id.btn_add_page);
            mAddPageButton.setOnClickListener(this);
            // 添加视频
            view.findViewById(R.id.btn_add_video).setOnClickListener(this);
            // 添加图片
            view.findViewById(R.id.btn_add_picture).setOnClickListener(this);

            view.findViewById(R.id.btn_add_face_record).setOnClickListener(this);
            view.findViewById(R.id.btn_add_comment).setOnClickListener(this);

            view.findViewById(R.id.btn_add_record).setOnClickListener(this);
            view.findViewById(R.id.btn_add_link).setOnClickListener(this);
        } else {
            mTooltipParentVertical = (LinearLayout)view.findViewById(R.id.ll_tooltip_parent_vertical);
            mTooltipParentHorizontal = (LinearLayout)view.findViewById(R.id.ll_tooltip_parent_horizontal);
        }

        // showEditUgcDialog also clicks these iv_* views to reopen an add flow, so they are looked
        // up in both orientations.
        mAddPageView = mTooltipParentVertical.findViewById(R.id.iv_add_page);
        mAddVideoView = mTooltipParentVertical.findViewById(R.id.iv_add_video);
        mAddPictureView = mTooltipParentVertical.findViewById(R.id.iv_add_picture);
        mAddComment = mTooltipParentHorizontal.findViewById(R.id.iv_add_comment);
        mAddLinkView = mTooltipParentHorizontal.findViewById(R.id.iv_add_link);
        mAddFaceRecordView = mTooltipParentHorizontal.findViewById(R.id.iv_add_face_record);
        mAddRecordView = mTooltipParentHorizontal.findViewById(R.id.iv_add_record);

        mAddFaceRecordView.setOnClickListener(this);
        mAddLinkView.setOnClickListener(this);
        mAddVideoView.setOnClickListener(this);
        mAddPictureView.setOnClickListener(this);
        mAddRecordView.setOnClickListener(this);
        mAddPageView.setOnClickListener(this);
        mAddComment.setOnClickListener(this);

        mUgcBgView = view.findViewById(R.id.ugc_bg);
        mUgcBgView.setOnClickListener(this);

        mUGCRubbishParentView = view.findViewById(R.id.fl_ugc_rubbish_parent);

        mSeekLayout = view.findViewById(R.id.rlSeekLayout);
        mSeekLayout.setVisibility(View.GONE);
        // Hidden until onMediaStart. The audio listener registered below feeds its bar and labels.
        mSeekLayout.setBackgroundColor(getResources().getColor(R.color.seek_background));

        tvTimeStart = (TextView) view.findViewById(R.id.tvStart);
        tvTimeTotal = (TextView) view.findViewById(R.id.tvTotal);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        mContext.setAudioListener(this);

        // 垃圾站
        mRubbishView = view.findViewById(R.id.iv_rubbish);
        // 加
        mOpenCloseView = view.findViewById(R.id.iv_add_open_close);
        mOpenCloseView.setOnClickListener(this);

        // The feedback balloon is normally still null here, because showFeedbackBollon creates it
        // in a posted runnable and sets its text there.
        if (mBalloonData != null && mBalloonData.size() > 0) {
            mShareBalloonView.setText(mBalloonData.get(0));
            if (mBalloonData.size() > 1) {
                mAddOpenCloseBalloonView.setText(mBalloonData.get(1));
                if(mBalloonData.size() > 2 && mFeedbackBalloonView != null){
                    mFeedbackBalloonView.setText(mBalloonData.get(2));
                }
            }
        }

        mDeleteAddedPage = view.findViewById(R.id.ll_delete_add_page);
        if(mDeleteAddedPage != null){
            mDeleteAddedPage.setOnClickListener(this);
        }

        // Read by intentByView and showHelpDialog.
        mContinueRead1View = (ImageView)view.findViewById(R.id.iv_continue_read_1);
        mMarkerChangeView    = (ImageView)view.findViewById(R.id.iv_marker_change);
        mReplaceView = (ImageView)view.findViewById(R.id.iv_replace);
    }

    /**
     * First sets the upload and audit icons and the PGC edit permission from the cached role. Role
     * 1 gets the upload icon and edit permission, role 2 gets the audit icon without edit
     * permission, and every other role gets neither. The audit icon is also hidden while the book
     * has no update explanation. For any role other than 0, the server is then asked whether this
     * user may act on this book.
     */
    private void showAutiView() {
        if (!MethodUtil.getInstance().isUserLogin(mContext)) {
            ivUpload.setVisibility(View.GONE);
            ivAudit.setVisibility(View.GONE);
            mPgcManager.setEditPermission(false);
        } else if (UserCacheManage.get().getPgcRoleType() == 2) {
            ivAudit.setVisibility(View.VISIBLE);
            ivUpload.setVisibility(View.GONE);
            mPgcManager.setEditPermission(false);
        } else if (UserCacheManage.get().getPgcRoleType() == 1) {
            ivAudit.setVisibility(View.GONE);
            ivUpload.setVisibility(View.VISIBLE);
            mPgcManager.setEditPermission(true);
        } else {
            ivUpload.setVisibility(View.GONE);
            ivAudit.setVisibility(View.GONE);
            mPgcManager.setEditPermission(false);
        }
        if (mContext.getBookUpdateExplain() == null) {
            ivAudit.setVisibility(View.GONE);
        }

        // The server reply repeats the same decision with the permission flag added, so a false
        // reply hides both icons and removes edit permission even for roles 1 and 2. The login
        // state is checked again because it can change while the request runs.
        if (UserCacheManage.get().getPgcRoleType() != 0) {
            RetrofitClient.get().create(UserPermission.class).response(mContext.getBookGuid(), UserCacheManage.get().getPgcRoleType())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Boolean>(mContext) {
                        @Override
                        public void onNext(Boolean isPermission) {
                            if (!MethodUtil.getInstance().isUserLogin(mContext)) {
                                ivUpload.setVisibility(View.GONE);
                                ivAudit.setVisibility(View.GONE);
                                mPgcManager.setEditPermission(false);
                            } else if (UserCacheManage.get().getPgcRoleType() == 1 && isPermission) {
                                ivAudit.setVisibility(View.GONE);
                                ivUpload.setVisibility(View.VISIBLE);
                                mPgcManager.setEditPermission(true);
                            } else if (UserCacheManage.get().getPgcRoleType() == 2 && isPermission) {
                                ivAudit.setVisibility(View.VISIBLE);
                                ivUpload.setVisibility(View.GONE);
                                mPgcManager.setEditPermission(false);
                            } else {
                                ivUpload.setVisibility(View.GONE);
                                ivAudit.setVisibility(View.GONE);
                                mPgcManager.setEditPermission(false);
                            }
                            if (mContext.getBookUpdateExplain() == null) {
                                ivAudit.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    /**
     * 显示反馈气泡
     */
    private void showFeedbackBollon(){
        // Built in a posted runnable so the feedback icon has its window position. Example: a 1080
        // px display, the icon at x 900 and a 150 px dimension give a right margin of 30; the icon
        // at y 60 with height 120 gives a top margin of 60 + 100 = 160. The params cast needs the
        // head view to be a FrameLayout, because inflating with that root builds params of the
        // root's type.
        if(mFeedbackView == null){
            return;
        }

        mFeedbackView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                mFeedbackView.getLocationInWindow(location);
                int rightMargin = getActivity().getWindowManager().getDefaultDisplay().getWidth() - location[0] - (int)getResources().getDimension(R.dimen.login_register_55);
                int topMargin = location[1] + mFeedbackView.getHeight() * 5 / 6;
                mFeedbackBalloonView = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.feedback_balloon,(ViewGroup)mHeadView,false);
                if(mBalloonData.size() > 2){
                    mFeedbackBalloonView.setText(mBalloonData.get(2));
                }

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mFeedbackBalloonView.getLayoutParams();
                layoutParams.setMargins(0,topMargin,rightMargin,0);
                ((ViewGroup)mHeadView).addView(mFeedbackBalloonView);
                ((ViewGroup)mHeadView).updateViewLayout(mFeedbackBalloonView,layoutParams);
            }
        });
    }

    /**
     * 切换UGCButton的打开/关闭状态
     */
    protected void clickOpenCloseUGCButton() {
        // Hides the hints, then flips the edit panel between closed and open. Opening also records
        // a statistics event and clears mCustomCapture. setViewState then draws the new state.
        setBalloonViewVisible();
        switch (mEditType) {
            case EDIT://转变成关闭状态(+)
                mEditType = EDIT_TYPE.UN_EDIT;
                break;
            case UN_EDIT://转变成打开状态(*)
                DataStatistics.getInstance(mContext).pressUGC();
                mCustomCapture = ACTION_TYPE.UN_KNOW;
                mEditType = EDIT_TYPE.EDIT;
                break;
            default:
                break;
        }
        setViewState();
    }

    /**
     * 弹出DIY的addpage帮助信息
     * @param activity
     */
    public void showHelpDialog(BaseARActivity activity){
        // DIY fragments show their add-page help once, only while the replace view is visible, and
        // mark it seen before showing it.
        if(this instanceof DIYBookOffLineReadFragment){
            if(ARUtil.getInstance().canShowHelp(activity, HELP_TYPE.HELP_08) && mReplaceView.getVisibility() == View.VISIBLE){
                ARUtil.getInstance().saveSharedPreferences(activity, HELP_TYPE.HELP_08);
                activity.showHelpDialog(HELP_TYPE.HELP_08);
            }

        }
    }

    /**
     * 设置状态
     */
    private void setViewState() {
        // All state changes happen in onAnimationStart of a 200 ms scale-in on the open-close
        // button, so they begin at once rather than when the scale ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f,
                1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation
                .setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        switch (mEditType) {
                            case EDIT:
                                mOpenCloseView
                                        .setBackgroundResource(R.drawable.select_btn_ugc_close);
                                // Opening the panel while the custom layer is hidden shows that
                                // layer and calls the clickCustomView hook.
                                if (!mCustomFlag) {
                                    mCustomParentView.setVisibility(View.VISIBLE);
                                    clickCustomView();
                                }
                                setCustomOperationViewEnable(false);

                                mUgcBgView.setVisibility(View.VISIBLE);
                                int[] location = new int[2];
                                mOpenCloseView.getLocationInWindow(location);
                                // The reveal grows from the open-close button's centre. It starts
                                // at the button's width and ends at the background's diagonal, so
                                // it covers the whole view; for a 1080 x 1920 view the end radius
                                // is about 2203 px.
                                Animator anim =
                                        ViewAnimationUtils.createCircularReveal(mUgcBgView, location[0] + mOpenCloseView.getWidth() / 2, location[1] + mOpenCloseView.getHeight() / 2,
                                                mOpenCloseView.getWidth(), (float) Math.sqrt(mUgcBgView.getWidth() * mUgcBgView.getWidth() + mUgcBgView.getHeight() * mUgcBgView.getHeight()));
                                anim.setInterpolator(new AccelerateInterpolator());
                                anim.setDuration(DURATION_TIME / 2);       // 动画时长
                                anim.start();
                                mTooltipParentVertical.clearAnimation();
                                mTooltipParentHorizontal.clearAnimation();
                                mTooltipParentVertical.setVisibility(View.VISIBLE);
                                mTooltipParentHorizontal.setVisibility(View.VISIBLE);
                                // Each visible tooltip child pops in 50 ms after the previous one,
                                // starting at 50 ms. The vertical panel goes from its last child
                                // up, then the horizontal panel continues the count. Example:
                                // three vertical and four horizontal children start at 50, 100 and
                                // 150 ms, then at 200 to 350 ms.
                                int time = 50;
                                for (int i = mTooltipParentVertical.getChildCount() - 1; i >= 0; i--) {
                                    View view = mTooltipParentVertical.getChildAt(i);
                                    if (view.getVisibility() == View.VISIBLE) {
                                        ScaleAnimation childAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                                                Animation.RELATIVE_TO_SELF, 0.5f,
                                                Animation.RELATIVE_TO_SELF, 0.5f);
                                        childAnimation.setDuration(200);
                                        childAnimation.setStartOffset(time);
                                        view.startAnimation(childAnimation);
                                        time = time + 50;
                                    }
                                }
                                for (int i = mTooltipParentHorizontal.getChildCount() - 1; i >= 0; i--) {
                                    View view = mTooltipParentHorizontal.getChildAt(i);
                                    if (view.getVisibility() == View.VISIBLE) {
                                        ScaleAnimation childAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                                                Animation.RELATIVE_TO_SELF, 0.5f,
                                                Animation.RELATIVE_TO_SELF, 0.5f);
                                        childAnimation.setDuration(200);
                                        childAnimation.setStartOffset(time);
                                        view.startAnimation(childAnimation);
                                        time = time + 50;
                                    }
                                }
                                break;
                            case UN_EDIT:
                                mOpenCloseView.setBackgroundResource(R.drawable.select_btn_ugc_open);

                                // Closing shrinks the reveal toward the background's bottom-right
                                // corner over 100 ms, and hides the background only when the
                                // animation ends.
                                Animator animator = ViewAnimationUtils.createCircularReveal(mUgcBgView, mUgcBgView.getWidth(), mUgcBgView.getHeight(),
                                        (float) Math.sqrt(mUgcBgView.getWidth() * mUgcBgView.getWidth() + mUgcBgView.getHeight() * mUgcBgView.getHeight()), 0);
                                animator.setInterpolator(new AccelerateInterpolator());
                                animator.setDuration(DURATION_TIME / 6);       // 动画时长
                                animator.start();
                                animator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        mUgcBgView.setVisibility(View.INVISIBLE);
                                    }
                                });

                                mTooltipParentVertical.setVisibility(View.INVISIBLE);
                                mTooltipParentHorizontal.setVisibility(View.INVISIBLE);
                                mTooltipParentVertical.clearAnimation();
                                mTooltipParentHorizontal.clearAnimation();
                                // After closing, the modify and delete controls are enabled only
                                // when the current page has at least one button.
                                HashMap<String, Button3D> map = mUgcManager.getAllUgcByPageIndex(getAddedPageIndex());
                                // 设置修改和删除操作的Enable状态
                                if (map != null && map.size() > 0) {
                                    setCustomOperationViewEnable(true);
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
        mOpenCloseView.startAnimation(scaleAnimation);
    }

    /**
     * 不激活状态时设置图片索引到cover
     */
    public void setImageIndex4Inactive() {
        // Returns to the first page, then redraws the strip highlight and the buttons.
        mCurrentImageIndex = 0;
        mPhotosHSV.scrollTo(mPhotosHSVPerWidth * mCurrentImageIndex, 0);
        setPageNav();
        resetButtonViews();
    }

    /**
     * 卡片激活状态时现实当前页
     */
    public void setImageIndex4Active() {
        // Returns when the current index is past the end of the list. Otherwise it replaces the
        // list position with that photo's marker index, scrolls the strip by getRealImageIndex and
        // redraws.
        if(mPhotos == null || mPhotos.size() <= mCurrentImageIndex){
            return;
        }
        mCurrentImageIndex = mPhotos.get(mCurrentImageIndex).getMarkerIndex();
        mPhotosHSV.scrollTo(mPhotosHSVPerWidth * getRealImageIndex(), 0);
        setPageNav();
        resetButtonViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == -1) {
            if (requestCode == REQUEST_CODE_OPEN_RECOMMEND) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        recommendCurrentPos = bundle.getInt(".recommend_list_position");
                        recommendBookList = (List<StoreBook>) bundle.getSerializable(".recommend_book_list");
                    }
                }
                // The recommend path returns here, skipping the result code 1 branch and the super
                // call.
                mPhotosHSV.scrollTo(mPhotosHSVPerWidth * mCurrentImageIndex, 0);
                setPageNav();
                resetButtonViews();
                return;
            }
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    ArrayList<String> pathList = bundle.getStringArrayList("select_result");
                    // The current page's marker folder is created before the empty-list check, so
                    // it exists even when nothing was picked.
                    String mCurrentMarkPath = mContext.getMarkerPathByIndex(getCurrentImageIndex());
                    if (!TextUtils.isEmpty(mCurrentMarkPath)) {
                        File file = new File(mCurrentMarkPath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                    }
                    if (pathList == null || pathList.size() == 0) {
                        return;
                    }
                    String path;

                    switch (requestCode) {
                        case 1: { // 选择图片
                            // Only the first picked file is used. It is copied into the book under
                            // a millisecond file name: into the PGC folder when the user has edit
                            // permission, otherwise into the UGC folder. The button stores the
                            // path relative to the book root.
                            path = pathList.get(0);
                            if (isImagePathInvalid(path)) {
                                String imageSuffix = path.endsWith("jpg") ? ".jpg" : ".png";
                                String fileName = System.currentTimeMillis() + imageSuffix;
                                String relativePath = mPgcManager.isEditPermission() ? PgcManager.getPgcCustomResourceRelativePath() + fileName : PgcManager.getUgcCustomResourceRelativePath() + fileName;
                                try {
                                    FileOperator.copyFile(path, mPgcManager.getmBookPath() + relativePath);
                                    addCustomButton(mPgcManager.getmBookPath(), relativePath, 5);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToastDialog(getString(R.string.resource_path_not_found));
                                }
                            } else {
                                showToastDialog(getResources().getString(R.string.choose_picture));
                            }
                        }
                        break;

                        case 2: { // 选择视频
                            path = pathList.get(0);
                            if (isVedioPathInvalid(path)) {
                                try {
                                    //视频时长加入限制
                                    long duration = getVedioDuration(path);
                                    // Videos longer than 30 s (30000 ms) are refused with a 3 s
                                    // toast; the break leaves the switch, so nothing is copied. A
                                    // duration of 0, which is returned when metadata cannot be
                                    // read, passes the check.
                                    if (duration > 30 * 1000) {
                                        showToastDialog(getString(R.string.local_video_too_long), 3000);
                                        break;
                                    }
                                    String relativePath = (mPgcManager.isEditPermission() ? PgcManager.getPgcCustomResourceRelativePath() : PgcManager.getUgcCustomResourceRelativePath()) + "/" + System.currentTimeMillis() + ".mp4";

                                    FileOperator.copyFile(path, mPgcManager.getmBookPath() + relativePath);

                                    addCustomButton(mPgcManager.getmBookPath(), relativePath, 1);
                                } catch (Exception e) {
                                    Log.e("DreamBook", "onActivityResult Exception2 error.");
                                }
                            } else {
                                showToastDialog(getResources().getString(R.string.mp4_format));
                            }
                        }
                        break;

                        case 3: { // 新增页
                            // Each picked image becomes a page, in pick order: it is copied,
                            // clipped to the page size, then passed to addPage. A file with an
                            // unaccepted ending shows a toast, and the loop goes on.
                            for (String pathItem : pathList) {
                                if (isImagePathInvalid(pathItem)) {
                                    String imageSuffix = pathItem.endsWith("jpg") ? ".jpg" : ".png";
                                    String fileName = System.currentTimeMillis() + imageSuffix;
                                    String relativePath = mPgcManager.isEditPermission() ? PgcManager.getPgcCustomRelativePath() + fileName : PgcManager.getUgcCustomRelativePath() + fileName;
                                    try {
                                        FileOperator.copyFile(pathItem, mPgcManager.getmBookPath() + relativePath);
                                        mContext.clipImageBySize(mPgcManager.getmBookPath() + relativePath);
                                        addPage(relativePath);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    showToastDialog(getResources().getString(R.string.choose_picture));
                                }
                            }

                        }
                        break;
                        default:
                            break;
                    }
                }
            } else {
                mUgcManager.setBeingEditedButton3D(null);
            }
        } else {
            mUgcManager.setBeingEditedButton3D(null);
        }
        // Runs after the block above for every result. Result code 1 with data handles the chosen
        // image. Any other code, OK included, resets mCustomCapture, unless an earlier return was
        // taken.
        if (resultCode == 1 && data != null) {
            String imageURL = data.getStringExtra("name");
            if (TextUtils.isEmpty(imageURL)) {
                mContext.showToastDialog(getString(R.string.resource_path_not_found));
                return;
            }
            if (requestCode == 1) {
                switch (mContext.getImageAnimType()) {
                    case CHANGE_MARKER:
                        mChangeMarkerURL = imageURL;
                        // Stores the chosen image for setImageSwitch. When the crop screen cannot
                        // be started, the image is clipped in place instead.
                        if (!ARUtil.getInstance().startPhotoZoom(mContext, Uri.fromFile(new File(imageURL)))) {
                            // 裁剪图片
                            mContext.clipImage(imageURL);
                        }
                        break;
                    case ADD_DIY:
                        String path = mContext.getBookPath() + MXRConstant.MARKER_CONFIG_PATH;
                        if(this instanceof DIYBookOffLineReadFragment){//选择图片后处理对应的事件
                            DIYBookOffLineReadFragment fragment = (DIYBookOffLineReadFragment)this;
                            // Adding a DIY page writes a marker after the current one into the
                            // marker config and clips the image. It then appends a bitmap labelled
                            // D plus that 1-based number to mPhotos and to the strip, and
                            // refreshes the activity's markers. Without add-page mode, the current
                            // page is replaced instead. Example: current index 2 writes marker 3
                            // with label D3.
                            if(fragment.isAddPage()){
                                // 写入Marker信息
                                JSONBuild.getInstance().addDIYMarkers(path, imageURL, mCurrentImageIndex + 1);
                                int maxIndex = JSONBuild.getInstance().getDIYBookMaxIndex(path);
                                // 裁剪图片
                                mContext.clipImageBySize(imageURL);
                                CustomBitmap customBitmap = new CustomBitmap(mCurrentImageIndex + 1, String.valueOf(maxIndex), ARUtil.getInstance().createMarkerImage(imageURL),"D" + (mCurrentImageIndex+1));
                                mPhotos.add(customBitmap);
                                mContext.setPageMarkers();
                                // 向PhotoHSVLL中添加一页
                                fragment.addMarker(customBitmap);
                            }else{
                                fragment.replacePage(path,imageURL,false);
                            }
                        }

                        break;

                    default:
                        break;
                }

            }
        } else {
            mCustomCapture = ACTION_TYPE.UN_KNOW;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取视频时长
     * @param path 视频路径
     * @return
     */
    private long getVedioDuration(String path) {
        // Returns the duration in ms from the file metadata. It returns 0 when the path is null,
        // when the value is not a plain number, or when reading fails. The retriever is released
        // in every case.
        long durationValue = 0;
        MediaMetadataRetriever mMMR = new MediaMetadataRetriever();
        try {
            if (path != null) {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("User-Agent",
                        "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                mMMR.setDataSource(path, headers);
            }
            String duration = mMMR.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(duration) && TextUtils.isDigitsOnly(duration)) {
                durationValue = Long.parseLong(duration);
            }
        } catch (Exception ex) {
            Log.e("TAG", "MediaMetadataRetriever exception " + ex);
        } finally {
            try {
                mMMR.release();
            } catch (java.io.IOException e) {
                Log.e("TAG", "MediaMetadataRetriever release " + e);
            }
        }
        return durationValue;
    }

    /**
     * 校验图片格式
     * @param path 图片路径
     * @return
     */
    private boolean isImagePathInvalid(String path) {
        // Returns true for a non-empty path ending in jpg, png or jpeg, checked case-sensitively.
        // An empty path shows a toast and returns false.
        if (TextUtils.isEmpty(path)) {
            // 选择图片
            showToastDialog(getString(R.string.resource_path_not_found));
            return false;
        }
        return path.endsWith("jpg") || path.endsWith("png") || path.endsWith("jpeg");
    }

    /**
     * 校验视频格式
     * @param path 视频路径
     * @return
     */
    private boolean isVedioPathInvalid(String path) {
        // Accepts only paths ending in mp4 or MP4. An empty path shows a toast and returns false.
        if (TextUtils.isEmpty(path)) {
            showToastDialog(getString(R.string.resource_path_not_found));
            return false;
        }
        return path.endsWith("mp4") || path.endsWith("MP4");
    }

    /**
     * 显示吐司提示
     * @param content 提示内容
     */
    private void showToastDialog(String content) {
        mContext.showToastDialog(content);
    }

    /**
     * 显示吐司提示,toast显示时间
     * @param content 提示内容
     * @param duration toast显示时间
     */
    private void showToastDialog(String content, long duration) {
        mContext.showToastDialog(content, duration);
    }

    @Override
    public void onClick(View v) {
    	// A click within 800 ms of the last accepted one is dropped entirely, including the
    	// animation stop at the end. The same clock is shared with user-button clicks and reset by
    	// onHiddenChanged.
    	if(v == null)
    		return;
    	if (System.currentTimeMillis() - mClickTime >= 800) {
            mClickTime = System.currentTimeMillis();
            int id = v.getId();
            if (id == R.id.ll_feedback) {
                // 设置 - 反馈
                mContext.resetState();
                goSuggestionActivity();
            } else if (id == R.id.iv_read_through) {
                // 朗读
                if (mIsReadThroughEnabled) {
                    mContext.responseReadThroughClick();
                } else {
                    MethodUtil.getInstance().showToast(mContext, getString(R.string.no_audio));
                }
            } else if (id == R.id.iv_add_face_record || id == R.id.btn_add_face_record) {
                DataStatistics.getInstance(mContext).pressUGCFaceRecrod();
                mContext.resetState();
                // Face records go into the current marker's folder, and the panel closes 100 ms
                // later instead of at once.
                final String mPath = mContext.getMarkerPathByIndex(mCurrentImageIndex);
                if (!TextUtils.isEmpty(mPath)) {
                    FileOperator.newFolder(mPath);
                    mContext.showFaceRecordDialog(mPath);
                }
                mOpenCloseView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeUGCButton();
                    }
                },100);
            } else if (id == R.id.iv_add_link || id == R.id.btn_add_link) {
                DataStatistics.getInstance(mContext).ugcWeb();
                mContext.resetState();
                showWebsiteCaptureDialog();
                closeUGCButton();
            } else if (id == R.id.iv_add_video || id == R.id.btn_add_video) {
                DataStatistics.getInstance(mContext).ugcVideo();
                mContext.resetState();
                closeUGCButton();
                // Picker request 2 allows a single video, with recording; onActivityResult handles
                // it as the video case.
                MultiImageSelector.create().allowRecording(true).onlyShowVideo(true).showDetail(true).single().origin(new ArrayList<>())
                        .start(this, 2);
            } else if (id == R.id.iv_add_picture || id == R.id.btn_add_picture) {
                DataStatistics.getInstance(mContext).ugcImage();
                mContext.resetState();

                // Picker request 1 allows a single image, with the camera offered.
                MultiImageSelector.create().showCamera(true).allowRecording(false).showDetail(true)
                        .single().onlyShowVideo(false).showVideo(false).origin(new ArrayList<>()).
                        start(this, 1);
                closeUGCButton();
            } else if (id == R.id.iv_add_comment || id == R.id.btn_add_comment) {
                DataStatistics.getInstance(mContext).pressUGCAddComment();
                mContext.resetState();
                // 清空临时数据
                mUgcManager.setBeingEditedButton3D(null);

                addComment();
                closeUGCButton();
            } else if (id == R.id.iv_add_page || id == R.id.btn_add_page) {
                //新增页
                DataStatistics.getInstance(mContext).pressUGCAddPage();
                mContext.resetState();
                // Request 3 allows several images, and each one becomes a new page.
                MultiImageSelector.create().showCamera(true).allowRecording(false).showDetail(true)
                        .multi().onlyShowVideo(false).selectedStatusByNum().origin(new ArrayList<String>()).
                        start(this, 3);
                closeUGCButton();
            } else if (id == R.id.iv_add_record || id == R.id.btn_add_record) {
                DataStatistics.getInstance(mContext).ugcRecording();
                mContext.resetState();
                String mCurrentMarkPath;
                // Recordings go to the PGC resource folder when the user has edit permission,
                // otherwise to the UGC one.
                if(mPgcManager.isEditPermission()){
                    mCurrentMarkPath = PgcManager.getPgcCustomResourcePath(mPgcManager.getmBookPath());
                }else{
                    mCurrentMarkPath = PgcManager.getUgcCustomResourcePath(mPgcManager.getmBookPath());
                }
                if (!TextUtils.isEmpty(mCurrentMarkPath)) {
                    FileOperator.newFolder(mCurrentMarkPath);
                    mContext.showAudioCaptureDialog(mCurrentMarkPath);
                }
                closeUGCButton();
            } else if (id == R.id.ugc_bg || id == R.id.iv_add_open_close) {
                // Resets the zoom after toggling the panel.
                clickOpenCloseUGCButton();
                leftScrollEnd();
            } else if (id == R.id.ll_delete_add_page) {
                mContext.showAddPageDeleteDialog();
            } else if (id == R.id.iv_light_control) {
                showLightControlDialog();
            } else if (id == R.id.ivAudit) {
                // 审核界面
                AuditDialog auditDialog = new AuditDialog();
                // Approval posts type 1 and rejection posts type 2, each with the entered message.
                auditDialog.setListener(new AuditDialog.AuditResultListener() {
                    @Override
                    public void onSuccess(String resultMessage) {
                        auditBook(mContext.getBookGuid(), resultMessage, 1);
                    }

                    @Override
                    public void onFail(String resultMessage) {
                        auditBook(mContext.getBookGuid(), resultMessage, 2);
                    }
                });
                // showNow attaches the dialog synchronously, so the update text can be set right
                // after it.
                auditDialog.showNow(getChildFragmentManager(), "Audit");
                if (mContext.getBookUpdateExplain() != null) {
                    auditDialog.setUpdateDes(mContext.getBookUpdateExplain());
                }
            } else if (id == R.id.ivUpload) {
                UploadPgcDialog uploadPgcDialog = new UploadPgcDialog(mContext);
                uploadPgcDialog.setUploadListener(new UploadPgcDialog.UploadListener() {
                    @Override
                    public void setResultUpload(final String content) {
                        // One loading dialog is created lazily and reused. It stays open through
                        // operateBook and the upload, and is dismissed on any failure or when the
                        // server call ends.
                        if (dialog == null) {
                            dialog = LoadingDialog.newInstance();
                            dialog.setCancelable(false);
                        }
                        dialog.show(getChildFragmentManager(), "loading");
                        RetrofitClient.get().create(BookUpload.class).verifyBookStatus(mContext.getBookGuid())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<VerifyBookStatusBook>(mContext) {
                                    @Override
                                    public void onNext(VerifyBookStatusBook book) {
                                        // Only a status of 1 continues to packaging and upload.
                                        // Any other status, or a null reply, stops with a toast.
                                        if (book != null && book.getBookStatus() == 1) {
                                            // 上传图书
                                            operateBook(content);
                                        } else {
                                            dialog.dismissAllowingStateLoss();
                                            Toast.makeText(getContext(), "图书正在审核中，请确认", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        dialog.dismissAllowingStateLoss();
                                    }
                                });
                    }
                });
                uploadPgcDialog.show();
            }
            // 停止充气动画
            mGucButtonAnimator.stopAll();
            setRubbishGone();
        }
    }

    /**
     * 更新图书信息
     */
    public void operateBook(String content) {
        // Zips the book on an io thread and builds the upload model from the zip's MD5, size and
        // name plus the explanation. It then starts the file upload on the main thread. An error
        // closes the loading dialog and shows the error message.
        Observable.create(new ObservableOnSubscribe<UploadModel>() {
            @Override
            public void subscribe(ObservableEmitter<UploadModel> e) throws Exception {
                // 打包
                mPgcManager.doZip();
                UploadModel uploadModel = new UploadModel();
                uploadModel.setBookGuid(mContext.getBookGuid());
                File file = new File(mContext.getBookPath() + "/" + mPgcManager.getZipName());
                uploadModel.setFileMd5(FileOperator.getFileMD5(file));
                uploadModel.setFileSize(file.length());
                uploadModel.setFilePath(mPgcManager.getZipName());
                uploadModel.setUpdateExplain(content);
                e.onNext(uploadModel);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UploadModel>() {
                    @Override
                    public void accept(UploadModel uploadModel) throws Exception {
                        // 上传
                        uploadFile(uploadModel, mContext.getBookPath() + "/" + uploadModel.getFilePath());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dialog.dismissAllowingStateLoss();
                        Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 审核图书
     */
    public void auditBook(String bookGuid, String explain, int type) {
        // Sends the audit verdict. On success it shows a toast and leaves the reader with
        // onBackPressed.
        AudiModel audiModel = new AudiModel(explain, bookGuid, type);
        RetrofitClient.get().create(AudiApi.class).response(audiModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<EmptyModel>(mContext) {
                    @Override
                    public void onNext(EmptyModel emptyModel) {
                        Toast.makeText(mContext, "已提交", Toast.LENGTH_SHORT).show();
                        // 返回封面
                        mContext.onBackPressed();
                    }
                });
    }

    public void showLightControlDialog(){
        new LightControlDialog(mContext).show();
    }

    /**
     * 上传文件
     * @param uploadModel
     * @param filePath
     */
    public void uploadFile(final UploadModel uploadModel, String filePath) {
        // The transfer runs on the calling thread, which is the main thread when called from
        // operateBook's consumer. On success the local zip is deleted, and the returned file name
        // replaces the model's path before the server is told. An error closes the loading dialog.
        String fileName = uploadModel.getFilePath();
        TransferTask taskUpload = new TransferTask(filePath, fileName, QNUpload.getPgcToken(fileName));
        taskUpload.setListener(new ITransferListener() {
            @Override
            public void onStateChanged(String fileName) {
                mPgcManager.clearZip();
                uploadModel.setFilePath(fileName);
                uploadForServer(uploadModel);
            }

            @Override
            public void onProgressChanged(String fileName, double percent) {
            }

            @Override
            public void onStateEnd() {
            }

            @Override
            public void onError(Exception e) {
                dialog.dismissAllowingStateLoss();
                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        taskUpload.run();
    }

    /**
     * 上传图书
     */
    protected void uploadForServer(UploadModel uploadModel) {
        // 上传图书信息
        RetrofitClient.get().create(BookUpload.class).response(uploadModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<EmptyModel>(mContext) {
                    // Registers the uploaded file with the server; the loading dialog is dismissed
                    // on completion or on error.
                    @Override
                    public void onNext(EmptyModel emptyModel) {
                        Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dialog.dismissAllowingStateLoss();
                    }
                });
    }

    private URLInputDialog urlInputDialog;
    /**
     * Empty input shows an error and adds nothing. Other input becomes a link button whose path is
     * the URL itself, since no root path is given. Cancel also forgets the button under edit,
     * close keeps it, and every choice dismisses the dialog.
     */
    public void showWebsiteCaptureDialog() {
    	urlInputDialog = new URLInputDialog(mContext);
    	urlInputDialog.show();
    	urlInputDialog.setClicklistener(new URLInputDialog.ClickListenerInterface() {
			@Override
			public void doConfirm(String url) {
				if(TextUtils.isEmpty(url)){
					MethodUtil.getInstance().showToast(mContext, getResources().getString(R.string.error_link));
				}else{
					addCustomButton(null, url, 4);
				}
				urlInputDialog.dismiss();
			}

			@Override
			public void doCancel() {
				mUgcManager.setBeingEditedButton3D(null);
            	urlInputDialog.dismiss();
			}

			@Override
			public void doClose() {
				urlInputDialog.dismiss();
			}
    	});
    }

    private CommentInputDialog commentInputDialog;
    /**
     * The comment text is stored as the button's path. An empty text makes addCustomButton return
     * before changing anything.
     */
    private void addComment(){
        commentInputDialog = new CommentInputDialog(mContext);
        commentInputDialog.show();
        commentInputDialog.setClicklistener(new CommentInputDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(String text) {
                addCustomButton(null, text, 11);
                commentInputDialog.dismiss();
            }

            @Override
            public void doClose() {
                commentInputDialog.dismiss();
            }
        });
    }

    /**
     * 关闭UGC按钮
     */
    protected void closeUGCButton() {
        // Only closes an open panel, so calling it while the panel is closed does nothing.
        if(mEditType  == EDIT_TYPE.EDIT){
            clickOpenCloseUGCButton();
        }
    }
    /**
     * 跳转到反馈
     */
    private void goSuggestionActivity() {
        // Sends the feedback screen the book name, a card type for card fragments in
        // FlashCardsActivity, a diybook marker for DIY books, the page number of the current
        // marker, and the GUID.
        Intent intent = new Intent(mContext, SuggestionActivity.class);
        intent.putExtra("showFeedBackView", true);
        intent.putExtra("bookName", mContext.getBookName());
        if((this instanceof CardOffLineReadFragment) && (mContext instanceof FlashCardsActivity)){
                CARD_TYPE cardType = ((FlashCardsActivity)mContext).getCardType();
                switch (cardType){
                    case COGNITION:
                        intent.putExtra("cardType",getResources().getString(R.string.zhiguan_renzhi));
                        break;
                    case LISTEN:
                        intent.putExtra("cardType",getResources().getString(R.string.tingsheng_shitu));
                        break;
                    case LOOK:
                        intent.putExtra("cardType",getResources().getString(R.string.kantu_shitu));
                        break;
                    case BAIKE:
                        intent.putExtra("cardType",getResources().getString(R.string.baike));
                        break;
                }
        }
        if(mContext.isDiyBook()){
            intent.putExtra("bookType","diybook");
        }
        intent.putExtra("currentIndex", getMarkerPageIndexByMarkerIndex(mCurrentImageIndex));
        intent.putExtra("bookGUID", mContext.getGUID());
        mContext.startActivity(intent);
    }

    protected void responseContentViewClick() {
        // A footer that is visible or gone slides the footer, the seek bar and the rubbish parent
        // out, and hides the header when the footer's animator ends or is cancelled. An invisible
        // footer shows the header and slides all three back in. Each target gets its own animator
        // because one ObjectAnimator drives one target; the animator with the listener is the one
        // set on the footer.
        if(mOfflineFooterView.getVisibility() != View.INVISIBLE){
            ObjectAnimator topOfflineAni = (ObjectAnimator)AnimatorInflater.loadAnimator(mContext, R.animator.offline_footer_bottom_in_animator);
            ObjectAnimator seekLayoutAni = (ObjectAnimator)AnimatorInflater.loadAnimator(mContext, R.animator.offline_footer_bottom_in_animator);
            ObjectAnimator ugcRubbishAni = (ObjectAnimator)AnimatorInflater.loadAnimator(mContext, R.animator.offline_footer_bottom_in_animator);
            ugcRubbishAni.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if(OffLineReadFragment.this instanceof DIYBookOffLineReadFragment){
                        ((DIYBookOffLineReadFragment) OffLineReadFragment.this).setAddViewParentInvisible();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mOfflineFooterView.setVisibility(View.INVISIBLE);
                    mHeadView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mOfflineFooterView.setVisibility(View.INVISIBLE);
                    mHeadView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            ugcRubbishAni.setTarget(mOfflineFooterView);
            seekLayoutAni.setTarget(mSeekLayout);
            seekLayoutAni.start();
            topOfflineAni.setTarget(mUGCRubbishParentView);
            topOfflineAni.start();
            ugcRubbishAni.start();
        }else if(mOfflineFooterView.getVisibility() != View.VISIBLE){
            DataStatistics.getInstance(mContext).pressFullScreen();
            mHeadView.setVisibility(View.VISIBLE);
            Animation topAnimation = AnimationUtils.loadAnimation(mContext,R.anim.push_top_in);
            mHeadView.startAnimation(topAnimation);
            ObjectAnimator topOfflineAni = (ObjectAnimator)AnimatorInflater.loadAnimator(mContext, R.animator.offline_footer_bottom_out_animator);
            ObjectAnimator seekLayoutAni = (ObjectAnimator)AnimatorInflater.loadAnimator(mContext, R.animator.offline_footer_bottom_out_animator);
            ObjectAnimator ugcRubbishAni = (ObjectAnimator)AnimatorInflater.loadAnimator(mContext, R.animator.offline_footer_bottom_out_animator);
            ugcRubbishAni.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mOfflineFooterView.setVisibility(View.VISIBLE);
                    if(OffLineReadFragment.this instanceof DIYBookOffLineReadFragment){
                        ((DIYBookOffLineReadFragment) OffLineReadFragment.this).setAddViewParentVisible();
                    }
                }
            });
            ugcRubbishAni.setTarget(mOfflineFooterView);
            ugcRubbishAni.start();
            seekLayoutAni.setTarget(mSeekLayout);
            seekLayoutAni.start();
            topOfflineAni.setTarget(mUGCRubbishParentView);
            topOfflineAni.start();
        }
    }

    /*************************************************************** 阅读模块代码 结束 ***********************************************************************************/
    public int addReadTime(String guid) {
        // Delegates to ReadTimeUtils and returns its count for that id.
        return mReadTimeUtils.addReadTime(guid);
    }

    /**
     * The path is root plus "/" plus uri, or just uri when there is no root. When a button is
     * under edit, its path is first updated in both managers, and if UgcManager reports the edit
     * done, nothing new is made. Otherwise a new button, with a millisecond ID and the next start
     * position, is stored under the page key in UgcManager and under marker ID, page and
     * added-page index in PgcManager, then drawn.
     */
    @SuppressLint("InflateParams")
    public void addCustomButton(String rootPath, String uri, int actionType) {
        String path = null;
        if (rootPath != null) {
            path = rootPath + "/" + uri;
        } else {
            path = uri;
        }
        // An empty uri leaves everything unchanged, including the button under edit.
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        // 刷新对应编辑的Button3D的路径
        if (mUgcManager.getBeingEditedButton3D() != null) {
            mUgcManager.getBeingEditedButton3D().setmPath(uri);
            mPgcManager.updateUgc(getMarerIdByMarkerIndex(),getAddedPgcIndex(),mUgcManager.getBeingEditedButton3D());
        }

        // 编辑已有按钮成功则不再新增
        if(mUgcManager.editButtonSuccessful(getAddedPageIndex(), path)){
            return;
        }

        Button3D button3D = new Button3D();
        button3D.setID(String.valueOf(System.currentTimeMillis()));
        button3D.setActionType(actionType);
        // 设置3D位置
        button3D.setPosition(getProperVector3D());
        mCurrentUGCIndex++;
        //拼接路径
        button3D.setUrl(path);
        button3D.setmParentPath(rootPath);
        button3D.setmPath(uri);
        button3D.setIsNewUGC(true);
        button3D.setIsCustom(true);
        button3D.setIsMine(true);
        if((this instanceof DIYBookOffLineReadFragment)){
            button3D.setSource("diy_default");
        }
        mCustomCapture = button3D.getActionType();
        // 按页索引保存UGC
        mUgcManager.addUgc(getAddedPageIndex(), button3D);
        // 按Marker及对应的页保存
        mPgcManager.addUgc(getMarerIdByMarkerIndex(),getMarkerPageIndexByMarkerIndex(), getAddedPgcIndex(),button3D);

        // The item view holds the image and a read-time label. The image carries the label and the
        // item as keyed tags, and the Button3D as its plain tag, which onTouch, addView and
        // showEditUgcDialog read back.
        View itemView   = LayoutInflater.from(getActivity()).inflate(R.layout.ugc_layout, null);
        View view   = itemView.findViewById(R.id.ugc_image);
        TextView tv = (TextView)itemView.findViewById(R.id.read_time);
        view.setTag(R.id.tag_readtime,tv);
        view.setTag(R.id.tag_parent, itemView);
        switch (mCustomCapture) {
            case DE_ACTION_AUDIO:
                view.setBackgroundResource(R.drawable.select_btn_custom_audio_new);
                DataStatistics.getInstance(mContext).statisticsUGCClick(mContext.getGUID(), String.valueOf(getMarkerPageIndexByMarkerIndex()), "audio", mContext.getUserID());
                break;
            case DE_ACTION_2D_IMAGE:
                view.setBackgroundResource(R.drawable.select_btn_custom_image_new);
                DataStatistics.getInstance(mContext).statisticsUGCClick(mContext.getGUID(), String.valueOf(getMarkerPageIndexByMarkerIndex()), "image", mContext.getUserID());
                break;
            case DE_ACTION_2D_VIDEO:
                view.setBackgroundResource(R.drawable.select_btn_custom_video_new);
                DataStatistics.getInstance(mContext).statisticsUGCClick(mContext.getGUID(), String.valueOf(getMarkerPageIndexByMarkerIndex()), "video", mContext.getUserID());
                break;
            case DE_ACTION_WEBSITE:
                view.setBackgroundResource(R.drawable.select_btn_custom_link_new);
                DataStatistics.getInstance(mContext).statisticsUGCClick(mContext.getGUID(), String.valueOf(getMarkerPageIndexByMarkerIndex()), "website", mContext.getUserID());
                break;
            case DE_ACTION_FACE_RECORD:
                view.setBackgroundResource(R.drawable.select_btn_custom_face_record_new);
                DataStatistics.getInstance(mContext).statisticsUGCClick(mContext.getGUID(), String.valueOf(getMarkerPageIndexByMarkerIndex()), "faceRecord", mContext.getUserID());
                break;
            case DE_ACTION_COMMENT:
                view.setBackgroundResource(R.drawable.select_btn_custom_new_comment);
                DataStatistics.getInstance(mContext).statisticsUGCClick(mContext.getGUID(), String.valueOf(getMarkerPageIndexByMarkerIndex()), "comment", mContext.getUserID());
                break;
            default:
                break;
        }
        view.setTag(button3D);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shares the 800 ms click clock with onClick, and stops continuous reading before
                // the activity acts on the button.
                if (System.currentTimeMillis() - mClickTime >= 800) {
                    mClickTime = System.currentTimeMillis();
                    // 停止连续朗读
                    mContext.stopContinueReadIfNeeded();
                    mContext.clickCustomButton3D(button3D, v);
                }
            }
        });

        // Starts this button's animation and records the button in mNewUgcButtons, so the next add
        // restores its normal background.
        int size = mDefaultButtonSize;
        addView(button3D, view, new Size(size, size));
        mGucButtonAnimator.start(view);
        // 设置删除按钮状态
        setRubbishVisible();
        // 设置新增的UGC
        mNewUgcButtons.add(button3D);
    }

    /**
     * Key for UgcManager lookups: the current marker's page number as a string. Subclasses can
     * override it to key added pages.
     */
    protected String getAddedPageIndex(){
        return String.valueOf(getMarkerPageIndexByMarkerIndex());
    }

    /**
     * 获取IVModelOffLineRead的MarkerPageIndex
     * @return
     */
    public int getMarkerPageIndexByMarkerIndex() {
        // Page number for the current index, taken from the activity.
        return mContext.getMarkerPageIndexByMarkerIndex(mCurrentImageIndex);
    }

    public int getMarkerPageIndexByMarkerIndex(int markerIndex) {
        return mContext.getMarkerPageIndexByMarkerIndex(markerIndex);
    }

    /**
     * 获取当前Marker的ID
     */

    public String getMarerIdByMarkerIndex(){
        // Marker ID for the current index; it is the first key under which PgcManager stores
        // buttons.
        return mContext.getMarkerIDByIndex(mCurrentImageIndex);
    }

    /**
     * 加载所有的图片
     */
    private void loadImages() {
        // Sets the content view's factory, then adds one thumbnail per photo and, for normal
        // books, one per custom page stored for that photo's marker. Any exception is ignored,
        // which leaves the strip as far as it got.
        try{

            mContentView.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.offline_content, null);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    view.setLayoutParams(params);
                    return view;
                }
            });


            int cardIndex = 1;
            if (mPhotos != null && mPhotos.size() > 0) {
                // The first photo sets the static width used for every thumbnail item.
                firstPhotoWidth = ARUtil.getInstance().calcTheFirstPhotoWidth(mPhotos.get(0), DEFAULT_FIRST_WIDTH);
                boolean isNomalBook = (this instanceof NormalBookOffLineReadFragment)?true:false;
                for (CustomBitmap image : mPhotos) {
                    // Card fragments number their cards 1, 2, 3 and so on. They take the first
                    // numeric page index that is not 0 as mDeltaMarkerIndex, because the check
                    // repeats while the value is still 0.
                    if(this instanceof CardOffLineReadFragment){
                        image.setCardPageIndex(String.valueOf(cardIndex));
                        cardIndex++;
                        if(mDeltaMarkerIndex == 0){
                            if(TextUtils.isDigitsOnly(image.getPageIndex())){
                                try{
                                    mDeltaMarkerIndex = Integer.parseInt(image.getPageIndex());
                                }catch (NumberFormatException e){
                                    Log.e("DreamBook", "loadImages error.");
                                }
                            }
                        }
                    }
                    // Cover的addView
                    mPhotosLL.addView(createImageView(image));

                    Map<String, CustomMarkerPage> dic = mPgcManager.getMarkerDic();
                    if (isNomalBook && dic != null && dic.size() > 0) {
                        CustomMarkerPage customMarkerPage = dic.get(image.getMarkerId());
                        if (customMarkerPage != null) {
                            // Custom pages follow their base page with indexes P-1, P-2 and so on,
                            // counting only those whose bitmap loads. Example: page 5 with two
                            // loadable custom pages adds 5-1 and 5-2. Card fragments label them
                            // with the card number just used, such as 3-1.
                            int index = 1;
                            for(int i=0;i<customMarkerPage.getCustomPageInfoArray().size();i++){
                                CustomPageInfo info = (CustomPageInfo) customMarkerPage.getCustomPageInfoArray().get(i);
                                if (info != null) {
                                    Bitmap bitmap = ARUtil.getInstance().createMarkerImage(mPgcManager.getmBookPath() + info.getUrl());
                                    if (bitmap != null) {
                                        CustomBitmap customBitmap = new CustomBitmap(image.getMarkerIndex(), image.getPageIndex() + "-" + index , bitmap, customMarkerPage.getMarkerId());
                                        if(this instanceof CardOffLineReadFragment){
                                            customBitmap.setCardPageIndex(cardIndex -1 + "-" + index);
                                        }
                                        index++;
                                        View addView =  createImageView(customBitmap);
                                        if(addView != null)
                                            mPhotosLL.addView(addView);
                                    }
                                }
                            }
                        }
                    }
                }
                // DIY normal books then renumber the labels with setPageIndex.
                if (isNomalBook && mContext.isDiyBook()) {
                    setPageIndex();
                }
            }
        }catch(Exception e){
         
        }

    }

    /**
    * @Description    获取自定义按钮
    */
    private CustomMarker getCustomMarkerByPageIndex(String pageIndex){
        if(TextUtils.isEmpty(pageIndex) || this.mCustomMarkers == null){
            return null;
        }
        List<CustomMarker> listMarkers = this.mCustomMarkers.getCustomMarkers();
        for(CustomMarker marker : listMarkers){
            if(marker == null){
                continue;
            }
            if(pageIndex.equals(String.valueOf(marker.getPageIndex()))){
                return marker;
            }
        }
        return null;
    }

    public int getPageIndex(int index){
        // Returns the position of the first photo whose page index equals the number, or
        // mPhotos.size() when none does. Example: page indexes "0", "1", "1-1", "2" with index 2
        // give 3.
        int i = 0;
        for(CustomBitmap customBitmap:mPhotos){
            if(customBitmap.getPageIndex().equals(String.valueOf(index))){
                break;
            }
            i++;
        }
        return i;
    }

    /**
     * Fallback width in px, passed when the first photo's width is calculated.
     */
    private static final int DEFAULT_FIRST_WIDTH = 140;
    /**
     * Static, so every instance shares the width computed by the latest loadImages.
     */
    private static int firstPhotoWidth = DEFAULT_FIRST_WIDTH;
    private static final int LOADING_DURATION = 100;
    /**
     * 创建图片视图
     * 创建markerNO视图
     *
     * @param customBitmap
     * @return
     */
    @SuppressLint("InflateParams")
    protected View createImageView(CustomBitmap customBitmap) {
        // Builds one thumbnail. Page index "-1" marks the recommend tile, which gets a fixed
        // width, an orientation-specific icon and no number. A tap on that tile highlights the
        // last strip item and opens the recommendation screen. A photo without a bitmap returns at
        // that point.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.offline_photo_item, null);
        ImageView photoImageView = (ImageView) itemView.findViewById(R.id.iv_photo_content);
        TextView markerNoView = (TextView)itemView.findViewById(R.id.tv_photo_selected);
        markerNoView.setText(customBitmap.getCardPageIndex());
        markerNoView.setVisibility(View.VISIBLE);
        Bitmap bitmap = customBitmap.getBitmap();
        if("-1". equals(customBitmap.getPageIndex())){
            int width;
            if(mContext.isLandscape()) {
                width = mPhotoHeight * 9 /5;
                photoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                itemView.setLayoutParams(new FrameLayout.LayoutParams(firstPhotoWidth, FrameLayout.LayoutParams.MATCH_PARENT));
                photoImageView.setImageResource(R.drawable.read_recommend_icon_heng);
            }else{
                width = mPhotoHeight * 5 / 7;
                photoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                itemView.setLayoutParams(new FrameLayout.LayoutParams(firstPhotoWidth, FrameLayout.LayoutParams.MATCH_PARENT));
                photoImageView.setImageResource(R.drawable.read_recommend_icon);
            }
            photoImageView.setTag(customBitmap.getMarkerIndex());
            itemView.setTag(customBitmap.getMarkerIndex());
            photoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 最后一页
                    TextView markerPhotoNo = null;
                    ViewGroup lastVG = null;
                    int lastIndex = mPhotos.size() - 1;
                    if (lastIndex < mPhotosLL.getChildCount()) {
                        lastVG = (ViewGroup) mPhotosLL.getChildAt(lastIndex);
                    }
                    if (mCurrentPhotoView != null) {
                        mCurrentPhotoView.setBackgroundResource(R.color.book_percent_bg);
                    }
                    if (mCurrentThumbnailView != null) {
                        mCurrentThumbnailView.setBackgroundResource(R.color.transparent);
                    }
                    if (lastVG != null && lastVG.getChildCount() > 0) {
                        markerPhotoNo = (TextView) lastVG.findViewById(R.id.tv_photo_selected);

                        mCurrentPhotoView = markerPhotoNo;
                        mCurrentPhotoView.setBackgroundResource(R.color.blue);
                        mCurrentThumbnailView = lastVG;
                        mCurrentThumbnailView.setBackgroundResource(R.color.diy_select_color);
                    }

                    Intent intent = new Intent(getActivity(),RecommendDialogActivity.class);
                    intent.putExtra("guid", mContext.getGUID());
                    intent.putExtra(".qa_id", mContext.getQaId());
                    intent.putExtra(".recommend_list_position", recommendCurrentPos);
                    if(recommendBookList != null){
                        intent.putExtra(".recommend_book_list", (Serializable) recommendBookList);
                    }
                    intent.putExtra("oriention", mContext.isLandscape()?0:1);
                    startActivityForResult(intent, REQUEST_CODE_OPEN_RECOMMEND);

                }
            });
            markerNoView.setVisibility(View.GONE);
        }
        if(bitmap == null){
            return itemView;
        }
        int width;
        if(this.mContext.isDiyBook()){
            // DIY strips step by 5/7 of the strip height, for example 100 px for 140 px. Other
            // books take the scaled width of the first bitmap; for example, a 300 x 200 bitmap in
            // a 140 px strip gives 210. The item itself is always firstPhotoWidth wide.
            mPhotosHSVPerWidth = mPhotoHeight * 5 / 7;
            photoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else {
            float scale = (float) mPhotoHeight / bitmap.getHeight();
            width = (int)(bitmap.getWidth() * scale);
            if (mPhotosHSVPerWidth == 0) {
                mPhotosHSVPerWidth = width;
            }
        }
        width = firstPhotoWidth;
        itemView.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT));
        photoImageView.setImageBitmap(customBitmap.getBitmap());

        // Base pages are tagged with their marker index and added pages with their "P-n" string.
        // The click handler uses the tag to choose between changePage and clickAddPageImage.
        if(!TextUtils.isDigitsOnly(customBitmap.getPageIndex())) {
            photoImageView.setTag(customBitmap.getPageIndex());
            itemView.setTag(customBitmap.getPageIndex());
        }else{
            photoImageView.setTag(customBitmap.getMarkerIndex());
            itemView.setTag(customBitmap.getMarkerIndex());
        }
        photoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String indexStr = v.getTag().toString();
                if (TextUtils.isEmpty(indexStr)) {
                    return;
                }
                if(TextUtils.isDigitsOnly(indexStr)){
                    if (mPhotos != null && mPhotos.size() > 0) {
                        int pageIndex = Integer.parseInt(indexStr);
                        changePage(pageIndex);
                    }
                }else if(indexStr.contains("-")){
                    Pair pair = getPair(indexStr);
                    clickAddPageImage(pair);
                }
            }
        });
        // setPageIndex reads the photo back from this tag.
        markerNoView.setTag(customBitmap);
        return itemView;
    }

    /**
     * In FlashCardsActivity the argument is a marker index. It is turned into the list position of
     * the first photo with that marker index, and left as is if no photo matches. A new position
     * inside the list switches pages without animation and redraws, restoring the old index if
     * setPageNav returns false. The same position instead acts as a tap on its base page and
     * restarts read timing.
     */
    protected void changePage(int pageIndex) {
        if(mContext instanceof FlashCardsActivity){
            int index = 0;
            for (CustomBitmap customBitmap : mPhotos) {
                if (customBitmap.getMarkerIndex() == pageIndex) {
                    pageIndex = index;
                    break;
                }
                index++;
            }

        }

        if (pageIndex < mPhotos.size()) {
            if (mCurrentImageIndex != pageIndex) {
                // 后台无动作
                mContext.resetState();
                // 停止阅读
                mContext.stopContinueReadIfNeeded();
                mContentView.setInAnimation(null);
                mContentView.setOutAnimation(null);
                // 临时存储
                int tempImageIndex = mCurrentImageIndex;
                mCurrentImageIndex = pageIndex;
                // Custom定位的对应Marker地址
                removeCurrentCustomMarker();
                if (setPageNav()) {
                    // Custom定位的对应Marker地址
                    setCurrentCustomMarker(mCurrentImageIndex);
                    resetButtonViews();
                } else {
                    mCurrentImageIndex = tempImageIndex;
                }

            } else {

                Pair pair = new Pair();
                pair.mPageIndex = getMarkerPageIndexByMarkerIndex();
                pair.mAddedPageIndex = 0;
                clickAddPageImage(pair);
                startCountNormal();
            }

        }
    }

    /**
     * Empty here; a subclass handles taps on added pages.
     */
    protected void clickAddPageImage(Pair pair) {
    }

    protected Pair getPair(String indexStr) {
        // Parses "P-A" into a page number and an added-page number. Example: "5-2" gives 5 and 2.
        // "5-2-1", a non-digit part, or a number too large for an int gives null.
        if (TextUtils.isEmpty(indexStr)) {
            return null;
        }
        String[] pageIndex = indexStr.split("-");
        if (pageIndex != null && pageIndex.length == 2) {
            if (TextUtils.isDigitsOnly(pageIndex[0]) && TextUtils.isDigitsOnly(pageIndex[1])) {
                Pair pair = new Pair();
                try {
                    pair.mPageIndex = Integer.parseInt(pageIndex[0]);
                    pair.mAddedPageIndex = Integer.parseInt(pageIndex[1]);
                    return pair;
                } catch (NumberFormatException e) {
                }
            }
        }
        return null;
    }

    /**
     * 内联类
     */
    protected class Pair {
        protected int mPageIndex = 0;
        protected int mAddedPageIndex = 0;
    }

    private CommentContentView mCommentContentView;
    public void showCommentContentView(View view,String text) {
        // One comment view is created lazily and reused with new text.
        if (mCommentContentView == null) {
            mCommentContentView = new CommentContentView(mContext);
        }
        mCommentContentView.setContent(text);
        mCommentContentView.show(view);
    }


    /**
     * 设置动作按钮布局参数
     * @param button3D 动作按钮
     * @param view 动作View
     * @param size 自定义按钮大小
     */
    public void addView(Button3D button3D, View view, Size size) {
        // Places a button. The box is 30 px larger than the button on each axis. The button's X
        // and Z, not Y, are mapped into the drag area, centred, and clamped to stay inside, then
        // moved 10 px left and 15 px up. Example: with a 1000 x 1000 area, size 100 and mapped
        // point (500, 500), the margins 450, 450 become 440, 435. Without a drag area the margins
        // stay 0.
        if (button3D == null || view == null || size == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size.getWidth()+30, size.getHeight()+30);
        Vector3D pVector3D = button3D.getPosition();
        Vector2D aVector2D = new Vector2D(pVector3D.getX(), pVector3D.getZ());

        if (mMaxDragSize != null) {
            Vector2D bVector2D = ARUtil.getInstance().getDesPosition(mMaxDragSize, mMarkerSize, aVector2D);
            int left = (int) (bVector2D.getX() + 0.5) - size.getWidth() / 2;
            int top = (int) (bVector2D.getY() + 0.5) - size.getHeight() / 2;
            if (left < 0) {
                left = 0;
            } else if (left > mMaxDragSize.getWidth() - size.getWidth()) {
                left = mMaxDragSize.getWidth() - size.getWidth();
            }

            if (top < 0) {
                top = 0;
            } else if (top > mMaxDragSize.getHeight() - size.getHeight()) {
                top = mMaxDragSize.getHeight() - size.getHeight();
            }
            left=left-10;
            top=top-15;
            layoutParams.setMargins(left, top, 0, 0);
        }
        View parentView = (View)view.getTag(R.id.tag_parent);
        TextView  textView = (TextView)view.getTag(R.id.tag_readtime);
        // User buttons go to the custom layer, unless they are DIY defaults in a DIY book that
        // DIYUtils does not count as the user's own. Only the user's own buttons get long-press
        // editing; every button here gets drag handling. Other buttons go to the preset layer.
        if (button3D.isCustom() && (!button3D.isDiyDefault() || DIYUtils.isMyDiyBook(mContext,mContext.getBook()))) {
            if(button3D.isMine()){
                view.setOnLongClickListener(this);
            }
            view.setOnTouchListener(this);

            // 自定义按钮
            if (mCustomParentView != null) {
                // Restores the normal background of the custom layer's current last child, the
                // button added just before, and clears the list before the new view is added on
                // top.
                if(mNewUgcButtons.size() > 0){
                    int index = mCustomParentView.getChildCount();
                    if(index > 0){
                        View parentView1 = mCustomParentView.getChildAt(index -1);
                        ImageView childView = (ImageView)parentView1.findViewById(R.id.ugc_image);
                        Object tag = childView.getTag();
                        if(tag != null){
                            Button3D buttom3dTmp = (Button3D)tag;
                            switch (buttom3dTmp.getActionType()){
                                case DE_ACTION_AUDIO:
                                    childView.setBackgroundResource(R.drawable.select_btn_custom_audio);
                                    break;
                                case DE_ACTION_2D_IMAGE:
                                    childView.setBackgroundResource(R.drawable.select_btn_custom_image);
                                    break;
                                case DE_ACTION_2D_VIDEO:
                                    childView.setBackgroundResource(R.drawable.select_btn_custom_video);
                                    break;
                                case DE_ACTION_WEBSITE:
                                    childView.setBackgroundResource(R.drawable.select_btn_custom_link);
                                    break;
                                case DE_ACTION_FACE_RECORD:
                                    childView.setBackgroundResource(R.drawable.select_btn_custom_face_record);
                                    break;
                                case DE_ACTION_COMMENT:
                                    childView.setBackgroundResource(R.drawable.select_btn_custom_comment);
                                    break;
                            }


                        }
                    }
                    mNewUgcButtons.clear();
                }
                mCustomParentView.addView(parentView, layoutParams);
                mGucButtonAnimator.addView(view);
            }
        } else {
            // 系统按钮
            if (mDefaultParentView != null) {
                mDefaultParentView.addView(parentView, layoutParams);
                int readTime = mReadTimeUtils.getReadTimeById(button3D.getID());
                // Preset buttons show their read count only in normal books outside flash cards,
                // and only when the count is above 0.
                if (mContext.isNormalBook() && !mContext.isFlashCard() && readTime > 0) {
                    textView.setText(String.valueOf(readTime));
                    textView.setVisibility(View.VISIBLE);
                }

            }

            // 首个系统按钮显示充气动画
            if(animButton == 0 && mContext != null) {
                SharedPreferences firstBtnAnimPrefercences = mContext.getSharedPreferences("first_btn_anim", Context.MODE_MULTI_PROCESS);
                boolean  hasClickFirstBtn=firstBtnAnimPrefercences.getBoolean("has_click_first_btn", false);
                if (!hasClickFirstBtn) {
                    mGucButtonAnimator.addView(view);
                    mGucButtonAnimator.start(view);
                }
                animButton ++;
            }
        }
        // New views take the current rotation, except in FlashCardsActivity or in portrait.
        if(!(mContext instanceof FlashCardsActivity) && mAngle != mPortrait){
            ObjectAnimator.ofFloat(view, "rotation", mAngle).start();
        }
        // Order views are kept for BAIKE cards and for normal books. For normal books, while the
        // activity flag is false, each button re-checks for a 360-scene event and sets the explore
        // view's enabled state. Once such an event is found the flag stays true until a fling
        // resets it, so later buttons skip the check.
        if(this instanceof CardOffLineReadFragment && mContext instanceof FlashCardsActivity){
            if(((FlashCardsActivity) mContext).getCardType() == CARD_TYPE.BAIKE){
                if(view instanceof ImageView){
                    addOrderView(button3D, (ImageView)view);
                }
            }
        }else if(this instanceof NormalBookOffLineReadFragment){
            if(view instanceof ImageView){
                addOrderView(button3D, (ImageView)view);
            }
            if(mContext != null && !mContext.has360SceneAction){
                if(ARUtil.getInstance().has360SceneAction(mContext.getEvents(), button3D.getID())){
                	((NormalBookOffLineReadFragment)this).setExploreViewEnabled(false);
                    mContext.has360SceneAction = true;
                }else{
                	((NormalBookOffLineReadFragment)this).setExploreViewEnabled(true);
                    mContext.has360SceneAction = false;
                }
            }
        }

    }

    public GestureDetector getGestureDetector(){
    	// Creates the detector on first use when initView has not already done so.
    	if(mGestureDetector == null){
    		mGestureDetector = new GestureDetector(mContext, new CustomGestureListener());
    	}
    	return mGestureDetector;
    }

    protected class CustomGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * onTouch flags touches on the content view. Such a tap stops the running animations if
         * there are any; otherwise it toggles the header and footer. A tap elsewhere only stops
         * the animations, and the flag is cleared either way.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mIsMarkerClick) {
                if(mGucButtonAnimator.isStart()){
                    mGucButtonAnimator.stopAll();
                    // 设置删除图标不可见
                    setRubbishGone();
                    return false;
                }
                responseContentViewClick();
            } else {
                mGucButtonAnimator.stopAll();
                // 设置删除图标不可见
                setRubbishGone();
            }
            mIsMarkerClick = false;
            return false;
        }
        /**
         * Flips pages only for one-finger flings at minimum zoom while no page is moving, using
         * the horizontal distance. More than 120 px to the right goes back, more than 120 px to
         * the left goes forward, and anything smaller is ignored. Example: x moving from 500 to
         * 300 is -200, so the next page. Exceptions are swallowed.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try{
                if(e1 == null || e2 == null || e1.getPointerCount() != 1
                        || e2.getPointerCount() != 1 || !mZoomableViewGroup.isMinScale()
                        || mIsContentMoving){
                    return false;
                }
                if (e1 == null || e2 == null) {
                    if (velocityX > 100) {
                        mContext.has360SceneAction = false;
                        // 停止阅读
                        mContext.stopContinueReadIfNeeded();
                        toLeftScroll();
                    } else if (velocityX < -100) {
                        mContext.has360SceneAction = false;
                        // 停止阅读
                        mContext.stopContinueReadIfNeeded();
                        toRightScroll();
                    }
                    return true;
                }
                float e1X = e1.getX();
                float e2X = e2.getX();
                if (e2X - e1X > 120) {
                    // e2在e1右边,向右滑动
                    mContext.has360SceneAction = false;
                    // 停止阅读
                    mContext.stopContinueReadIfNeeded();
                    toLeftScroll();
                } else if (e2X - e1X < -120) {
                    // e2在e1左边, 向左滑动
                    mContext.has360SceneAction = false;
                    // 停止阅读
                    mContext.stopContinueReadIfNeeded();
                    toRightScroll();
                }
            }catch (Exception e){
            }
            return false;
        }
    }

    /**
     * 跳转到各自子界面
     */
    public abstract void addPage(String path);


    /**
     * Empty here; subclasses enable or disable their modify and delete controls.
     */
    protected void setCustomOperationViewEnable(boolean enabled) {

    }


    /**
     * Called by setCustomOperationViewVisible() with the visibility it computed.
     */
    public abstract void setCustomOperationViewVisible(boolean isVisible);

    /**
     * 设置加载视图状态
     * @param currentEventSize
     */
    protected void setLoadViewState(int currentEventSize) {

    }

    /**
     * 设置星星状态
     * @param state
     */
    public void setStarState(int state){

    }
    /**
     * 显示上一页
     */
    public void toLeftScroll() {
        // Does nothing on the first page. Otherwise it sets slide animations, decrements the index
        // and calls setPageNav, which swaps the image and so plays them. If setPageNav returns
        // false, the index is restored and the animations are cleared.
        if (mCurrentImageIndex == 0) {
            return;
        }
        mContext.resetState();
        Animation lftInAnim = AnimationUtils.loadAnimation(mContext, R.anim.push_right_in);
        Animation rightOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.push_right_out);
        mContentView.setInAnimation(lftInAnim);
        mContentView.setOutAnimation(rightOutAnim);
        lftInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // While mIsContentMoving is true, onTouch consumes every touch and flings are
                // ignored. Buttons are cleared at the start of the slide and rebuilt when it ends.
                mContext.playAudio(R.raw.pageflip);
                mIsContentMoving = true;
                removeButtonViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resetButtonViews();
                mPhotosHSV.scrollTo(mPhotosHSVPerWidth * getRealImageIndex(), 0);
                mIsContentMoving = false;
                leftScrollEnd();
            }
        });
        int tempCurrentIndex = mCurrentImageIndex;
        mCurrentImageIndex--;
        if (setPageNav()) {
        } else {
            // 恢复原状
            clearAnimation();
            mCurrentImageIndex = tempCurrentIndex;
        }
        // 设置删除图标不可见
        setRubbishGone();
    }

    protected void clearAnimation() {
        // Removes the slide animations so the next image swap is instant.
        if (mContentView != null) {
            mContentView.setInAnimation(null);
            mContentView.setOutAnimation(null);
            mContentView.clearAnimation();
        }
    }

    /**
     * 显示下一页
     */
    public void toRightScroll() {
        // On the last page, outside kindergarten and card modes, card fragments show a toast, and
        // other fragments highlight the last strip item and open the recommendation screen. In
        // those modes only card fragments show a toast. Neither case advances the page.
        if(!mContext.isEcnuBook() && !(mContext instanceof FlashCardsActivity)){//非幼儿园模式/卡片模式
            if(mCurrentImageIndex == mPhotos.size() - 1){
                mContext.stopContinueReadIfNeeded();
                if(this instanceof CardOffLineReadFragment){
                    MethodUtil.getInstance().showCustomToast(mContext ,mContext.getString(R.string.is_scroll_right), 100);
                }else{
                    TextView markerPhotoNo = null;
                    ViewGroup lastVG = null;
                    int lastIndex = mPhotos.size() - 1;
                    if (lastIndex < mPhotosLL.getChildCount()) {
                        lastVG = (ViewGroup) mPhotosLL.getChildAt(lastIndex);
                    }
                    if (mCurrentPhotoView != null) {
                        mCurrentPhotoView.setBackgroundResource(R.color.book_percent_bg);
                    }
                    if (mCurrentThumbnailView != null) {
                        mCurrentThumbnailView.setBackgroundResource(R.color.transparent);
                    }
                    if (lastVG != null && lastVG.getChildCount() > 0) {
                        markerPhotoNo = (TextView) lastVG.findViewById(R.id.tv_photo_selected);

                        mCurrentPhotoView = markerPhotoNo;
                        mCurrentPhotoView.setBackgroundResource(R.color.blue);
                        mCurrentThumbnailView = lastVG;
                        mCurrentThumbnailView.setBackgroundResource(R.color.diy_select_color);
                    }
                    Intent intent = new Intent(getActivity(),RecommendDialogActivity.class);
                    intent.putExtra("guid", mContext.getGUID());
                    intent.putExtra(".qa_id", mContext.getQaId());
                    intent.putExtra(".recommend_list_position", recommendCurrentPos);
                    if(recommendBookList != null){
                        intent.putExtra(".recommend_book_list", (Serializable) recommendBookList);
                    }
                    intent.putExtra("oriention", mContext.isLandscape()?0:1);
                    startActivityForResult(intent, REQUEST_CODE_OPEN_RECOMMEND);
                    clearAnimation();
                }
                return;
            }
        }else if(mCurrentImageIndex == mPhotos.size() - 1){
            mContext.stopContinueReadIfNeeded();
            if(this instanceof CardOffLineReadFragment){
                MethodUtil.getInstance().showCustomToast(mContext ,mContext.getString(R.string.is_scroll_right), 100);
            }
            return;
        }

        mContext.resetState();
        Animation leftInAnim = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
        Animation leftOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.push_left_out);
        mContentView.setInAnimation(leftInAnim);
        mContentView.setOutAnimation(leftOutAnim);
        leftInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mContext.playAudio(R.raw.pageflip);
                mIsContentMoving = true;
                removeButtonViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // The forward slide ends in playNextAudio, which rebuilds the buttons and continues
            // reading if that is on.
            @Override
            public void onAnimationEnd(Animation animation) {
                // 播放音频
                playNextAudio();
            }
        });

        int tempCurrentIndex = mCurrentImageIndex;
        mCurrentImageIndex++;
        if (setPageNav()) {
        } else {
            // 恢复原状
            clearAnimation();
            mCurrentImageIndex = tempCurrentIndex;
        }
        // 设置删除图标不可见
        setRubbishGone();
        // With no activity counted in the foreground, playNextAudio is also called straight away
        // rather than only at the end of the slide.
        if (AppRunningStatusCallbacks.foregroundCount<=0){
            playNextAudio();
        }
    }

    private void playNextAudio(){
        // Rebuilds the buttons and scrolls the strip. In continuous reading the page stays marked
        // as moving for 150 ms, after which the activity plays the next page; otherwise the mark
        // is cleared at once. The zoom is reset afterwards.
        resetButtonViews();
        mPhotosHSV.scrollTo(mPhotosHSVPerWidth * getRealImageIndex(), 0);
        if(mContext.isContinueReading()){
            mRootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsContentMoving = false;
                    mContext.playNextPageContinueRead();
                }
            }, 150);
        }else{
            mIsContentMoving = false;
        }
        rightScrollEnd();
    }

    protected void leftScrollEnd(){
        // Posted so the zoom reset and redraw run after the current layout pass.
        mZoomableViewGroup.post(new Runnable() {
            @Override
            public void run() {
                mZoomableViewGroup.resetZoomableView();
                mContentView.invalidate();
            }
        });
    }
    protected void rightScrollEnd(){
        mZoomableViewGroup.post(new Runnable() {
            @Override
            public void run() {
                mZoomableViewGroup.resetZoomableView();
                mContentView.invalidate();
            }
        });
    }

    public void setShowContent(int index) {
        // Ignores an empty list or an index past the end. Otherwise it jumps to the index without
        // animation, scrolling the strip before redrawing.
        if (mPhotos == null || mPhotos.size() <= 0 || index >= mPhotos.size()) {
            return;
        }
        mContentView.setInAnimation(null);
        mContentView.setOutAnimation(null);
        mCurrentImageIndex = index;
        // 设置Custom定位的对应Marker地址
        setCurrentCustomMarker(mCurrentImageIndex);
        mPhotosHSV.scrollTo(mPhotosHSVPerWidth * getRealImageIndex(), 0);
        if (setPageNav()) {
            resetButtonViews();
        }
    }

    /**
     * 获取真实的图片索引
     */
    protected int getRealImageIndex() {
    	// Returns the index unchanged here; subclasses can map it to a strip position. Strip
    	// scrolling and getPhotoView use it.
    	return mCurrentImageIndex;
    }
    /**
     * Touches during a page slide are consumed. Touches on the content view are flagged for the
     * tap handler and passed on. For buttons, DOWN records the start point; MOVE drags the box
     * inside the drag area when the animator allows it or the panel is open; UP saves the new
     * position or, after an unmoved long press, opens the edit dialog. Returning true only while
     * dragging lets plain taps reach the click listeners.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final View parentView = (View)v.getTag(R.id.tag_parent);
        if (mIsContentMoving) {
            return true;
        }
        if (v.getId() == R.id.iv_content) {
            mIsMarkerClick = true;
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 充气动画
                mCanCustomViewMove = mGucButtonAnimator.canMove(v);

                if(!mGucButtonAnimator.isStart()){
                    setRubbishGone();
                }

                mIsCustomViewMoving = false;
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();

                // mTempLast keeps the DOWN point for the tap test on UP, while mLast moves on with
                // each MOVE step.
                mTempLastX = mLastX;
                mTempLastY = mLastY;
                break;
            case MotionEvent.ACTION_UP:
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parentView.getLayoutParams();
                // Only a drag saves a position: addView places the box 10/15 px off the centre.
                if(v.getTag() instanceof Button3D && mIsCustomViewMoving){
                    Button3D button3D = (Button3D)v.getTag();
                    // Converts the box's top-left margin back to a centre in the range -1 to 1: 2
                    // × (margin + size / 2) / area − 1. Example: a 1000 px area, margin 450 and
                    // size 100 give 2 × 500 / 1000 − 1 = 0, the centre. Y and Z both take the
                    // vertical value.
                    float   x = ((float) (2 * (layoutParams.leftMargin + mDefaultButtonSize / 2)) / mMaxDragSize.getWidth()) - 1.0F;
                    float   y = ((float) (2 * (layoutParams.topMargin  + mDefaultButtonSize / 2)) / mMaxDragSize.getHeight()) - 1.0F;
                    button3D.getPosition().setX(x);
                    button3D.getPosition().setY(y);
                    button3D.getPosition().setZ(y);
                    // 更新定位信息
                    editButton3D(button3D,v);
                }
                int deltaX = (int) event.getRawX() - mTempLastX;
                int deltaY = (int) event.getRawY() - mTempLastY;
                // A move within mDeltaOffset px on both axes counts as a tap, and a tap after a
                // long press opens the edit dialog. A larger move un-presses the view and cancels
                // the long press.
                if (Math.abs(deltaX) <= mDeltaOffset && Math.abs(deltaY) <= mDeltaOffset) {
                    mIsCustomViewMoving = false;
                    if (mIsLongClickPerformed) {
                        showEditUgcDialog(v, parentView);
                        mIsLongClickPerformed = false;
                    }
                }else{
                    v.setPressed(false);
                    mIsLongClickPerformed = false;
                }
                // The rubbish view is hidden when the custom layer is empty or nothing is
                // animating. After a drag that was allowed, the animations restart.
                if(mCustomParentView.getChildCount() == 0 || !mGucButtonAnimator.isStart()){
                    setRubbishGone();
                }else{
                    if (mIsCustomViewMoving && mCanCustomViewMove) {
                        mGucButtonAnimator.restartAll();
                        setRubbishVisible();
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE://移动中
                if (mCanCustomViewMove
                        || mEditType != EDIT_TYPE.UN_EDIT) {

                    // Moves the box by the change since the last event. Each edge is clamped with
                    // the box size kept: left at 0, right at the area width, top at getMinTop,
                    // bottom at the area height. Example: with an area width of 1000, button size
                    // 100 and a new right edge of 1050, right becomes 1000 and left 900. The new
                    // params use the button size, not the larger box size that addView gave.
                    int deltaX1 = (int) event.getRawX() - mLastX;
                    int deltaY1 = (int) event.getRawY() - mLastY;
                    if ((Math.abs(deltaX1) > 0) || (Math.abs(deltaY1) > 0)) {
                        mIsCustomViewMoving = true;
                        mGucButtonAnimator.pauseAll();
                        int currentLeft = parentView.getLeft();
                        int currentTop = parentView.getTop();
                        int newLeft = deltaX1 + currentLeft;
                        int newTop = deltaY1 + currentTop;
                        int newRight = deltaX1 + parentView.getRight();
                        int newBottom = deltaY1 + parentView.getBottom();

                        if (newLeft < 0) {
                            newLeft = 0;
                            newRight = mDefaultButtonSize + newLeft;
                        }

                        if (newRight > mMaxDragSize.getWidth()) {
                            newRight = mMaxDragSize.getWidth();
                            newLeft = newRight - mDefaultButtonSize;
                        }

                        int minTop = getMinTop();
                        if (newTop < minTop) {
                            newTop = minTop;
                            newBottom = mDefaultButtonSize + newTop;
                        }

                        if (newBottom > mMaxDragSize.getHeight()) {
                            newBottom = mMaxDragSize.getHeight();
                            newTop = newBottom - mDefaultButtonSize;
                        }
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mDefaultButtonSize,
                                mDefaultButtonSize);
                        params.setMargins(newLeft, newTop, 0, 0);
                        parentView.setLayoutParams(params);
                        mLastX = (int) event.getRawX();
                        mLastY = (int) event.getRawY();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch restarts the animations.
                mGucButtonAnimator.restartAll();
                setRubbishVisible();
                break;
        }
        if (mIsCustomViewMoving) {
            return true;
        }
        return false;
    }

    /**
     * Default added-page index 0, meaning the base page. It is passed to PgcManager with every
     * button that is stored, updated or deleted.
     */
    protected int getAddedPgcIndex() {
        return 0;
    }

    /**
     * Lowest top margin a dragged button may reach; 0 here.
     */
    protected int getMinTop() {
        return 0;
    }

    @Override
    public boolean onLongClick(View v) {
        // Resets the zoom. Unless a drag is running, it then marks a long press, so the next
        // unmoved UP opens the edit dialog, and starts all animations when the custom layer has
        // children. Returning true keeps a click from following.
        leftScrollEnd();
        if(mIsCustomViewMoving){
            return false;
        }
        mIsLongClickPerformed = true;
        int count = mCustomParentView.getChildCount();
        if(count > 0){
            mGucButtonAnimator.startAll();
            mCanCustomViewMove = mGucButtonAnimator.canMove(v);
            setRubbishVisible();
        }
        return true;
    }

    /**
     * 显示编辑自定义按钮的Diaog
     * @param v
     */
    private void showEditUgcDialog(final View v, final View parentView) {
        // Item 0 re-edits: the button is stored as the one under edit and the matching add flow is
        // clicked, so that flow's result reaches addCustomButton, which updates this button
        // instead of adding one. Item 1 deletes the button from both managers along with its file,
        // stops its audio if it is playing, and removes its view and its animation.
        String items[] = new String[]{ getResources().getString(R.string.re_edit),
                getResources().getString(R.string.delete)};
        MaterialDialogUtil.getDialogCtrlView(mContext).getBuilder().cancelable(true).
                canceledOnTouchOutside(true).items(items).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, final int position, CharSequence charSequence) {
                final Button3D button3D = (Button3D)v.getTag();
                if(position==0)
                { //重录
                    mUgcManager.setBeingEditedButton3D(button3D);
                    switch(button3D.getActionType())
                    {
                        case DE_ACTION_AUDIO://重录音频
                            mAddRecordView.performClick();
                            break;
                        case DE_ACTION_2D_IMAGE://重录图片
                            mAddPictureView.performClick();
                            break;
                        case DE_ACTION_2D_VIDEO://重录视频
                            mAddVideoView.performClick();
                            break;
                        case DE_ACTION_WEBSITE://重录链接
                            mAddLinkView.performClick();
                            break;
                        case DE_ACTION_FACE_RECORD:
                            mAddFaceRecordView.performClick();
                            break;
                        case DE_ACTION_COMMENT:
                            mContext.resetState();
                            addComment();
                            break;
                        default:
                            break;
                    }
                } else if(position==1) { // 删除按钮
                    if(v == mContext.getCurrentAudioView()){
                        mContext.stopAudio(true);
                    }
                    removeButton3D(button3D);
                    // Deleting the newest button also clears mCustomCapture.
                    if(parentView == mCustomParentView.getChildAt(mCustomParentView.getChildCount()-1)){
                        mCustomCapture = ACTION_TYPE.UN_KNOW;
                    }
                    mCustomParentView.removeView(parentView);
                    mGucButtonAnimator.remove(v);
                }
            }
        }).show();
    }
    /**
     * 更新自定义3D按钮定位信息
     * @param button3D
     */
    private void editButton3D(Button3D button3D, View view) {
        // Saves the dragged position in both managers, and re-sorts audio buttons in the read
        // order.
        mUgcManager.updateUgcPosition(getAddedPageIndex(),button3D.getID(), button3D.getPosition());
        mPgcManager.updateUgc(getMarerIdByMarkerIndex(),getAddedPgcIndex(),button3D);
        if(button3D.getActionType() == ACTION_TYPE.DE_ACTION_AUDIO
                && view instanceof ImageView){
            reorderOrderViewIfNeeded(button3D, (ImageView)view);
        }
    }

    /**
     * 删除UGC按钮
     * @param button3D
     */
    private void removeButton3D(final Button3D button3D) {
        // Removes the button from both managers and, for audio buttons, from the read order.
        mUgcManager.removeUgc(getAddedPageIndex(), button3D);
        mPgcManager.deleteUgc(getMarerIdByMarkerIndex(), getAddedPgcIndex(), button3D);
        if(button3D.getActionType() == ACTION_TYPE.DE_ACTION_AUDIO){
            removeOrderViewIfNeeded(button3D);
        }

        // Links and comments have no local file, and an empty URL has nothing to delete. Other
        // files are deleted on a background thread.
        if(button3D.getActionType() == ACTION_TYPE.DE_ACTION_WEBSITE ||
                button3D.getActionType() == ACTION_TYPE.DE_ACTION_COMMENT ||
                TextUtils.isEmpty(button3D.getUrl())){
            return;
        }
        // 删除文件
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOperator.delFile(button3D.getUrl());
            }
        }).start();

    }

    /**
     * view是否在垃圾站内
     * @param view
     * @return
     */
    private boolean isViewInTrashBin(View view) {
        if (mRubbishView == null || mRubbishView.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] rubbishLoc = new int[2];
        mRubbishView.getLocationOnScreen(rubbishLoc);
        int[] viewLoc = new int[2];
        view.getLocationOnScreen(viewLoc);
        int top = viewLoc[1] + mDefaultButtonSize / 2;
        int right = viewLoc[0] ;
        return right < rubbishLoc[0] + mRubbishViewWidth && top > rubbishLoc[1] && top < rubbishLoc[1] + mRubbishViewWidth;
    }


    protected void setPageIndex() {
        // Renumbers the strip labels for DIY books. Base pages count from 0, with the first label
        // hidden. Added pages get "P-n", where n restarts after each base page. Example: cover,
        // page, added, added, page become hidden, 1, 1-1, 1-2, 2. Items without a photo tag are
        // skipped.
        int pageIndex = -1;
        int index = 0;
        for (int i = 0; i < mPhotosLL.getChildCount(); i++) {
            ViewGroup lastVG = (ViewGroup) mPhotosLL.getChildAt(i);
            TextView indexTV = (TextView) lastVG.findViewById(R.id.tv_photo_selected);
            Object tag = indexTV.getTag();
            if (tag == null) {
                continue;
            }

            if (TextUtils.isDigitsOnly(((CustomBitmap)tag).getPageIndex())) {
                ++pageIndex;
                if (pageIndex == 0) {
                    indexTV.setVisibility(View.GONE);
                } else {
                    indexTV.setText(String.valueOf(pageIndex));
                }
                index = 0;
            } else {
                ++index;
                indexTV.setText(pageIndex + "-" + index);
            }
        }
    }

    /**
     * 停止动作按钮的动画
     */
    protected void stopAllUGCAnimator() {
        // Stops the animations and hides the rubbish view, but only if an animation is running.
        if (mGucButtonAnimator.isStart()) {
            mGucButtonAnimator.stopAll();
            // 设置删除图标不可见
            setRubbishGone();
        }
    }

    protected void removeCurrentCustomMarker() {

    }

    protected void setChangeMarkerURL() {
        // Clears the marker-change image. setPageNav calls this, so a pending change does not
        // carry over to another page.
        mChangeMarkerURL = null;
    }

    public void setChangeMarkerURL(String changeMarkerURL) {
        mChangeMarkerURL = changeMarkerURL;
    }

    /**
     * Empty hook; changePage and setShowContent call it with the new index.
     */
    protected void setCurrentCustomMarker(int currentIndex) {

    }

    /**
     * 获取更换Marker的URL地址
     * @return
     */
    public String getChangeMarerURL() {
        return mChangeMarkerURL;
    }


    /**
     * 设置OpenCloseLayout的可显示状态
     */
    protected void setCustomOperationViewVisible() {
        // The modify and delete controls are shown only when the panel is closed and the page has
        // at least one button.
        HashMap<String, Button3D> map = mUgcManager.getAllUgcByPageIndex(getAddedPageIndex());
        // 设置修改和删除操作的Enable状态
        if (mEditType == EDIT_TYPE.UN_EDIT && map != null
                && map.size() > 0) {
            setCustomOperationViewVisible(true);
        } else {
            setCustomOperationViewVisible(false);
        }
    }

    /**
     * 设置阅读按钮是否可以有效
     * @param markerItem
     */
    protected void setReadThroughViewIsEnabled(Marker markerItem) {
        // A read-through view that is gone is left alone. Otherwise the activity decides per
        // marker, and the result sets the flag onClick reads and the alpha: 0.9 when enabled, 0.3
        // when disabled.
        if(mReadThroughView == null || mReadThroughView.getVisibility() == View.GONE){
            return;
        }
        if (mContext.canCallReadThrough(markerItem)) {
            mIsReadThroughEnabled = true;
            mReadThroughView.setAlpha(0.9f);
            mReadThroughView.setBackgroundResource(R.drawable.select_btn_read_through);
        } else {
            mIsReadThroughEnabled = false;
            mReadThroughView.setAlpha(0.3f);
        }
    }

    /**
     * 设置当前按钮的可见状态
     */
    protected void setCurrentPageButtonVisible() {
        // 默认状态 可显示
        if (mDefaultFlag) {
            // The preset layer follows mDefaultFlag. With the panel closed, the custom layer
            // follows mCustomFlag; an open panel leaves the custom layer as it is.
            mDefaultParentView.setVisibility(View.VISIBLE);
        } else {
            mDefaultParentView.setVisibility(View.INVISIBLE);
        }
        switch (mEditType) {
            case UN_EDIT:
                if (mCustomFlag) {
                    mCustomParentView.setVisibility(View.VISIBLE);
                } else {
                    mCustomParentView.setVisibility(View.INVISIBLE);
                }
                break;
            case EDIT:
                break;
        }
        // 设置垃圾桶默认不可见
        mRubbishView.setVisibility(View.GONE);//default
    }

    /**
     * 设置导航参数，滑动层，可缩略图和MarkerNumber
     * @return
     */
    protected boolean setPageNav() {
        // Called on every page change, before resetButtonViews. It clears the read order, which
        // addView rebuilds, hides the delete-added-page control, drops any marker-change image and
        // updates the modify controls. With no strip item at the index it returns true without
        // switching the image. Otherwise it moves the highlight, records read time, swaps the
        // image, updates read-through and layer visibility, and tells the activity. It returns
        // true on every path here.
        clearOrderView();
        resetDeleteAddedPage(false);
        // 设置动画URL为NULL
        setChangeMarkerURL();
        setCustomOperationViewVisible();

        ViewGroup curVG = getPhotoView();

        if(curVG == null){
            return true;
        }
        if (mCurrentPhotoView != null) {
            mCurrentPhotoView.setBackgroundResource(R.color.book_percent_bg);
        }
        if (mCurrentThumbnailView != null) {
            mCurrentThumbnailView.setBackgroundResource(R.color.transparent);
        }

        if (curVG != null && curVG.getChildCount() > 0) {
            mCurrentPhotoView = (TextView) curVG.findViewById(R.id.tv_photo_selected);

            mCurrentPhotoView.setBackgroundResource(R.color.blue);
            mCurrentThumbnailView = curVG;
            mCurrentThumbnailView.setBackgroundResource(R.color.diy_select_color);
        }
        Marker markerItem = mContext.getMarkerByIndex(mCurrentImageIndex);
        if (markerItem != null) {
            if(!isDiyBook && mPhotos != null && mPhotos.size() > 0){
                // Read-time records are skipped for DIY books, and the first call in a book
                // session only clears the session flag. After that, a change to another page stops
                // the current record and starts one for the new card page number, or only starts
                // one if a card index was set. The very first page only starts a record. The card
                // page index must parse as an int.
                if(!MethodUtil.getInstance().getFirstInBookSession(mContext)){
                    // Count time
                    if(mLastPageIndex != mCurrentImageIndex && mLastPageIndex != -1){
                        if(mCurrentCardIndex == -1) {
							MXRDataCollect.getInstance().readBookStop(
									mContext.getBook().getGUID());
							MXRDataCollect.getInstance()
									.readBookStart(
											mContext.getBook().getGUID(),
											Integer.parseInt(mPhotos.get(
													mCurrentImageIndex)
													.getCardPageIndex()));
                        }else{
							MXRDataCollect.getInstance()
									.readBookStart(
											mContext.getBook().getGUID(),
											Integer.parseInt(mPhotos.get(
													mCurrentImageIndex)
													.getCardPageIndex()));
                            mCurrentCardIndex = -1;
                        }
                    }else if(mLastPageIndex == -1){
						MXRDataCollect.getInstance().readBookStart(
								mContext.getBook().getGUID(),
								Integer.parseInt(mPhotos.get(mCurrentImageIndex)
										.getCardPageIndex()));
					}
                    mLastPageIndex = mCurrentImageIndex;
                }else{
                    MethodUtil.getInstance().setFirstInBookSession(mContext,false);
                }

            }
            // 设置Marker地址图片
            setImageSwitch(markerItem.getPath(), true);
            setReadThroughViewIsEnabled(markerItem);
        }

        setCurrentPageButtonVisible();
        // MarkerIndex
        mContext.setPageNavByMarkerIndex(mCurrentImageIndex);
        return true;
    }

    protected void startCountNormal() {
        // Same read-time logic as setPageNav, used when the current page is tapped again.
        if(!isDiyBook && mPhotos != null && mPhotos.size() > 0){
            if(!MethodUtil.getInstance().getFirstInBookSession(mContext)){
                // Count time
                if(mLastPageIndex != mCurrentImageIndex && mLastPageIndex != -1){
                    if(mCurrentCardIndex == -1){
                        MXRDataCollect.getInstance().readBookStop(mContext.getBook().getGUID());
                        MXRDataCollect.getInstance().readBookStart(mContext.getBook().getGUID(),Integer.parseInt(mPhotos.get(mCurrentImageIndex).getCardPageIndex()));
                    }else{
                        MXRDataCollect.getInstance().readBookStart(mContext.getBook().getGUID(),Integer.parseInt(mPhotos.get(mCurrentImageIndex).getCardPageIndex()));
                        mCurrentCardIndex = -1;
                    }
                }else if(mLastPageIndex == -1){
                    MXRDataCollect.getInstance().readBookStart(mContext.getBook().getGUID(),Integer.parseInt(mPhotos.get(mCurrentImageIndex).getCardPageIndex()));
                }
                mLastPageIndex = mCurrentImageIndex;
            }else{
                MethodUtil.getInstance().setFirstInBookSession(mContext,false);
            }

        }
    }

    protected void setImageSwitch(String imageURL, boolean isMarkerChanged) {
        // Nothing changes when the URL is empty or no bitmap can be made from it. A marker-change
        // image, when set, is rounded with a 15 px radius and shown with the page image.
        if (TextUtils.isEmpty(imageURL)) {
            return;
        }
        // 设置内容图片
        Bitmap markerBitmap = ARUtil.getInstance().createChangedImage(imageURL);
        if(markerBitmap != null){
            Bitmap changeMarkerBitmap = null;
            if(isMarkerChanged && !TextUtils.isEmpty(mChangeMarkerURL)){
                changeMarkerBitmap = ARUtil.getInstance().createChangedImage(mChangeMarkerURL);
                if(changeMarkerBitmap != null){
                    // 更换的Marker图片做圆角处理
                    changeMarkerBitmap = MethodUtil.getInstance().getRoundedCornerBitmap(changeMarkerBitmap,mRoundPx);
                }
            }
            mContentView.setBitmap(markerBitmap, changeMarkerBitmap);
            mContentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    protected ViewGroup getPhotoView() {
        // Returns null when the real index has no strip item, for example before loadImages has
        // run.
        ViewGroup curVG = null;
        int realImageIndex = getRealImageIndex();
        if (realImageIndex < mPhotosLL.getChildCount()) {
            curVG = (ViewGroup) mPhotosLL.getChildAt(realImageIndex);
        }
        return curVG;
    }

    /**
     * 设置垃圾桶状态（保持隐藏）
     */
    private void setRubbishVisible() {
        // Leaves the rubbish view hidden: it only sets GONE when the view is already GONE.
        if (mRubbishView.getVisibility() == View.GONE) {
            mRubbishView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置垃圾桶不可见
     */
    private void setRubbishGone() {
        // Hides the rubbish view if it is visible.
        if (mRubbishView.getVisibility() == View.VISIBLE) {
            mRubbishView.setVisibility(View.GONE);
        }
    }

    /**
     * 重置所有的按钮视图
     */
    public void resetButtonViews() {
        // Removes all buttons. Then, except on the last page of an isEcnuBook book, it lets the
        // activity fire the tracked events for this page, passes their count to setLoadViewState,
        // and re-adds the page's user buttons.
        removeButtonViews();
        if (mContext.isEcnuBook() && mCurrentImageIndex == mContext.getCurrentMaxOfflineLength() - 1) {
            return;
        } else if (mContext instanceof BaseARActivity) {
            setLoadViewState(mContext.responseTrackedEventByIndex(mCurrentImageIndex));
            // 设置自定义按钮
            addCustomViews();
        }
    }

    /**
     * 去除所有的按钮视图
     */
    protected void removeButtonViews() {
        // Empties both layers and forgets all animated views.
        if (mDefaultParentView != null) {
            mDefaultParentView.removeAllViews();
        }
        if (mCustomParentView != null) {
            mCustomParentView.removeAllViews();
            mGucButtonAnimator.removeAll();
        }
    }

    /**
     * 获取充气动画初始位置
     */
    private Vector3D getProperVector3D() {
        // Start positions in normalized page space, chosen by creation count. A count of 0, or 7
        // and above, gives the centre. Counts 1 to 6 give six points 0.25 from the centre, since
        // 0.125² + 0.2165² ≈ 0.0625 = 0.25². Y and Z are set equal, and addView reads Z as the
        // vertical.
        Vector3D    vector3D = new Vector3D(0.0f, 0.0f, 0.0f);
        if (mCurrentUGCIndex >= MAX_UGC_COUNT) {
            return vector3D;
        }
        switch (mCurrentUGCIndex) {
            case 1:
                vector3D.setX(-0.25f);
                return vector3D;
            case 2:
                vector3D.setX(-0.125f);
                vector3D.setY(-0.2165f);
                vector3D.setZ(-0.2165f);
                return vector3D;
            case 3:
                vector3D.setX(0.125f);
                vector3D.setY(-0.2165f);
                vector3D.setZ(-0.2165f);
                return vector3D;
            case 4:
                vector3D.setX(0.25f);
                return vector3D;
            case 5:
                vector3D.setX(0.125f);
                vector3D.setY(0.2165f);
                vector3D.setZ(0.2165f);
                return vector3D;
            case 6:
                vector3D.setX(-0.125f);
                vector3D.setY(0.2165f);
                vector3D.setZ(0.2165f);
                return vector3D;
        }

        return vector3D;

    }

    /**
     * 添加自定按钮视图
     */
    protected void addCustomViews() {
        // Resets the first-preset counter, then has the activity add each button stored under the
        // current page key. Null entries are skipped and exceptions are ignored.
        animButton = 0;
        try{
            HashMap<String, Button3D> tempMap = mUgcManager.getAllUgcByPageIndex(getAddedPageIndex());
            if(tempMap != null && tempMap.size() > 0){
                Set<Map.Entry<String, Button3D>> tempEntryMap = tempMap.entrySet();
                if (tempEntryMap != null) {
                    Iterator<Map.Entry<String, Button3D>> tempEntrySet = tempEntryMap.iterator();
                    while (tempEntrySet.hasNext()) {
                        Map.Entry<String, Button3D> entry = tempEntrySet.next();
                        if (entry == null
                                || !(entry.getValue() instanceof Button3D)) {
                            continue;
                        }
                        Button3D button3D = entry.getValue();
                        mContext.addView(button3D);
                    }
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Resets the click clock, so clicks within 800 ms after the fragment is shown or hidden are
     * ignored.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // 刷新点击时间
        super.onHiddenChanged(hidden);
        mClickTime = System.currentTimeMillis();
    }

    public abstract void setFaceRecordParentView(FrameLayout.LayoutParams params);

    public abstract void playFaceRecordVideo(float seconds, float endTime, String url);

    /**
     * 播放下一页连续朗读
     */
    public void playNextPageContinueRead(){
    }

    /**
     * 初始化ContinueRead播放
     */
    public void resetContinueRead(){
    }

    /**
     * 重复播放相同的音频
     */
    public void playContinueReadAudio(){
    }

    /**
     * 播放下一段音频
     */
    public void playNextContinueReadAudio(){
    }

    /**
     * 得到ContinueRead状态
     */
    public boolean isContinueReading(){
        // Always false here.
        return false;
    }

    public abstract void stopFaceRecrodVideoIfNeeded(boolean isDelete);

    /**
     * Read by intentByView and showHelpDialog.
     */
    private ImageView mContinueRead1View;
    private ImageView mMarkerChangeView;
    private ImageView mReplaceView;
    /**
     * Flags 1 to 4 set portrait, reverse portrait, left landscape and right landscape. Reverse
     * portrait picks -180 or 180 from the previous angle. Other flags change nothing.
     */
    @Override
    public void onScreenOrientationListener(int flag) {
        switch (flag) {
            case 1: // 竖屏
                mAngle = mPortrait;
                rotateView();
                break;
            case 2: // 反向竖屏
                if(mAngle == mLandScapeRight){
                    mReversePortrait = -180;
                }else if(mAngle == mLandScapeLeft){
                    mReversePortrait = 180;
                }
                mAngle = mReversePortrait;
                rotateView();
                break;

            case 3: // 左横屏
                mAngle = mLandScapeLeft;
                rotateView();
                break;
            case 4: // 右横屏
                mAngle = mLandScapeRight;
                rotateView();
                break;
            default:
                break;
        }
    }

    protected void rotateView(){
        // Only in MXRARActivity. When the activity reports isOrientation, the angle is lowered by
        // 90 before use. Every button in both layers is animated to the angle, and addView applies
        // it to later buttons.
        if(mContext instanceof MXRARActivity){
            if(mContext.isOrientation()){
                mAngle = mAngle - 90;
            }
            if (null != mDefaultParentView) {
                for (int i = 0; i < mDefaultParentView.getChildCount(); i++) {
                    ObjectAnimator.ofFloat(mDefaultParentView.getChildAt(i),
                            "rotation", mAngle).start();
                }
            }
            if (null != mCustomParentView) {
                for (int i = 0; i < mCustomParentView.getChildCount(); i++) {
                    ObjectAnimator.ofFloat(mCustomParentView.getChildAt(i),
                            "rotation", mAngle).start();
                }
            }
        }
    }

    /**
     * Zoom container around the page. Page flips require its minimum scale, and both scroll-end
     * methods reset it.
     */
    private ZoomableViewGroup mZoomableViewGroup;
    //------延长语点亮文本---------
    private SeekBar    seekBar;                                            //播放滑块
    private TextView   tvTimeStart;                                        //开始时间
    private TextView   tvTimeTotal;                                        //总时长
    private View       mSeekLayout;                                        //seek控件框
    /**
     * The player the activity is using, kept so the seek bar can seek it.
     */
    private MediaPlayer     currentMediaPlay;                              //当前播放的 mediaPlay
    /**
     * Static, so shared by all instances. It is true when the bar covers a segment starting at
     * lastStartTimeSeconds, and false when it covers the whole file.
     */
    private static boolean  isSingleMediaSource;                           //是否是片段式mediaPlay 还是 完整资源mediaPlay
    float                   lastStartTimeSeconds;                          //最后一次播放时间
    /**
     * True while the user drags the thumb; progress callbacks are ignored then.
     */
    private boolean         progressIsFling;                               //true 表示正在拖动

    /**
     * Zooming in stops the animations, and any scale change closes the edit panel.
     */
    @Override
    public void onScale(float scale) {
        if(scale > 1.0F){
            stopAllUGCAnimator();
        }
        closeUGCButton();
    }


    /*************************************** 延长语点亮代码开始 ********************************************************************************/

    /**
     * 获取当前播放的音频资源
     * @param currentMediaPlay
     * @param lastStartSeconds
     * @param endSeconds
     */
    @Override
    public void getCurrentMediaPlayer(MediaPlayer currentMediaPlay,float lastStartSeconds,float endSeconds) {
        // A positive end time means a segment, and the bar's maximum is the segment length in ms;
        // for example, 12.5 s to 20 s gives 7500. Otherwise the maximum is the player's full
        // duration.
        this.currentMediaPlay = currentMediaPlay;
        this.lastStartTimeSeconds = lastStartSeconds;
        int max;
        if (endSeconds > 0){//连续播放
            max = (int)((endSeconds -lastStartSeconds)*1000);
            isSingleMediaSource = true;
        }else {//单一播放  不需要连续播放的资源
            max  = currentMediaPlay.getDuration();
            isSingleMediaSource = false;
        }
        seekBar.setMax(max);
        refreshTV(tvTimeTotal,DateUtil.calculate(max));
    }

    /**
     * 开始播放
     */
    @Override
    public void onMediaStart() {
        // Shows the seek bar while audio plays.
        seekLayoutGone(false);
    }

    /**
     * 暂停播放
     */
    @Override
    public void onMediaPause() {
        // Hides the seek bar on pause.
        seekLayoutGone(true);
    }

    /**
     * 隐藏或者显示seek框
     * @param isGone
     */
    private void seekLayoutGone(final boolean isGone){
        // Posted to the main looper, so callbacks arriving on any thread can change the view.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mSeekLayout.setVisibility(isGone ? View.GONE:View.VISIBLE);
            }
        });
    }

    /**
     * 停止播放
     */
    @Override
    public void onMediaStop() {
        // Hides the seek bar on stop.
        seekLayoutGone(true);
    }

    /**
     * 播放器播放进度回调
     * @param curDuration
     */
    @Override
    public void onMediaProgress(int curDuration) {
        // Ignored while the thumb is dragged. For segments, the player position is shifted by the
        // segment start: 15000 ms with a 12.5 s start shows 2500.
        if(progressIsFling){//正拖动着，进度展示无关紧要
            return;
        }
        Log.d(TAG, "onMediaProgress: " + isSingleMediaSource);
        if (isSingleMediaSource){
            float startMS = lastStartTimeSeconds*1000;
            curDuration = (int)(curDuration - startMS);
        }
        seekBar.setProgress(curDuration);
        refreshTV(tvTimeStart,DateUtil.calculate(curDuration));
    }

    /**
     * 进度变化时刷新时间
     * @param seekBar
     * @param progress
     * @param fromUser
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Updates the elapsed label for player and user changes alike.
        refreshTV(tvTimeStart,DateUtil.calculate(progress));
    }

    /**
     * 按下seek
     * @param seekBar
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Keeps progress callbacks from moving the thumb during a drag.
        progressIsFling = true;
    }

    /**
     * 松开参数
     * @param seekBar
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the thumb's position, adding the segment start for segments: 2500 with a 12.5 s
        // start seeks to 15000 ms. A player in a state that cannot seek throws
        // IllegalStateException, which is caught.
        progressIsFling = false;
        if (currentMediaPlay == null){
            return;
        }
        int progress = seekBar.getProgress();
        try {
            if (isSingleMediaSource){
                int endMs = (int) (lastStartTimeSeconds*1000 + progress);
                currentMediaPlay.seekTo(endMs);
            }else {
                currentMediaPlay.seekTo(progress);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新UI界面
     * @param textView
     * @param value
     */
    private void refreshTV(final TextView textView,final String value){
        // Posts the text change to the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                textView.setText(value);
            }
        });
    }
    /********************* 延长语点亮代码结束 **********************************************************************************/

    protected abstract void resetDeleteAddedPage(boolean isShow);

    /*************************************************** 阅读模块的子业务实现 ********************************************/
    public int getCurrentImageIndex() {
        return mCurrentImageIndex;
    }
    public void setCurrentImageIndex(int imageIndex) {
        // Sets the index without redrawing; setPageNav and resetButtonViews are not called here.
        mCurrentImageIndex = imageIndex;
    }

    public void responseDeleteAddPage(){

    }
    /**
     * Replaces the activity, with the same cast as onAttach.
     */
    public void setContext(Context context) {
        mContext = (BaseARActivity) context;
    }

    /**
     * Created in onCreateView; release and addView need it.
     */
    private ReadTimeUtils mReadTimeUtils;

    /**
     * A button and its image view, as one entry in the read order kept in mOrderViews.
     */
    protected class OrderView{
        protected Button3D mButton3D;
        protected ImageView mImageView;
        public OrderView(Button3D button3D, ImageView imageView) {
            super();
            mButton3D = button3D;
            mImageView = imageView;
        }

    }

    private void addOrderView(Button3D button3D, ImageView imageView){
        // Audio buttons always join the read order, and 3D buttons join only when the activity
        // treats them as single audio. Other types are ignored.
        if(button3D == null || imageView == null){
            return;
        }
        if(mOrderViews == null){
            mOrderViews = new ArrayList<OrderView>();
        }
        OrderView orderView = null;
        switch (button3D.getActionType()) {
            case DE_ACTION_AUDIO://Single Audio
                orderView = new OrderView(button3D, imageView);
                break;
            case DE_ACTION_3D_BUTTON:
                if(mContext != null && mContext.isSingleAudioAction(button3D) ){
                    orderView = new OrderView(button3D, imageView);
                }
                break;
        }
        if(orderView != null){
            addOrderViewByPosition(orderView);
        }
    }

    private void removeOrderViewIfNeeded(Button3D button3D){
        // Applies only to normal and ECNU books. It removes every entry with the same ID, going
        // backwards so removals do not skip entries.
        if(button3D == null || TextUtils.isEmpty(button3D.getID())){
            return;
        }
        if((mContext.getBookType() == BOOK_TYPE.NORMAL_BOOK
                || mContext.getBookType() == BOOK_TYPE.ECNU_BOOK)
                && mOrderViews != null && mOrderViews.size() > 0){
            for(int i=mOrderViews.size()-1;i>=0;i--){
                OrderView orderView = mOrderViews.get(i);
                if(orderView == null || orderView.mButton3D == null){
                    continue;
                }
                if(button3D.getID().equals(orderView.mButton3D.getID())){
                    mOrderViews.remove(i);
                }
            }
        }
    }

    private void reorderOrderViewIfNeeded(Button3D button3D, ImageView view){
        // Only BAIKE cards in FlashCardsActivity are re-sorted after a drag.
        if((this instanceof CardOffLineReadFragment) &&
                (mContext instanceof FlashCardsActivity)){
            if (((FlashCardsActivity)mContext).getCardType() == CARD_TYPE.BAIKE) {
                removeOrderViewIfNeeded(button3D);
                addOrderView(button3D, (ImageView)view);
            }
        }
    }
    protected void clearOrderView(){
        // Empties the read order.
        if(mOrderViews != null){
            mOrderViews.clear();
        }
    }

    private void addOrderViewByPosition(OrderView orderView){
        // Inserts before the first entry that comes after the new one, keeping the list sorted by
        // Z, then by X; equal positions go after existing entries. Example: with Z values 0.1 and
        // 0.5, a new 0.3 is inserted at position 1.
        if(orderView == null || mOrderViews == null){
            return;
        }
        if(mOrderViews.size() > 0){
            int index = mOrderViews.size();
            for(int i=0;i<mOrderViews.size();i++){
                OrderView tmpOrderView = mOrderViews.get(i);
                if(tmpOrderView == null || tmpOrderView.mButton3D == null){
                    continue;
                }
                if(comparePosition(tmpOrderView.mButton3D.getPosition(),orderView.mButton3D.getPosition())){
                    index = i;
                    break;
                }
            }
            mOrderViews.add(index,orderView);
        }else{
            mOrderViews.add(orderView);
        }
    }

    private boolean comparePosition(Vector3D pos1, Vector3D pos2){
        // True only when pos1 has the larger Z, or an equal Z and the larger X; equal positions
        // give false.
        if(pos1.getZ() > pos2.getZ()){
            return true;
        }
        if(pos1.getZ() < pos2.getZ()){
            return false;
        }
        if(pos1.getX() > pos2.getX()){
            return true;
        }
        if(pos1.getX() < pos2.getX()){
            return false;
        }
        return false;
    }

    /**
     * Empty hook; setViewState calls it when the panel opens over a hidden custom layer.
     */
    protected void clickCustomView() {
    }

    /**
     * coin默认图片
     * @param num
     */
    protected ImageView showNumber(int num) {
        // Returns a digit image for 0 to 9, sized to the coin number dimensions. Any other value
        // gives an image with no background.
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(mCoinNumWidth,mCoinNumHeight));
        switch (num) {
            case 0:
                imageView.setBackgroundResource(R.drawable.no_0);
                break;
            case 1:
                imageView.setBackgroundResource(R.drawable.no_1);
                break;
            case 2:
                imageView.setBackgroundResource(R.drawable.no_2);
                break;
            case 3:
                imageView.setBackgroundResource(R.drawable.no_3);
                break;
            case 4:
                imageView.setBackgroundResource(R.drawable.no_4);
                break;
            case 5:
                imageView.setBackgroundResource(R.drawable.no_5);
                break;
            case 6:
                imageView.setBackgroundResource(R.drawable.no_6);
                break;
            case 7:
                imageView.setBackgroundResource(R.drawable.no_7);
                break;
            case 8:
                imageView.setBackgroundResource(R.drawable.no_8);
                break;
            case 9:
                imageView.setBackgroundResource(R.drawable.no_9);
                break;

        }

        return imageView;
    }
}
