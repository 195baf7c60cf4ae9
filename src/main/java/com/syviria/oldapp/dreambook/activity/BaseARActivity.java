package com.syviria.oldapp.dreambook.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.syviria.collection.MXRDataCollect;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.constant.MXRConstant;
import com.syviria.oldapp.dreambook.constant.MXRConstant.BOOK_TYPE;
import com.syviria.oldapp.dreambook.constant.MXRConstant.HELP_TYPE;
import com.syviria.oldapp.dreambook.constant.MXRConstant.IMAGE_ANIM_TYPE;
import com.syviria.oldapp.dreambook.fragment.OffLineReadFragment;
import com.syviria.oldapp.dreambook.fragment.OnLineReadFragment;
import com.syviria.oldapp.dreambook.model.Audio;
import com.syviria.oldapp.dreambook.listen.IAudioListener;
import com.syviria.oldapp.dreambook.model.ARInterface;
import com.syviria.oldapp.dreambook.model.BaseAction;
import com.syviria.oldapp.dreambook.model.Book;
import com.syviria.oldapp.dreambook.model.Button3D;
import com.syviria.oldapp.dreambook.model.CustomBitmap;
import com.syviria.oldapp.dreambook.model.IntegerPair;
import com.syviria.oldapp.dreambook.model.Marker;
import com.syviria.oldapp.dreambook.model.Model3D;
import com.syviria.oldapp.dreambook.model.Size;
import com.syviria.oldapp.dreambook.util.ARUtil;
import com.syviria.oldapp.dreambook.util.XMLParse;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.view.widget.UnityLayer;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The AR reader's host: the downloaded book (extra "guid"; its folder under APP_ROOT_PATH), its
 * markers and page events from book.xml, the engine layer, and the offline reader fragment it
 * shows (the subclass adds it). A book without a readable book.xml is not opened. Page buttons
 * are drawn by the reader; a tap plays the button's audio, opens its picture, video or link, or
 * shows its comment.
 */
