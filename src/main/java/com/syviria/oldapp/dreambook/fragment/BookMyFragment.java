/*
 * Drives the account page of the host activity: a header with avatar and name, two coin balances,
 * a coupon count, a VIP banner, a daily sign-in button and a menu of rows that open other
 * activities. Data comes from MxrRequest calls queued through VolleyManager; each response's
 * "Body" is decrypted with Cryption, parsed as JSON and written into fields, the local user
 * database, UserCacheManage and the views. refreshData is the full refresh path, run when the view
 * is created, when the fragment is shown again, on a BusLogin event and after the VIP dialog
 * closes; onStart, onResume and onActivityResult run smaller subsets. Sign-in state arrives both
 * from getSignDaysFromServer and from SignInHelper's refreshSignInButton callback, and both end in
 * setBtnSignClickable. The host must be a BookMyActivity, because onAttach casts to it.
 */
package com.syviria.oldapp.dreambook.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.syviria.common.manages.UserCacheManage;
import com.syviria.common.utils.OneMinuteUtil.ClickEventModel;
import com.syviria.common.utils.OneMinuteUtil.PageEventModel;
import com.syviria.dreammoments.activity.MyDynamicActivity;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.activity.AuditActivity;
import com.syviria.oldapp.dreambook.activity.BookMyActivity;
import com.syviria.oldapp.dreambook.activity.BooksActivity;
import com.syviria.oldapp.dreambook.activity.DreamMoneyActivity;
import com.syviria.oldapp.dreambook.activity.EditBooksActivity;
import com.syviria.oldapp.dreambook.activity.ExchangeCouponsActivity;
import com.syviria.oldapp.dreambook.activity.MobileQuickLoginActivity;
import com.syviria.oldapp.dreambook.activity.MyCommentActivity;
import com.syviria.oldapp.dreambook.activity.MyCouponActivity;
import com.syviria.oldapp.dreambook.activity.MyKnowledgeTreeActivity;
import com.syviria.oldapp.dreambook.activity.NewMessageCenterActivity;
import com.syviria.oldapp.dreambook.activity.NotificationActivity;
import com.syviria.oldapp.dreambook.activity.PersonalInfoActivity;
import com.syviria.oldapp.dreambook.activity.RechargeActivity;
import com.syviria.oldapp.dreambook.activity.SetReminderActivity;
import com.syviria.oldapp.dreambook.activity.SettingActivity;
import com.syviria.oldapp.dreambook.activity.ShareAppActivity;
import com.syviria.oldapp.dreambook.activity.SpecialZonePurchaseRecordActivity;
import com.syviria.oldapp.dreambook.activity.X5WebPopularityActivity;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.manager.AuditManager;
import com.syviria.oldapp.dreambook.manager.MyOttoBus;
import com.syviria.oldapp.dreambook.manager.OttoBus;
import com.syviria.oldapp.dreambook.model.Audit;
import com.syviria.oldapp.dreambook.model.BusLogin;
import com.syviria.oldapp.dreambook.model.Message;
import com.syviria.oldapp.dreambook.model.MyOttoEvent;
import com.syviria.oldapp.dreambook.model.User;
import com.syviria.oldapp.dreambook.util.ARUtil;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.DataStatistics;
import com.syviria.oldapp.dreambook.util.IntentUtils;
import com.syviria.oldapp.dreambook.util.MXRDebug;
import com.syviria.oldapp.dreambook.util.MaterialDialogUtil;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.util.PreferenceKit;
import com.syviria.oldapp.dreambook.util.SignInHelper;
import com.syviria.oldapp.dreambook.util.StringKit;
import com.syviria.oldapp.dreambook.util.UiUtils;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.db.DBUserManager;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.util.server.BaseServer;
import com.syviria.oldapp.dreambook.util.server.ConnectServerFacade;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.RequestHelper;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;
import com.syviria.oldapp.dreambook.view.dialog.MyReadingGrade;
import com.syviria.oldapp.dreambook.view.dialog.RankDialog;
import com.syviria.oldapp.dreambook.view.dialog.SignInDialog;
import com.syviria.oldapp.dreambook.view.dialog.VipReceiveOrRechargeDialog;
import com.syviria.report.util.OneMinuteUtil.OneMinuteBehaviorManager;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tappable view wired in initView, as the SignInHelper
 * listener that receives the sign state, and as the AuditManager callback that receives the
 * pending-audit list.
 */
public class BookMyFragment extends Fragment implements View.OnClickListener, SignInHelper.SignInHelperListener, AuditManager.IAudit {

    /**
     * Host activity, cast in onAttach. It is the Context for requests, dialogs and database
     * managers. Activities started through mContext.startActivityForResult return their result to
     * the activity's onActivityResult, not straight to this fragment's.
     */
    public BookMyActivity mContext;

    public LinearLayout mxrMeLin;
    public LinearLayout signImageLin;
    public LinearLayout signLin;
    public RelativeLayout topRelative;
    public LinearLayout topLinear;

    public ImageView mAvatarView;
    public TextView mUserNameView;
    protected ImageView mMyRankView;
    private ImageView mNewMsgIcon;
    private FrameLayout mNewMsgLayout;
    private TextView mNewMsgTv;
    private ImageView mNewMsgSmall;
    private FrameLayout  mFrameLayoutInviteFriends;

    /**
     * Request code used for the settings and coupon-exchange screens; a RESULT_OK for it refreshes
     * both balances and the sign days.
     */
    private static final int MAKE_MONEY = 2;
    public FrameLayout mFrameLayoutMyBook;
    public FrameLayout mFrameLayoutMyTask;
    public FrameLayout mFrameLayoutMyDynamic;


