/*
 * Shows a 3D model inside an embedded UnityLayer, driven by intent extras for the model path, file
 * type, book name, model type and caption. onCreate shows a loading dialog, builds the views,
 * registers an accelerometer listener, adds the Unity view and marks the reading state before
 * sending the model path and type to the scene object "Game". The public Msg methods push data to
 * that object with UnitySendMessage, answer queries from fields such as mZvertical and
 * mIsIntelCPU, or post dialog and view changes with runOnUiThread. All dialogs share the single
 * slot mCurrentDialog, which each dismiss empties.
 */
package com.syviria.oldapp.dreambook.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.constant.MXRConstant;
import com.syviria.oldapp.dreambook.util.ARUtil;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.view.dialog.ARDialog;
import com.syviria.oldapp.dreambook.view.dialog.ModelLoadingDialog;
import com.syviria.oldapp.dreambook.view.widget.UnityLayer;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import java.util.Timer;

public class ModelViewActivity extends Activity implements View.OnClickListener {
	private String mModelPath;
	private String mBookName;
	private ViewGroup mContentView;
	private ImageView mBackView;
	private Dialog mCurrentDialog;
	/**
	 * Replaced in onCreate by the "modelFileType" extra, which defaults to 0 when the extra is
	 * absent; it stays 1 only if there is no intent.
	 */
	private int mModelFileType = 1;
	private int mCurrentViewIndex = 0;
	private int mMultiViewCount = 0;
	/**
	 * Time of the last accepted back click, used for the 800 ms debounce in onClick.
	 */
	private long mClickTime = 0;
	/**
	 * Intent extra keys read in onCreate for mModelType and mCaption.
	 */
	public static final String MODELTYPE = "modeltype";
	public static final String CAPTION = "caption";
	private boolean mIsUnityCallSucceed = false;
	/**
	 * Latest accelerometer z reading in m/s². It holds 2.0 until the first sensor event arrives.
	 */
	private double mZvertical = 2.0;
	private final double mGravity = -9.80665;
	private Timer mNavTimer;
	private String mModelType = "";
	private String mCaption = "";
	private boolean mIsIntelCPU = false;
	// AR
	private UnityLayer mUnityPlayer;
	private SensorManager mSensorManager;
	private boolean mSuperColorEgg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_model_view_layout);
		MethodUtil mu = MethodUtil.getInstance();
		mu.removeWatermark(this, null, true);
		Intent intent = getIntent();
		if (intent != null) {
			mModelPath = intent.getStringExtra("modelPath");
			// getStringExtra returns null for absent keys, so mModelPath, mBookName, mModelType
			// and mCaption may be null after this block.
			mModelFileType = intent.getIntExtra("modelFileType", 0);
			mBookName = intent.getStringExtra("bookName");
			mModelType = intent.getStringExtra(MODELTYPE);
			mCaption = intent.getStringExtra(CAPTION);
		}
		// Read once here; MsgNeedCloseAntiAliasing later returns this stored value.
		mIsIntelCPU = ARUtil.getInstance().isIntelCpu();
		showLoadingDialog();
		initView();
		initUserAcceleration();
		initARView();
		ARUtil.getInstance().saveIsReading(this, true);
		// The model path and type are sent last, after the player view has been created and added.
		MsgShow4DModelDetailEventNew();
	}

	private void initView() {
		mContentView = (ViewGroup) findViewById(R.id.fl_content_view);
		mBackView = (ImageView) findViewById(R.id.iv_back);
		mBackView.setOnClickListener(this);
		if (!TextUtils.isEmpty(mBookName)) {
			TextView titleNameView = (TextView) findViewById(R.id.tv_book_name);
			titleNameView.setText(mBookName);
		}
	}

	/**
	 * Needs initView to have run first, because it adds the player view to mContentView.
	 * Fullscreen is applied when the "hide_status_bar" setting is true or missing, and "gles_mode"
	 * falls back to 1.
	 */
	private void initARView() {
		mUnityPlayer = new UnityLayer(this);

		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true)) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
		mUnityPlayer.init(glesMode, false);
		final View playerView = mUnityPlayer.getView();
		mContentView.addView(playerView);
		playerView.requestFocus();
		mUnityPlayer.windowFocusChanged(true);
	}

	private void initUserAcceleration() {
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// listen to the accelerometer
		mSensorManager.registerListener(mAccelerometerListener,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	final SensorEventListener mAccelerometerListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// values[2] is acceleration along the device z axis, including gravity;
				// MsgGetUserAcceleration reads it.
				float z = event.values[2];
				mZvertical = z;
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

	};

	@Override
	protected void onResume() {
		mSensorManager.registerListener(mAccelerometerListener,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		if (mUnityPlayer != null) {
			mUnityPlayer.resume();
		}
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Unregistering here stops readings while paused; onResume registers the listener again.
		mSensorManager.unregisterListener(mAccelerometerListener);
		if (mUnityPlayer != null) {
			mUnityPlayer.pause();
		}
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissCurrentDialog();
		// Pairs with saveIsReading(true) in onCreate, so the flag is cleared when the screen is
		// destroyed.
		ARUtil.getInstance().saveIsReading(this, false);
		if (mUnityPlayer != null) {
			mUnityPlayer.quit();
		}
	}

	private void showModelLoadingDialog() {
		dismissCurrentDialog();
		mCurrentDialog = new ModelLoadingDialog(this);
		mCurrentDialog.show();
	}

	@SuppressLint("InflateParams")
	public void showLoadingDialog() {
		if (mCurrentDialog == null) {
			mCurrentDialog = new ARDialog(this);
			LayoutInflater inflate = LayoutInflater.from(this);
			View fragmentView = inflate.inflate(
					R.layout.dialog_book_loading_layout, null);
			View loadingView = fragmentView.findViewById(R.id.iv_loading);
			// Starts the loading animation on the iv_loading view inside the dialog layout.
			ARUtil.getInstance().startAnimDrawable(loadingView);
			mCurrentDialog.setContentView(fragmentView);
		} else {
			if (mCurrentDialog.isShowing()) {
				return;
			}
		}
		mCurrentDialog.setCancelable(false);
		mCurrentDialog.setCanceledOnTouchOutside(false);
		mCurrentDialog.show();
	}

	private void dismissCurrentDialog() {
		if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
			mCurrentDialog.dismiss();
		}
		mCurrentDialog = null;
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		if (System.currentTimeMillis() - mClickTime < 800) {
			return;
		}
		mClickTime = System.currentTimeMillis();
		if (v.getId() == R.id.iv_back) {
			// DestroyFourDModel is sent first. dismissCurrentDialog empties the slot, so
			// showLoadingDialog builds a new loading dialog instead of returning early, and it
			// stays up while the activity finishes.
			MsgDestroy4DModel();
			dismissCurrentDialog();
			showLoadingDialog();
			finish();
		}
	}

	private void addMultiViewIndex() {
		if (mMultiViewCount > 0) {
			mCurrentViewIndex = mCurrentViewIndex % mMultiViewCount;
		}

	}

	public void MsgShowTrainMarkerLoading() {

	}

	public void MsgGoToActiveView() {

	}

	/**
	 * Returns COMMON_PATH only when mModelType is "1" or "0" and mModelPath lies outside
	 * APP_ROOT_PATH; otherwise it returns an empty string. For example, type "1" with a path
	 * outside the root gives COMMON_PATH. mModelPath must be non-null for those two types, because
	 * startsWith is called on it.
	 */
	public String MsgGetCommonPath() {
		if (("1".equals(mModelType) || "0".equals(mModelType))
				&& !mModelPath.startsWith(MXRConstant.APP_ROOT_PATH)) {
			return MXRConstant.COMMON_PATH;
		}
		return "";
	}

	/**
	 * Sends three messages in order: the caption, the template string, and mModelFileType as text.
	 */
	public void MsgShow4DCourseWareTemplates(String strMsg) {
		UnityPlayer.UnitySendMessage("Game", "GetCWTitleName", mCaption);
		UnityPlayer.UnitySendMessage("Game", "Show4DCourseWareTemplates",
				strMsg);
		UnityPlayer.UnitySendMessage("Game",
				"ShowPreviewFourDModelDetailEventType",
				String.valueOf(mModelFileType));
	}

	/**
	 * Same sequence as MsgShow4DCourseWareTemplates, with ShowNewEggsTemplates carrying the JSON
	 * string.
	 */
	public void MsgShowNewEggsTemplates(String cwjsonstring) {
		UnityPlayer.UnitySendMessage("Game", "GetCWTitleName", mCaption);
		UnityPlayer.UnitySendMessage("Game", "ShowNewEggsTemplates",
				cwjsonstring);
		UnityPlayer.UnitySendMessage("Game",
				"ShowPreviewFourDModelDetailEventType",
				String.valueOf(mModelFileType));
	}

	/**
	 * Each Msg…Remove…View method clears whichever dialog the slot holds, on the UI thread, so any
	 * one of them closes a loading dialog of either kind.
	 */
	public void MsgRemoveTrainMarkerLoading() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dismissCurrentDialog();
			}
		});
	}

	/**
	 * Tells the scene which model to show: first the path, then the file type as a decimal string.
	 */
	public void MsgShow4DModelDetailEventNew() {
		UnityPlayer
				.UnitySendMessage("Game", "ShowQrCodeScanningPreviewModel",
						mModelPath);
		UnityPlayer.UnitySendMessage("Game",
				"ShowQrCodeScanningPreviewModelType",
				String.valueOf(mModelFileType));
	}

	public void MsgRemoveScanView() {

	}

	public void MsgShowOperatinView(boolean isLongVersion) {

	}

	public void MsgShowScanView() {

	}

	public void MsgUnityHideGroudHide() {

	}

	/**
	 * true when ARUtil reported an Intel CPU at creation.
	 */
	public boolean MsgNeedCloseAntiAliasing() {
		return mIsIntelCPU;
	}

	public void MsgBtnClick(int phoneid, String name, String vals, float px,
			float py) {

	}

	public void MsgSetCurMarkerIndex(int index) {

	}

	public void MsgActiveResetButton() {

	}

	/**
	 * Divides z by minus standard gravity. A device lying face up reads about 9.81, giving about
	 * -1.0, and face down gives about 1.0. Before any sensor event, the initial 2.0 gives about
	 * -0.204.
	 */
	public double MsgGetUserAcceleration() {
		return (mZvertical) / (-9.80665);
	}

	public boolean MsgIsSuperColorEggs() {
		return mSuperColorEgg;
	}

	public void MsgResetDrawBookWhenClickButton() {

	}

	public void MsgStopAllAudio() {

	}

	public void MsgEnableTrackWhenGame() {

	}

	public void MsgIsNewCwScreenShotMode(boolean isCommonModelType) {
		Log.i("Test", "isCommonModelType:" + isCommonModelType);
	}

	public void MsgClickScreenEvent() {

	}

	public void MsgClickBackBtnWhenCustomBooksMode() {
		finish();
	}

	public void MsgShowToOffLineView() {

	}

	public void MsgSetJumpToOffineBtnVisible(boolean value) {

	}

	public int MsgIfActiveThisBook() {
		return 0;

	}

	/**
	 * View.GONE hides the back button and also removes its layout space; the change is posted to
	 * the UI thread.
	 */
	public void MsgSetHeadFooterVisibility(final boolean isVisible) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mBackView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			}
		});
	}

	public void MsgRemoveGameLoadingView() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dismissCurrentDialog();
			}
		});
	}

	/**
	 * Replaces any current dialog with a ModelLoadingDialog, on the UI thread.
	 */
	public void MsgShowModelLoadingView() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				showModelLoadingDialog();
			}
		});
	}

	public void MsgRemoveModelLoadingView() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dismissCurrentDialog();
			}
		});
	}

	public void MsgModelColliderTouchEvent(String prefabName, String posName) {
		if (TextUtils.isEmpty(prefabName) || TextUtils.isEmpty(posName)) {
			return;
		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

			}
		});
	}

	public void MsgRemoveCWModelLoadingView() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dismissCurrentDialog();
			}
		});
	}

	/**
	 * Sends DestroyFourDModel to "Game" with an empty payload; onClick calls it before finishing.
	 */
	public void MsgDestroy4DModel() {
		UnityPlayer.UnitySendMessage("Game", "DestroyFourDModel", "");
	}
}
