/*
 * Shows one store book's detail page and routes every tap on it: cover and counts, a download
 * button whose label depends on price, activity and login state, the collect toggle, tags,
 * recommended books shown three at a time, and the first page of comments. onCreate registers this
 * activity on the Otto bus and with the download, book-update and color-egg managers.
 * requestServer then runs the detail and purchase-mode requests on a single-thread executor that
 * waits on a two-count latch before posting refreshBook, checkFileList and setDetailData to the UI
 * thread; the extension and comment requests answer on their own. Download and update callbacks
 * write state into mStoreBook or mRecommendBooksList and redraw through MxrHandler messages.
 * Comment praises, deletions and posts that fail or happen offline are merged into local cache
 * files, and onDestroy unregisters everything and releases any thread still waiting on
 * mSetDetailDataLock.
 */
package com.syviria.oldapp.dreambook.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.syviria.common.constant.UrlConstant;
import com.syviria.common.manages.UserCacheManage;
import com.syviria.common.utils.OneMinuteUtil.ClickEventModel;
import com.syviria.common.utils.OneMinuteUtil.PageEventModel;
import com.syviria.dreammoments.activity.TopicPageActivity;
import com.syviria.dreammoments.model.Topic;
import com.syviria.dreammoments.util.DreamGroupCacheDataUtilOperate;
import com.syviria.dreammoments.util.JSONObjectHelper;
import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.adapter.BookLabelAdapter;
import com.syviria.oldapp.dreambook.constant.MXRConstant;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.manager.OttoBus;
import com.syviria.oldapp.dreambook.manager.PicassoManager;
import com.syviria.oldapp.dreambook.model.Book;
import com.syviria.oldapp.dreambook.model.BookComment;
import com.syviria.oldapp.dreambook.model.BookCommentBind;
import com.syviria.oldapp.dreambook.model.BookLabel;
import com.syviria.oldapp.dreambook.model.BusBookComment;
import com.syviria.oldapp.dreambook.model.BusBookCommentBind;
import com.syviria.oldapp.dreambook.model.BusLogin;
import com.syviria.oldapp.dreambook.model.BusShelfChange;
import com.syviria.oldapp.dreambook.model.CoinPrice;
import com.syviria.oldapp.dreambook.model.IDownloadListener;
import com.syviria.oldapp.dreambook.model.LoadInfor;
import com.syviria.oldapp.dreambook.model.StoreBook;
import com.syviria.oldapp.dreambook.model.User;
import com.syviria.oldapp.dreambook.model.UserCommentContent;
import com.syviria.oldapp.dreambook.model.VipPayCallbackEvent;
import com.syviria.oldapp.dreambook.util.ARUtil;
import com.syviria.oldapp.dreambook.util.BookDetailUtils;
import com.syviria.oldapp.dreambook.util.BookDownloadListUtils;
import com.syviria.oldapp.dreambook.util.CollectUtils;
import com.syviria.oldapp.dreambook.util.ConversionUtils;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.DataStatistics;
import com.syviria.oldapp.dreambook.util.FileKit;
import com.syviria.oldapp.dreambook.util.FileOperator;
import com.syviria.oldapp.dreambook.util.ImageUtil;
import com.syviria.oldapp.dreambook.util.JSONBuild;
import com.syviria.oldapp.dreambook.util.MXRBookUpdateManager;
import com.syviria.oldapp.dreambook.util.MXRCaiDanManager;
import com.syviria.oldapp.dreambook.util.MXRDebug;
import com.syviria.oldapp.dreambook.util.MXRFileListManager;
import com.syviria.oldapp.dreambook.util.MagicglassUtils;
import com.syviria.oldapp.dreambook.util.MaterialDialogUtil;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.util.StringKit;
import com.syviria.oldapp.dreambook.util.ToastUtil;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.db.DBActivationManager;
import com.syviria.oldapp.dreambook.util.db.DBBookShelfManager;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.util.downloader.DownloadHelper;
import com.syviria.oldapp.dreambook.util.downloader.MXRDownloadManager;
import com.syviria.oldapp.dreambook.util.server.ConnectServerFacade;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;
import com.syviria.oldapp.dreambook.util.share.ShareUtil;
import com.syviria.oldapp.dreambook.util.unlock.UnlockBook;
import com.syviria.oldapp.dreambook.view.dialog.EditCommentFragment;
import com.syviria.oldapp.dreambook.view.dialog.ImageViewDialog;
import com.syviria.oldapp.dreambook.view.dialog.MessageComment;
import com.syviria.oldapp.dreambook.view.dialog.PurchaseLoadingDialog;
import com.syviria.oldapp.dreambook.view.dialog.VipRechargeDialog;
import com.syviria.oldapp.dreambook.view.dialog.WebsiteViewPhysicalBookDialog;
import com.syviria.oldapp.dreambook.view.snippet.BookDetailCommentSnippet;
import com.syviria.oldapp.dreambook.view.widget.DownloadProgressBar;
import com.syviria.oldapp.dreambook.view.widget.FullyLinearLayoutManager;
import com.syviria.oldapp.dreambook.view.widget.ObservableScrollView;
import com.syviria.oldapp.dreambook.view.widget.PublishInfoPopupWindow;
import com.syviria.oldapp.dreambook.view.widget.RoundedImageView;
import com.syviria.oldapp.dreambook.view.widget.StarView;
import com.syviria.oldapp.dreambook.view.widget.TextProgressBar;
import com.syviria.report.util.OneMinuteUtil.OneMinuteBehaviorManager;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reachable through the router path below. It implements the download, book-update, color-egg,
 * label-click, book-detail and comment-operation callback interfaces, so each manager, adapter and
 * snippet calls straight back into this activity rather than into separate listener objects.
 */