    private Button mBtnRecharge;
    private FrameLayout mFrameLayoutMsgRemind;
    private FrameLayout mFrameLayoutMyComment;
    public FrameLayout mFrameLayoutCoupon;
    private FrameLayout mFrameLayoutMyRank;
    private FrameLayout mFrameLayoutSetting;
    private LinearLayout mFrameLayoutMxz;
    private LinearLayout mFrameLayoutMakeMoney;
    private RelativeLayout mLinearLayoutCoupon;
    public FrameLayout mFlSpecialZoneRecord;
    /**
     * Time of the last accepted click, used by the 800 ms debounce in onClick; rejected taps do
     * not update it.
     */
    private long mCurrentTime = 0;
    /**
     * Request codes handed to startActivityForResult and matched in onActivityResult.
     * PERSONAL_INFO (1) is also used for the login screen, so both a login and a profile edit
     * reload the name and avatar.
     */
    public static final int PERSONAL_INFO = 1;
    public static final int EXCHANGE_MONEY = 50;
    public static final int SHARE_CODE = 3;
    public static final int LOGIN_AND_MONEY = 4;
    public static final int REFRESH_MESSAGE_COUNT = 7;
    private static final String TAG = "BookMyFragment";
    private final int LOGIN = 1;
    /**
     * Coin count from the grade request; getUserGrade turns it into a level.
     */
    private int mCurrentvolumeNum = 0;
    private int mDefeatRatio = 0;
    private int mUserID = 0;
    private int mUserType = 0;
    private TextView mTextViewUserCoin;
    private TextView mTextViewUserCoinUnit;
    private TextView mTextViewMxz;
    private TextView mTextViewMxzUnit;
    private String mStringJsonObject = "";
    private TextView mTvCouponNum;
    private TextView mBtnSign;
    private RelativeLayout mRankLoginLayout;
    private String mPhoneID;
    private Bitmap mBitmap;
    public FrameLayout mFrameLayoutMyKnowledgeTree;
    /**
     * Extra key and values read for LOGIN_AND_MONEY results: BACK_NEED_LOGIN (1) also reloads the
     * name and avatar, and the default BACK_NO_NEED_LOGIN (0) reloads only the balances and sign
     * days.
     */
    public static final int BACK_NEED_LOGIN = 1;
    public static final String BACK_LOGIN = "BackLogin";
    public static final int BACK_NO_NEED_LOGIN = 0;
    /**
     * Message code that mHandler turns into a coin-text update.
     */
    private static final int RESET_COIN = 0;
    private String mDeviceID = null;
    /**
     * mCoinNum is the balance parsed from the "/mxb/all" response. mSignCoinNum is the reward
     * parsed from the sign-days response; it is sent with the sign POST and shown in SignInDialog.
     */
    private int mCoinNum = 0;
    private int mSignCoinNum = 0;
    private static final String GET_NEW_MESSAGE = "new";
    private int mMxzCoin = 0;
    private static int MAX_RANK = 9999;
    /**
     * mIsNetError is re-read from checkNetwork before each sign-button update. mHasSigned records
     * today's sign state, so a failure event from the bus leaves an already-signed button alone.
     */
    private boolean mIsNetError = false;
    private boolean mHasSigned = false;
    private RefreshBroadcast refreshBroadcast;
    private List<Message> mList;
    /**
     * Page-timing state. initStartTimeData rebuilds it in onResume and saveOneMinuteUserData hands
     * it over in onPause, so onPause depends on onResume having run first for pageEventModel to be
     * non-null.
     */
    private long startTime = 0;
    private PageEventModel pageEventModel;
    private ArrayList<ClickEventModel> clickarray;
    private TextView vipBeOverDay;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment.
     * refreshUserCoin posts RESET_COIN here, and the handler copies mCoinNum into the coin text
     * and shows the unit label; other message codes and null messages are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg == null) {
                return;
            }
            if (msg.what == RESET_COIN) {
                mTextViewUserCoin.setText(mCoinNum + "");
                mTextViewUserCoinUnit.setVisibility(View.VISIBLE);
            }

        }
    };
    private ProgressBar mLoadingProgressbar;
    /**
     * Localized grade name set by changeLevel. While it is still empty, a tap on the rank row does
     * nothing.
     */
    private String mCurrentGrade;
    /**
     * Level from 0 to 5 computed by getUserGrade and passed to PersonalInfoActivity as
     * "currentLevel".
     */
    private int currentLevel = 0;
    private ImageView newCouponTip;
    public TextView inviteFriendText;
    private FrameLayout vipTipFrame;
    private LinearLayout vipBeOver;
    private TextView vipDescription;
    private TextView vipContent;
    private RelativeLayout mLlContentPass;
    private TextView mLlbookPassTxt;
    private Button btnLogStatus;
    private int couponNum;
    /**
     * Created at the end of initView. refreshMxzAndMxb, refreshData and onResume all call it, so
     * none of them may run before initView.
     */
    private AuditManager auditManager;

    /**
     * Casts the host (a ClassCastException for any other activity) and registers the "novice_root"
     * receiver, which onDestroyView unregisters.
     */
    @Override
    public void onAttach(Activity activity) {
        mContext = (BookMyActivity) activity;
        registerReceiver();
        super.onAttach(activity);
    }

    /**
     * With no container no view is inflated and null is returned. The root view gets this listener
     * too, so taps on empty space reach onClick and match no id. initView must run before
     * displayNewMsgIcon, which needs mNewMsgLayout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        View viewRoot = inflater.inflate(
                R.layout.fragment_bookmine, container, false);
        viewRoot.setOnClickListener(this);
        initView(viewRoot);
        displayNewMsgIcon();
        return viewRoot;
    }

    /**
     * Registers on both Otto buses, which onDestroy unregisters, to receive MyOttoEvent and
     * BusLogin. It then loads the user and device ids before setUserNameAndAvatar starts the full
     * refresh.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyOttoBus.getInstance().register(this);
        OttoBus.getInstance().register(this);
        // Records the network state. The sign button stays unclickable either way until a
        // sign-state response or callback enables it.
        if (ConnectServerFacade.getInstance().checkNetwork(mContext) == null) {
            mIsNetError = true;
            mBtnSign.setClickable(false);
        } else {
            mIsNetError = false;
            mBtnSign.setClickable(false);
        }
        getUIdAndDid();
        // The dynamic row is shown only to a logged-in user; the knowledge-tree row is hidden in
        // both cases.
        if (MethodUtil.getInstance().isUserLogin(mContext)) {
            mFrameLayoutMyDynamic.setVisibility(View.VISIBLE);
            mFrameLayoutMyKnowledgeTree.setVisibility(View.GONE);
        } else {
            mFrameLayoutMyDynamic.setVisibility(View.GONE);
            mFrameLayoutMyKnowledgeTree.setVisibility(View.GONE);

        }
        setUserNameAndAvatar();

        if (mContext != null) {
            if (Build.VERSION.SDK_INT >= 23) {
            }
        }
        // Makes this fragment the receiver of SignInHelper's result. mlock is cleared here and set
        // back to true in refreshSignInButton once the helper reports.
        SignInHelper.getInstance().setmSignInHelperListener(this);
        SignInHelper.mlock = false;
        SignInHelper.getInstance().getSignDaysFromServerByTimeCount();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Repeats the SignInHelper steps from onViewCreated so refreshData can ask the helper for the
     * sign state again.
     */
    public void refreshSignPattern() {
        SignInHelper.getInstance().setmSignInHelperListener(this);
        SignInHelper.mlock = false;
        SignInHelper.getInstance().getSignDaysFromServerByTimeCount();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The ARUtil flag is a one-shot: it is cleared before the refresh, so one set flag causes
        // one refresh of balances and sign days.
        if (ARUtil.getInstance().getNeedRefreshCoinFlag(mContext)) {
            ARUtil.getInstance().setNeedRefreshCoinFlag(mContext, false);
            refreshMxzAndMxb();
            getSignDaysFromServer();

        }
    }

    /**
     * Starts three independent requests: coins, the diamond and user info, and the audit list.
     * Their responses can arrive in any order.
     */
    public void refreshMxzAndMxb() {
        refreshUserCoin();
        refreshMxz();
        auditManager.getAudit(0, this);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible again: it re-reads the network state, keeps
        // the sign button disabled and runs the full refresh through setUserNameAndAvatar.
        if (!hidden) {
            if (mContext != null) {
                if (Build.VERSION.SDK_INT >= 23) {
                }
            }
            if (ConnectServerFacade.getInstance().checkNetwork(mContext) == null) {
                mIsNetError = true;
            } else {
                mIsNetError = false;
            }
            mBtnSign.setClickable(false);
            setUserNameAndAvatar();
        }
    }

    /**
     * Shows the default head image when logged out, or when the stored path is empty, the literal
     * "null", "register" or "login". Any other path is loaded with Picasso, which uses the default
     * image both as placeholder and on load error.
     */
    public void initAvatarImage() {
        if (!MethodUtil.getInstance().isUserLogin(getContext())) {
            mAvatarView.setImageResource(R.drawable.head_default);
        } else {
            String avaterUrl = MXRDBManager.getInstance(mContext).getLoginUserImgPath();
            Log.d(TAG, "initAvatarImage: vipFlag " + UserCacheManage.get().getVipFlag());
            if (TextUtils.isEmpty(avaterUrl) || "null".equals(avaterUrl)) {
                mAvatarView.setImageResource(R.drawable.head_default);
            } else {
                if (avaterUrl.equals("register") || avaterUrl.equals("login")) {
                    mAvatarView.setImageResource(R.drawable.head_default);
                } else {
                    Picasso
                            .with(mContext)
                            .load(avaterUrl)
                            .placeholder(R.drawable.head_default)
                            .error(R.drawable.head_default)
                            .into(mAvatarView);
                }
            }
        }
    }


    /**
     * Picks the display name in this order: the name, then the full name, skipping empty values
     * and the literal "null", then the account cut before its last '@'. For example, "name@host"
     * shows "name" and an account without '@' shows an empty text. A null account leaves the text
     * unchanged, and a logged-out user sees the login prompt. Nothing happens if the name view is
     * not bound yet.
     */
    public void resetUserName() {
        User user = MXRDBManager.getInstance(mContext).getUserIfExist();
        if (mUserNameView != null) {
            if (user != null && MethodUtil.getInstance().isUserLogin(mContext)) {
                String tempName = user.getName();
                String tempFullName = user.getFullName();
                String tempAccountName = user.getAccount();
                if (!TextUtils.isEmpty(tempName) && !"null".equals(tempName)) {
                    mUserNameView.setText(tempName);
                } else if (!TextUtils.isEmpty(tempFullName) && !"null".equals(tempFullName)) {
                    mUserNameView.setText(tempFullName);
                } else if (tempAccountName != null) {
                    int index = tempAccountName.lastIndexOf("@");
                    if (index != -1) {
                        tempAccountName = tempAccountName.substring(0, index);
                        mUserNameView.setText(tempAccountName);
                    } else {
                        mUserNameView.setText("");
                    }
                }
            } else {
                mUserNameView.setText(getResources().getString(R.string.need_login_message));
            }
        }
    }

    /**
     * Binds every view and listener and reads the logged-in user id, account type and device id
     * from the local databases. The VIP banner starts in its "open VIP" state until refreshMxz
     * replaces it with server data. auditManager is created last.
     */
    public void initView(View view) {
        this.topRelative = (RelativeLayout) view.findViewById(R.id.top_relative);
        this.topLinear = (LinearLayout) view.findViewById(R.id.top_linear);
        this.signImageLin = (LinearLayout) view.findViewById(R.id.sign_image_lin);
        this.signLin = (LinearLayout) view.findViewById(R.id.sign_lin);
        this.mxrMeLin = (LinearLayout) view.findViewById(R.id.mxr_me_lin);
        this.inviteFriendText=(TextView)view.findViewById(R.id.invite_friend_text);
        this.mFrameLayoutMyKnowledgeTree = (FrameLayout) view.findViewById(R.id.my_knowledge_tree);
        mLoadingProgressbar = (ProgressBar) view.findViewById(R.id.loading_progress);
        mAvatarView = (ImageView) view.findViewById(R.id.iv_avatar);
        mFrameLayoutMyComment = (FrameLayout) view.findViewById(R.id.fl_my_comment);
        mFrameLayoutCoupon = (FrameLayout) view.findViewById(R.id.fl_coupon);
        mFrameLayoutMyTask = (FrameLayout) view.findViewById(R.id.fl_my_task);
        mFlSpecialZoneRecord = (FrameLayout) view.findViewById(R.id.fl_special_zone_record);
        mFrameLayoutMyRank = (FrameLayout) view.findViewById(R.id.fl_my_rank);
        mFrameLayoutSetting = (FrameLayout) view.findViewById(R.id.fl_setting);
        mFrameLayoutMyDynamic = (FrameLayout) view.findViewById(R.id.fl_my_dynamic);
        mFrameLayoutInviteFriends = (FrameLayout) view.findViewById(R.id.fl_invite_friends);
        mUserNameView = (TextView) view.findViewById(R.id.tv_user_name);
        mFrameLayoutMxz = (LinearLayout) view.findViewById(R.id.fl_my_dream_diamond);
        mBtnRecharge = (Button) view.findViewById(R.id.button_recharge);
        mFrameLayoutMakeMoney = (LinearLayout) view.findViewById(R.id.fl_my_dream_money);

        mLinearLayoutCoupon = (RelativeLayout) view.findViewById(R.id.fl_my_dream_coupon);
        mTvCouponNum = (TextView) view.findViewById(R.id.tv_user_coupon);
        mFrameLayoutMsgRemind = (FrameLayout) view.findViewById(R.id.fl_msg_remind);
        mFrameLayoutMyBook = (FrameLayout) view.findViewById(R.id.fl_my_book);
        mTextViewUserCoin = (TextView) view.findViewById(R.id.tv_user_coin);
        mTextViewUserCoinUnit = (TextView) view.findViewById(R.id.tv_user_coin_unit);
        mTextViewMxz = (TextView) view.findViewById(R.id.tv_user_diamond);
        mTextViewMxzUnit = (TextView) view.findViewById(R.id.tv_user_diamond_unit);
        mTvContinueDays = (TextView) view.findViewById(R.id.tv_continue_days);
        mBtnSign = (TextView) view.findViewById(R.id.tv_continue_sign_now);
        mRankLoginLayout = (RelativeLayout) view.findViewById(R.id.ll_rank_login);
        mLlContentPass = (RelativeLayout) view.findViewById(R.id.llContentPass);
        mLlContentPass.setOnClickListener(this);
        mLlbookPassTxt = (TextView) view.findViewById(R.id.bookPassTxt);
        // The content-pass row starts visible only for a logged-in user with pgc role type 2;
        // refreshMxz later sets it again from the server value.
        if (MethodUtil.getInstance().isUserLogin(mContext) && 2 == UserCacheManage.get().getPgcRoleType()) {
            mLlContentPass.setVisibility(View.VISIBLE);
        } else {
            mLlContentPass.setVisibility(View.GONE);
        }

        btnLogStatus = (Button) view.findViewById(R.id.btnLogStatus);
        // INVISIBLE rather than GONE keeps the logout button's space in the layout when logged
        // out.
        if (!MethodUtil.getInstance().isUserLogin(mContext)) {
            btnLogStatus.setVisibility(View.INVISIBLE);
        } else {
            btnLogStatus.setVisibility(View.VISIBLE);
        }
        btnLogStatus.setOnClickListener(this);

        view.findViewById(R.id.fl_notification).setOnClickListener(this);
        mFrameLayoutSetting.setOnClickListener(this);
        mAvatarView.setOnClickListener(this);
        mFrameLayoutMyComment.setOnClickListener(this);
        mFrameLayoutMyTask.setOnClickListener(this);
        mFlSpecialZoneRecord.setOnClickListener(this);
        mFrameLayoutMyRank.setOnClickListener(this);
        mFrameLayoutMxz.setOnClickListener(this);
        mBtnRecharge.setOnClickListener(this);
        mTextViewMxzUnit.setOnClickListener(this);
        mFrameLayoutMakeMoney.setOnClickListener(this);

        mLinearLayoutCoupon.setOnClickListener(this);

        mFrameLayoutMsgRemind.setOnClickListener(this);
        mFrameLayoutCoupon.setOnClickListener(this);
        mFrameLayoutMyBook.setOnClickListener(this);
        mFrameLayoutMyDynamic.setOnClickListener(this);
        mFrameLayoutInviteFriends.setOnClickListener(this);
        mRankLoginLayout.setOnClickListener(this);
        mFrameLayoutMyKnowledgeTree.setOnClickListener(this);

        mNewMsgIcon = (ImageView) view.findViewById(R.id.iv_icon_news);
        mNewMsgLayout = (FrameLayout) view.findViewById(R.id.fl_icon_news);
        mNewMsgTv = (TextView) view.findViewById(R.id.tv_icon_news);
        mNewMsgSmall=(ImageView)view.findViewById(R.id.fl_icon_small);
        mUserNameView.setOnClickListener(this);
        mBtnSign.setOnClickListener(this);

        // User id, account type and device id come from the local database. The device id may be
        // empty until the sign-in flow fetches and stores one.
        MXRDBManager db = MXRDBManager.getInstance(mContext);
        mUserID = db.getLoginUserID();
        mUserType = db.getLoginAccountType();
        mPhoneID = DBUserManager.getInstance().getDeviceId(mContext, String.valueOf(mUserID));
        mBtnSign.setClickable(false);
        newCouponTip = (ImageView) view.findViewById(R.id.have_new_coupon);
        vipDescription = (TextView) view.findViewById(R.id.vip_description);
        vipBeOver = (LinearLayout) view.findViewById(R.id.vip_be_over);
        vipBeOverDay = (TextView) view.findViewById(R.id.vip_be_over_day);
        vipContent = (TextView) view.findViewById(R.id.fl_vip_content);
        vipTipFrame = (FrameLayout) view.findViewById(R.id.vip_tip_frame);
        vipTipFrame.setOnClickListener(this);
        vipBeOver.setVisibility(View.GONE);
        vipDescription.setVisibility(View.VISIBLE);
        vipContent.setText(getString(R.string.vip_open_up));
        vipDescription.setText(getString(R.string.vip_open_up_description));
        vipTipFrame.setVisibility(View.VISIBLE);

        auditManager = new AuditManager();
    }

    /**
     * Drops any tap within 800 ms of the last accepted one; Math.abs also drops taps when the
     * clock has moved backwards. For example, with an accepted tap at 1000 ms, a tap at 1500 is
     * dropped without updating mCurrentTime, so a tap at 1900 (900 ms later) is accepted. Each
     * branch then matches one view id.
     */
    @Override
    public void onClick(View v) {
        if (Math.abs(System.currentTimeMillis() - mCurrentTime) < 800) {
            return;
        }
        mCurrentTime = System.currentTimeMillis();
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.fl_setting) {
            DataStatistics.getInstance(mContext).mySetting();
            Intent intent = new Intent(mContext, SettingActivity.class);
            // Started through the activity, so the MAKE_MONEY result reaches the activity's
            // onActivityResult.
            mContext.startActivityForResult(intent, MAKE_MONEY);
        } else if (id == R.id.fl_my_comment) {
            DataStatistics.getInstance(mContext).myComment();
            Intent intent = new Intent(mContext, MyCommentActivity.class);
            startActivity(intent);
        } else if (id == R.id.fl_duration_reminder) {
            startActivity(new Intent(mContext, SetReminderActivity.class));

        } else if (id == R.id.fl_my_task) {
            DataStatistics.getInstance(mContext).myTask();
            Intent intent = new Intent(mContext, DreamMoneyActivity.class);
            // Started from the fragment, so the LOGIN_AND_MONEY result comes back to this
            // fragment's onActivityResult.
            startActivityForResult(intent, LOGIN_AND_MONEY);

        } else if (id == R.id.fl_special_zone_record) {
            // Purchase records need a logged-in user; otherwise the login screen opens.
            if (MethodUtil.getInstance().isUserLogin(mContext)) {
                startActivity(new Intent(mContext, SpecialZonePurchaseRecordActivity.class));
            } else {
                goLoginActivity();
            }

        } else if (id == R.id.fl_coupon) {
            DataStatistics.getInstance(mContext).myYouHuiJuan();
            Intent intent = new Intent(mContext, ExchangeCouponsActivity.class);
            intent.putExtra("type", 0);
            startActivityForResult(intent, MAKE_MONEY);
        } else if (id == R.id.fl_my_rank) {
            DataStatistics.getInstance(mContext).myLevel();
            goMyGrade();
        } else if (id == R.id.fl_my_dynamic) {
            startActivity(new Intent(mContext, MyDynamicActivity.class));

        } else if (id == R.id.fl_invite_friends) {
            Intent intent = new Intent(mContext, X5WebPopularityActivity.class);
            intent.putExtra("formInviteFriend", true);
            startActivity(intent);
        } else if (id == R.id.iv_avatar
                || id == R.id.tv_user_name) {
            if (MethodUtil.getInstance().isUserLogin(mContext)) {
                DataStatistics.getInstance(mContext).MyMeun_EditMyInfo_Click();
                Intent intenti = new Intent(mContext, PersonalInfoActivity.class);
                intenti.putExtra("currentLevel", currentLevel);
                startActivityForResult(intenti, PERSONAL_INFO);
            } else {
                goLoginActivity();
            }

        } else if (id == R.id.tv_user_diamond_unit
                || id == R.id.button_recharge
                ) {
            // The diamond unit label and the recharge button both open RechargeActivity with TYPE
            // 1 and the current diamond balance; the LOGIN_AND_MONEY result refreshes the
            // balances.
            DataStatistics.getInstance(mContext).buyMXZ();
            Intent intenti = new Intent(mContext, RechargeActivity.class);
            intenti.putExtra("TYPE", 1);
            intenti.putExtra("MXB", mMxzCoin);
            startActivityForResult(intenti, LOGIN_AND_MONEY);


        } else if (id == R.id.fl_my_dream_money
                ) {
            DataStatistics.getInstance(mContext).buyMXB();
            Intent intentb = new Intent(mContext, BooksActivity.class);
            intentb.putExtra("tagId", 31);
            intentb.putExtra("tagName", getString(R.string.my_mxb_balance));
            intentb.putExtra("moneyPage", true);
            intentb.putExtra("download_source_type", 6);
            startActivityForResult(intentb, EXCHANGE_MONEY);
        }  else if (id == R.id.fl_my_dream_coupon) {
            // Opening the coupon list hides the new-coupon dot; refreshMxz shows it again only
            // when the server's couponNewDate differs from the stored one.
            if (MethodUtil.getInstance().isUserLogin(mContext)) {
                Intent intentft = new Intent(getActivity(), MyCouponActivity.class);
                startActivityForResult(intentft, EXCHANGE_MONEY);
                newCouponTip.setVisibility(View.GONE);
            } else {
                // Logged-out users get a dialog that cannot be cancelled: the positive button
                // opens the login screen and then dismisses, and the negative button only
                // dismisses.
                final MaterialDialog materialDialog = MaterialDialogUtil.getDialogCtrlView(mContext);
                materialDialog.setCancelable(false);
                materialDialog.setContent(R.string.go_login_coupon);
                materialDialog.setActionButton(DialogAction.POSITIVE, getResources().getText(R.string.confirm_message));
                materialDialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goLoginActivity();
                                materialDialog.dismiss();
                            }
                        });
                materialDialog.setActionButton(DialogAction.NEGATIVE, getResources().getText(R.string.cancel_message));
                materialDialog.getActionButton(DialogAction.NEGATIVE).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                materialDialog.dismiss();
                            }
                        });
                materialDialog.show();
            }

        } else if (id == R.id.ll_rank_login) {
            DataStatistics.getInstance(mContext).rankClick();
            if (MethodUtil.getInstance().isUserLogin(mContext)) {
                // Ignores the tap until the grade request has set mCurrentGrade.
                if (TextUtils.isEmpty(mCurrentGrade)) {
                    return;
                }
                RankDialog rankDialog = RankDialog.newInstance(mContext, mContext.getString(R.string.my_rank), mUserID, mCurrentGrade);
                rankDialog.show(mContext.getSupportFragmentManager(), "rank");
            } else {
                final MaterialDialog materialDialog = MaterialDialogUtil.getDialogCtrlView(mContext);
                materialDialog.setCancelable(false);
                materialDialog.setContent(R.string.go_login);
                materialDialog.setActionButton(DialogAction.POSITIVE, getResources().getText(R.string.confirm_message));
                materialDialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goLoginActivity();
                                materialDialog.dismiss();
                            }
                        });
                materialDialog.setActionButton(DialogAction.NEGATIVE, getResources().getText(R.string.cancel_message));
                materialDialog.getActionButton(DialogAction.NEGATIVE).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                materialDialog.dismiss();
                            }
                        });
                materialDialog.show();
            }

        } else if (id == R.id.fl_msg_remind) {
            DataStatistics.getInstance(mContext).myMessage();

            //关于私信消息返回需要刷新消息逻辑
            Intent intent = new Intent();
            intent.setClass(mContext, NewMessageCenterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("mMessageType", "private-message");
            intent.putExtras(bundle);
            // Started through the activity with REFRESH_MESSAGE_COUNT as the request code.
            mContext.startActivityForResult(intent, REFRESH_MESSAGE_COUNT);

        } else if (id == R.id.fl_notification) {
            if (MethodUtil.getInstance().isUserLogin(mContext)) {
                Intent intent = new Intent(mContext, NotificationActivity.class);
                intent.putExtra("jsonObject", mStringJsonObject);
                startActivityForResult(intent, REFRESH_MESSAGE_COUNT);
            } else {
                goLoginActivity();
            }

        } else if (id == R.id.fl_my_book) {
            DataStatistics.getInstance(mContext).myDiyBook();
            Intent intent = new Intent(getActivity(), EditBooksActivity.class);
            intent.putExtra("title_type", 1);
            // IntentUtils.putBitmapToIntent receives the activity's content root view along with
            // the intent before EditBooksActivity starts.
            IntentUtils.getInstance().putBitmapToIntent(intent, mContext.findViewById(android.R.id.content));
            startActivity(intent);
        } else if (id == R.id.tv_continue_sign_now) {
            if (MethodUtil.getInstance().isUserLogin(mContext)) {
                DataStatistics.getInstance(mContext).clickMyCheckIn();
                // showLoading makes the button unclickable at once, so a second tap cannot start a
                // second sign request while this one runs.
                showLoading();
                mDeviceID = DBUserManager.getInstance().getDeviceId(mContext, String.valueOf(mUserID));
                // With no stored device id, one is fetched from the server, stored under this user
                // id, and only then is the sign request sent. A failed fetch shows the sign-failed
                // toast.
                if (TextUtils.isEmpty(mDeviceID)) {
                    ConnectServerFacade.getInstance().getDeviceID(new BaseServer.IServerGetDeviceListener() {

                        @Override
                        public void onGetFailed(String failedMsg) {
                            // The toast is posted through UiUtils.runOnUiThread from inside the
                            // fetch callback.
                            UiUtils.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Toast.makeText(
                                            mContext,
                                            R.string.str_signed_failed,
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onGetCompleted(String deviceID) {
                            mDeviceID = deviceID;
                            DBUserManager.getInstance().setDeviceId(
                                    mContext, String.valueOf(mUserID),
                                    mDeviceID);
                            getCoinBySign();

                        }
                    }, "2", MethodUtil.getInstance().getDeviceMsg());

                } else {
                    getCoinBySign();

                }
            } else {
                goLoginActivity();
            }

        } else if (id == R.id.my_knowledge_tree) {
            startActivity(new Intent(mContext, MyKnowledgeTreeActivity.class));

        } else if (id == R.id.vip_tip_frame) {
            // A pending gift (hasPresent 1, cached by refreshMxz) is claimed in place; otherwise
            // the VIP page opens through its ARouter path.
            if (UserCacheManage.get().getHasPresent() == 1) {
                receiveVipDays();
            } else {
                ARouter.getInstance().build("/user_module/VIPActivity").navigation();
            }

        } else if (v.getId() == R.id.llContentPass) {
            startActivity(new Intent(getActivity(), AuditActivity.class));
        } else if (v.getId() == R.id.btnLogStatus) {
            // Logout reads the stored age first, logs the user out of the database, resets the
            // cached user id to 0, the header key and the login flag, then writes the age back to
            // preferences and the database so it survives the logout. It finishes the host
            // activity last.
            MXRDBManager instance = MXRDBManager.getInstance(getContext());
            String userAge = instance.getLoginAge();

            instance.logoutBy(UserCacheManage.get().getUserId());

            UserCacheManage.get().setUserId(0);
            UserCacheManage.get().setHeaderKey(RequestHelper.getHeaderKey());
            PreferenceKit.putString(getContext(), "user_age", userAge);
            UserCacheManage.get().setLogin(false);
            MXRDBManager.getInstance(getContext()).updateUserAge(userAge);
            mContext.finish();


        }

    }

    /**
     * Sends a GET to claim the gift VIP days when a network is present. A response with ErrCode 0
     * has its decrypted body split on '-', and the first three parts become a year-month-day text.
     * The quote characters of the quoted JSON string sit at the ends of the first and third parts
     * and are removed by replace. Any other ErrCode shows a failure toast, and network errors are
     * ignored.
     */
    public void receiveVipDays() {

        if (ConnectServerFacade.getInstance().checkNetwork(mContext) != null) {
            final String url = URLS.VIP_GET_PRESENT;

            MxrRequest rq = new MxrRequest(Method.GET,
                    url, null,
                    new Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            if (ResponseHelper.isErrorResponse(jsonObject)) {
                                return;
                            }
                            String header = jsonObject.optString("Header");
                            JSONObject mHeader;
                            try {
                                mHeader = new JSONObject(header);
                                int mErrorCode = mHeader.getInt("ErrCode");
                                String errMessage = mHeader.optString("ErrMsg");
                                if (mErrorCode == 0) {
                                    String body = jsonObject.optString("Body");
                                    body = Cryption.decryption(body);
                                    String[] temp = body.split("-");
                                    if (null != temp) {
                                        String vipTime = temp[0] + "年" + temp[1] + "月" + temp[2] + "日";
                                        String title = mContext.getResources().getString(R.string.congratulation_receive_vip);
                                        String content = mContext.getResources().getString(R.string.expiry_date_to) + vipTime.replace("\"", "").trim();
                                        showVipReceiveSuccessDialog(title, content);
                                    }
                                } else {
                                    Toast.makeText(mContext, R.string.get_mxb_fail, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                }
            });
            VolleyManager.getInstance().addRequest(rq);
        } else {
            MethodUtil.getInstance().showCustomToast(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Both the confirm and the close button run the full refresh before dismissing, so the banner
     * and balances show the claimed VIP.
     */
    public void showVipReceiveSuccessDialog(final String title, final String content) {
        final VipReceiveOrRechargeDialog vipReceiveOrRechargeDialog = new VipReceiveOrRechargeDialog(mContext, title, content);
        vipReceiveOrRechargeDialog.show();
        vipReceiveOrRechargeDialog.setClickListener(new VipReceiveOrRechargeDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                refreshData();
                vipReceiveOrRechargeDialog.dismiss();
            }

            @Override
            public void doClose() {
                refreshData();
                vipReceiveOrRechargeDialog.dismiss();
            }
        });
    }


    /**
     * Shows the consecutive sign-in days text. It is set by getSignDaysFromServer and
     * refreshSignInButton.
     */
    private TextView mTvContinueDays;

    /**
     * Shows the progress bar and disables the button. When a network is present it also switches
     * early to the grey "signed" text and color.
     */
    private void showLoading() {
        if (!mIsNetError) {
            mBtnSign.setTextColor(getResources().getColor(R.color.gray_color_999999));
            mBtnSign.setText(R.string.text_have_sign);
        }
        mLoadingProgressbar.setVisibility(View.VISIBLE);
        mBtnSign.setClickable(false);
    }

    /**
     * Hides the progress bar and makes the button clickable again; setBtnSignClickable then sets
     * the final text and state.
     */
    private void stopLoading() {
        mLoadingProgressbar.setVisibility(View.GONE);
        mBtnSign.setClickable(true);
    }


    /**
     * Always stops loading first. With true and a network present, the button becomes clickable
     * with the green "sign" text; with true and no network, only stopLoading applies, so text and
     * color stay as they were. With false, the button is disabled with the grey "signed" text. Any
     * exception, such as getResources() on a fragment that is no longer attached, is caught and
     * ignored, so a late network callback does not crash.
     */
    private void setBtnSignClickable(boolean isClickable) {
        try {

            if (ConnectServerFacade.getInstance().checkNetwork(mContext) == null) {
                mIsNetError = true;
            } else {
                mIsNetError = false;
            }
            if (isClickable) {
                stopLoading();
                if (!mIsNetError) {
                    mBtnSign.setClickable(true);
                    mBtnSign.setTextColor(getResources().getColor(R.color.new_green_00c5cf));
                    mBtnSign.setText(R.string.text_sign);
                }
            } else {
                stopLoading();
                mBtnSign.setClickable(false);
                mBtnSign.setTextColor(getResources().getColor(R.color.gray_color_999999));
                mBtnSign.setText(R.string.text_have_sign);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Opens the share screen with SHARE_CODE; a RESULT_OK refreshes the balances and sign days.
     */
    private void clickShare() {
        DataStatistics.getInstance(mContext).bookMyQrcodeClick();
        Intent intenti = new Intent(mContext, ShareAppActivity.class);
        startActivityForResult(intenti, SHARE_CODE);
    }

    /**
     * The login screen starts through the activity with request code PERSONAL_INFO and type 1, and
     * slides up using a custom enter animation.
     */
    private void goLoginActivity() {
        Intent intenti = new Intent(mContext, MobileQuickLoginActivity.class);
        intenti.putExtra("type", 1);
        mContext.startActivityForResult(intenti, PERSONAL_INFO);
        mContext.overridePendingTransition(R.anim.anim_login_up, 0);
    }

    /**
     * The grade dialog receives the current user id and device id. The device id is null if
     * neither the database nor the sign flow has set one.
     */
    public void goMyGrade() {
        MyReadingGrade myReadingGrade = MyReadingGrade.newInstance(mUserID, mDeviceID);
        myReadingGrade.setmContext(mContext);
        myReadingGrade.show(getActivity().getSupportFragmentManager(), "myGrade");
    }


    /**
     * Unregisters the broadcast receiver and recycles mBitmap if one is held and not yet recycled.
     */
    @Override
    public void onDestroyView() {
        unregisterReceiver();
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering from both buses pairs with the registration in onViewCreated.
        MyOttoBus.getInstance().unregister(this);
        OttoBus.getInstance().unregister(this);
    }

    /**
     * Reads the unread count from preferences under ".unread_count_all" plus mUserID. Runs only
     * when the badge layout is bound and a user id other than 0 is stored. A count of 0 or less
     * hides the badge, and a count over 99 shows the string_99_plus resource instead of the
     * number; for example, 120 shows that resource and 7 shows "7".
     */
    public void displayNewMsgIcon() {
        if (mNewMsgLayout != null && MXRDBManager.getInstance(mContext).getLoginUserID() != 0) {
            int unreadCount = PreferenceKit.getInt(getActivity(),
                    ".unread_count_all" + mUserID, 0);
            if (unreadCount > 0) {
                mNewMsgLayout.setVisibility(View.VISIBLE);

            } else {
                mNewMsgLayout.setVisibility(View.GONE);

            }
            if (unreadCount > 99) {
                mNewMsgTv.setText(R.string.string_99_plus);
            } else {
                mNewMsgTv.setText(String.valueOf(unreadCount));
            }
        }
    }

    /**
     * Reloads the user and device ids from the databases before the full refresh, so requests and
     * texts use the current login.
     */
    public void setUserNameAndAvatar() {
        getUIdAndDid();
        refreshData();
    }

    private void getUIdAndDid() {
        MXRDBManager db = MXRDBManager.getInstance(mContext);
        mUserID = db.getLoginUserID();
        mDeviceID = DBUserManager.getInstance().getDeviceId(mContext, String.valueOf(mUserID));
    }

    /**
     * Runs in order: the sign-state request through the helper, diamond and user info, coin
     * balance, name, grade, avatar, sign days and audit list. Name and avatar are set right away
     * from the database; the network steps finish later in any order, and refreshMxz's response
     * sets the avatar again.
     */
    private void refreshData() {
        refreshSignPattern();
        refreshMxz();
        refreshUserCoin();
        resetUserName();
        getUserGradeData();// 等级的查询
        initAvatarImage();
        getSignDaysFromServer();
        auditManager.getAudit(0, this);
    }

    /**
     * GETs the coin balance at USER_URL plus "/mxb/all" and stores "userMxb" in mCoinNum. The view
     * update goes through mHandler's RESET_COIN message. With no network it shows the
     * network-error toast and sends nothing. Error responses and parse failures leave the old
     * balance.
     */
    public void refreshUserCoin() {
        if (ConnectServerFacade.getInstance().checkNetwork(mContext) != null) {
            final String url = URLS.USER_URL + "/mxb/all";
            MxrRequest rq = new MxrRequest(
                    Method.GET, url, null, new Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject jsonObject) {
                    if (ResponseHelper.isErrorResponse(jsonObject)) {
                        return;
                    }
                    String body = jsonObject.optString("Body");
                    body = Cryption.decryption(body);

                    try {
                        JSONObject mBody = new JSONObject(body);
                        mCoinNum = mBody.getInt("userMxb");
                        mHandler.sendEmptyMessage(RESET_COIN);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {

                }
            });
            VolleyManager.getInstance().addRequest(rq);
        } else {
            MethodUtil.getInstance().showCustomToast(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT);
        }
    }

    /**
     * GETs the reading coin count and defeat ratio, then computes the level. With no network it
     * skips the request without a toast.
     */
    public void getUserGradeData() {
        if (ConnectServerFacade.getInstance().checkNetwork(mContext) != null) {
            final String url_all = URLS.MYCOIN_READ;
            MxrRequest all = new MxrRequest(
                    Method.GET, url_all, null, new Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    if (ResponseHelper.isErrorResponse(jsonObject)) {
                        return;
                    }
                    String body = jsonObject.optString("Body");
                    body = Cryption.decryption(body);
                    try {
                        JSONObject mBody = new JSONObject(body);
                        mCurrentvolumeNum = mBody.getInt("coinNum");
                        mDefeatRatio = mBody.getInt("ratio");
                        getUserGrade(mCurrentvolumeNum);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            VolleyManager.getInstance().addRequest(all);
        }

    }

    /**
     * 获取用户当前等级
     */
    private void getUserGrade(int volumeNum) {
        int remainder;
        int quotient;
        if (volumeNum < 2500) {
            remainder = volumeNum % 500;
        }
        quotient = volumeNum / 500;
        if (quotient >= 6) {
            quotient = 5;
        }

        currentLevel = quotient;

        changeLevel(quotient);
    }


    /**
     * 设置用户等级
     */
    private void changeLevel(int qutient) {
        switch (qutient) {
            case 0:
                mCurrentGrade = mContext.getString(R.string.mxr_commoner);
                break;
            case 1:
                mCurrentGrade = mContext.getString(R.string.mxr_child);
                break;
            case 2:
                mCurrentGrade = mContext.getString(R.string.mxr_scholar);
                break;
            case 3:
                mCurrentGrade = mContext.getString(R.string.mxr_candidate);
                break;
            case 4:
                mCurrentGrade = mContext.getString(R.string.mxr_jinshi);
                break;
            case 5:
                mCurrentGrade = mContext.getString(R.string.mxr_master);
                break;
            default:
                break;

        }
    }


    /**
     * A logged-out user sees a diamond balance of "0" and no request is sent. Otherwise one GET
     * returns diamonds, coupons, VIP and gift state, pgc role, age and avatar data. The response
     * writes them to the local user record, UserCacheManage and the views.
     */
    public void refreshMxz() {
        if (!MethodUtil.getInstance().isUserLogin(mContext)) {
            mTextViewMxz.setText("0");
            mTextViewMxzUnit.setVisibility(View.VISIBLE);
            return;
        }
        final String url = URLS.GET_USER_INFO_NEW;
        MxrRequest rq = new MxrRequest(
                Method.GET, url, null, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                if (ResponseHelper.isErrorResponse(jsonObject)) {
                    return;
                }
                String body = jsonObject.optString("Body");
                body = Cryption.decryption(body);

                Log.d("GET_USER_INFO_NEW", body);

                JSONObject mBody;
                try {
                    mBody = new JSONObject(body);
                    // optInt yields 0 for a missing key, so a missing balance or coupon count
                    // shows as 0.
                    mMxzCoin = mBody.optInt("userMXZ");
                    couponNum = mBody.optInt("couponNum");
                    MXRDBManager db = MXRDBManager.getInstance(mContext);
                    User user = db.getUserIfExist();
                    int userAuthority = mBody.optInt("userAuthority");
                    String pid = mBody.optString("userPressIds");
                    String age = mBody.optString("age");

                    int vipFlag = mBody.optInt("vipFlag");
                    int hasPresent = mBody.optInt("hasPresent");

                    int pgcRoleType = mBody.optInt("pgcRoleType");

                    // With auditStatus 0 the icon under audit becomes the image path. With 1 the
                    // approved "userIcon" is used, or an empty path when that key is missing. Any
                    // other status keeps the stored path.
                    if (mBody.has("auditStatus")) {
                        int auditStatus = mBody.getInt("auditStatus");
                        if (auditStatus == 0) {
                            String auditUserIcon = mBody.getString("auditUserIcon");
                            user.setImagePath(auditUserIcon);
                        } else if (auditStatus == 1) {
                            String userIcon = "";
                            if (mBody.has("userIcon")) {
                                userIcon = mBody.getString("userIcon");
                            }

                            user.setImagePath(userIcon);
                        }
                    } else {
                        // 如果没有返回auditStatus字段,图片路径置空
                        user.setImagePath("");
                    }

                    // A numeric age over 15 is stored as "15+", so "17" becomes "15+" and "9"
                    // stays "9". A non-numeric age is skipped and the stored age stays unchanged.
                    if (StringKit.isNotEmpty(age)) {
                        try {
                            int userAge = Integer.parseInt(age);
                            if (userAge > 15) {
                                age = "15+";
                            }
                            user.setAge(age);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // For a VIP user, the start and end dates are cached and the days left are
                    // computed from the current time to the end date in "yyyy-MM-dd HH:mm:ss"
                    // form. A parse failure keeps the cached day count from before.
                    if (vipFlag == 1) {
                        String startDate = mBody.optString("startDate");
                        String endDate = mBody.optString("endDate");
                        UserCacheManage.get().setVipStartDate(startDate);
                        UserCacheManage.get().setVipEndDate(endDate);
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date curDate = new Date(System.currentTimeMillis());
                        try {
                            Date endDateTime = formatter.parse(endDate);
                            int days = getTimeDistance(curDate, endDateTime);
                            UserCacheManage.get().setVipOverDays(days);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // The server's pgc role type replaces the check made in initView; only type 2
                    // shows the content-pass row.
                    if (pgcRoleType == 2) {
                        mLlContentPass.setVisibility(View.VISIBLE);
                    } else {
                        mLlContentPass.setVisibility(View.GONE);
                    }
                    UserCacheManage.get().setPgcRole(pgcRoleType);

                    UserCacheManage.get().setVipFlag(vipFlag);

                    initAvatarImage();

                    // presentDays is cached only while a gift is pending; the banner text below
                    // reads it back from the cache.
                    if (hasPresent == 1) {
                        int presentDays = mBody.optInt("presentDays");
                        UserCacheManage.get().setPresentDays(presentDays);
                    }
                    UserCacheManage.get().setHasPresent(hasPresent);

                    user.setUserAuthority(userAuthority);
                    user.setUserPressIds(pid);
                    db.updateUser(user);
                    // Zero or a negative balance both show "0".
                    if (mMxzCoin > 0) {
                        mTextViewMxz.setText(mMxzCoin + "");
                        mTextViewMxzUnit.setVisibility(View.VISIBLE);
                    } else {
                        mTextViewMxz.setText("0");
                        mTextViewMxzUnit.setVisibility(View.VISIBLE);
                    }
                    mTvCouponNum.setText(couponNum + "");
                    vipTipFrame.setVisibility(View.VISIBLE);
                    // A pending gift takes priority over the renew banner. When there is neither a
                    // gift nor VIP, the banner keeps whatever text it already had.
                    if (hasPresent == 1) {
                        vipBeOver.setVisibility(View.GONE);
                        vipDescription.setVisibility(View.VISIBLE);
                        vipContent.setText(getString(R.string.vip_receive));
                        vipDescription.setText(getString(R.string.vip_receive_day, UserCacheManage.get().getPresentDays()));
                    } else if (vipFlag == 1) {
                        vipBeOver.setVisibility(View.VISIBLE);
                        vipDescription.setVisibility(View.GONE);
                        vipContent.setText(getString(R.string.vip_re_new));
                        vipBeOverDay.setText(UserCacheManage.get().getVipOverDays() + "");
                    }
                    // The new-coupon dot is shown when no date was stored before or when the
                    // stored date differs from the server's, and this code never hides it. The
                    // server date is then stored, so the same date on the next refresh leaves the
                    // dot as it was.
                    if (mBody.has("couponNewDate")) {
                        String couponNewDate = mBody.optString("couponNewDate");
                        String couponNewDateFromData = PreferenceKit.getString(mContext, "couponNewDate", "");
                        if (couponNewDateFromData.isEmpty()) {
                            newCouponTip.setVisibility(View.VISIBLE);
                        } else {
                            if (!couponNewDateFromData.equals(couponNewDate)) {
                                newCouponTip.setVisibility(View.VISIBLE);
                            }
                        }
                        PreferenceKit.putString(mContext, "couponNewDate", couponNewDate);
                    }


                    // Runs again once db.updateUser has stored the new image path.
                    initAvatarImage();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                MXRDebug.print(arg0.getMessage());
            }
        });
        VolleyManager.getInstance().addRequest(rq);
    }

    //求两个日期相差的天数
    public int getTimeDistance(Date startDate, Date endDate) {
        // Counts whole days by truncating the millisecond difference, then moves the end back by
        // that many days plus one and compares the day of month with the start. A match adds one
        // day. For example, a start at 10:00 on day D and an end at 08:00 on D+3 differ by 2 days
        // 22 hours, so days is 2; moving the end back 3 days gives day D, which matches, so 3 is
        // returned. A start at 08:00 and an end at 10:00 on D+3 give days 3, and moving back 4
        // days gives D-1, so 3 is returned as well. An end before the start gives a negative
        // result.
        Calendar curTime = Calendar.getInstance();
        curTime.setTime(startDate);
        Calendar endTime = Calendar.getInstance();
        endTime.setTime(endDate);
        long startTime = curTime.getTime().getTime();
        long endTimes = endTime.getTime().getTime();
        int days = (int) ((endTimes - startTime) / (24 * 3600 * 1000));
        endTime.add(Calendar.DATE, -days);
        endTime.add(Calendar.DATE, -1);
        if (curTime.get(Calendar.DATE) == endTime.get(Calendar.DATE)) {
            return days + 1;
        } else {
            days = days + 0;
            return days;
        }
    }

    /**
     * Adds the reward dialog with the coin amount from the sign-days response.
     * commitAllowingStateLoss lets the add go through even after the activity state has been
     * saved.
     */
    private void showDialogWithGoldAnimation() {
        SignInDialog signInDialog = SignInDialog.newInstance();
        signInDialog.showSign(mSignCoinNum);
        FragmentTransaction ft = mContext.getSupportFragmentManager().beginTransaction();
        ft.add(signInDialog, "AdSignDialog");
        ft.commitAllowingStateLoss();
        ft.show(signInDialog);
    }

    /**
     * Sends the user id and device id encrypted in the query string. A null mDeviceID is
     * concatenated as the text "null". signState true disables the button as signed; false enables
     * it. "CoinNum" updates the reward only when it is not empty. An error response, a parse
     * failure or a network error all enable the button.
     */
    public void getSignDaysFromServer() {

        String u = Cryption.encryptionToStr(mUserID + "", true);
        String d = Cryption.encryptionToStr(mDeviceID + "", true);
        String key = URLS.GET_SING_DAYS;
        key = key + "?userId=" + u + "&deviceId=" + d;
        MxrRequest request = new MxrRequest(
                Method.GET, key, null, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (ResponseHelper.isErrorResponse(jsonObject)) {
                    setBtnSignClickable(true);
                    return;
                }
                String body = jsonObject.optString("Body");
                body = Cryption.decryption(body);

                try {
                    JSONObject mBody = new JSONObject(body);
                    boolean signStatus = mBody.optBoolean("signState");
                    String signDays = mBody.optString("signDays");
                    String signCoin = mBody.optString("CoinNum");
                    if (StringKit.isNotEmpty(signCoin)) {
                        mSignCoinNum = Integer.parseInt(signCoin);
                    }

                    if (signStatus) {
                        //已签到
                        setBtnSignClickable(false);
                        mHasSigned = true;
                    } else {
                        //可以进行签到操作
                        setBtnSignClickable(true);
                        mHasSigned = false;
                    }
                    mTvContinueDays.setText(signDays);
                } catch (JSONException e) {
                    setBtnSignClickable(true);
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                setBtnSignClickable(true);
                MXRDebug.print("error");
            }
        });
        VolleyManager.getInstance().addRequest(request);
    }

    /**
     * With no network it shows the network-error toast and enables the button without sending.
     * Otherwise it POSTs the sign request; an error response or a network error enables the button
     * and shows the sign-failed toast.
     */
    private void getCoinBySign() {
        if (ConnectServerFacade.getInstance().checkNetwork(mContext) == null) {
            MethodUtil.getInstance().showCustomToast(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT);
            setBtnSignClickable(true);
            return;
        }
        String url = URLS.SIGN;
        MxrRequest rq = new MxrRequest(
                Method.POST,
                url,

                null, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                if (ResponseHelper.isErrorResponse(jsonObject)) {
                    setBtnSignClickable(true);
                    Toast.makeText(mContext,
                            R.string.str_signed_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                String body = jsonObject.optString("Body");
                body = Cryption.decryption(body);
                if (!TextUtils.isEmpty(body)) {
                    // The decrypted body is a quoted JSON literal, so the comparison includes the
                    // quote characters. "True" shows the reward dialog and reloads the coins and
                    // sign state. "False" only reloads the sign state, and any other text shows
                    // the network error toast and re-enables the button. An empty body only
                    // re-enables the button.
                    if ("\"True\"".equals(body)) {
                        // 签到成功
                        showDialogWithGoldAnimation();
                        // After a successful sign, the coin balance and the sign state are
                        // reloaded; the new sign state disables the button.
                        refreshUserCoin();
                        getSignDaysFromServer();
                    } else if ("\"False\"".equals(body)) {
                        Toast.makeText(mContext,
                                R.string.str_signed_failed, Toast.LENGTH_SHORT).show();
                        getSignDaysFromServer();
                    } else {
                        MethodUtil
                                .getInstance().showCustomToast(mContext, mContext.getString(R.string.network_error),
                                Toast.LENGTH_SHORT);
                        setBtnSignClickable(true);
                    }
                } else {
                    setBtnSignClickable(true);
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                setBtnSignClickable(true);
                Toast.makeText(mContext,
                        R.string.str_signed_failed, Toast.LENGTH_SHORT)
                        .show();
                MXRDebug.print("error");
            }
        }) {
            // Volley calls getBody when the request is sent, so the body holds mUserID, mDeviceID
            // and mSignCoinNum as they are at that moment, along with wayNo 10, encrypted through
            // encryptionBody.
            @Override
            public byte[] getBody() {

                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("userId", mUserID);
                params.put("deviceId", mDeviceID);
                params.put("wayNo", 10);
                params.put("coinNum", mSignCoinNum);
                return encryptionBody(params);
            }
        };
        VolleyManager.getInstance().addRequest(rq);
    }

    /**
     * Only RESULT_OK results are handled. Coupon-list results (EXCHANGE_MONEY) refresh only the
     * balances, message-center results only the unread badge, and profile or login results only
     * the name and avatar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SHARE_CODE:
                case MAKE_MONEY:
                    refreshMxzAndMxb();
                    getSignDaysFromServer();
                    break;
                case LOGIN_AND_MONEY:
                    int isRefresh = intent.getIntExtra(BACK_LOGIN, BACK_NO_NEED_LOGIN);
                    if (isRefresh == BACK_NEED_LOGIN) {
                        resetUserName();
                        initAvatarImage();
                    }
                    refreshMxzAndMxb();
                    getSignDaysFromServer();
                    break;
                case PERSONAL_INFO:
                    resetUserName();
                    initAvatarImage();
                    break;
                case EXCHANGE_MONEY:
                    refreshMxzAndMxb();
                    break;
                case REFRESH_MESSAGE_COUNT:
                    displayNewMsgIcon();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Otto event from the bus. Success clears the network-error flag and runs the full refresh.
     * Failure while not yet signed shows the "sign" text in grey and disables the button. Failure
     * after signing changes nothing.
     */
    @Subscribe
    public void refreshSignBtn(MyOttoEvent event) {
        if (event.isSuccess()) {
            mIsNetError = false;
            setUserNameAndAvatar();
        } else if (!event.isSuccess() && !mHasSigned) {
            mIsNetError = true;
            mBtnSign.setText(R.string.text_sign);
            mBtnSign.setTextColor(getResources()
                    .getColor(R.color.gray_color_999999));
            mBtnSign.setClickable(false);
        }
    }

    /**
     * Takes the user id and device id from the login event instead of the database, shows the
     * logout button and runs the full refresh.
     */
    @Subscribe
    public void refreshUserLogin(BusLogin event) {
        mUserID = event.getUserId();
        mDeviceID = event.getDeviceId();
        btnLogStatus.setVisibility(View.VISIBLE);
        refreshData();
    }

    /**
     * SignInHelper callback. Both branches set the days text and set mlock to true; signed
     * disables the button and unsigned enables it.
     */
    @Override
    public void refreshSignInButton(boolean hasSign, String signDays) {
        if (hasSign) {
            setBtnSignClickable(false);
            mHasSigned = true;
            mTvContinueDays.setText(signDays);
            SignInHelper.mlock = true;
        } else {
            setBtnSignClickable(true);
            mHasSigned = false;
            mTvContinueDays.setText(signDays);
            SignInHelper.mlock = true;
        }


    }

    /**
     * Listens for the "novice_root" broadcast, which triggers a coin refresh through
     * RefreshBroadcast.
     */
    private void registerReceiver() {
        refreshBroadcast = new RefreshBroadcast();
        IntentFilter filer = new IntentFilter();
        filer.addAction("novice_root");
        getActivity().registerReceiver(refreshBroadcast, filer);
    }

    /**
     * Any exception thrown by unregisterReceiver, such as for a receiver that is not registered,
     * is caught and logged.
     */
    public void unregisterReceiver() {
        try {
            if (refreshBroadcast != null) {
                getActivity().unregisterReceiver(refreshBroadcast);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {

        // Page timing starts before the coin, diamond and audit requests are sent. These run on
        // every resume, so an offline resume shows the coin request's network-error toast.
        initStartTimeData();
        refreshUserCoin();
        refreshMxz();
        auditManager.getAudit(0, this);

        super.onResume();
        // Same visibility rule as onViewCreated, applied again because the login state can change
        // while another screen is open.
        if (MethodUtil.getInstance().isUserLogin(mContext)) {
            mFrameLayoutMyDynamic.setVisibility(View.VISIBLE);
            mFrameLayoutMyKnowledgeTree.setVisibility(View.GONE);
        } else {
            mFrameLayoutMyDynamic.setVisibility(View.GONE);
            mFrameLayoutMyKnowledgeTree.setVisibility(View.GONE);
        }
        displayNewMsgIcon();
    }

    private void initStartTimeData() {
        startTime = System.currentTimeMillis();
        pageEventModel = new PageEventModel();
        clickarray = new ArrayList<ClickEventModel>();
    }

    /**
     * Hands the page name, resume time and click list to OneMinuteBehaviorManager; onPause calls
     * it before super.onPause.
     */
    private void saveOneMinuteUserData() {
        pageEventModel.setName(BookMyFragment.class.getSimpleName());
        OneMinuteBehaviorManager.getInstance().addPageEventModel(startTime, pageEventModel, clickarray);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        saveOneMinuteUserData();
        super.onPause();
    }

    @Override
    public void onAudit(List<Audit> audit) {
        // A non-empty list shows its size in front of a fixed Chinese label. An empty or null list
        // leaves the previous text.
        if (audit != null && audit.size() > 0) {
            int size = audit.size();
            mLlbookPassTxt.setText(size + "本图书待审核");
        }
    }

    @Override
    public void onError() {

    }

    /**
     * Inner receiver registered in onAttach; on a "novice_root" action it reloads only the coin
     * balance.
     */
    private class RefreshBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("novice_root")) {
                refreshUserCoin();
            }
        }
    }
}
