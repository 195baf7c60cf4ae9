/*
 * Drives the capture footer of an AR reading screen, where a swipeable gallery picks photo or
 * video mode and a record button acts on that mode. Flings on the footer go through a
 * GestureDetector to selectItem, which sets mUnityRecordType and the button icon. Photo taps are
 * passed to BaseARActivity. Video taps start and stop recording through the RecNow library.
 * RecNow's start callback launches a 9-second VideoDownTimer, and its stop callback either moves
 * the file to DCIM on a worker thread or deletes it, reporting back through mRecordHandler, which
 * then opens the share screen. setParentViewAnimation slides and fades the footer panels, with
 * separate layouts for landscape and portrait.
 */
package com.syviria.oldapp.dreambook.view.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aipai.recnow.RecNow;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.activity.BaseARActivity;
import com.syviria.oldapp.dreambook.activity.ShareVedioActivity;
import com.syviria.oldapp.dreambook.adapter.OperationGalleryAdapter;
import com.syviria.oldapp.dreambook.constant.MXRConstant;
import com.syviria.oldapp.dreambook.fragment.Card4DRocketOnlineReadFragment;
import com.syviria.oldapp.dreambook.fragment.CurriculumScheduleReadFragment;
import com.syviria.oldapp.dreambook.fragment.HandDrawBookOnLineReadFragment;
import com.syviria.oldapp.dreambook.fragment.NormalBookOnLineReadFragment;
import com.syviria.oldapp.dreambook.fragment.OnLineReadFragment;
import com.syviria.oldapp.dreambook.util.ARUtil;
import com.syviria.oldapp.dreambook.util.DataStatistics;
import com.syviria.oldapp.dreambook.util.FileOperator;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.util.ScreenUtil;
import com.syviria.oldapp.dreambook.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class OpeartionGalleryView implements View.OnTouchListener, View.OnClickListener {

    private OperationGalleryAdapter adapter;
    private ViewGroup mGalleryLayout;
    private OpearationGallery mOperaGallery = null;
    private GestureDetector mGestureDetector = null;
    private List<String> mOperaItems = null;
    private OnLineReadFragment mOnLineReadFragment = null;
    private ImageView mCameraView;
    private ImageView mBackView;
    private ImageView mShareView;
    private ImageView mAlbumView;
    private ImageView mRecordView;
    private View mNormalOperationView;
    private Chronometer mChronometerView;
    /**
     * Current capture mode. Only selectItem assigns it, and it starts as TAKE_PHOTO to match
     * gallery position 0.
     */
    private MXRConstant.UNITY_RECORD_TYPE mUnityRecordType = MXRConstant.UNITY_RECORD_TYPE.TAKE_PHOTO;
    private Context mContext = null;
    /**
     * Time in milliseconds of the last click accepted by onClick, used for the 500 ms debounce.
     */
    private long mCurrentTime = 0;
    /**
     * Elapsed seconds shown on the chronometer. The handler increments it once per tick, and it is
     * reset to 0 when recording stops.
     */
    private int videoTime = 0;
    /**
     * Set when a video tap has started recording, so the next video tap stops it instead of
     * starting again.
     */
    private boolean mStartRecordVideo = false;
    private boolean isLandScape = false;
    private VideoDownTimer mVideoDownTimer = null;
    /**
     * Read by the RecNow stop callback to choose between saving and deleting the video, then
     * cleared there. stopRecord(boolean) must set it before RecNow.stopRecord runs.
     */
    private boolean mIsNeedSave = false;
    private View mParentView = null;
    private TextView mGalleryNameView = null;
    private RelativeLayout mRlFootView = null;
    private LinearLayout mLlFooterView;
    private FrameLayout mLlHeaderView;
    /**
     * Minimum finger travel in pixels, along one axis, for a fling to change the selected mode.
     */
    private static final int FLING_DISTANCE = 70;
    private static final int VIDEO_CREATING = 1;
    private static final int VIDEO_STOP = 2;
    private static final int VIDEO_TIME = 3;
    private static final int VIDEO_FAILED = 4;
    private View mRootView;
    private View mDownView;
    private AnimatorSet mAnimatorSet;

    /**
     * Created with the no-argument constructor, so it delivers messages on the looper of the
     * thread that builds this object. Worker threads use it to update views and dialogs.
     */
    private Handler mRecordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Drops every message once there is no context to show dialogs or toasts with.
            if (mContext == null) {
                return;
            }

            if (msg != null) {
                switch (msg.what) {
                    case VIDEO_CREATING:
                        if (mContext instanceof BaseARActivity) {
                            ((BaseARActivity) mContext).showVideoCreatingDialog();
                        }
                        break;
                    // Sent after the video has been moved to DCIM. It closes the progress dialog,
                    // refreshes the album, shows the saved toast and opens the share screen.
                    case VIDEO_STOP:
                        if (mContext instanceof BaseARActivity) {
                            ((BaseARActivity) mContext).dismissCurrentDialog();
                        }

                        ((BaseARActivity) mContext).updateAlbumView();
                        MethodUtil.getInstance().showCustomToast(mContext, mContext.getString(R.string.save_photo_sdcard_succeed_message), 50);

                        //分享视频录制
                        videoTime = 0;

                        showShareVedioActivity();
                        break;
                    // Posted on each chronometer tick, so after three ticks videoTime is 3 and the
                    // formatted value is shown.
                    case VIDEO_TIME:
                        videoTime++;
                        mChronometerView.setText(MethodUtil.getInstance().formatVideoTime(videoTime));
                        break;
                    // RecNow.startRecord returned a nonzero state. This closes the dialog opened
                    // by clickRecordView and tells the user recording is not supported.
                    case VIDEO_FAILED:
                        if (mContext instanceof BaseARActivity) {
                            ((BaseARActivity) mContext).dismissCurrentDialog();
                        }
                        Toast.makeText(mContext, mContext.getString(R.string.record_video_not_support), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }

        }
    };

    /**
     * Order matters here: initOperaItems must run before initView, because initView builds the
     * adapter from mOperaItems.
     */
    public OpeartionGalleryView(Context context, View view, OnLineReadFragment onLineReadFragment) {
        mContext = context;
        mOnLineReadFragment = onLineReadFragment;
        mGestureDetector = new GestureDetector(mContext, new CustomGestureListener());
        initOperaItems();
        initView(view);
        initRecNowListener();
    }

    /**
     * isLandScape is assigned before initView, because initView uses it to choose whether to
     * rotate the gallery and which views to look up.
     */
    public OpeartionGalleryView(Context context, View view, OnLineReadFragment onLineReadFragment, boolean isLandscape) {
        mContext = context;
        mOnLineReadFragment = onLineReadFragment;
        isLandScape = isLandscape;
        mGestureDetector = new GestureDetector(mContext, new CustomGestureListener());
        initOperaItems();
        initView(view);
        initRecNowListener();
    }

    //启动分享视频Activity
    public void showShareVedioActivity() {
        // Lists the screenshot folder named after the current book and shares the last entry in
        // that list. With an empty folder it returns without starting anything.
        ArrayList<String> mShareList = UiUtils.searchPicture(MXRConstant.SCREEN_SHOT_PATH + ((BaseARActivity) mContext).getBookName());

        if (mShareList.size() <= 0) {
            return;
        }

        Intent intent = new Intent(mContext, ShareVedioActivity.class);
        intent.putExtra("image_url", mShareList.get(mShareList.size() - 1));
        intent.putExtra("book", ((BaseARActivity) mContext).getBook());
        mContext.startActivity(intent);
    }

    /**
     * The gallery always has a photo item at index 0. A video item at index 1 is added only on an
     * ARMv7 CPU, so the list holds one or two entries.
     */
    private void initOperaItems() {
        mOperaItems = new ArrayList<String>();
        mOperaItems.add(mContext.getString(R.string.photo_message));
        if (mContext instanceof BaseARActivity && ((BaseARActivity) mContext).isARMv7CPU()) {
            mOperaItems.add(mContext.getString(R.string.video_message));
        }
    }

    /**
     * Returns to photo mode. Like any selectItem call, it does nothing while a video is recording.
     */
    public void resetOpeartionGalleryView() {
        selectItem(0);
    }

    /**
     * Looks up the footer views in the given root, attaches the gesture detector and adapter to
     * the gallery, and sets up either the landscape or the portrait layout.
     */
    private void initView(View view) {
        mRootView = view;
        mGalleryLayout = (ViewGroup) view.findViewById(R.id.fl_gallery_view);
        mOperaGallery = (OpearationGallery) view.findViewById(R.id.gallery);
        mOperaGallery.setGestureDetector(mGestureDetector);
        adapter = new OperationGalleryAdapter(mContext, mOperaItems, this);
        adapter.setPosition(0);
        mOperaGallery.setAdapter(adapter);
        mCameraView = (ImageView) view.findViewById(R.id.iv_camera);
        mBackView = (ImageView) view.findViewById(R.id.iv_back);
        mShareView = (ImageView) view.findViewById(R.id.iv_share);
        mAlbumView = (ImageView) view.findViewById(R.id.iv_album);
        mParentView = view.findViewById(R.id.footer_view);

        // The sliding footer panels are looked up only for these three fragment types. For any
        // other fragment these fields stay null.
        if (mOnLineReadFragment != null && (mOnLineReadFragment instanceof HandDrawBookOnLineReadFragment || mOnLineReadFragment instanceof Card4DRocketOnlineReadFragment
                || mOnLineReadFragment instanceof CurriculumScheduleReadFragment)) {
            mRlFootView = (RelativeLayout) view.findViewById(R.id.rl_footer_view);
            mLlFooterView = (LinearLayout) view.findViewById(R.id.ll_footer_view);
        }

        mParentView.setOnTouchListener(this);
        mRecordView = (ImageView) view.findViewById(R.id.iv_record);
        mRecordView.setOnClickListener(this);
        // In landscape the gallery is rotated -90 degrees. Its width and height are then set from
        // the dimensions in a posted Runnable, which runs after the view is attached and has
        // layout params.
        if (isLandScape) {
            mOperaGallery.setRotation(-90);
            mOperaGallery.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mOperaGallery.getLayoutParams();
                    int height = (int) mContext.getResources().getDimension(R.dimen.login_register_25);
                    lp.width = (int) mContext.getResources().getDimension(R.dimen.login_register_200);
                    lp.height = height;
                    mGalleryLayout.updateViewLayout(mOperaGallery, lp);
                }
            });
            // Landscape uses mDownView for the slide animation and has no chronometer. Portrait
            // has a chronometer and leaves mDownView null.
            mDownView = view.findViewById(R.id.fl_down);
        } else {
            mChronometerView = (Chronometer) view.findViewById(R.id.ar_chronometer);
        }
        selectItem(0);
    }

    /**
     * Switches mode only when the position differs from the gallery's current selection, and never
     * while recording. Position 0 means photo and any other position means video. It also stops
     * the activity's online timer.
     */
    public void selectItem(int position) {
        if (mOperaGallery != null) {
            if (isVideoRecording()) {
                return;
            }

            if (mOperaGallery.getSelectedItemPosition() != position) {
                mOperaGallery.setSelection(position, true);
                if (mContext instanceof BaseARActivity) {
                    ((BaseARActivity) mContext).stopOnLineTimer();
                }
                if (position == 0) {
                    mUnityRecordType = MXRConstant.UNITY_RECORD_TYPE.TAKE_PHOTO;
                    mRecordView.setBackgroundResource(R.drawable.select_btn_online_photo);
                    adapter.setPosition(position);
                } else {
                    mUnityRecordType = MXRConstant.UNITY_RECORD_TYPE.RECORD_VIDEO;
                    mRecordView.setBackgroundResource(R.drawable.video_red);
                    adapter.setPosition(position);
                }
            }
        }
    }

    public void toLeft(int pos) {
        if (pos > 0) {
            selectItem(pos - 1);
        }
    }

    /**
     * Moves one item toward the end, bounded by the list size. With only the photo item (size 1),
     * pos < 0 is never true, so nothing happens. toUp below behaves the same way.
     */
    public void toRight(int pos) {
        if (pos < mOperaItems.size() - 1) {
            selectItem(pos + 1);
        }
    }

    public void toDown(int pos) {
        if (pos > 0) {
            selectItem(pos - 1);
        }
    }

    public void toUp(int pos) {
        if (pos < mOperaItems.size() - 1) {
            selectItem(pos + 1);
        }
    }

    /**
     * Hands every touch on the footer to the gesture detector and always returns true, so the
     * footer consumes the whole touch stream.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Debounces taps. With an accepted click at 1000 ms, a tap at 1300 is ignored and leaves
     * mCurrentTime unchanged, while a tap at 1600 is accepted (600 >= 500).
     */
    @Override
    public void onClick(View view) {

        long currentTime = System.currentTimeMillis();

        if ((currentTime - mCurrentTime) < 500) {
            return;
        }

        // The timestamp is updated before the null check, so a null view still starts a new 500 ms
        // window.
        mCurrentTime = currentTime;

        if (view == null) {
            return;
        }

        int id = view.getId();
        // The record button and the gallery name label both trigger the current mode's action.
        if (id == R.id.iv_record || id == R.id.tv_gallery_name) {
            clickRecordView();
        }

    }

    /**
     * Performs the action for mUnityRecordType. Photo modes play a shutter sound and ask the
     * activity to capture. Video mode toggles recording. Each branch reports the press to
     * DataStatistics.
     */
    private void clickRecordView() {
        switch (mUnityRecordType) {
            case TAKE_PHOTO:
                if (mContext instanceof BaseARActivity) {
                    ((BaseARActivity) mContext).playAudio(R.raw.ka);
                    ((BaseARActivity) mContext).responseTakePhoto(MXRConstant.UNITY_SHARE_TYPE.TAKE_PHOTO);
                }
                mStartRecordVideo = false;
                DataStatistics.getInstance(mContext).pressContinueTakePhoto();
                break;
            case TAKE_PHOTO_SHARE:
                if (mContext instanceof BaseARActivity) {
                    ((BaseARActivity) mContext).playAudio(R.raw.ka);
                    ((BaseARActivity) mContext).responseTakePhoto(MXRConstant.UNITY_SHARE_TYPE.SHOW_PHOTO);
                }
                mStartRecordVideo = false;
                DataStatistics.getInstance(mContext).pressTakePhotoShare();
                break;
            // Video taps are ignored while the countdown is still early, and ignored entirely when
            // the activity reports landscape. Otherwise a loading dialog is shown, and it is
            // closed by the start callback, the timer constructor or the failure message.
            case RECORD_VIDEO:
                if (isVideoRecordingInMinTimer()) {
                    return;
                }
                if (mContext instanceof BaseARActivity) {
                    BaseARActivity baseActivity = (BaseARActivity) mContext;
                    if (baseActivity.isLandscape()) {
                        return;
                    }
                    baseActivity.playAudio(R.raw.ding);
                    baseActivity.showModelLoadingDialog();
                    // mStartRecordVideo flips before the call, so alternate taps start and stop.
                    // Stopping from here always asks to save the file.
                    if (mStartRecordVideo) {
                        mStartRecordVideo = false;
                        stopRecord(true);
                    } else {
                        mStartRecordVideo = true;
                        startRecord();
                    }

                }
                DataStatistics.getInstance(mContext).pressRecordVideo();
                break;
            default:
                break;
        }
    }

    /**
     * True while a timer exists that has not yet ticked with 2000 ms or less remaining. With a
     * 9000 ms timer, that covers roughly the first 7 seconds of a recording.
     */
    private boolean isVideoRecordingInMinTimer() {
        return mVideoDownTimer != null && mVideoDownTimer.getFirstOverMinTimer();
    }

    /**
     * Recording counts as active only while the timer's counting flag is set. onFinish and
     * stopVideoDownTimer both clear that flag.
     */
    public boolean isVideoRecording() {
        return mVideoDownTimer != null && mVideoDownTimer.isCounting();
    }

    /**
     * Records whether the stopped video should be kept, for the RecNow stop callback to read, and
     * then runs the common stop sequence.
     */
    public void stopRecord(boolean isNeedSave) {
        mIsNeedSave = isNeedSave;
        stopRecord();
    }

    /**
     * Cancels and drops the timer only while it is counting. After onFinish has cleared the flag,
     * the finished timer stays referenced.
     */
    public void stopVideoDownTimer() {
        if (mVideoDownTimer != null && mVideoDownTimer.isCounting()) {
            mVideoDownTimer.setCounting(false);
            mVideoDownTimer.cancel();
            mVideoDownTimer = null;
        }
    }

    /**
     * Registers start, stop and pause callbacks through static setters on the RecNow class. These
     * callbacks drive the timer, saving, and the stop path.
     */
    private void initRecNowListener() {
        RecNow.setOnStartListener(new RecNow.OnStartListener() {
            @Override
            public void onStart(int arg0, int arg1, String arg2) {
                // Cancels any running timer before a new 9-second timer starts, so only one
                // countdown ever calls stopRecord.
                stopVideoDownTimer();
                if (mContext instanceof BaseARActivity) {
                    ((BaseARActivity) mContext).MsgHideWaterMark();
                }
                mVideoDownTimer = new VideoDownTimer();
                mVideoDownTimer.start();
                ((BaseARActivity) mContext).dismissCurrentDialog();
            }
        });
        // Runs once RecNow has written the video. videoPath is final so that the worker thread
        // below can use it.
        RecNow.setOnStopListener(new RecNow.OnStopListener() {
            @Override
            public void onStop(int arg0, int arg1, final String videoPath) {
                if (mGalleryNameView != null) {
                    mGalleryNameView.setVisibility(View.VISIBLE);
                }
                if (mContext instanceof BaseARActivity) {
                    ((BaseARActivity) mContext).MsgHideWaterMark();
                }

                // The move to DCIM runs off the callback thread. The literals 1 and 2 equal
                // VIDEO_CREATING and VIDEO_STOP, so the progress dialog opens before the move and
                // closes after it.
                if (mIsNeedSave) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (mRecordHandler != null) {
                                mRecordHandler.sendEmptyMessage(1);
                            }
                            ARUtil.getInstance().moveFileToDCIM(mContext, videoPath);
                            if (mRecordHandler != null) {
                                mRecordHandler.sendEmptyMessage(2);
                            }
                        }
                    }).start();
                } else {
                    // Unsaved recordings, such as those stopped by onPause, are deleted instead of
                    // kept.
                    FileOperator.delFile(videoPath);
                }
                // The flag has already been read before the worker thread starts, so clearing it
                // here does not affect the save in progress.
                mIsNeedSave = false;
            }
        });

        // When recording is paused by RecNow, it is stopped without saving, so the stop callback
        // deletes the file.
        RecNow.setOnPauseListener(new RecNow.OnPauseListener() {
            @Override
            public void onPause() {
                stopRecord(false);
            }
        });
    }

    // 切换动画
    public void setParentViewAnimation(boolean isShow) {
        // isShow false reveals the gallery or footer row by moving the other panel out of view,
        // and true reverses this. Each transition runs for 400 ms with a translation and an alpha
        // change played together.
        if (!isShow) {
            if (isLandScape) {
                // A running set is cancelled first. Cancelling an Animator also calls its end
                // listener, so the visibility calls that follow take effect after the old set's
                // end handler.
                if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
                    mAnimatorSet.cancel();
                }
                mGalleryLayout.setVisibility(View.VISIBLE);
                mDownView.setVisibility(View.VISIBLE);
                mAnimatorSet = new AnimatorSet();
                // Slides mDownView from its rest position down by a full screen height while the
                // gallery fades in. The end listener then hides mDownView.
                ObjectAnimator translationAnimator = ObjectAnimator
                        .ofFloat(mDownView, "translationY",
                                0, (float) ScreenUtil.getScreenHeight(mContext));
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mGalleryLayout, "alpha", 0f, 1f);
                mAnimatorSet.play(translationAnimator).with(alphaAnimator);
                mAnimatorSet.setDuration(400);
                mAnimatorSet.start();
                mAnimatorSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animator) {
                        mGalleryLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mGalleryLayout.setVisibility(View.VISIBLE);
                        mDownView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

            } else {
                if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
                    mAnimatorSet.cancel();
                }
                // In portrait, mRlFootView slides left by a full screen width while mLlFooterView
                // fades in. This path uses the panels that initView looked up only for the three
                // specific fragment types.
                mRlFootView.setVisibility(View.VISIBLE);
                showFooterView();
                mAnimatorSet = new AnimatorSet();
                ObjectAnimator translationAnimator = ObjectAnimator
                        .ofFloat(mRlFootView,
                                "translationX",
                                0,
                                -ScreenUtil.getScreenWidth(mContext));
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mLlFooterView, "alpha", 0f, 1f);
                mAnimatorSet.play(translationAnimator).with(alphaAnimator);
                mAnimatorSet.setDuration(400);
                mAnimatorSet.start();
                mAnimatorSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Once the slide has finished, the moved panel is hidden and disabled, and
                        // the row is enabled. The row becomes visible only if a model is showing.
                        mRlFootView.setVisibility(View.GONE);
                        showFooterView();
                        mRlFootView.setEnabled(false);
                        mLlFooterView.setEnabled(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
        } else {
            // Landscape reverse: mDownView slides back up from a screen height below to 0 while
            // the gallery fades out. The gallery is then set to GONE.
            if (isLandScape) {
                if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
                    mAnimatorSet.cancel();
                }
                mGalleryLayout.setVisibility(View.VISIBLE);
                mDownView.setVisibility(View.VISIBLE);
                mAnimatorSet = new AnimatorSet();
                ObjectAnimator translationAnimator = ObjectAnimator
                        .ofFloat(mDownView, "translationY",
                                (float) ScreenUtil.getScreenHeight(mContext), 0);
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mGalleryLayout, "alpha", 1f, 0f);
                mAnimatorSet.play(translationAnimator).with(alphaAnimator);
                mAnimatorSet.setDuration(400);
                mAnimatorSet.start();
                mAnimatorSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mGalleryLayout.setVisibility(View.GONE);
                        mDownView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

            } else {
                if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
                    mAnimatorSet.cancel();
                }
                mRlFootView.setVisibility(View.VISIBLE);
                showFooterView();
                mAnimatorSet = new AnimatorSet();
                ObjectAnimator translationAnimator = ObjectAnimator
                        .ofFloat(mRlFootView,
                                "translationX",
                                -ScreenUtil.getScreenWidth(mContext),
                                0);
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mLlFooterView, "alpha", 1f, 0f);
                mAnimatorSet.play(translationAnimator).with(alphaAnimator);
                mAnimatorSet.setDuration(400);
                mAnimatorSet.start();
                mAnimatorSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // After sliding back in, mRlFootView is enabled and raised above
                        // mLlFooterView, which is disabled and has faded to alpha 0.
                        mRlFootView.setEnabled(true);
                        mLlFooterView.setEnabled(false);
                        mRlFootView.bringToFront();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
        }
    }

    /**
     * Only ever makes the row visible, and only while the fragment reports a model on screen. It
     * never hides the row.
     */
    public void showFooterView() {
        if (mOnLineReadFragment.isModelShowing) {
            mLlFooterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recording is reported as available only on an ARMv7 CPU, and then only if RecNow says it is
     * enabled.
     */
    public boolean isEnable() {
        if (!((BaseARActivity) mContext).isARMv7CPU()) {
            return false;
        } else {
            return RecNow.isEnabled();
        }
    }

    /**
     * 开始录制时界面变化
     */
    public void setRecordTimeUI() {
        // Switches the button to its recording icon. In portrait it also swaps the side buttons
        // for the running chronometer, whose ticks post VIDEO_TIME to mRecordHandler.
        mRecordView.setBackgroundResource(R.drawable.video_ing);
        if (mChronometerView != null) {
            mChronometerView.setVisibility(View.VISIBLE);
            mCameraView.setVisibility(View.GONE);
            mBackView.setVisibility(View.GONE);
            mShareView.setVisibility(View.GONE);
            mAlbumView.setVisibility(View.GONE);
            mChronometerView.start();
            mChronometerView
                    .setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

                        @Override
                        public void onChronometerTick(
                                Chronometer chronometer) {
                            mRecordHandler.sendEmptyMessage(VIDEO_TIME);
                        }
                    });
        }
        // Normal books also hide their own operation panel, which is looked up in the root view on
        // every call.
        if (mOnLineReadFragment != null && mOnLineReadFragment instanceof NormalBookOnLineReadFragment) {
            mNormalOperationView = mRootView.findViewById(R.id.rl_operation);
            if (mNormalOperationView != null) {
                mNormalOperationView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刚开始录制是根据返回值来判断录制是否成功
     */
    private void startRecord() {
        // Recording is skipped entirely on non-ARMv7 CPUs. Because mStartRecordVideo has already
        // been set, the next video tap calls stopRecord, which makes the same CPU check and
        // returns.
        if (!((BaseARActivity) mContext).isARMv7CPU()) {
            return;
        }
        // A state of 0 is treated as success. The timer itself is started only later, by the
        // RecNow start callback.
        int state = RecNow.startRecord();
        if (state == 0) {
            setRecordTimeUI();
        } else {
            // On failure the toggle is reset, so the next tap tries to start again. The failure
            // message is posted through mRecordHandler, which shows the toast on its own looper
            // thread.
            if (mContext instanceof BaseARActivity) {
                mStartRecordVideo = false;
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        if (mRecordHandler != null) {
                            mRecordHandler.sendEmptyMessage(VIDEO_FAILED);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Common stop sequence: cancel the countdown, ask RecNow to stop (its stop callback handles
     * the file), then restore the idle icon and the side buttons.
     */
    private void stopRecord() {
        if (!((BaseARActivity) mContext).isARMv7CPU()) {
            return;
        }
        stopVideoDownTimer();
        mRecordView.setBackgroundResource(R.drawable.video_red);
        RecNow.stopRecord();
        mCameraView.setVisibility(View.VISIBLE);
        mBackView.setVisibility(View.VISIBLE);
        mShareView.setVisibility(View.VISIBLE);
        mAlbumView.setVisibility(View.VISIBLE);
        mStartRecordVideo = false;
        if (mChronometerView != null) {
            // Resetting the base to now means the next chronometer start begins counting from
            // zero.
            mChronometerView.setBase(SystemClock.elapsedRealtime());
            mChronometerView.setVisibility(View.GONE);
            mChronometerView.stop();
        }
        videoTime = 0;
    }

    /**
     * Maps flings to mode changes. In portrait, a swipe right of more than 70 px calls toLeft(pos
     * - 1). In landscape, because the gallery is rotated, a downward swipe calls toUp(pos + 1).
     */
    private class CustomGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {

            if (isLandScape) {
                if (e2.getY() - e1.getY() > FLING_DISTANCE) {
                    toUp(mOperaGallery.getSelectedItemPosition());
                } else if (e2.getY() - e1.getY() < -FLING_DISTANCE) {
                    toDown(mOperaGallery.getSelectedItemPosition());
                }
            } else {
                if (e2.getX() - e1.getX() > FLING_DISTANCE) {
                    toLeft(mOperaGallery.getSelectedItemPosition());
                } else if (e2.getX() - e1.getX() < -FLING_DISTANCE) {
                    toRight(mOperaGallery.getSelectedItemPosition());
                }
            }
            return true;
        }
    }

    /**
     * Caps a recording at MAX_TIMER, with a tick every INTERVAL ms. It is created and started from
     * the RecNow start callback.
     */
    private class VideoDownTimer extends CountDownTimer {

        /**
         * Cleared by onFinish or by stopVideoDownTimer. isVideoRecording reads it.
         */
        private boolean mIsCounting = true;
        /**
         * Stays true until the first tick with 2000 ms or less left, which is about 7000 ms into a
         * 9000 ms countdown. Until then, taps to stop are ignored.
         */
        private boolean mFirstOverMinTimer = true;
        private static final long MIN_TIMER = 2000;

        private static final long INTERVAL = 50;
        private static final long MAX_TIMER = 9000;

        /**
         * Runs when recording has just started. It shows the recording icon and closes the loading
         * dialog opened by the tap.
         */
        public VideoDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mRecordView.setBackgroundResource(R.drawable.video_ing);
            ((BaseARActivity) mContext).dismissCurrentDialog();
        }

        public VideoDownTimer() {
            this(MAX_TIMER, INTERVAL);
        }

        /**
         * At the 9-second limit the flag is cleared first, so the stopVideoDownTimer call inside
         * stopRecord leaves this timer alone, and the video is stopped and saved.
         */
        @Override
        public void onFinish() {
            if (mIsCounting) {
                mIsCounting = false;
            }
            stopRecord(true);
        }

        /**
         * Ticks are ignored once counting has stopped. The first tick at or below 2000 ms clears
         * the flag, which re-enables taps to stop.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (mIsCounting) {
                if (millisUntilFinished <= MIN_TIMER && mFirstOverMinTimer) {
                    mFirstOverMinTimer = false;
                    mRecordView.setBackgroundResource(R.drawable.video_ing);
                }
            }
        }

        public boolean getFirstOverMinTimer() {
            return mFirstOverMinTimer;
        }

        public boolean isCounting() {
            return mIsCounting;
        }

        public void setCounting(boolean isCounting) {
            mIsCounting = isCounting;
        }
    }
}
