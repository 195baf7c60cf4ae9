package com.syviria.oldapp.dreambook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.constant.MXRConstant;
import com.syviria.oldapp.dreambook.model.ARInterface;
import com.syviria.oldapp.dreambook.model.Button3D;
import com.syviria.oldapp.dreambook.model.Marker;
import com.syviria.oldapp.dreambook.model.Model3D;
import com.syviria.oldapp.dreambook.util.XMLParse;
import com.syviria.oldapp.dreambook.view.widget.UnityLayer;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The AR reader's host: the downloaded book (extra "guid"; its folder under APP_ROOT_PATH), its
 * markers from book.xml, and the engine layer. A book without a readable book.xml is not opened.
 */
public abstract class BaseARActivity extends FragmentActivity implements ARInterface {
    protected String mBookGuid;
    protected String mBookName;
    protected String mBookPath;
    protected UnityLayer mUnityLayer;
    protected String mPanoramaPath;
    protected final List<Marker> mMarkers = new ArrayList<>();
    protected final List<Button3D> mButton3Ds = new ArrayList<>();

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
        mUnityLayer = new UnityLayer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mUnityLayer != null) {
            mUnityLayer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mUnityLayer != null) {
            mUnityLayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mUnityLayer != null) {
            mUnityLayer.quit();
        }
        super.onDestroy();
    }

    public String getBookGuid() {
        return mBookGuid;
    }

    public String getBookName() {
        return mBookName;
    }

    public String getBookPath() {
        return mBookPath;
    }

    public Marker getMarkerByMarkerId(String markerId) {
        for (Marker marker : mMarkers) {
            if (marker.getMarkerID().equals(markerId)) {
                return marker;
            }
        }
        return null;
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

    /** A button of a page's tracked event joins the page's buttons. */
    @Override
    public void addView(Button3D button3D) {
        mButton3Ds.add(button3D);
    }

    /** A model of the book opens in the model view, under the book's folder. */
    @Override
    public void showModel(Model3D model3D) {
        startActivity(new Intent(this, ModelViewActivity.class)
                .putExtra("modelPath", mBookPath + "/" + model3D.getID())
                .putExtra("bookName", mBookName)
                .putExtra(ModelViewActivity.CAPTION, model3D.getCaption()));
    }
}