@Route(path = "/oldApp/BookDetailActivity")
public class BookDetailActivity extends ToolbarActivity implements View.OnClickListener,
        IDownloadListener, MXRBookUpdateManager.IBookUpdateListener, MXRCaiDanManager.IColorEggListener,
        BookLabelAdapter.LabelItemClickListener, BookDetailUtils.BookDetail,
        BookDetailCommentSnippet.BookCommentOperateListener {
    private ImageView mIvBookCover;
    private TextView mTvBookName;
    private TextView mTvNeedBook;
    private StarView mRbZan;
    private TextView mTvReadCount;
    private TextView mTvPublisher;
    private TextView mTvDownloadedCount;
    private TextView mTvDetail;
    private TextView mTvComment;
    private DownloadProgressBar mPbDownload;
    private ImageView mIvCollect;
    private ImageView mIvBuy;
    private ImageView mIvActivity;
    private ImageView mIvVideo;
    private LinearLayout mLlBookInfo;
    private ImageView mIvIsli;
    private ImageView mIvGuide;
    private LinearLayout mLlDetail;
    private TextView mTvBookContents;
    private TextView mTvDeclare;//版权声明
    private RecyclerView mRvBookTag;
    private TextView mTvJoinTalk;
    /**
     * Created empty in initData and filled field by field in getBookDetail. Every render and click
     * path reads it, so it is not null after initData, but its fields keep default values (size 0,
     * null type and name) until the detail response has been parsed.
     */
    private StoreBook mStoreBook;
    private LinearLayout mLlOutsideFloat;
    private LinearLayout mLlInsideFloat;
    /**
     * Built from mStoreBook by ConversionUtils at the end of a successful detail parse and null
     * until then, which is why the shelf, collect and download paths check it before use.
     */
    private Book mBook;
    private CheckBox mCheckbox;
    private Toolbar mToolbar;
    private RelativeLayout mrlCheck;
    private LinearLayout mLoadFailed;
    private TextView mTvLoadFailed;
    private RelativeLayout mRlLoading;
    private LinearLayout mLlComment;
    private TextView mTvNoComment;

    private View mIvShare;
    /**
     * Request code handed to the login dialog from the VIP entry; onActivityResult refreshes the
     * user info when it comes back with RESULT_OK.
     */
    private static final int LOGIN_REQUEST = 1;
    /**
     * Compared with the ErrCode in the Header of a failed purchase-mode response; a match means
     * the book does not exist and the page finishes.
     */
    private static final String STRING_404 = "404";
    /**
     * The two values of mCollectState; setBtnCollectState switches on them and ignores any other
     * value.
     */
    private static final int STATE_COLLECT = 1;
    private static final int STATE_NOT_COLLECT = 0;
    private Dialog mCurrentDialog;
    /**
     * Decides whether a tap on the collect icon cancels or adds; it is only written by
     * setBtnCollectState so the icon and this value stay in step.
     */
    private int mCollectState = STATE_NOT_COLLECT;
    /**
     * The page's own view of the main book's state, derived from the database in refreshBook and
     * moved by the download and update callbacks. setBtnCollectState only swaps it between UN_KNOW
     * and COLLECT, so a downloading, downloaded or update state is never overwritten by a collect
     * change.
     */
    private MXRConstant.BOOK_STATE_TYPE mBookStateType = MXRConstant.BOOK_STATE_TYPE.UN_KNOW;
    /**
     * Read once in initData from the activation database for mBookGUID; unlockExternalBook uses it
     * to decide whether to ask for purchase before downloading.
     */
    private boolean isActivated;
    /**
     * This field and the price, activity and discount fields below are filled by
     * getBookPurchaseMode, each defaulting to -1 when its key is absent from the response. They
     * are read by dealNeedDownloadView and setRightConer to choose the download label and the
     * corner badge.
     */
    private int mActivationType;
    private int mNormalPriceType;
    private FinalBitmap mFinalBitmap;
    private int mNormalPrice;
    private int mActivityID;
    private ImageView mIvRecommendBookIcon1;
    private TextView mTvRecommendBookTitle1;
    private TextProgressBar mCpDownloadState1;
    private TextProgressBar mCpDownloadState2;
    private TextProgressBar mCpDownloadState3;
    private ImageView mIvRecommendBookIcon2;
    private TextView mTvRecommendBookTitle2;
    private ImageView mIvRecommendBookIcon3;
    private TextView mTvRecommendBookTitle3;
    private Bitmap mBitmap;
    /**
     * Blurred copy of the cover, written on the thread started by setBlurBackground and read on
     * the UI thread to build the book-info background.
     */
    private Bitmap mBlurBitmap;
    private int mActivityType;
    private boolean mPayMoney;
    private boolean mPayActivationCode;
    /**
     * True between onStop and the next onStart; the color-egg callbacks return early while it is
     * set, so no dialog is shown over a stopped page.
     */
    private boolean mIsStop = false;
    private List<BookLabel> mBookLabelList;
    private Topic mBookTopicInfo;
    /**
     * Recommended books, filled by getBookExtensionInfo. When not null its size is a multiple of
     * three, because the parser rejects other lengths and onDetailSuccess only replaces entries in
     * place. currentPos picks which three are shown, and mutation of its items in onBookHasUpdate,
     * refreshBookState and onDetailSuccess is done under mListLock.
     */
    private List<StoreBook> mRecommendBooksList;
    private int mDiscountPriceType;
    private int mDiscountPrice;
    private ImageView mImgEgg;
    /**
     * Cleared for book type "4" in setDetailData, which then hides the buy button and the
     * need-book label.
     */
    private boolean mIsNeedShowBuy = true;
    /**
     * Builds one view per comment for mLlCommentContainer and reports taps on those views through
     * the BookCommentOperateListener methods at the end of this class.
     */
    private BookDetailCommentSnippet mBookDetailCommentSnippet;
    /**
     * checkFileList calls notify on this monitor once a file list is stored and fetched, waking
     * any thread waiting on it. The same thread then blocks on mSetDetailDataLock, which onDestroy
     * releases with notifyAll.
     */
    private final Object mLock = new Object();
    private final Object mSetDetailDataLock = new Object();
    private Bitmap mShareBitmap;
    private boolean mNeedActivate;//是否需要激活，有些则需要激活操作，激活后才能下载；
    private boolean mIsFromMagicLamp;
    /**
     * Created in initData and nulled in onDestroy after its queue is cleared; every callback
     * checks it for null before posting, so events that arrive after destroy are dropped.
     */
    private MxrHandler mHandler = null;
    private String mBookGUID;
    /**
     * Toolbar background alpha in the range 0 to 255, recomputed from the scroll offset on every
     * scroll change.
     */
    private int mAlpha;
    private int mStatusBarHeight;
    private ImageView mIvRecommendVip1;
    private ImageView mIvRecommendVip2;
    private ImageView mIvRecommendVip3;
    private boolean isShowDeclare = true;
    /**
     * Whether the user has already rated this book. It comes from the server's star count in
     * setExtensionData, from a new comment carrying stars, or from the comment page's result, and
     * is passed to the comment editor and the comment page.
     */
    private boolean mHasGrade = false;
    /**
     * Set through isGrade(boolean); finish and the toolbar back arrow use it to return RESULT_OK
     * with the book GUID instead of result code 1000.
     */
    private boolean isGrade = false;
    /**
     * The server's bookCommentCount from the detail response, exposed through getCommentCount;
     * mCount is kept separately from the comment list response.
     */
    private int commentCount = 0;
    //待上传的书评和回复缓存
    private List<BookComment> mUnUploadBookCommentList;
    /**
     * Both pending lists are cleared at the start of each merge, refilled from their cache files,
     * given one new entry and written back, so they only ever mirror the file plus that addition.
     */
    private List<UserCommentContent> mUnUploadUserCommentList;
    /**
     * The user's own star rating from the extension data or later updates; any value above zero
     * counts as already rated.
     */
    private int mUserClickedStarsNum;
    /**
     * Request code for UserCommentActivity; its results delete, reply to or re-praise the clicked
     * comment in onActivityResult.
     */
    private static final int REFRESH_COMMENT = 12;
    /**
     * Request code for BookCommentActivity; its result carries the rating state back into
     * mHasGrade and mUserClickedStarsNum.
     */
    private static final int REFRESH_GRADE_STATUS = 13;
    private MessageComment messageComment;
    private RelativeLayout bdVip;
    private VipRechargeDialog vipRechargeDialog;
    private TextView bdVipContent;
    /**
     * Handler message that redraws the download button and re-marks a shelved book as collected.
     */
    private static final int HANDLE_UPDATA_STATUS = 9;
    /**
     * Request code used when opening the recharge page from the VIP dialog.
     */
    private static final int REFRESH_VIP_RECHARGE = 6;
    /**
     * The comment the user last acted on. getClickCommentIndex finds it in mList by comment ID or
     * client UUID, and the result, praise, delete and cache paths all change that entry.
     */
    private BookComment mClickBookComment;
    /**
     * Counts taps on the load-failed text. Nothing resets it, so taps one to six retry
     * requestServer and every tap from the seventh on shows the change-network dialog instead.
     */
    private int mClickTimes;
    /**
     * Set by any failure path of the detail or purchase-mode request; the UI runnable in
     * requestServer shows the failure view once and clears it again.
     */
    private boolean mIsShowLoadFailed;
    /**
     * Total comment count from the server's total field, then adjusted locally by posts and
     * deletions; setCommentNum floors it at 0.
     */
    private int mCount;
    /**
     * Page index and size sent with the comment list request and forwarded to BookCommentActivity
     * so it can continue from the same paging.
     */
    private final int mPageIndex = 1;
    private final int mPageSize = 10;
    /**
     * Handler message that redraws the three recommended-book slots from mRecommendBooksList.
     */
    private final int LOAD_RECOMMEND_BOOKDATA = 10;
    /**
     * The comments currently shown; only entries visible to the current user are kept, so its size
     * can be smaller than mCount.
     */
    private List<BookComment> mList;
    private LinearLayout mLlCommentContainer;
    /**
     * Guards iteration and in-place changes of mRecommendBooksList between download callbacks, the
     * book-update callback and the detail callback.
     */
    private final Object mListLock = new Object();
    /**
     * Set once any recommended-book download slot is tapped; from then on the download, success,
     * update and queue callbacks also update mRecommendBooksList and redraw the slots.
     */
    private boolean isRecommend = false;
    /**
     * Time of the last accepted onClick, used to drop taps that follow within 800 ms.
     */
    private long mClickTime;
    /**
     * Set when the main download bar is tapped or when the first progress event for this book
     * arrives. It gates HANDLE_UPDATA_STATUS messages and makes collectCancel keep the shelf
     * record instead of deleting it.
     */
    private boolean isClickDownload = false;
    /**
     * Download source type from the launch intent, passed to the main book's unlock and to the
     * magic-lamp download; recommended books always use 3.
     */
    private int mDownloadSourceType;
    /**
     * Index in mRecommendBooksList of the first of the three shown books; it only takes the values
     * 0, 3, 6 and 9.
     */
    private int currentPos=0;
    private TextView mTvLookMore;
    private LinearLayout mLlQuestionStart;
    private LinearLayout mLlQuestion;
    private long mActivityEndTime;
    private long mActivitySysTime;
    private LinearLayout mLlReadRecommendContent;
    private TextView mTvRecommendChangeList;
    /**
     * Unlock helpers for the main book and the last recommended book; onDestroy clears the context
     * of the main one.
     */
    private UnlockBook mUnlockStoreBook;
    private UnlockBook mUnlockBook;
    /**
     * Time of the last accepted label tap, giving labels their own 800 ms debounce apart from
     * onClick.
     */
    private long mClickLableTime;
    /**
     * Single-thread executor for the latch-waiting task in requestServer; a retry while a previous
     * task still waits is queued behind it. onDestroy shuts it down and nulls it.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * The order of the init calls matters: initIntent sets mBookGUID, initData needs it for the
     * activation lookup and creates mHandler and the comment snippet, initView finds the views,
     * initListener wires them including that snippet, and requestServer uses the views, the
     * handler and the GUID.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail_new_layout);

        OttoBus.getInstance().register(this);
        initIntent();
        initData();
        initView();
        initListener();
        requestServer();

    }

    /**
     * 服务器全部请求相关部分
     */
    private void requestServer() {
        // The loading view is shown first. Without a network the failure view replaces it after
        // two seconds and nothing is requested; otherwise the detail and purchase-mode requests
        // run under a latch on mExecutor while the extension and comment requests are sent without
        // waiting. Any exception is logged and the page stays as it is.
        try {
            mRlLoading.setVisibility(View.VISIBLE);
            if (!MethodUtil.getInstance().checkNetwork(this)) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRlLoading.setVisibility(View.GONE);
                        mLoadFailed.setVisibility(View.VISIBLE);
                    }
                }, 2000);
                return;
            }

            //从服务器获取书籍详情进行页面数据的加载
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Each of the two requests calls countDown once on its success path, its
                    // error-response path and its network-error path, so await returns once both
                    // have answered, whatever the outcome.
                    CountDownLatch countDownLatch = new CountDownLatch(2);
                    getBookDetail(countDownLatch);
                    getBookPurchaseMode(countDownLatch);
                    try {
                        countDownLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // After both answers the page is drawn in this order: sync state from the
                    // database, check the file list, show or hide the failure view, fill the
                    // header, then the guide. refreshBook skips its database sync while
                    // mIsFromMagicLamp is still set, and that flag is only cleared at the end of
                    // this runnable.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshBook();
                            checkFileList();//获取下载列表，判断是否需要断点下载
                            if ("105".equals(mStoreBook.getBookType())) { // 魔镜书需要注册下载相关监听
                                MagicglassUtils.getInstance().registerDownloadListener();
                            }
                            if (mIsShowLoadFailed) {
                                mLoadFailed.setVisibility(View.VISIBLE);
                                mIsShowLoadFailed = false;
                            } else {
                                mLoadFailed.setVisibility(View.GONE);
                            }
                            setDetailData();
                            showGuide();
                            mRlLoading.setVisibility(View.GONE);
                            // The magic-lamp action runs only when no activation is needed, and
                            // the flag is cleared afterwards so a later requestServer from login
                            // or retry does not repeat it.
                            if (mIsFromMagicLamp) {
                                if (!mNeedActivate) {
                                    //wifi下直接下载，否则只收藏
                                    NetworkInfo info = ConnectServerFacade.getInstance().checkNetwork(BookDetailActivity.this);
                                    if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                                        addDownloadItemIfNeeded(true);
                                    } else {
                                        collectAdd();
                                    }
                                }
                                mIsFromMagicLamp = false;
                            }
                        }
                    });
                }
            });

            // These two requests are independent of the latch and update their own views when they
            // answer, so the tags, recommendations and comments can appear before or after the
            // header.
            getBookExtensionInfo();//请求书籍延伸页数据
            getBookCommentList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @description 获取书籍延伸页数据
     */
    private void getBookExtensionInfo() {
        // GETs the extension data for mBookGUID; the encrypted Body is decrypted and parsed into
        // tags, topic, the user's own star count and recommended books. An error response returns
        // before any parsing, and a network error only logs, so earlier values remain.
        MxrRequest request = new MxrRequest(Request.Method.GET, URLS.GET_BOOK_EXTENSION_INFO + "/" + mBookGUID, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (ResponseHelper.isErrorResponse(response, BookDetailActivity.this)) {
                    return;
                }
                String body = response.optString("Body");
                String decryption = Cryption.decryption(body);
                try {
                    JSONObject jsonObj = new JSONObject(decryption);
                    JSONArray jsonArray = jsonObj.optJSONArray("bookTags");
                    // Tags and topic are only replaced when present, so a response without them
                    // keeps what an earlier request stored.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        mBookLabelList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            BookLabel bookLabel = new BookLabel();
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            bookLabel.setBookLabelId(jsonObject.optInt("id"));
                            bookLabel.setBookLabelName(JSONObjectHelper.optString(jsonObject, "name"));
                            mBookLabelList.add(bookLabel);
                        }
                    }
                    JSONObject topicObj = jsonObj.optJSONObject("topicInfo");
                    if (topicObj != null) {
                        mBookTopicInfo = new Topic();
                        mBookTopicInfo.setId(topicObj.optInt("id"));
                        mBookTopicInfo.setName(JSONObjectHelper.optString(topicObj, "name"));
                        mBookTopicInfo.setParticipateUserNum(topicObj.optInt("participateUserNum"));
                    }
                    // A missing key gives 0 here, which setExtensionData turns into not rated.
                    mUserClickedStarsNum = jsonObj.optInt("userClickedStarsNum");
                    JSONArray recommendBooksArray = jsonObj.optJSONArray("recommendBooks");
                    // Recommended books are accepted only in whole pages of three: 6 entries give
                    // two pages, while 0 or 7 entries hide the whole block.
                    // refreshBookState(false) then merges local download state and book metadata
                    // before setData draws the page at currentPos.
                    if (recommendBooksArray != null && recommendBooksArray.length() > 0 && recommendBooksArray.length() % 3 == 0) {
                        mRecommendBooksList = new ArrayList<>();
                        for (int i = 0; i < recommendBooksArray.length(); i++) {
                            StoreBook bookDetail = new StoreBook();
                            JSONObject jsonObj1 = recommendBooksArray.optJSONObject(i);
                            bookDetail.setBookName(JSONObjectHelper.optString(jsonObj1, "bookName"));
                            bookDetail.setStars(jsonObj1.optInt("bookStar"));
                            bookDetail.setBookDesc(JSONObjectHelper.optString(jsonObj1, "bookDESC"));
                            bookDetail.setCoverImagePath(JSONObjectHelper.optString(jsonObj1, "bookCoverURL"));
                            bookDetail.setGUID(JSONObjectHelper.optString(jsonObj1, "bookGUID"));
                            bookDetail.setVipFlag(jsonObj1.optInt("vipFlag"));
                            mRecommendBooksList.add(bookDetail);
                        }
                        refreshBookState(false);
                        setData();
                    } else {
                        mLlReadRecommendContent.setVisibility(View.GONE);
                    }
                    setExtensionData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MXRDebug.print("error");
            }
        });
        VolleyManager.getInstance().addRequest(request);
    }

    /**
     * Applies the parsed tags and topic to their views and derives mHasGrade from the star count:
     * a rating of 3 gives true, 0 gives false. The tag adapter reports taps to onLabelItemClick.
     */
    private void setExtensionData() {
        if (mBookLabelList != null && mBookLabelList.size() > 0) {
            mRvBookTag.setVisibility(View.GONE);
            BookLabelAdapter bookLabelAdapter = new BookLabelAdapter(this, mBookLabelList);
            bookLabelAdapter.setOnLabelItemClickListener(this);
            mRvBookTag.setAdapter(bookLabelAdapter);
        } else {
            mRvBookTag.setVisibility(View.GONE);
        }

        if (mBookTopicInfo != null) {
            mTvJoinTalk.setVisibility(View.VISIBLE);
        } else {
            mTvJoinTalk.setVisibility(View.GONE);
        }
        mTvJoinTalk.setVisibility(View.GONE);

        mHasGrade = mUserClickedStarsNum > 0 ? true : false;
    }

    /**
     * Reads the launch extras: the book GUID, whether activation is needed first, whether the
     * launch came from the magic lamp, and the download source type. An empty or missing GUID
     * shows the missing-book toast and finishes the activity.
     */
    private void initIntent() {
        final Intent intent = getIntent();
        if (intent != null) {
            mBookGUID = intent.getStringExtra("bookGUID");
            mNeedActivate = intent.getBooleanExtra("needActivate", false);
            mIsFromMagicLamp = intent.getBooleanExtra("is_from_magic_lamp", false);
            mDownloadSourceType = intent.getIntExtra("download_source_type", 0);

        }
        if (TextUtils.isEmpty(mBookGUID)) {
            Toast.makeText(this, getString(R.string.book_missing), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Returns 0 when mStoreBook is null, so callers can pass the result straight to the progress
     * bar.
     */
    private float getDownloadPercent() {
        if (mStoreBook != null) {
            return mStoreBook.getDownloadPercent();
        }
        return 0f;
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mLlBookInfo = (LinearLayout) findViewById(R.id.ll_book_info);
        mTvBookName = (TextView) findViewById(R.id.tv_book_name);
        mTvNeedBook = (TextView) findViewById(R.id.tv_need_book);
        mRbZan = (StarView) findViewById(R.id.rb_aixin);
        mTvReadCount = (TextView) findViewById(R.id.tv_count_read);
        mTvPublisher = (TextView) findViewById(R.id.tv_publisher);
        mTvDownloadedCount = (TextView) findViewById(R.id.tv_count_downloaded);
        mTvDetail = (TextView) findViewById(R.id.tv_detail);
        mTvComment = (TextView) findViewById(R.id.tv_comment);
        mIvBookCover = (ImageView) findViewById(R.id.iv_book_cover);
        mIvCollect = (ImageView) findViewById(R.id.iv_collect);
        mIvBuy = (ImageView) findViewById(R.id.iv_buy);
        mPbDownload = (DownloadProgressBar) findViewById(R.id.pb_download);
        mIvActivity = (ImageView) findViewById(R.id.iv_activity);
        mIvShare = findViewById(R.id.iv_share);
        mrlCheck = (RelativeLayout) findViewById(R.id.rl_layout_check);
        mIvVideo = (ImageView) findViewById(R.id.iv_video);
        mIvIsli = (ImageView) findViewById(R.id.iv_isli);
        mIvGuide = (ImageView) findViewById(R.id.iv_guide);
        mLlOutsideFloat = (LinearLayout) findViewById(R.id.ll_outside_float);
        mLlDetail = (LinearLayout) findViewById(R.id.ll_detail);
        mLlComment = (LinearLayout) findViewById(R.id.ll_comment);
        mTvBookContents = (TextView) findViewById(R.id.tv_book_contents);
        mTvDeclare = (TextView) findViewById(R.id.tv_declare);
        mRvBookTag = (RecyclerView) findViewById(R.id.rv_book_tag);
        mTvJoinTalk = (TextView) findViewById(R.id.tv_join_talk);
        mLlQuestion = (LinearLayout) findViewById(R.id.ll_question);
        mCheckbox = (CheckBox) findViewById(R.id.checkbox_show_declare);
        mrlCheck.setOnClickListener(this);

        mLlReadRecommendContent = (LinearLayout) findViewById(R.id.ll_read_recommend_content);
        mTvRecommendChangeList = (TextView) findViewById(R.id.tv_recommend_change_list);
        mIvRecommendBookIcon1 = (RoundedImageView) findViewById(R.id.iv_recommend_book_icon1);
        mTvRecommendBookTitle1 = (TextView) findViewById(R.id.tv_recommend_book_title1);
        mCpDownloadState1 = (TextProgressBar) findViewById(R.id.cp_download_state1);
        mIvRecommendVip1 = (ImageView) findViewById(R.id.recommend_vip1);

        mIvRecommendBookIcon2 = (RoundedImageView) findViewById(R.id.iv_recommend_book_icon2);
        mTvRecommendBookTitle2 = (TextView) findViewById(R.id.tv_recommend_book_title2);
        mCpDownloadState2 = (TextProgressBar) findViewById(R.id.cp_download_state2);
        mIvRecommendVip2 = (ImageView) findViewById(R.id.recommend_vip2);

        mIvRecommendBookIcon3 = (RoundedImageView) findViewById(R.id.iv_recommend_book_icon3);
        mTvRecommendBookTitle3 = (TextView) findViewById(R.id.tv_recommend_book_title3);
        mCpDownloadState3 = (TextProgressBar) findViewById(R.id.cp_download_state3);
        mIvRecommendVip3 = (ImageView) findViewById(R.id.recommend_vip3);
        mLoadFailed = (LinearLayout) findViewById(R.id.load_failed);
        mTvLoadFailed = (TextView) findViewById(R.id.tv_load_failed);
        mRlLoading = (RelativeLayout) findViewById(R.id.rl_loading);
        mTvNoComment = (TextView) findViewById(R.id.tv_no_comment);
        mTvLookMore = (TextView) findViewById(R.id.tv_look_more);
        ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.osv_content);
        mLlCommentContainer = (LinearLayout) findViewById(R.id.ll_comment_container);
        mLlInsideFloat = (LinearLayout) findViewById(R.id.ll_inside_float);
        mLlQuestionStart = (LinearLayout) findViewById(R.id.ll_question_start);
        initRecyclerView();
        // The toolbar starts fully transparent over the cover; the scroll listener below raises
        // its alpha as the content scrolls.
        mToolbar.setTitle("");
        mToolbar.getBackground().setAlpha(0);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.back_arrow);
        // The back arrow reports the same result codes as finish, RESULT_OK with the GUID after a
        // rating and 1000 otherwise.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isGrade) {
                    Intent intent = new Intent();
                    intent.putExtra("BookGUID", mBookGUID);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    setResult(1000);
                    finish();
                }
            }
        });
        showFloat();
        scrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollY) {
                dealFloat();
                if (scrollY < 0) {
                    scrollY = 0;
                }
                // Alpha grows linearly over one dimension's worth of scrolling; with a 100-pixel
                // dimension, a scroll of 50 gives 50 * 255 / 100 = 127, and anything past 100 is
                // capped at 255.
                mAlpha = scrollY * 255 / (int) (getResources().getDimension(R.dimen.login_register_100));
                if (mAlpha > 255) {
                    mAlpha = 255;
                }
                if (mAlpha < 0) {
                    mAlpha = 0;
                }
                // Scroll-driven alpha only applies while the cover loaded; after a failed load
                // setDetailData has already set a fixed toolbar background.
                if (hasCover) {
                    mToolbar.getBackground().setAlpha(mAlpha);
                }
            }
        });

        mImgEgg = (ImageView) findViewById(R.id.iv_egg);
        mImgEgg.setVisibility(View.GONE);
        mCheckbox.setOnClickListener(this);
        mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mTvDeclare.setMaxLines(Integer.MAX_VALUE);
                    mCheckbox.setChecked(true);
                } else {
                    mTvDeclare.setMaxLines(2);
                    mCheckbox.setChecked(false);
                }
            }
        });
        bdVipContent = (TextView) findViewById(R.id.bd_vip_content);
        bdVip = (RelativeLayout) findViewById(R.id.bd_vip);
        bdVip.setVisibility(View.GONE);
        bdVip.setOnClickListener(this);
        // The label comes from the cached VIP flag, 0 giving the open-up text and any other value
        // the renew text; refreshUserInfo applies the same rule after a fresh fetch.
        if (UserCacheManage.get().getVipFlag() == 0) {
            bdVipContent.setText(getString(R.string.vip_book_detail_open_up));
        } else {
            bdVipContent.setText(getString(R.string.vip_book_detail_renew));
        }
    }

    /**
     * Runs dealFloat on every global layout of the inside float bar, so its position check is
     * redone after any layout change, not only on scroll.
     */
    private void showFloat() {
        mLlInsideFloat.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                dealFloat();
            }
        });
    }

    /**
     * Compares the inside float bar's on-screen top, less the status-bar height, with the toolbar
     * margin. When the bar has moved under the toolbar, the outside copy is laid out just below
     * it, with the status-bar height added from API 21; dealFloat only acts while the comment
     * panel is visible.
     */
    private void dealFloat() {
        if (mLlComment.getVisibility() == View.VISIBLE) {
            int[] location = new int[2];
            mLlInsideFloat.getLocationOnScreen(location);
            int marginTop = (int) getResources().getDimension(R.dimen.toolbar_top);
            if (location[1] - mStatusBarHeight < marginTop) {
                int toolHeight = marginTop;
                if (Build.VERSION.SDK_INT >= 21) {
                    toolHeight = marginTop + mStatusBarHeight;
                }
                mLlOutsideFloat.setVisibility(View.GONE);
                mLlOutsideFloat.layout(0, toolHeight, mLlOutsideFloat.getWidth(), toolHeight + mLlOutsideFloat.getHeight());
            } else {
                mLlOutsideFloat.setVisibility(View.GONE);
            }
        } else {
            mLlOutsideFloat.setVisibility(View.GONE);
        }
    }

    /**
     * Routes every tappable view to onClick. It must run after initData, because the comment
     * snippet created there gets this activity as its operate listener here; the mail-send view
     * opens MailSendActivity with the book GUID.
     */
    private void initListener() {
        mTvPublisher.setOnClickListener(this);
        mTvDetail.setOnClickListener(this);
        mTvComment.setOnClickListener(this);
        mIvBookCover.setOnClickListener(this);
        mIvCollect.setOnClickListener(this);
        mIvBuy.setOnClickListener(this);
        mPbDownload.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mIvVideo.setOnClickListener(this);
        mIvGuide.setOnClickListener(this);
        mTvJoinTalk.setOnClickListener(this);
        mTvRecommendChangeList.setOnClickListener(this);
        mIvRecommendBookIcon1.setOnClickListener(this);
        mCpDownloadState1.setOnClickListener(this);

        mIvRecommendBookIcon2.setOnClickListener(this);
        mCpDownloadState2.setOnClickListener(this);

        mIvRecommendBookIcon3.setOnClickListener(this);
        mCpDownloadState3.setOnClickListener(this);

        mLlInsideFloat.setOnClickListener(this);
        mLlOutsideFloat.setOnClickListener(this);
        mTvLoadFailed.setOnClickListener(this);
        mTvLookMore.setOnClickListener(this);
        mLlQuestionStart.setOnClickListener(this);
        mTvBookContents.setOnClickListener(this);
        mBookDetailCommentSnippet.setBookCommentOperateListener(this);
        findViewById(R.id.tv_mail_send).setOnClickListener(v -> startActivity(new Intent(this, MailSendActivity.class).putExtra("guid", mBookGUID)));
    }

    /**
     * Registers this activity with the color-egg, download and book-update managers (undone in
     * onDestroy), reads the activation state for mBookGUID, and creates the handler, lists, empty
     * mStoreBook and comment snippet that the later init steps use.
     */
    private void initData() {
        MXRCaiDanManager.getInstance().registerColorEggListener(this);
        MXRDownloadManager.getInstance(this).registerDownloadListener(this);
        MXRBookUpdateManager.getInstance().registerListener(this);
        mHandler = new MxrHandler(this);
        isActivated = DBActivationManager.getInstance().isBookActivated(this, mBookGUID);
        mFinalBitmap = ((MainApplication) getApplication()).getFinalBitmap();
        mList = new ArrayList<>();
        mUnUploadBookCommentList = new ArrayList<>();
        mUnUploadUserCommentList = new ArrayList<>();
        mStoreBook = new StoreBook();
        //初始化BookComment
        mBookDetailCommentSnippet = new BookDetailCommentSnippet(this);

    }

    /**
     * Lays the tag list out horizontally.
     */
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvBookTag.setLayoutManager(linearLayoutManager);
    }

    /**
     * @description 处理外接书：需要购买的先弹窗确认，否则直接触发下载
     */
    private void unlockExternalBook() {
        // Consumes a book saved under the ".file_external_book" key. When it exists, the download
        // bar is clicked in code; for unlock type 2 books of type "107" or "105" that are not
        // activated, a purchase confirmation comes first. The saved object is removed afterwards
        // so it is handled once. It runs at the end of a successful detail parse, when mStoreBook
        // is already filled.
        Book externalBook = (Book) FileKit.getObject(this, ".file_external_book");
        if (externalBook == null) return;
        if (mStoreBook.getUnlockType() == 2 && ("107".equals(mStoreBook.getBookType())
                || "105".equals(mStoreBook.getBookType()))
                && !isActivated) {
            MaterialDialogUtil.getDialogCtrlView(this).getBuilder()
                    .cancelable(false)
                    .content(R.string.need_buy)
                    .positiveText(getResources().getString(R.string.buy_now))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Sound effects are switched off around performClick so the simulated
                            // tap plays no click sound, then restored.
                            mPbDownload.setSoundEffectsEnabled(false);
                            mPbDownload.performClick();
                            mPbDownload.setSoundEffectsEnabled(true);
                        }
                    })
                    .negativeText(getResources().getString(R.string.cancel_message))
                    .show();
        } else {
            mPbDownload.setSoundEffectsEnabled(false);
            mPbDownload.performClick();
            mPbDownload.setSoundEffectsEnabled(true);
        }
        FileKit.remove(this, ".file_external_book");
    }

    /**
     * Updates the collect icon and mCollectState, and keeps mBookStateType and the load state in
     * step only between COLLECT and UN_KNOW: collecting an unknown book sets load state 4,
     * un-collecting a collect-only book sets -1, and a downloading or downloaded book keeps its
     * state.
     */
    private void setBtnCollectState(int state) {
        switch (state) {
            case STATE_NOT_COLLECT:
                mCollectState = STATE_NOT_COLLECT;
                if (MXRConstant.BOOK_STATE_TYPE.COLLECT == mBookStateType) {
                    mBookStateType = MXRConstant.BOOK_STATE_TYPE.UN_KNOW;
                    mStoreBook.setLoadState(-1);
                }
                mIvCollect.setImageResource(R.drawable.detail_no_zan);
                break;
            case STATE_COLLECT:
                mCollectState = STATE_COLLECT;
                if (mBookStateType == MXRConstant.BOOK_STATE_TYPE.UN_KNOW) {
                    mBookStateType = MXRConstant.BOOK_STATE_TYPE.COLLECT;
                    mStoreBook.setLoadState(4);
                }
                mIvCollect.setImageResource(R.drawable.detail_zan);
                break;
            default:
                break;
        }

    }

    /**
     * Fills the header from mStoreBook after both first requests have answered: starts the blur
     * thread, formats the counts, decides buy and collect visibility, loads the cover and sets the
     * download button.
     */
    private void setDetailData() {
        mIvShare.setVisibility(View.VISIBLE);
        setBlurBackground();
        // Counts below 10000 are shown as they are; 25000 reads are shown as 2.5 through the
        // ten-thousand string.
        if (mStoreBook.getBookReadTimes() < 10000) {
            mTvReadCount.setText(getResources().getString(R.string.person_placeholder, mStoreBook.getBookReadTimes()));
        } else {
            mTvReadCount.setText(getResources().getString(R.string.ten_thousand_person_placeholder, mStoreBook.getBookReadTimes()/10000f));
        }
        if (mStoreBook.getDownloadTimes() < 10000) {
            mTvDownloadedCount.setText(getResources().getString(R.string.times_placeholder, mStoreBook.getDownloadTimes()));
        } else {
            mTvDownloadedCount.setText(getResources().getString(R.string.ten_thousand_times_placeholder, mStoreBook.getDownloadTimes() / 10000f));
        }
        if (mStoreBook.getPraiseTimes() < 0) {
            mStoreBook.setPraiseTimes(0);
        }
        // Type "1" stores the mail URL through ARUtil; type "4" turns off the buy entry.
        if ("1".equals(mStoreBook.getBookType())) {
            ARUtil.getInstance().saveHandDrawMailURL(this, mBookGUID, mStoreBook.getBookMailUrl());
        } else if ("4".equals(mStoreBook.getBookType())) {
            mIsNeedShowBuy = false;
        }
        // The buy entry and need-book label are hidden for type "200", when buying is turned off,
        // or when there is no mail URL, and nothing here shows them again.
        if ("200".equals(mStoreBook.getBookType()) || !mIsNeedShowBuy || TextUtils.isEmpty(mStoreBook.getBookMailUrl())) {
            mIvBuy.setVisibility(View.GONE);
            mTvNeedBook.setVisibility(View.GONE);
        }
        // The cover URL is the encoded path plus a string derived from the create date;
        // setBlurBackground, getShareBitmap and the icon path built in getBookDetail compose the
        // same URL. A failed load switches to dark text and a fixed toolbar background and stops
        // scroll-driven alpha.
        Glide.with(this)
                .load(MethodUtil.getInstance().encode(mStoreBook.getCoverImagePath())
                        + ARUtil.getInstance().getDateString(mStoreBook.getCreateDate()))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        mTvBookName.setTextColor(getResources().getColor(R.color.gray_color_333333));
                        mToolbar.setBackground(getResources().getDrawable(R.drawable.fade_main_blue));
                        hasCover = false;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        hasCover = true;
                        return false;
                    }
                })
                .into(mIvBookCover);
        // A book already in the local database is shown collected only when mBook exists, the
        // ARUtil shelf flag is set and bit 1 of its shelf type is set; otherwise the icon is left
        // as it is. A book absent from the database is shown uncollected.
        if (MXRDBManager.getInstance(this).isBookExist(mBookGUID)) {
            //如果已经加入书架，修改收藏状态
            if (mBook != null) {
                if (ARUtil.getInstance().getIsAddShelf(this, mBookGUID)) {
                    if ((mBook.getShelfType() & 1) != 0) {
                        setBtnCollectState(STATE_COLLECT);
                    }
                }
            }
        } else {
            setBtnCollectState(STATE_NOT_COLLECT);
        }
        if (!TextUtils.isEmpty(mStoreBook.getBookName())) {
            mTvBookName.setText(mStoreBook.getBookName());
        }

        if (!TextUtils.isEmpty(mStoreBook.getPublisher())) {
            // Publisher names longer than 5 characters are cut to their first 5 before being
            // formatted.
            if (mStoreBook.getPublisher().length() > 5) {
                mTvPublisher.setText(getResources().getString(R.string.publisher_placeholder, mStoreBook.getPublisher().substring(0, 5)));
            } else {
                mTvPublisher.setText(getResources().getString(R.string.publisher_placeholder, mStoreBook.getPublisher()));
            }
        }
        if (mStoreBook.isNeedShowPublisherInfo() == 1) {
            mTvDeclare.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mStoreBook.getBookDesc())) {
            // The literal marker "#r#n" is removed from the description before display.
            mTvBookContents.setText(mStoreBook.getBookDesc().replace("#r#n", ""));
        }

        // The server's star value is halved, so 7 fills 3.5 stars.
        mRbZan.setStarFillCount(this, mStoreBook.getStars()/2F);

        updateDownloadButtonState();

        if (mStoreBook.getQaId() == 0) {
            mLlQuestion.setVisibility(View.GONE);
        } else {
            mLlQuestion.setVisibility(View.VISIBLE);
        }
        mLlQuestion.setVisibility(View.GONE);

        if ("200".equals(mStoreBook.getBookType())) {
            mIvVideo.setVisibility(View.GONE);
        } else {
            mIvVideo.setVisibility(View.GONE);
        }
        if (mIvIsli != null) {
            if (mStoreBook.isSupportIsli()) {
                mIvIsli.setVisibility(View.VISIBLE);
            } else {
                mIvIsli.setVisibility(View.GONE);
            }
        }
        if (!"4".equals(mStoreBook.getBookType())) {
            mImgEgg.setVisibility(View.GONE);
        }
    }

    /**
     * Downloads the cover on a new thread, decodes it, blurs it with radius 25 and posts the
     * result as the book-info background. A cover that fails to download or decode only logs and
     * leaves the background unchanged.
     */
    private void setBlurBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                URLConnection con = null;
                try {
                    URL url = new URL(MethodUtil.getInstance().encode(mStoreBook.getCoverImagePath())
                            + ARUtil.getInstance().getDateString(mStoreBook.getCreateDate()));
                    con = url.openConnection();
                    con.connect();
                    InputStream is = con.getInputStream();
                    Bitmap backGround = BitmapFactory.decodeStream(is);
                    is.close();
                    if (backGround != null) {
                        mBlurBitmap = ImageUtil.blur(BookDetailActivity.this, backGround, 25f);
                        BookDetailActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Drawable d = new BitmapDrawable(mBlurBitmap);
                                mLlBookInfo.setBackground(d);
                            }
                        });
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * @description 获取下载列表，判断是否需要断点下载
     */
    private void checkFileList() {
        // Runs on a new thread. A book flagged for update first loses its saved download progress.
        // If no file list is stored, or the stored one is a preview list, a fetched list is saved;
        // otherwise a fetched list is merged into the stored one through updateFileList. fileJson
        // is read right after getBookDownloadList returns, so it holds whatever onListSuccess
        // stored by then, or the value from an earlier call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mBook != null && mBook.isNeedUpdate()) {
                    DownloadHelper.getInstance().deleteProgressDataByID(mBookGUID);
                }
                boolean needDownloadList = true;
                MXRFileListManager fileManage = new MXRFileListManager();
                if (!fileManage.isLoaded(BookDetailActivity.this, mBookGUID)
                        || fileManage.isPreviewBook(BookDetailActivity.this, mBookGUID)) {// 如果没有必要文件列表,或者本地是试看的文件列表
                    BookDownloadListUtils.getBookDownloadList(mBookGUID, new BookDownloadListUtils.BookDownLoadList() {
                        @Override
                        public void onListSuccess(String json) {
                            if (json != null) {
                                fileJson = json;
                            }
                        }

                        @Override
                        public void onListFailed(VolleyError volleyError) {
                            volleyError.printStackTrace();
                        }
                    }, true);
                    if (!TextUtils.isEmpty(fileJson)) {
                        fileManage.saveFileList(BookDetailActivity.this, mBookGUID, fileJson);
                    } else {
                        needDownloadList = false;
                    }
                } else {
                    if (fileManage.isLoaded(BookDetailActivity.this, mBookGUID)) {
                        BookDownloadListUtils.getBookDownloadList(mBookGUID, new BookDownloadListUtils.BookDownLoadList() {
                            @Override
                            public void onListSuccess(String json) {
                                if (json != null) {
                                    fileJson = json;
                                }
                            }

                            @Override
                            public void onListFailed(VolleyError volleyError) {
                                volleyError.printStackTrace();
                            }
                        }, true);

                        if (!TextUtils.isEmpty(fileJson)) {
                            // 用新的列表更新本地文件列表
                            String newFileList = fileJson;
                            String oldFileList = fileManage.getFileListContent(BookDetailActivity.this, mBookGUID);
                            fileManage.updateFileList(BookDetailActivity.this, oldFileList, newFileList, mBookGUID);
                        } else {
                            needDownloadList = false;
                        }
                    } else {
                        needDownloadList = false;
                    }
                }
                // Only when a list is stored and one was fetched are waiters on mLock woken; this
                // thread then blocks on mSetDetailDataLock until onDestroy calls notifyAll, which
                // releases it when the page closes.
                if (fileManage.isLoaded(BookDetailActivity.this, mBookGUID) && needDownloadList) {
                    //通知等待的线程
                    synchronized (mLock) {
                        mLock.notify();
                    }
                    synchronized (mSetDetailDataLock) {
                        try {
                            mSetDetailDataLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Handles every view registered in initListener and initView. Taps within 800 ms of the last
     * accepted one are dropped, and any exception is caught and logged so a failure in one branch
     * leaves the page running.
     */
    @Override
    public void onClick(View v) {
        try {
            if (System.currentTimeMillis() - mClickTime < 800) return;
            mClickTime = System.currentTimeMillis();
            int viewId = v.getId();
            // The book size is 0 until the detail has loaded, and a tap then does nothing;
            // otherwise a new UnlockBook for mStoreBook runs unLockAndDownload with the launch's
            // source type.
            if (viewId == R.id.pb_download) {
                isClickDownload = true;
                if (mStoreBook.getBookSize() == 0) {
                    return;
                }
                //普通的解锁逻辑
                mUnlockStoreBook = new UnlockBook(this, mStoreBook);
                mUnlockStoreBook.unLockAndDownload(mDownloadSourceType);

            } else if (viewId == R.id.iv_buy) {
                DataStatistics.getInstance(this).goBuyEntityBook();
                NetworkInfo info = ConnectServerFacade.getInstance().checkNetwork(this);
                if (!TextUtils.isEmpty(mStoreBook.getBookMailUrl())) {
                    if (info != null) {
                        showWebsiteViewPhysicalBookDialog();
                    } else {
                        mCurrentDialog = MethodUtil.getInstance().showToast(this, getString(R.string.network_poor));
                    }
                } else {
                    mIvBuy.setVisibility(View.GONE);
                    mTvNeedBook.setVisibility(View.GONE);
                }
            } else if (viewId == R.id.iv_share) {
                goShare();
            } else if (viewId == R.id.iv_book_cover) {
                showImageDialog();
            } else if (viewId == R.id.tv_publisher) {
                DataStatistics.getInstance(this).showPublisherDetailInfo();
                getPublisherDetail(mBookGUID);
            } else if (viewId == R.id.iv_collect) {
                if (mStoreBook.getBookSize() == 0) {
                    return;
                }
                NetworkInfo info = ConnectServerFacade.getInstance().checkNetwork(BookDetailActivity.this);
                if (info == null) {
                    showToastDialog(getString(R.string.network_error));
                } else {
                    if (mCollectState == STATE_COLLECT) {
                        collectCancel();
                    } else {
                        //收藏
                        startLoadingDialog();
                        DataStatistics.getInstance(this).collectBook();
                        CollectUtils.collectAdd(this, mStoreBook.getGUID(), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                collectAdd();
                                stopLoadingDialog();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                stopLoadingDialog();
                            }
                        });
                    }
                }
            } else if (viewId == R.id.ll_inside_float || viewId == R.id.ll_outside_float) {
                DataStatistics.getInstance(this).book_comment();
                DataStatistics.getInstance(this).detailCommentBtn();
                saveClickEvent("Detail_commentBtn");
                saveClickEvent("book_comment");
                if (!MethodUtil.getInstance().isUserLogin(this)) {
                    MethodUtil.getInstance().goLogin(this);
                } else {
                    if (MaterialDialogUtil.showBindPhoneDialog(this)) {
                        showCommentFragment(3);
                    }
                }
            } else if (viewId == R.id.tv_load_failed) {
                mClickTimes++;
                if (mClickTimes > 6) {
                    mCurrentDialog = MaterialDialogUtil.getSingleButton(this);
                    ((MaterialDialog) mCurrentDialog).getBuilder()
                            .content(getResources().getString(R.string.change_net_try))
                            .positiveText(getResources().getString(R.string.ok))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    mCurrentDialog.dismiss();
                                }
                            })
                            .show();
                    return;
                }
                requestServer();
            } else if (viewId == R.id.tv_look_more) {
                DataStatistics.getInstance(this).book_AllComments();
                if (!MethodUtil.getInstance().isUserLogin(this)) {
                    MethodUtil.getInstance().goLogin(this);
                } else {
                    //跳转书评页面
                    Intent intent = new Intent(this, BookCommentActivity.class);
                    intent.putParcelableArrayListExtra("list", (ArrayList) mList);
                    intent.putExtra("BookGUID", mBookGUID);
                    intent.putExtra("pageIndex", mPageIndex);
                    intent.putExtra("pageSize", mPageSize);
                    intent.putExtra("count", mCount);
                    intent.putExtra("isGrade", mHasGrade);
                    intent.putExtra("gradeStar", mUserClickedStarsNum);
                    startActivityForResult(intent, REFRESH_GRADE_STATUS);
                }
            } else if (viewId == R.id.tv_join_talk) {
                DataStatistics.getInstance(this).guide_to_topic();
                Intent intent = new Intent(this, TopicPageActivity.class);
                intent.putExtra("topicName", mBookTopicInfo.getName());
                intent.putExtra("topicId", mBookTopicInfo.getId());
                startActivity(intent);
            } else if (viewId == R.id.ll_question_start) {
                if (ConnectServerFacade.getInstance().checkNetwork(BookDetailActivity.this) == null) {
                    showToastDialog(getString(R.string.network_error));
                } else {
                    if (!MethodUtil.getInstance().isUserLogin(this)) {
                        MethodUtil.getInstance().goLogin(this);
                    } else {
                        DataStatistics.getInstance(this).detailQuestionBtn();
                        saveClickEvent("Detail_questionBtn");
                        Intent intent = new Intent(this, ExamActivity.class);
                        intent.putExtra("qaId", mStoreBook.getQaId());
                        startActivity(intent);
                    }
                }
            } else if (viewId == R.id.iv_video) {
                DataStatistics.getInstance(this).detailGuideBtn();
                saveClickEvent("Detail_labelBtn");
                Intent intent = new Intent(this, OnlineVideoActivity.class);
                intent.putExtra("videoUrl", getVideoUrl());
                intent.putExtra("bookModel", mBook);
                startActivity(intent);
                overridePendingTransition(0, 0);
            } else if (viewId == R.id.iv_guide) {
                mIvGuide.setVisibility(View.GONE);
                ARUtil.getInstance().setBookDetailGuide(this, mStoreBook.getBookType());
            } else if (viewId == R.id.cp_download_state1) {
                DataStatistics.getInstance(this).detailRBookDownBtn();
                saveClickEvent("Detail_RbookdownBtn");
                if (mRecommendBooksList != null && mRecommendBooksList.size() > currentPos) {
                    isRecommend = true;
                    // This local shadows the field; slots 2 and 3 add 1 and 2 to it the same way.
                    int currentPos = this.currentPos;
                    StoreBook bookInfo = mRecommendBooksList.get(currentPos);
                    if (bookInfo != null) {
                        //没有书籍类型时先获取书籍详情再下载
                        if (bookInfo.getLoadState() == -1 && StringKit.isEmpty(bookInfo.getBookType())){
                            BookDetailUtils.getBookDetail(bookInfo.getGUID(), this, false);
                            DataStatistics.getInstance(this).book_page_pressDownload();
                        }else {
                            mUnlockBook=new UnlockBook(this,bookInfo);
                            mUnlockBook.unLockAndDownload(3);
                        }
                    }
                }
            } else if (viewId == R.id.cp_download_state2) {
                DataStatistics.getInstance(this).detailRBookDownBtn();
                saveClickEvent("Detail_RbookdownBtn");
                if (mRecommendBooksList != null && mRecommendBooksList.size() > (currentPos + 1)) {
                    isRecommend = true;
                    int currentPos = this.currentPos + 1;
                    StoreBook bookInfo = mRecommendBooksList.get(currentPos);
                    if (bookInfo != null) {
                        if (bookInfo.getLoadState() == -1 && StringKit.isEmpty(bookInfo.getBookType())){
                            BookDetailUtils.getBookDetail(bookInfo.getGUID(), this, false);
                            DataStatistics.getInstance(this).book_page_pressDownload();
                        }else {
                            mUnlockBook=new UnlockBook(this,bookInfo);
                            mUnlockBook.unLockAndDownload(3);
                        }
                    }
                }
            } else if (viewId == R.id.cp_download_state3) {
                DataStatistics.getInstance(this).detailRBookDownBtn();
                saveClickEvent("Detail_RbookdownBtn");
                if (mRecommendBooksList != null && mRecommendBooksList.size() > (currentPos + 2)) {
                    isRecommend = true;
                    int currentPos = this.currentPos + 2;
                    StoreBook bookInfo = mRecommendBooksList.get(currentPos);
                    if (bookInfo != null) {
                        if (bookInfo.getLoadState() == -1 && StringKit.isEmpty(bookInfo.getBookType())){
                            BookDetailUtils.getBookDetail(bookInfo.getGUID(), this, false);
                            DataStatistics.getInstance(this).book_page_pressDownload();
                        }else {
                            mUnlockBook=new UnlockBook(this,bookInfo);
                            mUnlockBook.unLockAndDownload(3);
                        }
                    }
                }
            } else if (viewId == R.id.tv_recommend_change_list) {
                if (currentPos==0){
                    currentPos=3;
                }else if (currentPos==3){
                    currentPos=6;
                }else if (currentPos==6){
                    currentPos=9;
                }else if (currentPos==9){
                    currentPos=0;
                }
                setData();
                DataStatistics.getInstance(this).book_page_pressChange();
                DataStatistics.getInstance(this).detailRBookChangeBtn();
                saveClickEvent("Detail_RbookchangeBtn");
            } else if (viewId == R.id.iv_recommend_book_icon1) {
                DataStatistics.getInstance(this).detailReBookCoverClick();
                if (mRecommendBooksList != null && mRecommendBooksList.size() > currentPos) {
                    StoreBook storeBook = mRecommendBooksList.get(currentPos);
                    if (storeBook != null) {
                        Intent intent = new Intent(this, BookDetailActivity.class);
                        intent.putExtra("bookGUID", storeBook.getGUID());
                        startActivity(intent);
                        DataStatistics.getInstance(this).book_detail();
                    }
                }
            } else if (viewId == R.id.iv_recommend_book_icon2) {
                DataStatistics.getInstance(this).detailReBookCoverClick();
                if (mRecommendBooksList != null && mRecommendBooksList.size() > (currentPos + 1)) {
                    StoreBook storeBook = mRecommendBooksList.get(currentPos + 1);
                    if (storeBook != null) {
                        Intent intent = new Intent(this, BookDetailActivity.class);
                        intent.putExtra("bookGUID", storeBook.getGUID());
                        startActivity(intent);
                        DataStatistics.getInstance(this).book_detail();
                    }
                }
            } else if (viewId == R.id.iv_recommend_book_icon3) {
                DataStatistics.getInstance(this).detailReBookCoverClick();
                if (mRecommendBooksList != null && mRecommendBooksList.size() > (currentPos + 2)) {
                    StoreBook storeBook = mRecommendBooksList.get(currentPos + 2);
                    if (storeBook != null) {
                        Intent intent = new Intent(this, BookDetailActivity.class);
                        intent.putExtra("bookGUID", storeBook.getGUID());
                        startActivity(intent);
                        DataStatistics.getInstance(this).book_detail();
                    }
                }
            } else if (viewId == R.id.tv_detail) {
                DataStatistics.getInstance(this).detailDetailsBtn();
                saveClickEvent("Detail_detailsBtn");
                mLlComment.setVisibility(View.GONE);
                mLlDetail.setVisibility(View.VISIBLE);
                mTvDetail.setBackgroundResource(R.drawable.shape_detail_left_blue);
                mTvDetail.setTextColor(ContextCompat.getColor(this, R.color.white));
                mTvComment.setBackgroundResource(R.drawable.shape_comment_right_gray);
                mTvComment.setTextColor(ContextCompat.getColor(this, R.color.text_assistant_color));
            } else if (viewId == R.id.iv_egg) {
                Intent intent = new Intent(this, SwingEggWebViewActivity.class);
                intent.putExtra("url", UrlConstant.EGG_URL);
                startActivity(intent);
                MobclickAgent.onEvent(this, getString(R.string.mob_Egg_BDetail_click));
            } else if (viewId == R.id.rl_layout_check) {
                if (isShowDeclare) {
                    mTvDeclare.setMaxLines(Integer.MAX_VALUE);
                    mCheckbox.setChecked(true);
                    isShowDeclare = false;
                } else {
                    mTvDeclare.setMaxLines(2);
                    mCheckbox.setChecked(false);
                    isShowDeclare = true;
                }
            } else if (viewId == R.id.bd_vip) {
                if (MethodUtil.getInstance().isUserLogin(this)) {
                    showVipRechargeDialog();
                } else {
                    MaterialDialogUtil.showLoginDialog(this, LOGIN_REQUEST, getString(R.string.need_login_share));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the recharge dialog. Choosing a price opens SelectRechargeActivity with the price
     * wrapped in a CoinPrice and the day count, for REFRESH_VIP_RECHARGE, and closes the dialog; a
     * successful payment later reaches refreshInfo through VipPayCallbackEvent.
     */
    public void showVipRechargeDialog() {
        vipRechargeDialog = new VipRechargeDialog(this);
        vipRechargeDialog.show();
        vipRechargeDialog.setClickListener(new VipRechargeDialog.ClickListenerInterface() {
            @Override
            public void doIntent(int price, int vipDays) {
                CoinPrice coinPrice = new CoinPrice();
                coinPrice.setCoinPrice(price);
                Intent intent = new Intent(BookDetailActivity.this, SelectRechargeActivity.class);
                intent.putExtra("fromVipRecharge", true);
                intent.putExtra("vipDays", vipDays);
                intent.putExtra("CoinPrice", coinPrice);
                startActivityForResult(intent, REFRESH_VIP_RECHARGE);
                vipRechargeDialog.dismiss();
            }

            @Override
            public void doClose() {
                vipRechargeDialog.dismiss();
            }
        });
    }

    // 加载状态：-2需要更新，-1未下载，0等待，1暂停，2下载中，3已完成，4已收藏
    private void updateDownloadButtonState() {
        // Maps mStoreBook's load state onto the download bar: not downloaded and collected both
        // get the idle view from dealNeedDownloadView, waiting, paused and downloading show the
        // stored percent, completed forces 100 and needs-update forces 0. Any other value leaves
        // the bar unchanged.
        int state = mStoreBook.getLoadState();
        int isVipBook = mStoreBook.getIsVipBook();
        switch (state) {
            case -1:
                dealNeedDownloadView();
                break;
            case 0:
                mPbDownload.setStateType(0);
                mPbDownload.setProgress(getDownloadPercent(), isVipBook);
                break;
            case 1:
                mPbDownload.setStateType(1);
                mPbDownload.setProgress(getDownloadPercent(), isVipBook);
                break;
            case 2:
                mPbDownload.setStateType(2);
                mPbDownload.setProgress(getDownloadPercent(), isVipBook);
                break;
            case 3:
                mPbDownload.setStateType(3);
                mPbDownload.setProgress(100, isVipBook);
                break;
            case 4:
                dealNeedDownloadView();
                break;
            case -2:
                mPbDownload.setStateType(-2);
                mPbDownload.setProgress(0, isVipBook);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the label of an idle download bar. Checks run in order and the first match wins:
     * unlock type 0, nonzero unlock type without external unlock, unlock type 3, then purchase
     * modes when mActivityID is 0 and activity types otherwise. Every path installs the layout
     * with state -1 and progress 0, but only paths that reach the end get the VIP-free suffix.
     */
    private void dealNeedDownloadView() {
        View layout = LayoutInflater.from(this).inflate(R.layout.book_detail_download_content_layout, (FrameLayout) findViewById(R.id.fl_download), false);
        ImageView ivDetailDownload = (ImageView) layout.findViewById(R.id.iv_detail_download);
        TextView tvDetailDownload = (TextView) layout.findViewById(R.id.tv_detail_download);
        if (mStoreBook.getUnlockType() == 0) {
            //免费免激活的逻辑
            ivDetailDownload.setVisibility(View.GONE);
            tvDetailDownload.setText(R.string.free_download);
            mPbDownload.setInitialView(layout);
            mPbDownload.setStateType(-1);
            mPbDownload.setProgress(0, mStoreBook.getIsVipBook());
            return;
        }
        // After these two checks only books with external unlock and a nonzero unlock type
        // continue; a book with unlock type 2 and no external unlock shows free download here.
        if (mStoreBook.getUnlockType() != 0 && !mStoreBook.isExternalUnlock()) {
            //不需要外接解锁的书按免费下载处理
            ivDetailDownload.setVisibility(View.GONE);
            tvDetailDownload.setText(R.string.free_download);
            mPbDownload.setInitialView(layout);
            mPbDownload.setStateType(-1);
            mPbDownload.setProgress(0, mStoreBook.getIsVipBook());
            return;
        }
        if (mStoreBook.getUnlockType() == 3){
            MXRConstant.ACCOUNT2_TYPE accountType = ((MainApplication) getApplication()).getAccountType();
            //授权账号可以免费获取，其他情况需要激活
            if (accountType == MXRConstant.ACCOUNT2_TYPE.ECNU_ACCOUNT || accountType == MXRConstant.ACCOUNT2_TYPE.ECNU_RELATE_ACCOUNT) {
                ivDetailDownload.setVisibility(View.GONE);
                tvDetailDownload.setText(R.string.free_download);
            } else {
                ivDetailDownload.setVisibility(View.GONE);
                if (DBActivationManager.getInstance().isBookActivated(this, mStoreBook.getGUID())) {
                    tvDetailDownload.setText(R.string.free_download);
                } else {
                    tvDetailDownload.setText(R.string.authorization_account_buy);
                }
            }
            mPbDownload.setInitialView(layout);
            mPbDownload.setStateType(-1);
            mPbDownload.setProgress(0, mStoreBook.getIsVipBook());
            return;
        }
        // mActivityID is 0 before any purchase-mode response and -1 when the key is missing, so
        // only a response carrying activityId 0, or no response at all, takes this branch; -1 goes
        // to the activity branch and its other-types case.
        if (mActivityID == 0) {
            //购买的逻辑
            if (mPayMoney && mPayActivationCode) {
                if (!MethodUtil.getInstance().isUserLogin(this)) {
                    ivDetailDownload.setVisibility(View.GONE);
                    tvDetailDownload.setText(R.string.buy_now);
                } else {
                    if (DBActivationManager.getInstance().isBookActivated(this,
                            mStoreBook.getGUID())) {
                        ivDetailDownload.setVisibility(View.GONE);
                        tvDetailDownload.setText(R.string.free_download);
                    } else {
                        ivDetailDownload.setVisibility(View.GONE);
                        tvDetailDownload.setText(R.string.buy_now);
                    }
                }
            } else if (mPayMoney && !mPayActivationCode) {
                if (!MethodUtil.getInstance().isUserLogin(this)) {
                    if (mNormalPriceType == 1) {
                        ivDetailDownload.setVisibility(View.VISIBLE);
                        ivDetailDownload.setImageResource(R.drawable.detail_download_mxb);
                        tvDetailDownload.setText(getString(R.string.detail_download_mxb_buy, mNormalPrice));
                    } else if (mNormalPriceType == 2) {
                        if (mStoreBook.isFreeByScan()) {
                            ivDetailDownload.setVisibility(View.GONE);
                            tvDetailDownload.setText(R.string.buy_now);
                        } else {
                            ivDetailDownload.setVisibility(View.VISIBLE);
                            ivDetailDownload.setImageResource(R.drawable.detail_download_mxz);
                            tvDetailDownload.setText(getString(R.string.detail_download_mxz_buy, mNormalPrice));
                        }
                    }
                } else {
                    if (DBActivationManager.getInstance().isBookActivated(this, mStoreBook.getGUID())) {
                        ivDetailDownload.setVisibility(View.GONE);
                        tvDetailDownload.setText(R.string.free_download);
                    } else {
                        if (mNormalPriceType == 1) {
                            ivDetailDownload.setVisibility(View.VISIBLE);
                            ivDetailDownload.setImageResource(R.drawable.detail_download_mxb);
                            tvDetailDownload.setText(getString(R.string.detail_download_mxb_buy, mNormalPrice));
                        } else if (mNormalPriceType == 2) {
                            if (mStoreBook.isFreeByScan()) {
                                ivDetailDownload.setVisibility(View.GONE);
                                tvDetailDownload.setText(R.string.buy_now);
                            } else {
                                ivDetailDownload.setVisibility(View.VISIBLE);
                                ivDetailDownload.setImageResource(R.drawable.detail_download_mxz);
                                tvDetailDownload.setText(getString(R.string.detail_download_mxz_buy, mNormalPrice));
                            }
                        }
                    }
                }
            } else if (!mPayMoney && mPayActivationCode) {
                //激活码的逻辑
                if (mActivationType == 1) {
                    if (DBActivationManager.getInstance().isBookActivated(this, mStoreBook.getGUID())) {
                        ivDetailDownload.setVisibility(View.GONE);
                        tvDetailDownload.setText(R.string.free_download);
                        mPbDownload.setInitialView(layout);
                        mPbDownload.setStateType(-1);
                        mPbDownload.setProgress(0, mStoreBook.getIsVipBook());
                        return;
                    }
                    if (!MethodUtil.getInstance().isUserLogin(this)) {
                        ivDetailDownload.setVisibility(View.GONE);
                        tvDetailDownload.setText(R.string.scan_free);
                    } else {
                        if (DBActivationManager.getInstance().isBookActivated(this, mStoreBook.getGUID())) {
                            ivDetailDownload.setVisibility(View.GONE);
                            tvDetailDownload.setText(R.string.free_download);
                        } else {
                            ivDetailDownload.setVisibility(View.GONE);
                            tvDetailDownload.setText(R.string.scan_free);
                        }
                    }
                } else if (mActivationType == 2
                        || mActivationType == 0) {
                    if (!MethodUtil.getInstance().isUserLogin(this)) {
                        ivDetailDownload.setVisibility(View.GONE);
                        tvDetailDownload.setText(R.string.input_code_buy);
                    } else {
                        if (DBActivationManager.getInstance().isBookActivated(this, mStoreBook.getGUID())) {
                            ivDetailDownload.setVisibility(View.GONE);
                            tvDetailDownload.setText(R.string.free_download);
                        } else {
                            ivDetailDownload.setVisibility(View.GONE);
                            tvDetailDownload.setText(R.string.input_code_buy);
                        }
                    }
                }
            } else {
                //免费
                ivDetailDownload.setVisibility(View.GONE);
                tvDetailDownload.setText(R.string.free_download);
            }
        } else {
            //活动处理
            if (mActivityType == 0) {
                if (!MethodUtil.getInstance().isUserLogin(this)) {
                    if (mDiscountPriceType == 1) {
                        ivDetailDownload.setVisibility(View.VISIBLE);
                        ivDetailDownload.setImageResource(R.drawable.detail_download_mxb);
                        tvDetailDownload.setText(getString(R.string.detail_download_mxb_buy, mDiscountPrice));
                    } else if (mDiscountPriceType == 2) {
                        ivDetailDownload.setVisibility(View.VISIBLE);
                        ivDetailDownload.setImageResource(R.drawable.detail_download_mxz);
                        tvDetailDownload.setText(getString(R.string.detail_download_mxz_buy, mDiscountPrice));
                    }
                    setRightConer();
                } else {
                    if (DBActivationManager.getInstance().isBookActivated(this, mStoreBook.getGUID())) {
                        ivDetailDownload.setVisibility(View.GONE);
                        tvDetailDownload.setText(R.string.free_download);
                    } else {
                        if (mDiscountPriceType == 1) {
                            ivDetailDownload.setVisibility(View.VISIBLE);
                            ivDetailDownload.setImageResource(R.drawable.detail_download_mxb);
                            tvDetailDownload.setText(getString(R.string.detail_download_mxb_buy, mDiscountPrice));
                        } else if (mDiscountPriceType == 2) {
                            ivDetailDownload.setVisibility(View.VISIBLE);
                            ivDetailDownload.setImageResource(R.drawable.detail_download_mxz);
                            tvDetailDownload.setText(getString(R.string.detail_download_mxz_buy, mDiscountPrice));
                        }
                        setRightConer();
                    }
                }
            } else if (mActivityType == 1) {
                //限免活动
                mIvActivity.setImageResource(R.drawable.upper_right_conner_detailfree);
                ivDetailDownload.setVisibility(View.GONE);
                tvDetailDownload.setText(R.string.free_download);
            } else if (mActivityType == 3) {
                if (DBActivationManager.getInstance().isBookActivated(this, mStoreBook.getGUID())) {
                    ivDetailDownload.setVisibility(View.GONE);
                    tvDetailDownload.setText(R.string.free_download);
                } else {
                    if (mNormalPriceType == 1) {
                        ivDetailDownload.setVisibility(View.VISIBLE);
                        ivDetailDownload.setImageResource(R.drawable.detail_download_mxb);
                        tvDetailDownload.setText(getString(R.string.detail_download_mxb_buy_free_get, mNormalPrice));
                    } else if (mNormalPriceType == 2) {
                        ivDetailDownload.setVisibility(View.VISIBLE);
                        ivDetailDownload.setImageResource(R.drawable.detail_download_mxz);
                        tvDetailDownload.setText(getString(R.string.detail_download_mxz_buy_free_get, mNormalPrice));
                    }
                }
            } else {
                //其他活动类型
                ivDetailDownload.setVisibility(View.GONE);
                tvDetailDownload.setText(R.string.free_download);
            }
        }
        // Only a VIP flag of exactly 1 appends the VIP-free suffix to whatever label was chosen
        // above.
        if (mStoreBook.getIsVipBook()==1){
            tvDetailDownload.append(getString(R.string.vip_book_free));
        }
        mPbDownload.setInitialView(layout);
        mPbDownload.setStateType(-1);
        mPbDownload.setProgress(0, mStoreBook.getIsVipBook());
    }

    /**
     * Chooses the corner badge while the activity runs (server time before end time). Different
     * price types give the generic discount badge; the same type shows discount over normal
     * rounded half-up to one decimal and times ten, so 25 of 100 gives 0.25, then 0.3, then badge
     * 3. A normal price of 0 or less, or a ratio rounding to 0.0 or above 0.9, sets no badge.
     */
    private void setRightConer() {
        if (mActivitySysTime < mActivityEndTime) {
            if (mNormalPriceType != mDiscountPriceType) {
                mIvActivity.setImageResource(R.drawable.upper_right_conner_detaildiscount);
            } else {
                if (mNormalPrice > 0) {
                    double num = (double) mDiscountPrice / (double) mNormalPrice;
                    int index = (int) (BigDecimal.valueOf(num).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() * 10);
                    if (index == 1) {
                        mIvActivity.setImageResource(R.drawable.upper_right_conner_detail1);
                    } else if (index == 2) {
                        mIvActivity.setImageResource(R.drawable.upper_right_conner_detail2);
                    } else if (index == 3) {
                        mIvActivity.setImageResource(R.drawable.upper_right_conner_detail3);
                    } else if (index == 4) {
                        mIvActivity.setImageResource(R.drawable.upper_right_conner_detail4);
                    } else if (index == 5) {
                        mIvActivity.setImageResource(R.drawable.upper_right_conner_detail5);
                    } else if (index == 6) {
                        mIvActivity.setImageResource(R.drawable.upper_right_conner_detail6);
                    } else if (index == 7) {
                        mIvActivity.setImageResource(R.drawable.upper_right_conner_detail7);
                    } else if (index == 8) {
                        mIvActivity.setImageResource(R.drawable.upper_right_conner_detail8);
                    } else if (index == 9) {
                        mIvActivity.setImageResource(R.drawable.upper_right_conner_detail9);
                    }
                }
            }
        }
    }

    /**
     * Clears the collect state at once, updates the local shelf record and posts BusShelfChange,
     * then tells the server without waiting for or handling its reply.
     */
    private void collectCancel() {
        setBtnCollectState(STATE_NOT_COLLECT);
        if (mBook != null) {
            int shelfType = mBook.getShelfType();
            // The && terms bind first: keep the record when bits 2 and 4 are both set, the load
            // type is not 4 and some percent is downloaded, or whenever isClickDownload is set.
            // Keeping clears bit 1, so shelf type 7 at 30 percent becomes 6; otherwise the book
            // and its data are deleted and the state becomes NO_DATA.
            if ((shelfType & 2) != 0 && (shelfType & 4) != 0
                    && mBook.getLoadType() != 4
                    && !(getDownloadPercent() <= 0) || isClickDownload) {
                mBook.setShelfType(mBook.getShelfType() & ~1);
                MXRDBManager.getInstance(this).updateBook(mBook);
            } else {
                DBBookShelfManager.getInstance().deleteBookAndData(this, mBook.getGUID());
                mBookStateType = MXRConstant.BOOK_STATE_TYPE.NO_DATA;
            }
            OttoBus.getInstance().post(new BusShelfChange());
        }
        CollectUtils.collectCancel(this, new String[]{mStoreBook.getGUID()},
                null, null);
    }

    /**
     * Local half of collecting, run after the server's reply or from the magic-lamp path. No
     * network shows an error toast and a full disk shows a notice; otherwise
     * addDownloadItemIfNeeded(false) shelves or queues the book, the icon and ARUtil flag are set,
     * a success toast shows and BusShelfChange is posted.
     */
    private void collectAdd() {
        NetworkInfo info = ConnectServerFacade.getInstance().checkNetwork(BookDetailActivity.this);
        if (info == null) {
            showToastDialog(getString(R.string.network_error));
        } else if (FileOperator.isOutOfDiskSpace()) {
            MaterialDialogUtil.getDialogCtrlView(this).getBuilder()
                    .content(R.string.out_of_disk_space)
                    .positiveText(getResources().getString(R.string.i_see))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            addDownloadItemIfNeeded(false);
            setBtnCollectState(STATE_COLLECT);
            ARUtil.getInstance().setIsAddShelf(BookDetailActivity.this, true, mBookGUID);
            ToastUtil.showCollectSuccessToast(getString(R.string.collect_success)).show();
            OttoBus.getInstance().post(new BusShelfChange());
        }
    }

    /**
     * Opens the reply dialog for a book comment after clearing the fullscreen flag on the UI
     * thread. The comment id and the replied user name go into the arguments only when non-empty,
     * and the reply comes back through dealUserCommentContent, which matches it by fromwhere.
     */
    public void showCommentDialog(int replyType, String commentID, String
            replyedUsername) {
        (BookDetailActivity.this).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                (BookDetailActivity.this).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
        messageComment = MessageComment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("guid", mBookGUID);
        bundle.putInt("commentType", replyType);
        if (!TextUtils.isEmpty(commentID)) {
            bundle.putString("conentId", commentID);
        }
        if (!TextUtils.isEmpty(replyedUsername)) {
            bundle.putString("replyedUserName", replyedUsername);
        }
        bundle.putString("fromwhere", "BookDetailActivity");
        messageComment.setArguments(bundle);
        messageComment.show(getSupportFragmentManager(), "comment");
    }

    /**
     * Opens the comment editor for this book; the existing rating is added to the arguments only
     * when the user has already rated.
     */
    private void showCommentFragment(int commentType) {
        EditCommentFragment editCommentFragment = EditCommentFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("guid", mBookGUID);
        bundle.putInt("commentType", commentType);
        bundle.putString("fromwhere", "BookDetailActivity");
        if (mHasGrade) {
            bundle.putBoolean("isGrade", mHasGrade);
            bundle.putInt("gradeStar", mUserClickedStarsNum);
        }
        editCommentFragment.setArguments(bundle);
        editCommentFragment.show(getSupportFragmentManager(), "editComment");
    }

    /**
     * Records share statistics, sets share type 1 on mStoreBook and shares it with the icon path
     * built in getBookDetail and the share URL for this GUID.
     */
    private void goShare() {
        ARUtil.getInstance().sendShareStatistics(this, 3, mBookGUID);
        mStoreBook.setSdkShareType(1);
        String data = ShareUtil.getInstance().getShareUrlByTagId(mBookGUID);
        ShareUtil.getInstance().supportShareToDreamCircle(true);
        ShareUtil.getInstance().share(this, mStoreBook, mStoreBook.getBookIconRealPath(),
                data, mStoreBook.getBookName(), "");

    }


    /**
     * Does nothing until the detail has supplied a name. From the magic lamp the book goes
     * straight into the download flow; otherwise a downloaded book only gets bit 1 set and an
     * order index one below the current minimum (5 gives 4), and any other book joins the flow
     * paused, converted from mStoreBook while mBook is still null.
     */
    private void addDownloadItemIfNeeded(boolean isFromMagicLamp) {
        if (TextUtils.isEmpty(mStoreBook.getBookName())) {
            return;
        }
        if (isFromMagicLamp) {
            MXRDownloadManager.getInstance(BookDetailActivity.this).ctrlAddItemToFlow(mBook, false, mDownloadSourceType);
        } else {
            if (mBook != null && mBookStateType == MXRConstant.BOOK_STATE_TYPE.DOWNLOADED) {
                mBook.setShelfType(mBook.getShelfType() | 1);
                int lowIndex = DBBookShelfManager.getInstance().getMinOrderIndex(this);
                mBook.setOrderIndex(lowIndex - 1);
                DBBookShelfManager.getInstance().updateBookOrderIndex(this, mBook);
                MXRDBManager.getInstance(this).updateShelfTypeToDB(mBook.getGUID(), mBook.getShelfType());
            } else {
                Book book = mBook == null ? ConversionUtils.storeBookToBook(mStoreBook) : mBook;
                MXRDownloadManager.getInstance(BookDetailActivity.this).ctrlAddPauseItemToFlow(book);
            }
        }
    }

    /**
     * Returns the cover from FinalBitmap's cache only, keeping the first hit in mShareBitmap; it
     * can return null. On a miss, a path with a "//" after its first character retries with one
     * slash of the last "//" removed, so "x//y.png" becomes "x/y.png".
     */
    private Bitmap getShareBitmap() {
        if (mShareBitmap == null) {
            try {
                if (!TextUtils.isEmpty(mStoreBook.getCoverImagePath())) {
                    String shareBitmapUrl = MethodUtil.getInstance().encode(mStoreBook.getCoverImagePath())
                            + ARUtil.getInstance().getDateString(mStoreBook.getCreateDate());
                    mShareBitmap = mFinalBitmap.getBitmapFromCache(shareBitmapUrl);
                    if (mShareBitmap == null) { //封面路径中可能多了一个斜杠，去掉后再从缓存中取
                        int firstIndex = mStoreBook.getCoverImagePath().lastIndexOf("//");
                        boolean isError;
                        if (firstIndex > 0 && firstIndex < mStoreBook.getCoverImagePath().length() - 1) {
                            isError = true;
                        } else {
                            isError = false;
                        }
                        if (isError) {
                            StringBuilder sb = new StringBuilder(mStoreBook.getCoverImagePath().substring(0, firstIndex));
                            sb.append(mStoreBook.getCoverImagePath().substring(firstIndex + 1));
                            mShareBitmap = mFinalBitmap.getBitmapFromCache(MethodUtil.getInstance().encode(sb.toString())
                                    + ARUtil.getInstance().getDateString(mStoreBook.getCreateDate()));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mShareBitmap;
    }

    /**
     * Hands this visit's page and click records to the behavior manager and marks the page
     * stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        saveOneMinuteUserData();
        mIsStop = true;
    }

    /**
     * Appends a timed click record to clickarray, which initStartTimeData recreates in each
     * onResume and saveOneMinuteUserData hands over in onStop; clickarray is null until the first
     * onResume.
     */
    private void saveClickEvent(String eventName) {
        ClickEventModel clickEventModel = new ClickEventModel();
        clickEventModel.setName(eventName);
        clickEventModel.setStartTime(OneMinuteBehaviorManager.timeFormat(System.currentTimeMillis()));
        clickarray.add(clickEventModel);
    }

    private long startTime;
    private ArrayList<ClickEventModel> clickarray;
    private PageEventModel pageEventModel;

    /**
     * Starts a new visit: fresh start time, page record and click list, so each resume and stop
     * pair is reported as its own visit.
     */
    private void initStartTimeData() {
        startTime = System.currentTimeMillis();
        pageEventModel = new PageEventModel();
        clickarray = new ArrayList<>();
    }

    private void saveOneMinuteUserData() {
        pageEventModel.setName("BookDetailActivity");
        OneMinuteBehaviorManager.getInstance().addPageEventModel(startTime, pageEventModel, clickarray);
    }

    /**
     * Undoes the registrations from onCreate and initData, unregistering the managers by this
     * activity's toString value, clears the handler queue, closes dialogs, shuts the executor, and
     * finally calls notifyAll on mSetDetailDataLock so a checkFileList thread blocked there can
     * finish.
     */
    @Override
    protected void onDestroy() {
        if (mUnlockStoreBook!=null){
            mUnlockStoreBook.setContext(null);
        }
        OttoBus.getInstance().unregister(this);
        MXRDownloadManager.getInstance(this).unregisterDownloadListener(toString());
        MXRCaiDanManager.getInstance().unregisterColorEggListener(toString());
        MXRBookUpdateManager.getInstance().unregisterListener(toString());
        if (mStoreBook != null && "105".equals(mStoreBook.getBookType())) {
            MagicglassUtils.getInstance().unregisterDownloadListener();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        dismissCurrentDialog();
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (mExecutor != null) {
            mExecutor.shutdown();
            mExecutor = null;
        }
        synchronized (mSetDetailDataLock) {
            mSetDetailDataLock.notifyAll();
        }
        super.onDestroy();
    }

    /**
     * Each dialog helper dismisses the current dialog first, so mCurrentDialog holds at most one
     * dialog at a time.
     */
    private void showWebsiteViewPhysicalBookDialog() {
        dismissCurrentDialog();
        mCurrentDialog = new WebsiteViewPhysicalBookDialog(this, mStoreBook.getBookMailUrl(), false);
        mCurrentDialog.show();
    }

    private void showImageDialog() {
        dismissCurrentDialog();
        mCurrentDialog = new ImageViewDialog(this, getShareBitmap(), false);
        mCurrentDialog.show();
    }

    /**
     * Skips when the activity is finishing or the message is empty; the overload below passes a
     * display time, which onOpenColorEgg sets to 5000.
     */
    private void showToastDialog(String message) {
        if (isFinishing() || TextUtils.isEmpty(message)) {
            return;
        }
        dismissCurrentDialog();
        mCurrentDialog = MethodUtil.getInstance().showToast(this, message);
    }

    private void showToastDialog(String message, int delayTime) {
        if (isFinishing() || TextUtils.isEmpty(message)) {
            return;
        }
        dismissCurrentDialog();
        mCurrentDialog = MethodUtil.getInstance().showToast(this, message, delayTime);
    }

    /**
     * Dismisses only a showing dialog but always forgets the reference.
     */
    private void dismissCurrentDialog() {
        if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
            mCurrentDialog.dismiss();
        }
        mCurrentDialog = null;
    }

    @Override
    protected void onStart() {
        mIsStop = false;
        super.onStart();
    }

    /**
     * initStartTimeData must run before any click is recorded, since saveClickEvent writes into
     * the list it creates.
     */
    @Override
    protected void onResume() {
        initStartTimeData();
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * Handler message for a progress update of the main book.
     */
    private static final int HANDLE_DOWNLOADING_STATUS = 1003;

    /**
     * Runs on the thread that created mHandler, the main thread from onCreate. The first progress
     * message also sets isClickDownload, the shelf flag and the collect icon, so a download
     * started elsewhere shows as collected; later progress messages only redraw the button.
     */
    private void onMXRHandler(Message msg) {
        switch (msg.what) {
            case HANDLE_DOWNLOADING_STATUS:
                updateDownloadButtonState();
                if (!isClickDownload) {
                    try {
                        isClickDownload = true;
                        ARUtil.getInstance().setIsAddShelf(BookDetailActivity.this, true, mBookGUID);
                        setBtnCollectState(STATE_COLLECT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case HANDLE_UPDATA_STATUS:
                updateDownloadButtonState();
                if (mBook != null && (mBook.getShelfType() & 1) != 0) {
                    ARUtil.getInstance().setIsAddShelf(BookDetailActivity.this, true, mBookGUID);
                    setBtnCollectState(STATE_COLLECT);
                }
                break;
            case LOAD_RECOMMEND_BOOKDATA:
                if (mRecommendBooksList != null && mRecommendBooksList.size() > 0) {
                    setData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity through a SoftReference so queued messages do not keep it strongly
     * reachable; a message that arrives after the reference is cleared is dropped.
     */
    private static class MxrHandler extends Handler {
        private SoftReference<Activity> contextSoftRef = null;

        public MxrHandler(Activity context) {
            contextSoftRef = new SoftReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (contextSoftRef.get() != null) {
                ((BookDetailActivity) contextSoftRef.get()).onMXRHandler(msg);
            }
        }
    }

    /**
     * Called when the download queue changes: re-syncs the main book from the database, then,
     * after a main download tap, replaces any pending update message with one new one; the
     * recommended list is re-synced and redrawn when it is being tracked.
     */
    @Override
    public void onUpdateQueueView() {
        refreshBook();
        if (mHandler != null && isClickDownload) {
            mHandler.removeMessages(HANDLE_UPDATA_STATUS);
            mHandler.sendEmptyMessage(HANDLE_UPDATA_STATUS);

        }
        if (isRecommend) {
            refreshBookState(true);
            if (mHandler != null) {
                mHandler.sendEmptyMessage(LOAD_RECOMMEND_BOOKDATA);
            }
        }
    }

    /**
     * 更新mStoreBook的状态，因为数据库的book是实时更新的
     */
    private void refreshBook() {
        // Copies the database record's state into mBookStateType and mStoreBook. A needs-update
        // flag wins over everything, and a percent of 100 or more counts as completed. Nothing
        // changes when the GUID is empty, while mIsFromMagicLamp is set, when there is no record,
        // or when the record's state is not one of the listed values.
        if (TextUtils.isEmpty(mBookGUID)) {
            return;
        }
        if (!mIsFromMagicLamp) {
            Book book = MXRDBManager.getInstance(this).getBook(mBookGUID);
            if (book != null) {
                if (book.isNeedUpdate()) {
                    mBookStateType = MXRConstant.BOOK_STATE_TYPE.UPDATE;
                    book.setLoadState(-2);
                    mStoreBook.setLoadState(-2);
                } else {
                    if (book.getDownloadPercent() >= 100f) {
                        book.setLoadState(3);
                    }
                    if (book.getLoadState() == 3) {
                        mBookStateType = MXRConstant.BOOK_STATE_TYPE.DOWNLOADED;

                        mStoreBook.setLoadState(3);
                    } else if (book.getLoadState() == 2) {
                        mBookStateType = MXRConstant.BOOK_STATE_TYPE.DOWNLOADING;

                        mStoreBook.setLoadState(2);
                    } else if (book.getLoadState() == 1) {
                        mBookStateType = MXRConstant.BOOK_STATE_TYPE.PAUSE;

                        mStoreBook.setLoadState(1);
                    } else if (book.getLoadState() == 0) {
                        mBookStateType = MXRConstant.BOOK_STATE_TYPE.WAIT;

                        mStoreBook.setLoadState(0);
                    } else if (book.getLoadState() == -2) {
                        mBookStateType = MXRConstant.BOOK_STATE_TYPE.UPDATE;

                        mStoreBook.setLoadState(-2);
                    } else if (book.getLoadState() == 4) {
                        mBookStateType = MXRConstant.BOOK_STATE_TYPE.COLLECT;

                        mStoreBook.setLoadState(4);
                    }
                }
            }
        }
    }

    /**
     * For the main book, the cached byte count is clamped to the book size and turned into a
     * percent capped at 99.9, so 4500000 of 5000000 bytes gives 90 and a full count gives 99.9;
     * 100 is left to the success callback. A zero count sends nothing.
     */
    @Override
    public void onDownLoading(LoadInfor loadInfor) {
        if (loadInfor != null && mStoreBook != null && !TextUtils.isEmpty(mBookGUID)) {
            if (loadInfor.getBookGUID().equals(mBookGUID)) {
                long progressSize = DownloadHelper.getInstance().getCachedProgressData(mBookGUID);
                if (progressSize > loadInfor.getBookSize()) {
                    progressSize = loadInfor.getBookSize();
                }
                if (progressSize != 0) {
                    float percent = progressSize * 100f / loadInfor.getBookSize();
                    if (percent > 99.9f) {//这里要小于100
                        percent = 99.9f;
                    }
                    MXRDBManager.getInstance(this).updateDownloadPercentForBook(mBookGUID, percent);
                    mStoreBook.setDownloadPercent(percent);
                    mStoreBook.setLoadState(2);

                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(HANDLE_DOWNLOADING_STATUS);
                    }
                }
            }
        }
        // The same clamp and cap apply to a recommended book; only the first entry with a matching
        // GUID is updated, and the slots are redrawn through the handler.
        if (isRecommend) {
            if (mRecommendBooksList == null) {
                return;
            }
            if (loadInfor != null) {
                long size = DownloadHelper.getInstance().getCachedProgressData(loadInfor.getBookGUID());
                //已下载的大小可能超过bookSize，进度不能超过100
                if (size > loadInfor.getBookSize()) {
                    size = loadInfor.getBookSize();
                }
                if (size == 0) {
                    return;
                }
                float percent = size * 100f / loadInfor.getBookSize();
                if (percent > 99.9f) {//这里要小于100
                    percent = 99.9f;
                }
                for (StoreBook bean : mRecommendBooksList) {
                    if (bean.getGUID().equals(loadInfor.getBookGUID())) {
                        bean.setDownloadPercent(percent);
                        bean.setLoadState(2);
                        break;
                    }
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(LOAD_RECOMMEND_BOOKDATA);
                }
            }
        }
    }

    @Override
    public void onDownloadSuccessful(LoadInfor loadInfor) {
        // Only a non-null event for a different GUID skips the main-book update, and a null
        // loadInfor counts as success for this book. An event for another book still reaches the
        // recommended-book loop below.
        if (loadInfor == null || mStoreBook == null || loadInfor.getBookGUID().equals(mBookGUID)) {
            mBookStateType = MXRConstant.BOOK_STATE_TYPE.DOWNLOADED;
            if (mStoreBook != null) {
                mStoreBook.setLoadState(3);
            }
            if (mHandler != null && isClickDownload) {
                mHandler.sendEmptyMessage(HANDLE_UPDATA_STATUS);
            }
        }
        // Recommended entries with the finished GUID are set to 100 percent and completed, then
        // the slots are redrawn; a null event changes nothing here.
        if (isRecommend) {
            if (loadInfor != null) {
                if (mRecommendBooksList == null) {
                    return;
                }
                for (StoreBook bean : mRecommendBooksList) {
                    if (bean.getGUID().equals(loadInfor.getBookGUID())) {
                        bean.setDownloadPercent(100);
                        bean.setLoadState(3);
                        break;
                    }
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(LOAD_RECOMMEND_BOOKDATA);
                }
            }
        }
    }

    /**
     * While the page is not stopped, a non-empty egg list enables going straight to the shelf.
     */
    @Override
    public void onGetColorEgg(int success, List<Book> bookList) {
        if (mIsStop) {
            return;
        }
        if (bookList != null && bookList.size() > 0) {
            MethodUtil.getInstance().enableGo2ShelfDirectly(this, true);
        }
    }

    /**
     * Posted through the handler so the dialog change happens on the main thread; nothing happens
     * after stop or for a null book.
     */
    @Override
    public void onOpenColorEgg(Book book) {
        if (mIsStop || book == null) {
            return;
        }
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissCurrentDialog();
                    showToastDialog(getString(R.string.getted_egg_later), 5000);
                }
            });
        }
    }

    /**
     * Pauses the main book's download if it is running and marks it for update when its GUID is in
     * the list. For tracked recommendations each matching entry is paused if downloading and set
     * to state -2, then the slots are redrawn.
     */
    @Override
    public void onBookHasUpdate(List<String> guids) {
        if (guids == null) {
            return;
        }
        for (String guid : guids) {
            if (guid.equals(mBookGUID) && mStoreBook != null) {
                if (mStoreBook.getLoadState() == 2) {
                    MXRDownloadManager.getInstance(BookDetailActivity.this).ctrlDownloadToPause(mBookGUID, false);
                }
                mBookStateType = MXRConstant.BOOK_STATE_TYPE.UPDATE;
                break;
            }
        }
        if (isRecommend) {
            if (mRecommendBooksList == null || guids == null) {
                return;
            }
            for (String guid : guids) {
                synchronized (mListLock) {
                    for (StoreBook bean : mRecommendBooksList) {
                        if (bean.getGUID().equals(guid) && bean.getLoadState() == 2) {
                            MXRDownloadManager.getInstance(BookDetailActivity.this).ctrlDownloadToPause(bean.getGUID(), false);
                            bean.setLoadState(-2);
                            break;
                        } else if (bean.getGUID().equals(guid)) {
                            bean.setLoadState(-2);
                            break;
                        }
                    }
                }
            }
            if (mHandler != null) {
                mHandler.sendEmptyMessage(LOAD_RECOMMEND_BOOKDATA);
            }
        }

    }

    /**
     * GETs the publisher info for this book and shows one line built from name, sex (1 gives the
     * man string, anything else the woman string), teaching age and subject. Error responses and
     * network errors show nothing.
     */
    private void getPublisherDetail(final String guid) {
        MxrRequest request = new MxrRequest(Request.Method.GET, URLS.PUBLISHER_INFO_URL + "?bookGuid=" + guid, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (ResponseHelper.isErrorResponse(response, BookDetailActivity.this)) {
                    return;
                }
                String body = response.optString("Body");
                String decryption = Cryption.decryption(body);
                try {
                    JSONObject jsonObj = new JSONObject(decryption);
                    String publisher = JSONObjectHelper.optString(jsonObj, "publisher");
                    String sexValue;
                    if (jsonObj.optInt("publisherSex") == 1) {
                        sexValue = getResources().getString(R.string.man);
                    } else {
                        sexValue = getResources().getString(R.string.woman);
                    }
                    int teachingAge = jsonObj.optInt("publisherTeachingAge");
                    String subject = JSONObjectHelper.optString(jsonObj, "subject");
                    String publisherInfo = getResources().getString(R.string.publish) + publisher + getResources().getString(R.string.sex) + sexValue + getResources().getString(R.string.working_time)
                            + teachingAge + getResources().getString(R.string.subject) + subject;
                    showPublisherInfo(publisherInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MXRDebug.print("error");
            }
        });
        VolleyManager.getInstance().addRequest(request);
    }

    /**
     * Places the popup under the publisher label, its x at the label's right edge minus half the
     * popup dimension and its y at the label's bottom.
     */
    private void showPublisherInfo(String publisherInfo) {
        PublishInfoPopupWindow popWindow = new PublishInfoPopupWindow(this, publisherInfo);
        int[] locations = new int[2];
        mTvPublisher.getLocationOnScreen(locations);
        popWindow.showAtLocation(mTvPublisher, Gravity.NO_GRAVITY, locations[0] + mTvPublisher.getWidth() - getResources().getDimensionPixelSize(R.dimen.login_register_182) / 2, locations[1] + mTvPublisher.getHeight());
    }

    public String getBookGUID() {
        return mBookGUID;
    }

    /**
     * RESULT_OK from the comment page carries a callback type: 1 removes the clicked comment and
     * lowers the count, 2 puts a new reply first in its list, 3 removes replies with the returned
     * reply ID, and 6 refreshes the user info. The rating page returns the new rating state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REFRESH_COMMENT:
                    int callbackType = data.getIntExtra("callback_type", 0);
                    switch (callbackType) {
                        case 1:
                            mList.remove(getClickCommentIndex());
                            mCount = mCount - 1;
                            setCommentNum();
                            addComments();
                            break;
                        case 2:
                            UserCommentContent comment = (UserCommentContent) data.getParcelableExtra("userComment");
                            if (comment != null) {
                                if ((mClickBookComment != null) && (mClickBookComment.getCommentReplyList() != null)) {
                                    mClickBookComment.getCommentReplyList().add(0, comment);
                                }
                            }
                            addComments();
                            break;
                        case 3:
                            int replyID = data.getIntExtra("replyID", 0);
                            if (mClickBookComment != null) {
                                Iterator<UserCommentContent> iter = mClickBookComment.getCommentReplyList().iterator();
                                while (iter.hasNext()) {
                                    UserCommentContent userComment = iter.next();
                                    if (replyID == userComment.getReplayID()) {
                                        iter.remove();
                                    }
                                }
                                addComments();
                            }
                            break;
                        case 6:
                            refreshUserInfo();
                            break;
                        default:
                            break;
                    }
                    break;
                case LOGIN_REQUEST:
                    //刷新UserInfo
                    refreshUserInfo();
                    break;
                case REFRESH_GRADE_STATUS:
                    mHasGrade = data.getBooleanExtra("isGrade", false);
                    mUserClickedStarsNum = data.getIntExtra("gradeStar", 0);
                    break;
                default:
                    break;
            }
        } else if (resultCode == 1) {
            if (requestCode == REFRESH_COMMENT) {
                BookComment comment = data.getParcelableExtra("bookComment");
                mList.get(getClickCommentIndex()).setZanCount(comment.getZanCount());
                mList.get(getClickCommentIndex()).setZan(comment.isZan());
                addComments();

            }
        } else if (LOGIN_REQUEST == requestCode && resultCode == RESULT_OK) {
            //刷新UserInfo
            refreshUserInfo();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only a successful payment triggers a refresh of the user info.
     */
    @Subscribe
    public void refreshInfo(VipPayCallbackEvent vipPayCallbackEvent){
        if (vipPayCallbackEvent.isPaySucceed()){
            refreshUserInfo();
        }
    }

    /**
     * Does nothing when logged out. The response updates the cached VIP flag and dates, the days
     * left until the end date through getTimeDistance, and the present days, then re-labels the
     * VIP entry and redraws the download button. An end date that fails to parse skips only the
     * days-left value.
     */
    public void refreshUserInfo() {
        if (!MethodUtil.getInstance().isUserLogin(this)) {
            return;
        }
        String url = URLS.GET_USER_INFO_NEW;
        MxrRequest request = new MxrRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (ResponseHelper.isErrorResponse(response)) {
                    return;
                }
                String body = response.optString("Body");
                String decryption = Cryption.decryption(body);
                Log.d("GET_USER_INFO_NEW", decryption);
                try {
                    JSONObject jsonObject = new JSONObject(decryption);
                    int vipFlag = jsonObject.optInt("vipFlag");
                    int hasPresent = jsonObject.optInt("hasPresent");
                    //有vip则更新vip起止日期
                    if (vipFlag == 1) {
                        String startDate = jsonObject.optString("startDate");
                        String endDate = jsonObject.optString("endDate");
                        UserCacheManage.get().setVipStartDate(startDate);
                        UserCacheManage.get().setVipEndDate(endDate);
                        //设置到期天数
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date mDate = new Date(System.currentTimeMillis());
                        Date endDateT = null;
                        try {
                            endDateT = dateFormat.parse(endDate);
                            int diff = getTimeDistance(mDate, endDateT);
                            UserCacheManage.get().setVipOverDays(diff);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    UserCacheManage.get().setVipFlag(vipFlag);
                    if (hasPresent == 1) {
                        int presentDays = jsonObject.optInt("presentDays");
                        UserCacheManage.get().setPresentDays(presentDays);
                    }
                    UserCacheManage.get().setHasPresent(hasPresent);
                    if (vipFlag == 0) {
                        bdVipContent.setText(getString(R.string.vip_book_detail_open_up));
                    } else {
                        bdVipContent.setText(getString(R.string.vip_book_detail_renew));
                    }
                    updateDownloadButtonState();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MXRDebug.print(volleyError.getMessage());
            }
        });
        VolleyManager.getInstance().addRequest(request);
    }

    /**
     * 获取两个日期之间的间隔天数
     */
    public int getTimeDistance(Date beginTime, Date endTime) {
        // Counts whole days between the two times, then adds one when the remainder crosses into
        // the end's calendar day. From 10:00 to 2 days and 23 hours later at 09:00 gives 2;
        // stepping the end back 3 days lands on the begin's day-of-month, so the result is 3. From
        // 10:00 to 3 days and 1 hour later stays 3.
        Calendar beginCal = Calendar.getInstance();
        beginCal.setTime(beginTime);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endTime);
        long beginTimel = beginCal.getTime().getTime();
        long endTimel = endCal.getTime().getTime();
        int diffDay = (int) ((endTimel - beginTimel) / (1000 * 60 * 60 * 24));

        endCal.add(Calendar.DATE, -diffDay);
        endCal.add(Calendar.DATE, -1);
        if (beginCal.get(Calendar.DATE) == endCal.get(Calendar.DATE)) {
            diffDay++;
        } else {
            diffDay = diffDay + 0;
        }
        return diffDay;
    }

    /**
     * Called to mark that the user rated the book on this page, which changes the result set in
     * finish.
     */
    public void isGrade(boolean grade) {
        isGrade = grade;
    }

    /**
     * Written by the cover load listener; false stops scroll from changing the toolbar alpha.
     */
    private boolean hasCover = true;

    /**
     * Last file list fetched by checkFileList; it keeps its value across calls, so an empty string
     * means no fetch has succeeded yet.
     */
    private String fileJson = "";

    /**
     * Fetches the main detail. On success the latch is counted down before the body is parsed;
     * both failure paths count down and set mIsShowLoadFailed. An empty Body shows the
     * missing-book toast and finishes. mBookGUID is overwritten with the server's GUID, and the
     * parse ends by building mBook and running unlockExternalBook.
     */
    private void getBookDetail(final CountDownLatch countDownLatch) {
        MxrRequest request = new MxrRequest(Request.Method.GET, URLS.GET_BOOK_DETAIL + mBookGUID, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (ResponseHelper.isErrorResponse(response, BookDetailActivity.this)) {
                    if (countDownLatch != null) {
                        countDownLatch.countDown();
                    }
                    mIsShowLoadFailed = true;
                    return;
                }
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                }
                String body = response.optString("Body");
                if (TextUtils.isEmpty(body)) {
                    Toast.makeText(BookDetailActivity.this, getString(R.string.book_missing), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                String decryption = Cryption.decryption(body);
                try {
                    JSONObject jsonObj = new JSONObject(decryption);
                    commentCount = jsonObj.optInt("bookCommentCount");
                    mBookGUID = JSONObjectHelper.optString(jsonObj, "bookGUID");
                    mStoreBook.setGUID(mBookGUID);
                    mStoreBook.setBookName(JSONObjectHelper.optString(jsonObj, "bookName"));
                    mStoreBook.setBookDesc(JSONObjectHelper.optString(jsonObj, "bookDESC"));
                    mStoreBook.setBookSize(jsonObj.optLong("bookSize"));
                    mStoreBook.setBookType(JSONObjectHelper.optString(jsonObj, "bookType"));
                    mStoreBook.setFileListURL(JSONObjectHelper.optString(jsonObj, "bookFileList"));
                    mStoreBook.setUnlockType(jsonObj.optInt("bookUnlockType", 0));
                    mStoreBook.setCreateDate(JSONObjectHelper.optString(jsonObj, "bookCreateTime"));
                    mStoreBook.setCoverImagePath(JSONObjectHelper.optString(jsonObj, "bookCoverURL"));
                    // The icon path uses the same encoded cover URL plus date string as the cover
                    // load, and goShare sends it.
                    mStoreBook.setBookIconRealPath(MethodUtil.getInstance().encode(mStoreBook.getCoverImagePath()) + ARUtil.getInstance().getDateString(mStoreBook.getCreateDate()));
                    mStoreBook.setBookPrice(jsonObj.optDouble("bookPrice"));
                    mStoreBook.setLockedPage(JSONObjectHelper.optString(jsonObj, "bookLockedPage"));
                    mStoreBook.setBookCategory(jsonObj.optInt("bookCategory"));
                    mStoreBook.setPublisher(JSONObjectHelper.optString(jsonObj, "bookPublisherName"));
                    mStoreBook.setIsNeedShowPublisherInfo(jsonObj.optInt("isNeedShowPublisherInfo"));
                    mStoreBook.setDownloadTimes(jsonObj.optInt("bookDownloadTimes"));
                    mStoreBook.setStars(jsonObj.optInt("bookStar"));
                    mStoreBook.setBookReadTimes(jsonObj.optInt("bookReadTimes"));
                    mStoreBook.setBookMailUrl(JSONObjectHelper.optString(jsonObj, "bookMailURL"));
                    mStoreBook.setPraiseTimes(jsonObj.optInt("bookStarClickNum", 0));
                    mStoreBook.setPressID(JSONObjectHelper.optString(jsonObj,"bookPublisherID"));
                    mStoreBook.setBookId(JSONObjectHelper.optString(jsonObj,"bookId"));
                    mStoreBook.setSerialNum(JSONObjectHelper.optString(jsonObj, "bookSeries"));
                    mStoreBook.setQaId(jsonObj.optInt("qaId"));
                    mStoreBook.setVipFlag(jsonObj.optInt("vipFlag"));

                    if (jsonObj.optInt("isFreeByScan", 0) == 1) {
                        mStoreBook.setFreeByScan(true);
                    } else {
                        mStoreBook.setFreeByScan(false);
                    }
                    if (jsonObj.optInt("isSupportIsli", 0) == 1) {
                        mStoreBook.setSupportIsli(true);
                    } else {
                        mStoreBook.setSupportIsli(false);
                    }
                    int isVipBook = jsonObj.optInt("vipFlag");
                    mStoreBook.setIsVipBook(isVipBook);
                    mBook = ConversionUtils.storeBookToBook(mStoreBook);
                    unlockExternalBook();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MXRDebug.print("error");
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                }
                mIsShowLoadFailed = true;
            }
        });
        VolleyManager.getInstance().addRequest(request);
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Loads page mPageIndex of mPageSize comments. mCount takes the server total while mList keeps
     * only visible entries, and the see-more link appears from a total of 10. On an error response
     * or network error the old list is redrawn and the empty label follows mCount.
     */
    private void getBookCommentList() {
        MxrRequest request = new MxrRequest(Request.Method.GET, URLS.BOOK_COMMENT_LIST + "/" + mBookGUID + "/list?page=" + mPageIndex + "&rows=" + mPageSize, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (ResponseHelper.isErrorResponse(response, BookDetailActivity.this)) {
                    addComments();
                    if (mCount == 0) {
                        mTvNoComment.setVisibility(View.VISIBLE);
                    } else {
                        mTvNoComment.setVisibility(View.GONE);
                    }
                    return;
                }
                String body = response.optString("Body");
                String decryption = Cryption.decryption(body);
                try {
                    JSONObject jsonObj = new JSONObject(decryption);
                    mCount = jsonObj.optInt("total");
                    setCommentNum();
                    mList.clear();
                    JSONArray jsonArray = jsonObj.optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            BookComment bookComment = new BookComment();
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            int creatorID = jsonObject.optInt("creatorId");
                            bookComment.setUserID(creatorID);
                            bookComment.setNickname(JSONObjectHelper.optString(jsonObject, "creatorName"));
                            bookComment.setUserAvatar(JSONObjectHelper.optString(jsonObject, "creatorIcon"));
                            bookComment.setStarNum(jsonObject.optInt("starNum"));
                            bookComment.setContent(JSONObjectHelper.optString(jsonObject, "commentContent"));
                            bookComment.setCommentID(jsonObject.optInt("commentId"));
                            // createTime must parse with milliseconds; a time that fails to parse
                            // throws ParseException out of the loop, leaving mList partly filled
                            // and skipping the see-more, empty-label and redraw steps for this
                            // response.
                            bookComment.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(JSONObjectHelper.optString(jsonObject, "createTime")).getTime());
                            bookComment.setCommentCount(jsonObject.optInt("replyCount"));
                            int commentStatus = jsonObject.optInt("commentStatus");
                            bookComment.setStatus(commentStatus);
                            bookComment.setZan(jsonObject.optBoolean("isPraisedComment"));
                            bookComment.setZanCount(jsonObject.optInt("praisedNum"));
                            bookComment.setVipFlag(jsonObject.optInt("vipFlag"));
                            JSONArray jsonArray1 = jsonObject.optJSONArray("commentReplyList");
                            if (jsonArray1 != null && jsonArray1.length() > 0) {
                                ArrayList<UserCommentContent> list = new ArrayList<>();
                                for (int j = 0; j < jsonArray1.length(); j++) {
                                    UserCommentContent userCommentContent = new UserCommentContent();
                                    JSONObject jsonObject1 = jsonArray1.optJSONObject(j);
                                    userCommentContent.setCommentID(jsonObject1.optInt("commentId"));
                                    int replierId = jsonObject1.optInt("replierId");
                                    userCommentContent.setReplayUserID(replierId);
                                    userCommentContent.setOldNickname(JSONObjectHelper.optString(jsonObject1, "oldReplierName"));
                                    userCommentContent.setNickname(JSONObjectHelper.optString(jsonObject1, "replierName"));
                                    userCommentContent.setContent(JSONObjectHelper.optString(jsonObject1, "replyContent"));
                                    userCommentContent.setReplayID(jsonObject1.optInt("replyId"));
                                    userCommentContent.setVipFlag(jsonObject1.optInt("vipFlag"));
                                    int replyStatus = jsonObject1.optInt("replyStatus");
                                    userCommentContent.setStatus(replyStatus);
                                    // 状态0对所有人可见，状态2、3只对本人可见
                                    if (replyStatus == 0 || (replyStatus == 2 && replierId == MXRDBManager.getInstance(BookDetailActivity.this).getLoginUserID()) || (replyStatus == 3 && replierId == MXRDBManager.getInstance(BookDetailActivity.this).getLoginUserID())) {
                                        list.add(userCommentContent);
                                    }
                                }
                                bookComment.setCommentReplyList(list);
                            }
                            if (commentStatus == 0 || (commentStatus == 2 && creatorID == MXRDBManager.getInstance(BookDetailActivity.this).getLoginUserID()) || (commentStatus == 3 && creatorID == MXRDBManager.getInstance(BookDetailActivity.this).getLoginUserID())) {
                                mList.add(bookComment);
                            }

                        }
                    }
                    if (mCount >= 10) {
                        mTvLookMore.setVisibility(View.VISIBLE);
                    } else {
                        mTvLookMore.setVisibility(View.GONE);
                    }
                    if (mCount == 0) {
                        mTvNoComment.setVisibility(View.VISIBLE);
                    } else {
                        mTvNoComment.setVisibility(View.GONE);
                    }
                    addComments();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                addComments();
                if (mCount == 0) {
                    mTvNoComment.setVisibility(View.VISIBLE);
                } else {
                    mTvNoComment.setVisibility(View.GONE);
                }
            }
        });
        VolleyManager.getInstance().addRequest(request);
    }

    /**
     * Rebuilds every comment view from mList; each change to mList is followed by a call here.
     */
    private void addComments() {
        mLlCommentContainer.removeAllViews();
        if (mList == null) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            mLlCommentContainer.addView(mBookDetailCommentSnippet.getCommentItemView(mList.get(i)));
        }
    }

    /**
     * Matches the clicked comment by comment ID or, failing that, by a non-empty client UUID, and
     * returns the first match. With no clicked comment or no match it returns 0, so callers then
     * act on the first comment in mList.
     */
    private int getClickCommentIndex() {
        int index = 0;
        for (int i = 0; i < mList.size(); i++) {
            //按评论ID或客户端uuid匹配
            if (mClickBookComment == null) {
                continue;
            }
            if (mClickBookComment.getCommentID() != mList.get(i).getCommentID()) {
                if (TextUtils.isEmpty(mClickBookComment.getClientUuid()) || !mClickBookComment.getClientUuid().equals(mList.get(i).getClientUuid())) {
                    continue;
                }
            }
            index = i;
            break;
        }
        return index;
    }

    /**
     * Fetches the purchase mode that dealNeedDownloadView needs. On an error response the latch is
     * counted down first; a Header ErrCode of "404" then shows the missing-book toast and
     * finishes. Both failure paths set mIsShowLoadFailed, and each field defaults to -1 when its
     * key is missing.
     */
    private void getBookPurchaseMode(final CountDownLatch countDownLatch) {
        MxrRequest request = new MxrRequest(Request.Method.GET, URLS.GET_BOOK_PURCHASE_MODE + mBookGUID, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (ResponseHelper.isErrorResponse(response, BookDetailActivity.this)) {
                    if (countDownLatch != null) {
                        countDownLatch.countDown();
                    }
                    try {
                        String header = response.optString("Header");
                        JSONObject jsonObject = new JSONObject(header);
                        String errCode = jsonObject.getString("ErrCode");
                        if (StringKit.isNotEmpty(errCode) && STRING_404.equals(errCode)) {
                            //书籍未找到
                            Toast.makeText(BookDetailActivity.this, getString(R.string.book_missing), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mIsShowLoadFailed = true;
                    return;
                }
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                }
                String body = response.optString("Body");
                String decryption = Cryption.decryption(body);
                try {
                    JSONObject jsonObj = new JSONObject(decryption);
                    mActivityID = jsonObj.optInt("activityId", -1);
                    mActivityType = jsonObj.optInt("activityType", -1);
                    mActivitySysTime = MethodUtil.getInstance().date2TimeStamp(JSONObjectHelper.optString(jsonObj, "sysTime"));
                    mActivityEndTime = MethodUtil.getInstance().date2TimeStamp(JSONObjectHelper.optString(jsonObj, "endTime"));
                    mPayMoney = jsonObj.optBoolean("payMoney", false);
                    mPayActivationCode = jsonObj.optBoolean("payActivationCode", false);
                    mNormalPriceType = jsonObj.optInt("normalPriceType", -1);
                    mDiscountPriceType = jsonObj.optInt("discountPriceType", -1);
                    mActivationType = jsonObj.optInt("activationType", -1);
                    mNormalPrice = jsonObj.optInt("normalPrice", -1);
                    mDiscountPrice = jsonObj.optInt("discountPrice", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MXRDebug.print("error");
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                }
                mIsShowLoadFailed = true;
            }
        });
        VolleyManager.getInstance().addRequest(request);
    }

    /**
     * 赞
     *
     * @param bookCommentId
     */
    private void praiseBookComment(final int bookCommentId) {
        // Sends the praise with comment ID and login user ID as an encrypted body. Offline, an
        // error response or a network error each store operation 12 in the pending cache instead;
        // the change already made by onBookCommentPrasie stays in place either way.
        if (MethodUtil.getInstance().checkNetwork(this)) {
            MxrRequest mxrRequest = new MxrRequest(Request.Method.POST, URLS.PRAISE_BOOK_COMMENT, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (ResponseHelper.isErrorResponse(response)) {
                        uploadBookCommentToCache(12);
                        return;
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    MXRDebug.print("error");
                    uploadBookCommentToCache(12);
                }
            }) {
                @Override
                public byte[] getBody() {
                    HashMap<String, Object> map = new HashMap<>(16);
                    map.put("bcId", bookCommentId);
                    map.put("userId", MXRDBManager.getInstance(BookDetailActivity.this).getLoginUserID());
                    return encryptionBody(map);
                }
            };
            VolleyManager.getInstance().addRequest(mxrRequest);
        } else {
            uploadBookCommentToCache(12);
        }

    }

    /**
     * 取消赞
     *
     * @param commentId
     */
    private void cancelPraiseBookComment(final int commentId) {
        // Same as praiseBookComment for removing a praise, with operation 13 stored in the pending
        // cache on any failure.
        if (MethodUtil.getInstance().checkNetwork(this)) {
            MxrRequest mxrRequest = new MxrRequest(Request.Method.POST, URLS.CANCEL_PRAISE_BOOK_COMMENT, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (ResponseHelper.isErrorResponse(response)) {
                        uploadBookCommentToCache(13);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    MXRDebug.print("error");
                    uploadBookCommentToCache(13);
                }
            }) {
                @Override
                public byte[] getBody() {
                    HashMap<String, Object> map = new HashMap<>(16);
                    map.put("bcId", commentId);
                    map.put("userId", MXRDBManager.getInstance(BookDetailActivity.this).getLoginUserID());
                    return encryptionBody(map);
                }
            };
            VolleyManager.getInstance().addRequest(mxrRequest);
        } else {
            uploadBookCommentToCache(13);
        }

    }

    /**
     * 点赞动画
     *
     * @param view
     */
    private void startBookCommentPraiseAnimation(final View view) {
        // Runs the grow animation on the praise marker, then hides it and redraws every comment
        // from mList, which already carries the new praise state.
        Animation animation = new ScaleAnimation(
                1f, 1.5f,            //X轴的初始值和结束值
                1f, 1.5f,            //Y轴的初始值和结束值
                Animation.RELATIVE_TO_SELF, 0.5f,        //X轴的伸缩轴为自身中心
                Animation.RELATIVE_TO_SELF, 0.5f);        //Y轴的伸缩轴为自身中心
        animation.setDuration(500);        //设置动画持续时间为0.5秒
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                addComments();
            }
        });
    }

    /**
     * 删除评论
     *
     * @param bookCommentId
     */
    private void delComment(final int bookCommentId) {
        // On all three paths the count drops by one, floored at 0, and the labels update. After a
        // successful reply the clicked comment leaves mList; an error response, a network error or
        // no network instead store operation 15, which also removes the comment from mList.
        if (MethodUtil.getInstance().checkNetwork(this)) {
            MxrRequest mxrRequest = new MxrRequest(Request.Method.POST, URLS.COMMENT_COMMENT_DELETE, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    mCount = mCount - 1;
                    if (mCount < 0) {
                        mCount = 0;
                    }
                    if (mCount == 0) {
                        mTvNoComment.setVisibility(View.VISIBLE);
                    } else {
                        mTvNoComment.setVisibility(View.GONE);
                    }
                    setCommentNum();
                    if (mCount >= 10) {
                        mTvLookMore.setVisibility(View.VISIBLE);
                    } else {
                        mTvLookMore.setVisibility(View.GONE);
                    }
                    if (ResponseHelper.isErrorResponse(response)) {
                        uploadBookCommentToCache(15);
                        return;
                    }
                    if (mList != null && !mList.isEmpty()) {
                        mList.remove(getClickCommentIndex());
                        addComments();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    mCount = mCount - 1;
                    if (mCount < 0) {
                        mCount = 0;
                    }
                    if (mCount == 0) {
                        mTvNoComment.setVisibility(View.VISIBLE);
                    } else {
                        mTvNoComment.setVisibility(View.GONE);
                    }
                    setCommentNum();
                    if (mCount >= 10) {
                        mTvLookMore.setVisibility(View.VISIBLE);
                    } else {
                        mTvLookMore.setVisibility(View.GONE);
                    }
                    MXRDebug.print("error");
                    uploadBookCommentToCache(15);
                }
            }) {
                @Override
                public byte[] getBody() {
                    HashMap<String, Object> map = new HashMap<>(16);
                    map.put("bcId", bookCommentId);
                    map.put("userId", MXRDBManager.getInstance(BookDetailActivity.this).getLoginUserID());
                    return encryptionBody(map);
                }
            };
            VolleyManager.getInstance().addRequest(mxrRequest);
        } else {
            mCount = mCount - 1;
            if (mCount < 0) {
                mCount = 0;
            }
            if (mCount == 0) {
                mTvNoComment.setVisibility(View.VISIBLE);
            } else {
                mTvNoComment.setVisibility(View.GONE);
            }
            setCommentNum();
            if (mCount >= 10) {
                mTvLookMore.setVisibility(View.VISIBLE);
            } else {
                mTvLookMore.setVisibility(View.GONE);
            }
            uploadBookCommentToCache(15);
        }
    }

    /**
     * 加入缓存
     *
     * @param operateType 12赞，13取消赞，14发表，15删除
     */
    private void uploadBookCommentToCache(int operateType) {
        // Tags the clicked comment with the login user, the operation type and the GUID, and
        // merges it into the pending cache file; for deletion it also removes the comment from
        // mList. It reads the stored user without a null check, so a stored login user is
        // required.
        BookComment bookComment = mList.get(getClickCommentIndex());
        User user = MXRDBManager.getInstance(this).getUserIfExist();
        bookComment.setLoginUserId(user.getUserID());
        bookComment.setLoginUserName(user.getName());
        bookComment.setOperateType(operateType);
        bookComment.setBookGUID(mBookGUID);
        findDataFromFile(bookComment);
        if (operateType == 15) {
            if (mList != null && !mList.isEmpty()) {
                mList.remove(getClickCommentIndex());
                addComments();
            }
        }
    }

    /**
     * Handles a comment posted from this page: closes the reply dialog, puts the comment first,
     * takes its stars as the user's rating when above 0, raises the count and updates the labels.
     * A comment marked as cached is also stored as operation 14.
     */
    @Subscribe
    public void dealBookCommentContent(BookComment bookComment) {
        if ("BookDetailActivity".equals(bookComment.getFromWhere())) {
            if (messageComment != null && messageComment.isVisible()) {
                messageComment.mEditTextCommentText.setText("");
                messageComment.dismiss();
                messageComment = null;
            }
            mList.add(0, bookComment);
            if (bookComment.getStarNum() > 0) {
                mHasGrade = true;
                mUserClickedStarsNum = bookComment.getStarNum();
            }
            addComments();
            mCount = mCount + 1;
            setCommentNum();
            if (mCount >= 10) {
                mTvLookMore.setVisibility(View.VISIBLE);
            } else {
                mTvLookMore.setVisibility(View.GONE);
            }
            if (mCount == 0) {
                mTvNoComment.setVisibility(View.VISIBLE);
            } else {
                mTvNoComment.setVisibility(View.GONE);
            }
            if (bookComment.isCache()) {
                uploadBookCommentToCache(14);
            }
        }
    }

    /**
     * Replaces mList with the posted list and sets the count to its size; a null event only clears
     * and redraws.
     */
    @Subscribe
    public void refreshCommentList(BusBookComment busBookComment) {
        mList.clear();
        if (busBookComment != null) {
            mList.addAll(busBookComment.getBookCommentList());
            mCount = mList.size();
            setCommentNum();
            if (mCount >= 10) {
                mTvLookMore.setVisibility(View.VISIBLE);
            } else {
                mTvLookMore.setVisibility(View.GONE);
            }
            if (mCount == 0) {
                mTvNoComment.setVisibility(View.VISIBLE);
            } else {
                mTvNoComment.setVisibility(View.GONE);
            }
        }
        addComments();

    }

    /**
     * 读取缓存文件中未上传的书评，合并后写回
     *
     * @param bookComment
     */
    private void findDataFromFile(BookComment bookComment) {
        // Merges one action into the pending book-comment cache. Praise and cancel (12 and 13)
        // with the same comment ID cancel each other out, so a praise followed by a cancel leaves
        // no entry. A delete (15) removes a pending post (14) with the same client UUID instead of
        // being stored; anything else is appended. A cache that fails to parse starts the list
        // empty.
        mUnUploadBookCommentList.clear();
        String jsonData = DreamGroupCacheDataUtilOperate.getDataFromCache(MXRConstant.UNUPLOAD_BOOK_COMMENT_DATA_FILE);
        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            JSONArray jsonArray = jsonObj.optJSONArray("list");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    BookComment comment = JSONBuild.getInstance().getBookCommentFromJsonObject(jsonObject);
                    mUnUploadBookCommentList.add(comment);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (bookComment.getOperateType() == 12 || bookComment.getOperateType() == 13) {
            Iterator<BookComment> iter = mUnUploadBookCommentList.iterator();
            boolean isExist = false;
            while (iter.hasNext()) {
                BookComment comment = iter.next();
                if (bookComment.getCommentID() == comment.getCommentID()) {
                    iter.remove();
                    isExist = true;
                }
            }
            if (!isExist) {
                mUnUploadBookCommentList.add(bookComment);
            }
        } else if (bookComment.getOperateType() == 15) {
            Iterator<BookComment> iter = mUnUploadBookCommentList.iterator();
            boolean isExist = false;
            while (iter.hasNext()) {
                BookComment comment = iter.next();
                if (comment.getClientUuid() != null && comment.getClientUuid().equals(bookComment.getClientUuid())) {
                    if (comment.getOperateType() == 14) {
                        isExist = true;
                        iter.remove();
                    }
                }
            }
            if (!isExist) {
                mUnUploadBookCommentList.add(bookComment);
            }
        } else {
            mUnUploadBookCommentList.add(bookComment);
        }
        writerDataToFile();
    }

    /**
     * Each entry's toString must be a JSON object, since it is parsed back before being written;
     * on a parse error the list key may be missing, and the file is still overwritten.
     */
    private void writerDataToFile() {
        JSONObject jsonData = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < mUnUploadBookCommentList.size(); i++) {
                JSONObject jsonObject = new JSONObject(mUnUploadBookCommentList.get(i).toString());
                jsonArray.put(jsonObject);
            }
            jsonData.put("list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DreamGroupCacheDataUtilOperate.writerDataToCache(MXRConstant.UNUPLOAD_BOOK_COMMENT_DATA_FILE, jsonData.toString());
    }

    /**
     * Reloads the whole page after a login so price, activation and comment state reflect the new
     * user.
     */
    @Subscribe
    public void refreshUserLogin(BusLogin busLogin) {
        requestServer();
    }

    /**
     * Gives cached comments their server ID once the server has bound their client UUID, and
     * clears their cached flag so later actions use that ID.
     */
    @Subscribe
    public void dealBookCommentBind(BusBookCommentBind busBookCommentBind) {
        ArrayList<BookCommentBind> bookCommentBindList = busBookCommentBind.getBookCommentBindList();
        for (BookComment bookComment : mList) {
            if (bookComment.isCache()) {
                for (BookCommentBind commentBind : bookCommentBindList) {
                    if (commentBind.getBCClientId().equals(bookComment.getClientUuid())) {
                        bookComment.setCommentID(commentBind.getBCId());
                        bookComment.setCache(false);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Handles a reply posted from this page: closes the reply dialog, puts the reply first in
     * every comment with a matching ID, raises its reply count and redraws; a cached reply is also
     * stored as operation 16.
     */
    @Subscribe
    public void dealUserCommentContent(UserCommentContent userCommentContent) {
        if ("BookDetailActivity".equals(userCommentContent.getFromWhere())) {
            if (messageComment != null && messageComment.isVisible()) {
                messageComment.mEditTextCommentText.setText("");
                messageComment.dismiss();
                messageComment = null;
            }
            for (BookComment bookComment : mList) {
                if (bookComment.getCommentID() == userCommentContent.getCommentID()) {
                    ArrayList<UserCommentContent> commentReplyList = bookComment.getCommentReplyList();
                    if (commentReplyList != null) {
                        commentReplyList.add(0, userCommentContent);
                    } else {
                        commentReplyList = new ArrayList<>();
                        commentReplyList.add(userCommentContent);
                    }
                    bookComment.setCommentCount(bookComment.getCommentCount() + 1);
                    bookComment.setCommentReplyList(commentReplyList);
                }
            }
            addComments();
            if (userCommentContent.isCache()) {
                uploadUserCommentToCache(16, userCommentContent);
            }
        }
    }

    /**
     * Stamps the reply with the stored user and operation type before merging; as above, a stored
     * user is required.
     */
    private void uploadUserCommentToCache(int operateType, UserCommentContent userCommentContent) {
        User user = MXRDBManager.getInstance(this).getUserIfExist();
        userCommentContent.setLoginUserId(user.getUserID());
        userCommentContent.setOperateType(operateType);
        findUserCommentDataFromFile(userCommentContent);
    }

    /**
     * 读取缓存文件中未上传的回复，追加后写回
     *
     * @param userCommentContent
     */
    private void findUserCommentDataFromFile(UserCommentContent userCommentContent) {
        // Unlike the book-comment cache, replies are only appended, never merged, so repeated
        // actions each add an entry.
        mUnUploadUserCommentList.clear();
        String jsonData = DreamGroupCacheDataUtilOperate.getDataFromCache(MXRConstant.UNUPLOAD_USER_COMMENT_DATA_FILE);
        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            JSONArray jsonArray = jsonObj.optJSONArray("list");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    UserCommentContent comment = JSONBuild.getInstance().getUserCommentContentFromJsonObject(jsonObject);
                    mUnUploadUserCommentList.add(comment);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        mUnUploadUserCommentList.add(userCommentContent);
        writerUserCommentDataToFile();
    }

    private void writerUserCommentDataToFile() {
        JSONObject jsonData = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < mUnUploadUserCommentList.size(); i++) {
                JSONObject jsonObject = new JSONObject(mUnUploadUserCommentList.get(i).toString());
                jsonArray.put(jsonObject);
            }
            jsonData.put("list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DreamGroupCacheDataUtilOperate.writerDataToCache(MXRConstant.UNUPLOAD_USER_COMMENT_DATA_FILE, jsonData.toString());
    }

    /**
     * Sets the result before finishing so every close path, including those in the request
     * callbacks, reports RESULT_OK with the GUID after a rating and 1000 otherwise.
     */
    @Override
    public void finish() {
        if (isGrade) {
            final Intent intent = new Intent();
            intent.putExtra("BookGUID", mBookGUID);
            setResult(RESULT_OK, intent);
        } else {
            setResult(1000);
        }
        super.finish();


    }

    /**
     * BookDetailUtil 获取解锁信息回调
     */
    @Override
    public void onDetailSuccess(Book book) {
        // Replaces the recommended entry with the fetched book at the same index, keeping the page
        // order, then starts its unlock with source type 3. A null book does nothing.
        if (book != null) {
            StoreBook store = ConversionUtils.bookToStoreBook(book);
            synchronized (mListLock) {
                for (int i = 0; i < mRecommendBooksList.size(); i++) {
                    StoreBook bookDetail = mRecommendBooksList.get(i);
                    if (book.getGUID().equals(bookDetail.getGUID())) {
                        //原位置替换，保持列表顺序
                        mRecommendBooksList.remove(i);
                        mRecommendBooksList.add(i, store);
                        break;
                    }
                }
            }
            mUnlockBook= new UnlockBook(this, store);
            mUnlockBook.unLockAndDownload(3);
        }
    }

    /**
     * BookDetailUtil 获取解锁信息回调
     */
    @Override
    public void onDetailFailed(VolleyError error) {
        // Only informs the user; the recommended entry keeps its old data and a later tap asks
        // again.
        Toast.makeText(this, getString(R.string.get_book_detail_fail), Toast.LENGTH_SHORT).show();
    }

    /**
     * LabelItemClickListener 点击标签回调
     */
    @Override
    public void onLabelItemClick(View view) {
        // Has its own 800 ms debounce. The tapped view's tag must be the BookLabel set by the
        // adapter, whose id and name open the label's book list.
        if (System.currentTimeMillis() - mClickLableTime < 800) return;
        mClickLableTime = System.currentTimeMillis();
        DataStatistics.getInstance(this).detailLabelBtn();
        saveClickEvent("Detail_labelBtn");
        DataStatistics.getInstance(this).book_tag();
        saveClickEvent("book_tag");
        Intent intent = new Intent(this, LabelBooksActivity.class);
        intent.putExtra("tagID", ((BookLabel) view.getTag()).getBookLabelId());
        intent.putExtra("tagName", ((BookLabel) view.getTag()).getBookLabelName());
        startActivity(intent);
    }

    /**
     * BookCommentOperateListener 点击书评进入书评详情页面
     */
    @Override
    public void onBookCommentContainer(BookComment bookComment) {
        // Records the clicked comment so the result from the comment page can be applied to it.
        mClickBookComment = bookComment;
        int bookCommentId = bookComment.getCommentID();
        Intent intent = new Intent(this, UserCommentActivity.class);
        intent.putExtra("commentID", bookCommentId);
        startActivityForResult(intent, REFRESH_COMMENT);
    }

    /**
     * BookCommentOperateListener 删除书评
     */
    @Override
    public void onBookCommentDelete(final BookComment bookComment) {
        // Records the comment and asks for confirmation; only the positive button sends the
        // delete.
        mClickBookComment = bookComment;
        mCurrentDialog = MaterialDialogUtil.getDialogCtrlView(this);
        ((MaterialDialog) mCurrentDialog).getBuilder().cancelable(false)
                .content(R.string.sure_to_delete_dynamic_comment)
                .positiveText(getResources().getString(R.string.confirm_message))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog1, @NonNull DialogAction which) {
                        delComment(bookComment.getCommentID());
                    }
                })
                .negativeText(getResources().getString(R.string.cancel_message))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * BookCommentOperateListener 赞回调
     */
    @Override
    public void onBookCommentPrasie(View v, BookComment bookComment) {
        // Changes mList at once and sends the request after: praising sets the flag and adds one,
        // cancelling clears it and subtracts one, floored at 0, hiding the count at 0. The praise
        // animation's end redraws the list.
        mClickBookComment = bookComment;
        int index = getClickCommentIndex();
        ImageView ivZan = (ImageView) v.findViewById(R.id.iv_zan);
        if (!bookComment.isZan()) {
            praiseBookComment(bookComment.getCommentID());
            mList.get(index).setZan(true);
            mList.get(index).setZanCount(bookComment.getZanCount() + 1);
            ivZan.setImageResource(R.drawable.select_comment_zan_green_small);
            v.findViewById(R.id.tv_praise_ani).clearAnimation();
            v.findViewById(R.id.tv_count_zan).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.tv_count_zan)).setText(String.valueOf((bookComment.getZanCount())));
            startBookCommentPraiseAnimation(v.findViewById(R.id.tv_praise_ani));
        } else {
            cancelPraiseBookComment(bookComment.getCommentID());
            mList.get(index).setZan(false);
            ivZan.setImageResource(R.drawable.select_comment_zan_gray_small);
            int number = bookComment.getZanCount() - 1;
            if (number <= 0) {
                number = 0;
                v.findViewById(R.id.tv_count_zan).setVisibility(View.GONE);
            } else {
                v.findViewById(R.id.tv_count_zan).setVisibility(View.VISIBLE);
                ((TextView) v.findViewById(R.id.tv_count_zan)).setText(String.valueOf(number));
            }
            mList.get(index).setZanCount(number);
            v.findViewById(R.id.tv_praise_ani).clearAnimation();
        }
    }

    /**
     * BookCommentOperateListener 评论回调
     */
    @Override
    public void onBookCommentReply(BookComment bookComment) {
        // Records the clicked comment and opens the reply dialog with type 4, its ID and its
        // author's nickname.
        DataStatistics.getInstance(this).detailReplyBtn();
        saveClickEvent("Detail_replyBtn");
        mClickBookComment = bookComment;
        showCommentDialog(4, String.valueOf(bookComment.getCommentID()), bookComment.getNickname());
    }

    private DialogFragment mLoadingDialog;

    /**
     * Shown while collecting waits for the server; dismissAllowingStateLoss in stopLoadingDialog
     * lets it close even after the activity's state was saved.
     */
    private void startLoadingDialog() {
        mLoadingDialog = PurchaseLoadingDialog.newInstance();
        mLoadingDialog.show(getSupportFragmentManager(), "PurchaseLoadingDialog");
    }

    private void stopLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Draws the three slots starting at currentPos only when all three exist; otherwise the slots
     * keep what they showed. States -1 and 4 both show the idle state, and each slot is re-enabled
     * after drawing.
     */
    private void setData() {
        if (mRecommendBooksList != null && mRecommendBooksList.size() > (currentPos + 2)) {
            StoreBook storeBook1 = mRecommendBooksList.get(currentPos);
            PicassoManager.getInstance().displayBookIcon(storeBook1.getCoverImagePath(), mIvRecommendBookIcon1);
            mTvRecommendBookTitle1.setText(ARUtil.getInstance().stringFilter(storeBook1.getBookName()));
            mIvRecommendVip1.setVisibility(storeBook1.isVipFlag() ? View.VISIBLE : View.GONE);
            switch (storeBook1.getLoadState()) {
                case -1:
                case 4:
                    mCpDownloadState1.setStateType(-1);
                    break;
                case 0:
                    mCpDownloadState1.setStateType(0);
                    break;
                case 1:
                    mCpDownloadState1.setStateType(1);
                    break;
                case 2:
                    mCpDownloadState1.setStateType(2);
                    break;
                case 3:
                    mCpDownloadState1.setStateType(3);
                    break;
                case -2:
                    mCpDownloadState1.setStateType(-2);
                    break;
                default:
                    break;
            }
            mCpDownloadState1.setProgress(storeBook1.getDownloadPercent());
            mCpDownloadState1.setEnabled(true);
            StoreBook storeBook2 = mRecommendBooksList.get(currentPos + 1);
            PicassoManager.getInstance().displayBookIcon(storeBook2.getCoverImagePath(), mIvRecommendBookIcon2);
            mTvRecommendBookTitle2.setText(ARUtil.getInstance().stringFilter(storeBook2.getBookName()));
            mIvRecommendVip2.setVisibility(storeBook2.isVipFlag() ? View.VISIBLE : View.GONE);
            switch (storeBook2.getLoadState()) {
                case -1:
                case 4:
                    mCpDownloadState2.setStateType(-1);
                    break;
                case 0:
                    mCpDownloadState2.setStateType(0);
                    break;
                case 1:
                    mCpDownloadState2.setStateType(1);
                    break;
                case 2:
                    mCpDownloadState2.setStateType(2);
                    break;
                case 3:
                    mCpDownloadState2.setStateType(3);
                    break;
                case -2:
                    mCpDownloadState2.setStateType(-2);
                    break;
                default:
                    break;
            }
            mCpDownloadState2.setProgress(storeBook2.getDownloadPercent());
            mCpDownloadState2.setEnabled(true);
            StoreBook storeBook3 = mRecommendBooksList.get(currentPos + 2);
            PicassoManager.getInstance().displayBookIcon(storeBook3.getCoverImagePath(), mIvRecommendBookIcon3);
            mTvRecommendBookTitle3.setText(ARUtil.getInstance().stringFilter(storeBook3.getBookName()));
            mIvRecommendVip3.setVisibility(storeBook3.isVipFlag() ? View.VISIBLE : View.GONE);
            switch (storeBook3.getLoadState()) {
                case -1:
                case 4:
                    mCpDownloadState3.setStateType(-1);
                    break;
                case 0:
                    mCpDownloadState3.setStateType(0);
                    break;
                case 1:
                    mCpDownloadState3.setStateType(1);
                    break;
                case 2:
                    mCpDownloadState3.setStateType(2);
                    break;
                case 3:
                    mCpDownloadState3.setStateType(3);
                    break;
                case -2:
                    mCpDownloadState3.setStateType(-2);
                    break;
                default:
                    break;
            }
            mCpDownloadState3.setProgress(storeBook3.getDownloadPercent());
            mCpDownloadState3.setEnabled(true);
        }
    }

    /**
     * Copies the database state of every matching recommended book. Update wins, then a finished
     * book (percent 100 or state 3) shows 100, and otherwise the percent is recomputed from cached
     * progress. When isDownloading is false the book's metadata is copied too, so later unlocks
     * have its type and file list.
     */
    private void refreshBookState(boolean isDownloading) {
        if (mRecommendBooksList == null || mRecommendBooksList.size() == 0) {
            return;
        }
        List<Book> books = MXRDBManager.getInstance(this).getAllBooks();
        if (books == null || books.size() == 0) {
            return;
        }
        for (Book book : books) {
            if (book != null) {
                if (book.isNeedUpdate()) {
                    book.setLoadState(-2);
                }
                synchronized (mListLock) {
                    for (StoreBook bean : mRecommendBooksList) {
                        if (book.getGUID().equals(bean.getGUID())) {
                            if (book.isNeedUpdate()) {
                                bean.setLoadState(-2);
                            } else if (book.getDownloadPercent() >= 100f || book.getLoadState() == 3) {
                                bean.setLoadState(3);
                                bean.setDownloadPercent(100);
                            } else {
                                resetDownloadPercent(book);
                                bean.setLoadState(book.getLoadState());
                                bean.setDownloadPercent(book.getDownloadPercent());
                            }
                            if (!isDownloading) {
                                bean.setId(book.getID());
                                bean.setBookId(book.getBookID());
                                bean.setDownloadTimes((int) book.getDownloadTime());
                                bean.setBookReadTimes((int) book.getReadTime());
                                bean.setBookSize(book.getBookSize());
                                bean.setBookType(book.getBookType());
                                bean.setCreateDate(book.getCreateDate());
                                bean.setAppDownloadPath(book.getPath());
                                bean.setFileListURL(book.getFileListURL());
                                bean.setSerialNum(book.getSerialNum());
                                bean.setUnlockType(book.getUnlockType());
                                bean.setBookTagList(book.getBookTagList());
                                bean.setBookListID(book.getBookListID());
                                bean.setLockedPage(book.getLockedPage());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Recomputes an unfinished book's percent from the cached byte count, clamped to the book
     * size: 2500000 of 10000000 bytes gives 25, and a zero count or zero size gives 0. A finished
     * book is set to exactly 100.
     */
    private void resetDownloadPercent(Book book) {
        if (book.getDownloadPercent() < 100f) {
            long progressSize = DownloadHelper.getInstance().getCachedProgressData(book.getGUID());
            if (progressSize > book.getBookSize()) {
                progressSize = book.getBookSize();
            }
            if (progressSize == 0 || book.getBookSize() == 0) {
                book.setDownloadPercent(0);
            } else {
                float percent = progressSize * 100f / book.getBookSize();
                book.setDownloadPercent(percent);
            }
        } else {
            book.setDownloadPercent(100);
        }
    }

    /**
     * Chooses the guide image for the book type only when the guide has not been marked seen for
     * that type; types without an image keep the previous one.
     */
    private void showGuide() {
        if (mStoreBook != null) {
            if (!ARUtil.getInstance().getBookDetailGuide(this, mStoreBook.getBookType())) {
                mIvGuide.setVisibility(View.GONE);
                if (mStoreBook.getBookType() != null) {
                    switch (mStoreBook.getBookType()) {
                        case "0":
                            mIvGuide.setImageResource(R.drawable.guide_book_detail_normal);
                            break;
                        case "1":
                            mIvGuide.setImageResource(R.drawable.guide_book_detail_hand_draw);
                            break;
                        case "4":
                            mIvGuide.setImageResource(R.drawable.guide_book_detail_color_egg);
                            break;
                        case "107":
                        case "105":
                            mIvGuide.setImageResource(R.drawable.guide_book_detail_glasses_safety);
                            break;
                        case "103":
                        case "5":
                            mIvGuide.setImageResource(R.drawable.guide_book_detail_rzk);
                            break;
                        case "106":
                            mIvGuide.setImageResource(R.drawable.guide_book_detail_curriculum_schedule);
                            break;
                        default:
                            break;
                    }
                }

            } else {
                mIvGuide.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the instruction video URL for the book type, with one URL shared by types "105" and
     * "107", and an empty string for any other type.
     */
    private String getVideoUrl() {
        String videoUrl = "";
        switch (mStoreBook.getBookType()) {
            case "0":
                //普通书籍（点读）
                videoUrl = "http://media.example/book/instruction/new/点读书.mp4";
                break;
            case "106":
                //4D课程表
                videoUrl = "http://media.example/book/instruction/new/4D课程表.mp4";
                break;
            case "4":
                //魔法彩蛋
                videoUrl = "http://media.example/book/instruction/new/4D彩蛋.mp4";
                break;
            case "103":
                //智能卡
                videoUrl = "http://media.example/book/instruction/new/4D认知卡.mp4";
                break;
            case "5":
                //智能卡b
                videoUrl = "http://media.example/book/instruction/new/4D认知卡B.mp4";
                break;
            case "1":
                //绘本，绘本图音
                videoUrl = "http://media.example/book/instruction/new/绘本.mp4";
                break;
            case "105":
            case "107":
                //4D魔镜，魔镜书
                videoUrl = "http://media.example/book/instruction/new/4D魔镜.mp4";
                break;
            default:
                break;
        }
        return videoUrl;
    }

    /**
     * Floors the count at 0 and shows the plain label at 0, or the label with the count otherwise.
     */
    private void setCommentNum() {
        if (mCount < 0) {
            mCount = 0;
        }
        if (mCount == 0) {
            mTvComment.setText(R.string.str_comment);
        } else {
            mTvComment.setText(getString(R.string.comment_num, mCount));
        }
    }

}
