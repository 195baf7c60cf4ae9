/*
 * Plays one audio clip for a book page, with a spinning, blurred book cover and a seek bar kept in
 * step by a timer. onCreate reads the clip path and an optional start/end window from the intent,
 * then simulates a play click so that startMedia lazily prepares the MediaPlayer. A background
 * Timer posts ASSIGN_SEEKBAR messages to mHandler every 100 ms; the handler moves the seek bar
 * and, once the end of the window is reached, calls replayMedia to loop the clip. Broadcasts
 * handled by PlayControlReceiver, the toolbar, the seek bar and the buttons all route through
 * startMedia and stopMedia, which share mIsStart, the timer and the animations.
 */
package com.syviria.oldapp.dreambook.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.constant.MXRConstant;
import com.syviria.oldapp.dreambook.model.ReadThroughPlayBack;
import com.syviria.oldapp.dreambook.util.ARUtil;
import com.syviria.oldapp.dreambook.util.DateUtil;
import com.syviria.oldapp.dreambook.util.DefaultDrawableUtil;
import com.syviria.oldapp.dreambook.util.ImageUtil;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.view.widget.GermanyCircleImageView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

public class ReadThroughActivity extends ToolbarActivity implements View.OnClickListener {

    private TextView tvTitle;
    private RelativeLayout rlBackground;
    private ImageButton ivBtnBack;
    private ImageButton ivBtnForward;
    private TextView tvTimeStart;
    private TextView tvTimeTotal;
    private SeekBar mSeekBar;
    private GermanyCircleImageView ivIcon;
    private MediaPlayer mMediaPlayer;
    /**
     * True while playback is meant to be running; playOrPauseAudio uses it to choose start or
     * pause, and the timer task posts updates only while it is set.
     */
    private boolean mIsStart = false;
    private View mPlayPauseView;
    private ObjectAnimator animator;
    /**
     * Start of the play window in milliseconds, converted from the seconds given in the intent.
     */
    private float mStartTime = 0;
    /**
     * End of the play window in milliseconds, or -1 when the clip plays to its natural end.
     */
    private float mEndTime = -1;
    private String mMediaPath;
    private TextView mClassName;
    private ReadThroughPlayBack mReadThroughPlayBack;
    private FinalBitmap mFinalBitmap;
    private String mIconPath;
    private String mCreateDate;
    private PlayControlReceiver mPlayControlReceiver;
    private View mReadingAnimationView;
    private final int ASSIGN_SEEKBAR = 1;
    private final int INTERVAL_TIME = 100; // 100ms
    private Timer mTimer;   // 定时器
    /**
     * Set when a forward seek runs past the end, so that the completion callback's replayMedia
     * call does not restart the clip.
     */
    private boolean seekToPause = false;
    private float mDuration = 0;
    private int mMax = 0;
    private String bookID;
    /**
     * Seek step for the back and forward buttons, in milliseconds (15 seconds).
     */
    private static final int SEEK_DURATION = 15000;
    private static final int SEEK_BACK = 1;
    private static final int SEEK_FORWARD = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readthrough_layout);
        initView();
        mFinalBitmap = ((MainApplication) getApplication()).getFinalBitmap();
        Intent intent = getIntent();
        String bookName = null;
        if (intent != null) {
            mMediaPath = intent.getStringExtra("audioPath");
            // Intent values are in seconds; for example, play_begin 2.5 becomes 2500 ms.
            mStartTime = intent.getFloatExtra("play_begin", 0) * 1000;
            mEndTime = intent.getFloatExtra("play_end", -1);
            bookID = intent.getStringExtra("bookID");
            // -1 is kept as a sentinel and is not scaled, so that later checks against -1 still
            // work; play_end 10 becomes 10000 ms.
            if (mEndTime != -1) {
                mEndTime = mEndTime * 1000;
            }
            String nameClass = intent.getStringExtra("read_name");
            if (!TextUtils.isEmpty(nameClass)) {
                mClassName.setText(nameClass);
            }
            mIconPath = intent.getStringExtra("path");
            mCreateDate = intent.getStringExtra("createDate");
            bookName = intent.getStringExtra("bookName");
        }
        // The receiver is registered before playback begins, so play/pause and stop broadcasts
        // apply from the first moment of audio.
        registerPlayControlReceiver();
        mReadThroughPlayBack = new ReadThroughPlayBack(this, bookName);
        // Goes through onClick to playOrPauseAudio, which starts playback because mIsStart is
        // still false. mReadThroughPlayBack is created first, so startMedia can update its
        // play/pause view.
        mPlayPauseView.performClick();
        // Runs after bookID is read, because the cached cover paths are built from it.
        setBackGround(mIconPath);
    }


    /**
     * Shows the cover in the round icon and a blurred copy as the page background. A locally
     * cached cover is used directly; otherwise Picasso loads the path, and the blur is applied in
     * its success callback. The rotation animation starts in both cases.
     */
    private void setBackGround(String path) {
        Bitmap bitmap = getIconCacheBitmap();
        if (bitmap == null) {
            Picasso.with(this).load(path).placeholder(DefaultDrawableUtil.getInstance(ReadThroughActivity.this).getDisableCoverDrawable()).error(DefaultDrawableUtil.getInstance(ReadThroughActivity.this).getDisableCoverDrawable()).into(ivIcon, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    // Picasso has just put a bitmap into the view, so its drawable is read back as
                    // a BitmapDrawable to get the pixels for blurring.
                    BitmapDrawable drawable = (BitmapDrawable) ivIcon.getDrawable();
                    Bitmap bitmap = drawable.getBitmap();
                    // An ARGB_8888 copy is blurred with radius 25, so the bitmap shown in the icon
                    // is not the one passed to the blur.
                    bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                    bitmap = ImageUtil.blur(ReadThroughActivity.this, bitmap, 25);
                    rlBackground.setBackground(new BitmapDrawable(getResources(), bitmap));
                }

                @Override
                public void onError() {

                }
            });
        } else {
            ivIcon.setImageBitmap(bitmap);
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            Bitmap blurBitmap = ImageUtil.blur(this, bitmap, 25);
            rlBackground.setBackground(new BitmapDrawable(getResources(), blurBitmap));
        }
        animator.start();
    }

    @Nullable
    private Bitmap getIconCacheBitmap() {
        String noCoverPath = Environment.getExternalStorageDirectory() + File.separator + "DreamBook" + File.separator + bookID + File.separator + "bookIcon.png";
        String coverPath = Environment.getExternalStorageDirectory() + File.separator + "DreamBook" + File.separator + bookID + File.separator + "UserPicture" + File.separator + "bookIcon.png";
        File fileNoCover = new File(noCoverPath);
        File fileCover = new File(coverPath);
        if (fileNoCover.exists()) {
            return BitmapFactory.decodeFile(noCoverPath);
        } else if (fileCover.exists()) {
            return BitmapFactory.decodeFile(coverPath);
        }
        return null;
    }

    private void registerPlayControlReceiver() {
        mPlayControlReceiver = new PlayControlReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.syviria.oldapp.dreambook.musicplayer.action.PLAY_PAUSE");
        filter.addAction("com.syviria.oldapp.dreambook.musicplayer.action.STOP");
        registerReceiver(mPlayControlReceiver, filter);
    }

    /**
     * Unregisters the receiver that registerPlayControlReceiver created; the null check covers the
     * case where registration never happened.
     */
    private void unRegisterColorEggListener() {
        if (mPlayControlReceiver != null) {
            unregisterReceiver(mPlayControlReceiver);
        }
    }

    private void initView() {
        mReadingAnimationView = findViewById(R.id.iv_reading_animation);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        mClassName = (TextView) findViewById(R.id.tv_className);
        rlBackground = (RelativeLayout) findViewById(R.id.rlBackground);
        tvTimeStart = (TextView) findViewById(R.id.tvStart);
        tvTimeTotal = (TextView) findViewById(R.id.tvTotal);
        ivIcon = (GermanyCircleImageView) findViewById(R.id.ivBookIcon);

        // Releases the player before finishing, so audio does not keep running after leaving the
        // screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopAudio();
                finish();
            }
        });
        mToolbar.setTitle("");
        tvTitle.setText(getTitle());

        mPlayPauseView = findViewById(R.id.ivBtnStart);
        mPlayPauseView.setOnClickListener(this);
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                seekToPause = false;
                tvTimeStart.setText(DateUtil.calculate(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Playback resumes from the released position. Moving the thumb before the player
            // exists does nothing.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mMediaPlayer == null) {
                    return;
                }
                mMediaPlayer.seekTo(seekBar.getProgress());
                startMedia();
            }
        });

        // One full turn every 10 seconds at constant speed, repeated without end; started in
        // setBackGround and paused or resumed with playback.
        animator = ObjectAnimator.ofFloat(ivIcon, "rotation", 0f, 360.0f);
        animator.setDuration(10000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivBookIcon || id == R.id.ivBtnStart) {
            playOrPauseAudio();
        } else if (id == R.id.ivBtnBack) {
            seekTO(mMediaPlayer, SEEK_BACK);
        } else if (id == R.id.ivBtnForward) {
            seekTO(mMediaPlayer, SEEK_FORWARD);
        }
    }

    /**
     * Moves the current position by SEEK_DURATION and resumes playback. For example, back from
     * 10000 ms gives -5000 and is clamped to 0. Forward from 8000 ms in a 20000 ms clip gives
     * 23000, which is at least the duration, so the player jumps to the end and pauses instead of
     * playing.
     */
    private void seekTO(MediaPlayer m, int type) {
        seekToPause = false;
        if (m == null) {
            return;
        }
        int progress = m.getCurrentPosition();
        switch (type) {
            case SEEK_BACK:
                progress = progress - SEEK_DURATION;
                if (progress < 0) {
                    progress = 0;
                }
                break;
            case SEEK_FORWARD:
                progress = progress + SEEK_DURATION;
                int duration = m.getDuration();
                if (progress >= duration) { //总长度小于快进时间，跳转到结束
                    m.seekTo(duration);
                    stopMedia();
                    // Sets the UI to the finished state by hand, because the timer is stopped and
                    // will not update it.
                    tvTimeStart.setText(tvTimeTotal.getText());
                    mSeekBar.setProgress(mSeekBar.getMax());
                    // Set after setProgress on purpose: setProgress triggers onProgressChanged,
                    // which clears this flag, and it must stay true so that the completion
                    // callback does not loop the clip.
                    seekToPause = true;
                    return;
                }
                break;
            default:
                progress = 0;
                break;
        }
        m.seekTo(progress);
        startMedia();

    }

    private boolean mIsPauseByPhone = false;  //是否通过电话暂停

    /**
     * Each manual toggle clears mIsPauseByPhone, so a later phone-state broadcast does not resume
     * audio that the user paused.
     */
    public void playOrPauseAudio() {

        mIsPauseByPhone = false;
        if (!mIsStart) {
            startMedia();
        } else {
            stopMedia();
        }
    }

    /**
     * Pauses without releasing the player, so startMedia can resume from the same position. On API
     * 19 and above the cover stops at its current angle; earlier versions only offer end().
     */
    private void stopMedia() {

        stopTimer();
        mIsStart = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
        if (mReadThroughPlayBack != null) {
            mReadThroughPlayBack.setPlayPauseView(false);
        }
        ARUtil.getInstance().stopAnimDrawable(mReadingAnimationView);
        if (Build.VERSION.SDK_INT >= 19) {
            animator.pause();
        } else {
            animator.end();
        }
        mPlayPauseView.setBackgroundResource(R.drawable.select_player_start);

    }

    /**
     * On first use it creates and prepares the player, seeks to mStartTime, and sizes the seek bar
     * to the clip length in milliseconds. If any step throws, the new player is released and set
     * to null and the method returns with the UI unchanged, so the next call tries again from the
     * start.
     */
    private void startMedia() {

        seekToPause = false;
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            boolean prepared = false;
            try {
                if (!TextUtils.isEmpty(mMediaPath)) {
                    mMediaPlayer.setDataSource(mMediaPath);
                }
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        stopTimer();
                        replayMedia();
                    }
                });

                mMediaPlayer.prepare();
                mMediaPlayer.seekTo((int) mStartTime);
                mSeekBar.setMax(mMediaPlayer.getDuration());
                int duration = mMediaPlayer.getDuration();
                // The window length uses mEndTime only when one was given and it does not go past
                // the clip; otherwise it runs from mStartTime to the end of the clip.
                if (mEndTime != -1 && !(mEndTime > duration)) {
                    mDuration = mEndTime - mStartTime;
                } else {
                    mDuration = duration - mStartTime;
                }
                prepared = true;


            } catch (IllegalStateException e) {
                Log.e("DreamBook", "playOrPauseAudio IllegalStateException error");
            } catch (IOException e) {
                Log.e("DreamBook", "playOrPauseAudio IOException error");
            } catch (Exception e) {
                Log.e("DreamBook", "playOrPauseAudio Exception error");
            }
            if (!prepared) {
                mMediaPlayer.release();
                mMediaPlayer = null;
                return;
            }
        }

        // For an existing player this simply resumes from wherever it was paused or seeked to.
        mMediaPlayer.start();
        tvTimeTotal.setText(DateUtil.calculate(mMediaPlayer.getDuration()));

        if (mReadThroughPlayBack != null) {
            mReadThroughPlayBack.setPlayPauseView(true);
        }
        mIsStart = true;
        startTimer();
        ARUtil.getInstance().startAnimDrawable(mReadingAnimationView);
        animator.resume();
        mPlayPauseView.setBackgroundResource(R.drawable.select_player_stop);

    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * Fully tears down playback and the notification. Later calls are harmless, because the player
     * field is set to null.
     */
    private void stopAudio() {
        if (mReadThroughPlayBack != null) {
            mReadThroughPlayBack.cancelNotification();
        }
        stopTimer();
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }


    /**
     * Any previous timer is cancelled first, so only one timer posts updates at a time. The first
     * tick comes after 100 ms and then one every INTERVAL_TIME.
     */
    private void startTimer() {
        stopTimer();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mIsStart) {
                    // TimerTask runs on a background thread, so the view updates are passed to the
                    // main thread through the handler.
                    mHandler.sendEmptyMessage(ASSIGN_SEEKBAR);
                }
            }
        }, 100, INTERVAL_TIME);

    }

    /**
     * 停止计时器
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 根据计时器定时指定进度条的位置
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ASSIGN_SEEKBAR:
                    if (mMediaPlayer == null) {
                        return;
                    }
                    int position = mMediaPlayer.getCurrentPosition();
                    mSeekBar.setProgress(position);
                    tvTimeStart.setText(DateUtil.calculate(mMediaPlayer.getCurrentPosition()));
                    // Loops the window: with play_end 10 s, once the position reaches 10000 ms the
                    // timer stops and replayMedia starts again.
                    if (mEndTime != -1 && position >= mEndTime) {
                        stopTimer();
                        replayMedia();
                    }
            }
        }
    };

    /**
     * Looks up the cover in the FinalBitmap disk cache. The key is the encoded icon path, plus a
     * date string from mCreateDate when the path is not under the app root. Returns null when
     * there is no path or no FinalBitmap.
     */
    public Bitmap getShareBitmap() {
        if (TextUtils.isEmpty(mIconPath)) {
            return null;
        } else {
            if (mFinalBitmap != null) {
                if (mIconPath.contains(MXRConstant.APP_ROOT_PATH)) {
                    return mFinalBitmap.getBitmapFromDiskCache(MethodUtil.getInstance().encode(mIconPath));
                } else {
                    return mFinalBitmap.getBitmapFromDiskCache(MethodUtil.getInstance().encode(mIconPath) + ARUtil.getInstance().getDateString(mCreateDate));
                }
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed before the player is released, so a late broadcast cannot call
        // into a released player.
        unRegisterColorEggListener();
        stopAudio();
        super.onDestroy();
    }

    private boolean isMediaPlaying() {
        if (mMediaPlayer == null || !mMediaPlayer.isPlaying()) {
            return false;
        }
        return true;
    }

    /**
     * True only when a player exists but playback is not running, meaning it is paused rather than
     * never started.
     */
    private boolean isMediaPause() {
        if (mMediaPlayer != null) {
            return !mIsStart;
        }
        return false;
    }

    public class PlayControlReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            int intFromIntent = intent.getIntExtra("fromIntent", 0);
            if ("com.syviria.oldapp.dreambook.musicplayer.action.PLAY_PAUSE".equals(intent.getAction())) {
                // fromIntent 1 marks a phone-state broadcast: it pauses audio that is playing, and
                // it resumes only audio that an earlier phone broadcast paused.
                if (intFromIntent == 1) {//电话状态
                    if (isMediaPlaying()) {
                        playOrPauseAudio();
                        // Set after playOrPauseAudio, because that call clears the flag.
                        mIsPauseByPhone = true;
                    } else if (isMediaPause() && mIsPauseByPhone) {
                        playOrPauseAudio();
                    }
                } else {
                    playOrPauseAudio();
                }

            } else if ("com.syviria.oldapp.dreambook.musicplayer.action.STOP".equals(intent.getAction())) {
                finish();
            }
        }

    }

    /**
     * Rebuilds the player from its idle state with reset, sets the completion listener again,
     * prepares the clip and hands the window limits to ARUtil.canMediaPlay. The timer is then
     * restarted, so the end-of-window check runs again. Returns at once after a forward seek past
     * the end.
     */
    private void replayMedia() {
        if (seekToPause) {
            return;
        }
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        mMediaPlayer.reset();
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                stopTimer();
                replayMedia();
            }
        });
        try {
            if (!TextUtils.isEmpty(mMediaPath)) {
                mMediaPlayer.setDataSource(mMediaPath);
            }
            mMediaPlayer.prepare();
            ARUtil.getInstance().canMediaPlay(this, mStartTime, mEndTime, mMediaPlayer.getDuration(), mMediaPlayer, 1);
            startTimer();
        } catch (IllegalStateException e) {
            Log.e("DreamBook", "playOrPauseAudio IllegalStateException error");
        } catch (IOException e) {
            Log.e("DreamBook", "playOrPauseAudio IOException error");
        } catch (Exception e) {
            Log.e("DreamBook", "playOrPauseAudio Exception error");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.meun_speed, menu);
        // Makes every item in the default group checkable, with only one checked at a time.
        menu.setGroupCheckable(Menu.NONE, true, true);
        return false;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checking the selected item unchecks the others in its group, because the group is
        // exclusive.
        item.setChecked(true);
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

}