public abstract class BaseARActivity extends FragmentActivity implements ARInterface, View.OnClickListener {
    private static final String TAG = "BaseARActivity";
    public boolean has360SceneAction;
    public int mCustomBookScanList;
    public boolean hasShowShareText;
    protected String mBookGuid;
    protected String mBookName;
    protected String mBookPath;
    protected UnityLayer mUnityLayer;
    protected String mPanoramaPath;
    protected final List<Marker> mMarkers = new ArrayList<>();
    protected final List<Button3D> mButton3Ds = new ArrayList<>();
    protected Map<String, List<BaseAction>> mEvents;
    protected OffLineReadFragment mReader;
    protected OnLineReadFragment mOnLineReader;
    private List<CustomBitmap> mPhotos;
    private int mMarkerIndex;
    private float mScaleFactor = 1;
    private MediaPlayer mMediaPlayer;
    private IAudioListener mAudioListener;
    private View mCurrentAudioView;
    private Dialog mCurrentDialog;
    private final Handler mProgressHandler = new Handler(Looper.getMainLooper());
    /** While the page audio plays, its position goes to the listener every 200 ms. */
    private final Runnable mProgressReport = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && mAudioListener != null) {
                mAudioListener.onMediaProgress(mMediaPlayer.getCurrentPosition());
                mProgressHandler.postDelayed(this, 200);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBookGuid = getIntent().getStringExtra("guid");
        mBookName = getIntent().getStringExtra("bookName");
        mBookPath = MXRConstant.APP_ROOT_PATH + mBookGuid;
        if (mBookGuid == null || !XMLParse.getInstance().parse(mBookPath)) {
            Toast.makeText(this, R.string.resource_path_not_found, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mMarkers.addAll(XMLParse.getInstance().getMarkers());
        mEvents = XMLParse.getInstance().getEvents();
        mUnityLayer = new UnityLayer(this);
        MXRDBManager.getInstance(this).updateReadTimeForBook(mBookGuid, System.currentTimeMillis());
    }

    /** The reader screen: the engine's view with the reader fragment over it. */
    protected void showReader(OffLineReadFragment reader) {
        setContentView(R.layout.activity_mxr_ar);
        ((ViewGroup) findViewById(R.id.fl_content_view)).addView(mUnityLayer.getView());
        mReader = reader;
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_reader, reader).commitNow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mUnityLayer != null) {
            mUnityLayer.resume();
        }
        MXRDataCollect.getInstance().readBookStart(mBookGuid, getMarkerPageIndexByMarkerIndex(mMarkerIndex));
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopAudio(false);
        MXRDataCollect.getInstance().readBookStop(mBookGuid);
        if (mUnityLayer != null) {
            mUnityLayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        dismissCurrentDialog();
        if (mUnityLayer != null) {
            mUnityLayer.quit();
        }
        super.onDestroy();
    }

    /** The head's share button takes a photo of the page through the engine; its arrow closes the book. */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_arrow) {
            onBackPressed();
        } else if (v.getId() == R.id.iv_share) {
            responseTakePhoto(MXRConstant.UNITY_SHARE_TYPE.TAKE_PHOTO);
        }
    }

    public String getBookGuid() {
        return mBookGuid;
    }

    public String getGUID() {
        return mBookGuid;
    }

    public String getBookName() {
        return mBookName;
    }

    public String getBookPath() {
        return mBookPath;
    }

    /** The shelf's record of the book; a bare one with the guid where the shelf has none. */
    public Book getBook() {
        Book book = MXRDBManager.getInstance(this).getBook(mBookGuid);
        if (book == null) {
            book = new Book();
            book.setGUID(mBookGuid);
        }
        return book;
    }

    public String getUserID() {
        return String.valueOf(MXRDBManager.getInstance(this).getLoginUserID());
    }

    public int getQaId() {
        return getBook().getQaId();
    }

    /** The editor's note of the PGC update waiting for review; null where none waits. */
    public String getBookUpdateExplain() {
        return getBook().getUpdateExplain();
    }

    public BOOK_TYPE getBookType() {
        return BOOK_TYPE.NORMAL_BOOK;
    }

    public boolean isNormalBook() {
        return getBookType() == BOOK_TYPE.NORMAL_BOOK;
    }

    public boolean isEcnuBook() {
        return getBookType() == BOOK_TYPE.ECNU_BOOK;
    }

    public boolean isDiyBook() {
        return false;
    }

    public boolean isFlashCard() {
        return this instanceof FlashCardsActivity;
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Whether the screen follows the device's rotation (the reader keeps its orientation). */
    public boolean isOrientation() {
        return false;
    }

    /** The book's pages as thumbnails, in marker order. */
    public List<CustomBitmap> getPhotos() {
        if (mPhotos == null) {
            mPhotos = new ArrayList<>();
            for (int i = 0; i < mMarkers.size(); i++) {
                Marker marker = mMarkers.get(i);
                mPhotos.add(new CustomBitmap(i, String.valueOf(marker.getPageIndex()),
                        ARUtil.getInstance().createMarkerImage(marker.getPath()), marker.getMarkerID()));
            }
        }
        return mPhotos;
    }

    public Size getDiyBookCoverSize() {
        return XMLParse.getInstance().getMarkerSize();
    }

    /** The marker of the page the reader is locked to; -1 where none. */
    public int getMarkerIndexByLockPageIndex() {
        return -1;
    }

    /** The page range of the cards to read; null reads them all. */
    public IntegerPair getMinMaxValue() {
        return null;
    }

    public Marker getMarkerByIndex(int index) {
        return index >= 0 && index < mMarkers.size() ? mMarkers.get(index) : null;
    }

    public Marker getMarkerByMarkerId(String markerId) {
        for (Marker marker : mMarkers) {
            if (marker.getMarkerID().equals(markerId)) {
                return marker;
            }
        }
        return null;
    }

    public String getMarkerIDByIndex(int index) {
        Marker marker = getMarkerByIndex(index);
        return marker == null ? null : marker.getMarkerID();
    }

    public int getMarkerPageIndexByMarkerIndex(int index) {
        Marker marker = getMarkerByIndex(index);
        return marker == null ? -1 : marker.getPageIndex();
    }

    /** The folder of a marker's own files in the book. */
    public String getMarkerPathByIndex(int index) {
        Marker marker = getMarkerByIndex(index);
        return marker == null ? null : mBookPath + "/" + marker.getFolderName() + "/";
    }

    public int getCurrentMaxOfflineLength() {
        return mMarkers.size();
    }

    public void setPageNavByMarkerIndex(int index) {
        mMarkerIndex = index;
    }

    /** The thumbnails are made again from the markers. */
    public void setPageMarkers() {
        mPhotos = null;
    }

    public void setScaleFactor(float scaleFactor) {
        mScaleFactor = scaleFactor;
    }

    public Map<String, List<BaseAction>> getEvents() {
        return mEvents;
    }

    private List<BaseAction> getActions(Marker marker) {
        List<BaseAction> actions = marker == null ? null : mEvents.get("DE_EVENT_TRACKED+" + marker.getMarkerID());
        return actions == null ? Collections.<BaseAction>emptyList() : actions;
    }

    /** The page's tracked event: each of its actions answers (its buttons come to addView). */
    public int responseTrackedEventByIndex(int index) {
        mMarkerIndex = index;
        List<BaseAction> actions = getActions(getMarkerByIndex(index));
        for (BaseAction action : actions) {
            action.setContext(this);
            action.responseEvent();
        }
        return actions.size();
    }

    /** A page button: the view the reader places on the page. */
    @Override
    public void addView(Button3D button3D) {
        mButton3Ds.add(button3D);
        if (mReader == null) {
            return;
        }
        View item = LayoutInflater.from(this).inflate(R.layout.ugc_layout, null);
        final ImageView view = (ImageView) item.findViewById(R.id.ugc_image);
        view.setTag(R.id.tag_readtime, item.findViewById(R.id.read_time));
        view.setTag(R.id.tag_parent, item);
        view.setTag(button3D);
        view.setBackgroundResource(buttonDrawable(button3D.getType()));
        view.setOnClickListener(v -> {
            stopContinueReadIfNeeded();
            clickCustomButton3D(button3D, v);
        });
        int size = (int) getResources().getDimension(R.dimen.model_3d_normal);
        mReader.addView(button3D, view, new Size(size, size));
    }

    private static int buttonDrawable(int type) {
        switch (type) {
            case 1:
                return R.drawable.select_btn_custom_video;
            case 4:
                return R.drawable.select_btn_custom_link;
            case 5:
                return R.drawable.select_btn_custom_image;
            case 6:
                return R.drawable.select_btn_custom_face_record;
            case 11:
                return R.drawable.select_btn_custom_comment;
            default:
                return R.drawable.select_btn_custom_audio;
        }
    }

    /** A tapped button: audio plays, a picture, video or link opens, a comment shows, a face record plays on the page. */
    public void clickCustomButton3D(Button3D button3D, View view) {
        if (!button3D.isCustom()) {
            mReader.addReadTime(button3D.getID());
        }
        String url = button3D.getUrl();
        switch (button3D.getType()) {
            case 2:
                stopAudio(false);
                mCurrentAudioView = view;
                playAudio(url);
                break;
            case 11:
                mReader.showCommentContentView(view, url);
                break;
            case 6:
                mReader.playFaceRecordVideo(0, 0, url);
                break;
            case 4:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                break;
            default:
                startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(url)),
                        button3D.getType() == 5 ? "image/*" : "video/mp4"));
                break;
        }
    }

    public boolean isSingleAudioAction(Button3D button3D) {
        return button3D.getType() == 2;
    }

    /** The page's first audio button; null where it has none. */
    private Button3D getPageAudio(Marker marker) {
        for (BaseAction action : getActions(marker)) {
            if (action instanceof Button3D && isSingleAudioAction((Button3D) action)) {
                return (Button3D) action;
            }
        }
        return null;
    }

    /** A page reads through where it has an audio button. */
    public boolean canCallReadThrough(Marker marker) {
        return getPageAudio(marker) != null;
    }

    /** Read-through plays the current page's audio in the read-through player, under the book's cover. */
    public void responseReadThroughClick() {
        Marker marker = getMarkerByIndex(mMarkerIndex);
        Button3D audio = getPageAudio(marker);
        if (audio != null) {
            stopAudio(false);
            startActivity(new Intent(this, ReadThroughActivity.class).putExtra("audioPath", audio.getUrl())
                    .putExtra("bookID", mBookGuid).putExtra("bookName", mBookName).putExtra("path", "file://" + mBookPath + "/bookIcon.png")
                    .putExtra("read_name", getString(R.string.feedback_page, marker.getPageIndex())));
        }
    }

    public void setAudioListener(IAudioListener listener) {
        mAudioListener = listener;
    }

    public View getCurrentAudioView() {
        return mCurrentAudioView;
    }

    /** Plays a sound of the app (page turn). */
    public void playAudio(int rawRes) {
        MediaPlayer player = MediaPlayer.create(this, rawRes);
        if (player != null) {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }

    private void playAudio(String path) {
        stopAudio(false);
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
            mMediaPlayer.setOnCompletionListener(mp -> stopAudio(false));
            mMediaPlayer.start();
            if (mAudioListener != null) {
                mAudioListener.getCurrentMediaPlayer(mMediaPlayer, 0, -1);
                mAudioListener.onMediaStart();
                mProgressHandler.post(mProgressReport);
            }
        } catch (Exception e) {
            Log.w(TAG, "no audio at " + path, e);
        }
    }

    public void stopAudio(boolean isPause) {
        if (mMediaPlayer != null) {
            mProgressHandler.removeCallbacks(mProgressReport);
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentAudioView = null;
            if (mAudioListener != null) {
                mAudioListener.onMediaStop();
            }
        }
    }

    /** The reader reads page after page only while read-through is on; it never is here. */
    public boolean isContinueReading() {
        return false;
    }

    public void stopContinueReadIfNeeded() {
    }

    public void playNextPageContinueRead() {
    }

    /** Turning a page stops what the last page played. */
    public void resetState() {
        stopAudio(false);
        mReader.stopFaceRecrodVideoIfNeeded(false);
    }

    public void showHelpDialog(HELP_TYPE type) {
        dismissCurrentDialog();
        mCurrentDialog = new AlertDialog.Builder(this).setMessage(R.string.reader_help)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** The guide pages 1..4 have no screens of their own; the help dialog stands for them. */
    public void intentTagToActivity(int tag) {
        Log.d(TAG, "guide " + tag);
    }

    public void dismissCurrentDialog() {
        if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
            mCurrentDialog.dismiss();
        }
        mCurrentDialog = null;
    }

    public void showToastDialog(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToastDialog(String text, long duration) {
        Toast.makeText(this, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** A short video of the front camera, recorded into the page's folder (path); stop gives the reader a face-record button. */
    public void showFaceRecordDialog(String path) {
        Camera camera = null;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++) {
                Camera.getCameraInfo(i, info);
                camera = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? Camera.open(i) : null;
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "no camera", e);
        }
        if (camera == null) {
            showToastDialog(getString(R.string.reader_no_recorder));
            return;
        }
        showRecordDialog(new File(path, System.currentTimeMillis() + ".mp4"), camera, 6);
    }

    /** Sound of the microphone, recorded into the resource folder (path); stop gives the reader an audio button. */
    public void showAudioCaptureDialog(String path) {
        showRecordDialog(new File(path, System.currentTimeMillis() + ".m4a"), null, 2);
    }

    /**
     * The record dialog: record starts the recorder (with the camera's video where there is one),
     * stop keeps the file as a button of the type, cancel drops it and adds nothing.
     */
    private void showRecordDialog(final File file, final Camera camera, final int type) {
        final MediaRecorder recorder = new MediaRecorder();
        final SurfaceView preview = camera == null ? null : new SurfaceView(this);
        final boolean[] kept = {false};
        dismissCurrentDialog();
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(type == 6 ? R.string.reader_add_face_record : R.string.reader_add_record)
                .setView(preview).setNeutralButton(R.string.reader_record_start, null)
                .setPositiveButton(R.string.reader_record_stop, (d, w) -> {
                    try {
                        recorder.stop();
                    } catch (RuntimeException e) {
                        Log.w(TAG, "no recording into " + file, e);
                        showToastDialog(getString(R.string.reader_no_recorder));
                        return;
                    }
                    kept[0] = true;
                    mReader.addCustomButton(mBookPath, file.getPath().substring(mBookPath.length()), type);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(d -> {
                    recorder.release();
                    if (camera != null) {
                        camera.release();
                    }
                    if (!kept[0]) {
                        file.delete();
                    }
                }).show();
        mCurrentDialog = dialog;
        final View stop = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        stop.setEnabled(false);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(v -> {
            try {
                if (camera != null) {
                    camera.unlock();
                    recorder.setCamera(camera);
                    recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                }
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                if (camera != null) {
                    recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                    recorder.setPreviewDisplay(preview.getHolder().getSurface());
                }
                recorder.setOutputFile(file.getPath());
                recorder.prepare();
                recorder.start();
                v.setEnabled(false);
                stop.setEnabled(true);
            } catch (Exception e) {
                Log.w(TAG, "no recording into " + file, e);
                showToastDialog(getString(R.string.reader_no_recorder));
                dialog.dismiss();
            }
        });
    }

    /** Asks before the reader deletes the added page it shows. */
    public void showAddPageDeleteDialog() {
        dismissCurrentDialog();
        mCurrentDialog = new AlertDialog.Builder(this).setMessage(R.string.reader_delete_page_ask)
                .setPositiveButton(android.R.string.ok, (d, w) -> mReader.responseDeleteAddPage()).setNegativeButton(android.R.string.cancel, null).show();
    }

    public IMAGE_ANIM_TYPE getImageAnimType() {
        return IMAGE_ANIM_TYPE.CHANGE_MARKER;
    }

    /** A picked marker picture where no cropper is there: scaled to the marker size. */
    public void clipImage(String path) {
        clipImageBySize(path);
    }

    /** An added page's picture is scaled down to the book's marker size. */
    public void clipImageBySize(String path) {
        Bitmap bitmap = ARUtil.getInstance().createChangedImage(path);
        Size size = XMLParse.getInstance().getMarkerSize();
        if (bitmap != null && bitmap.getWidth() > size.getWidth()) {
            int height = bitmap.getHeight() * size.getWidth() / bitmap.getWidth();
            ARUtil.getInstance().savePicture(path, Bitmap.createScaledBitmap(bitmap, size.getWidth(), height, true));
        }
    }

    /** The engine is asked for a screenshot; UnityLayer saves it once the engine has written it. */
    public void MsgTakeScreenshot(String path) {
        new File(path).getParentFile().mkdirs();
        mUnityLayer.takeScreenshot(path);
        UnityPlayer.UnitySendMessage("Game", "TakeScreenshot", path);
    }

    public void showCustomToast() {
        runOnUiThread(() -> Toast.makeText(this, R.string.save_photo_sdcard_succeed_message, Toast.LENGTH_SHORT).show());
    }

    /** Shares the last screenshot through the system's share sheet. */
    public void responseShareSDK(int shareType) {
        File photo = new File(MXRConstant.SCREEN_SHOT_PATH + mBookName + "/share.jpg");
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(photo));
        runOnUiThread(() -> startActivity(Intent.createChooser(send, null)));
    }

    public void setPanoramaPath(String path) {
        mPanoramaPath = path;
    }

    /** The engine shows the panorama of the scene action that asked for it. */
    public void goOnlineFragment() {
        UnityPlayer.UnitySendMessage("Game", "ShowPanorama", mPanoramaPath);
    }

    /** A model of the book opens in the model view, under the book's folder. */
    @Override
    public void showModel(Model3D model3D) {
        startActivity(new Intent(this, ModelViewActivity.class)
                .putExtra("modelPath", mBookPath + "/" + model3D.getID())
                .putExtra("bookName", mBookName)
                .putExtra(ModelViewActivity.CAPTION, model3D.getCaption()));
    }

    /** Video recording runs only on an ARMv7 device. */
    public boolean isARMv7CPU() {
        return java.util.Arrays.asList(android.os.Build.SUPPORTED_ABIS).contains("armeabi-v7a");
    }

    /** The camera reader's photo button: the engine takes a photo of the page. */
    public void responseTakePhoto(MXRConstant.UNITY_SHARE_TYPE type) {
        mUnityLayer.setTakeScreenshot(MXRConstant.SCREEN_SHOT_PATH + mBookName + "/" + System.currentTimeMillis() + ".jpg", 0, type);
    }

    private void showProgress(int text) {
        dismissCurrentDialog();
        mCurrentDialog = android.app.ProgressDialog.show(this, null, getString(text));
    }

    public void showVideoCreatingDialog() {
        showProgress(R.string.video_creating);
    }

    public void showModelLoadingDialog() {
        showProgress(R.string.model_loading);
    }

    public void updateAlbumView() {
        if (mOnLineReader != null) {
            mOnLineReader.updateAlbumView();
        }
    }

    public void stopOnLineTimer() {
        if (mOnLineReader != null) {
            mOnLineReader.stopOnLineTimer();
        }
    }

    public void MsgHideWaterMark() {
        UnityPlayer.UnitySendMessage("Game", "HideWaterMark", "");
    }

    /** The card reader tells the engine which card is read now. */
    public void MsgBaiKeBookOtherMarkerChanged(int index) {
        UnityPlayer.UnitySendMessage("Game", "BaiKeBookOtherMarkerChanged", String.valueOf(index));
    }

    public void playAudio(Audio audio) {
        playAudio(audio.getPath());
    }

    /** Before leaving a book with own scans the share button is pointed out once. */
    public void operaCustomShareAnim(View shareView) {
        hasShowShareText = true;
        shareView.animate().scaleX(1.3f).scaleY(1.3f).setDuration(300).withEndAction(() -> shareView.animate().scaleX(1).scaleY(1));
        showToastDialog(getString(R.string.share_before_leave));
    }

    /** Asks before leaving a book of many cards. */
    public void showBaikeBackCtrlViewDialog() {
        dismissCurrentDialog();
        mCurrentDialog = new AlertDialog.Builder(this).setMessage(R.string.leave_cards)
                .setPositiveButton(android.R.string.ok, (d, w) -> finish()).setNegativeButton(android.R.string.cancel, null).show();
    }

    /** A card picked in the choose dialog becomes the camera reader's current card. */
    public void clickDefaultButton3D(int markerIndex) {
        if (mOnLineReader != null) {
            mOnLineReader.setPageNavByMarkerIndex(markerIndex);
        }
    }
}
