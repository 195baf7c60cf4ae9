/*
 * Lets a user who signs in through a third-party account choose an avatar and nickname before the
 * login finishes. The account fields arrive as intent extras. The avatar comes from the camera or
 * the gallery, may pass through a system crop activity (request code 3), is previewed in headView,
 * and its file path is kept in mIconPath. Tapping complete posts an encrypted body to the login
 * endpoint. On success the decrypted response goes back to the caller with result code
 * AVATARNICKNAME. Back returns the same code with no intent, so the caller can tell the two apart
 * by whether extras are present.
 */
package com.syviria.oldapp.dreambook.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.constant.MXRConstant;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.model.ResponseHeader;
import com.syviria.oldapp.dreambook.util.ARUtil;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.DataStatistics;
import com.syviria.oldapp.dreambook.util.MXRDebug;
import com.syviria.oldapp.dreambook.util.MaterialDialogUtil;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.util.StringKit;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.server.ConnectServerFacade;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;
import com.syviria.oldapp.dreambook.view.widget.RoundedImageView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONObject;

public class AvatarNickNameActivity extends AppCompatActivity implements View.OnClickListener {
    private RoundedImageView headView;
    private EditText nickName;
    private TextView complete;
    private ImageView mBackView;
    private MaterialProgressBar loginProgressBar;
    public static final int AVATARNICKNAME = 14;
    String unionid;
    String userToken;
    String sex;
    int loginType;
    /**
     * Full-size camera output is written here through EXTRA_OUTPUT, and its path becomes
     * mIconPath.
     */
    private File mCurrentPhotoFile; // The File of Camera
    /**
     * Set by startPhotoZoomNew before the crop activity starts, and read in the crop result branch
     * when no inline bitmap comes back.
     */
    Uri uritempFile;
    //拍照
    private final int REQUEST_CODE_FOR_CAMERA = 1;
    //相册选图
    private final int REQUEST_CODE_FOR_GALLERY = 2;
    /**
     * Path sent as "icon" at login; if no picture was picked it is still null when the request
     * body is built.
     */
    private String mIconPath;
    /**
     * Set only by showToastDialog; dismissToastDialog closes it before server errors are shown.
     */
    private Dialog mToastDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_and_nickname);
        initView();
        initData();
    }

    private void initData() {
        mCurrentPhotoFile = new File(MXRConstant.PHOTO_TAKE_NAME);

        Intent intent = getIntent();
        String nickNameString = intent.getStringExtra("nickname");
        nickName.setText(nickNameString);
        unionid = intent.getStringExtra("unionid");
        userToken = intent.getStringExtra("userToken");
        sex = intent.getStringExtra("sex");
        // Defaults to 0, which getBody maps to "QQ" like any value other than 2 or 5.
        loginType = intent.getIntExtra("loginType", 0);
    }

    private void initView() {
        mBackView = (ImageView) findViewById(R.id.btn_back_login_register);
        headView = (RoundedImageView) findViewById(R.id.iv_head);
        nickName = (EditText) findViewById(R.id.et_nick_name);
        complete = (TextView) findViewById(R.id.tv_complete);
        loginProgressBar = (MaterialProgressBar) findViewById(R.id.login_progressBar);
        mBackView.setOnClickListener(this);
        headView.setOnClickListener(this);
        complete.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        setResult(AVATARNICKNAME);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back_login_register) {
            onBackPressed();
        } else if (id == R.id.iv_head) {
            showPhotoDialog(AVATAR_TYPE, "");
        } else if (id == R.id.tv_complete) {
            // The progress bar is shown before the network check; the no-network branch and both
            // response callbacks each hide it again.
            loginProgressBar.setVisibility(View.VISIBLE);
            String nick = nickName.getText().toString().trim();
            loginOtherWay(loginType, unionid, userToken, nick, sex, mIconPath);
        }
    }

    private void loginOtherWay(final int loginType, final String unionid, final String userToken, final String nickName, final String sex, final String icon) {
        // A null result is treated as no connection: no request is sent, and only a message is
        // shown.
        if (ConnectServerFacade.getInstance().checkNetwork(this) == null) {
            loginProgressBar.setVisibility(View.GONE);
            showToastDialog(getString(R.string.network_error));
            return;
        }
        // The JSON body argument is null because the real payload is produced by the getBody
        // override below.
        MxrRequest loginRequest = new MxrRequest(Request.Method.POST, URLS.USER_URL
                + "/login/tpos", null, new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {
                loginProgressBar.setVisibility(View.GONE);
                if (ResponseHelper.isErrorResponse(response)) {
                    try {
                        ResponseHeader responseHeader = ResponseHelper.getResponseHeader(response);
                        dismissToastDialog();
                        // These two server codes show the local nickname message, and any other
                        // error shows the server's own text; in every error case the activity
                        // stays open.
                        if (responseHeader.getErrCode() == 208012 || responseHeader.getErrCode() == 208010) {
                            MethodUtil.getInstance().showToast(AvatarNickNameActivity.this, getResources().getString(R.string.nickname_disable));
                        } else {
                            MethodUtil.getInstance().showToast(AvatarNickNameActivity.this, responseHeader.getErrMsg());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // 解密
                String body = Cryption.decryption(response.optString("Body"));
                Log.d("loginOtherWay", "login response received");
                // The caller gets the login type, the decrypted body and the avatar path, so it
                // can finish the login itself.
                Intent intent = new Intent();
                intent.putExtra("loginType", loginType);
                intent.putExtra("body", body);
                intent.putExtra("mIconPath", mIconPath);
                setResult(AVATARNICKNAME, intent);
                finish();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loginProgressBar.setVisibility(View.GONE);
                try {
                    MXRDebug.print("error");
                    dismissToastDialog();
                    // The generic network toast appears only when timeOutError returns false.
                    if (!MxrRequest.timeOutError(AvatarNickNameActivity.this, error)) {
                        MethodUtil.getInstance().showToast(AvatarNickNameActivity.this, getString(R.string.network_errors));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }) {
            @Override
            public byte[] getBody() {
                // Maps the login type to a source tag: 2 gives "WB", 5 gives "WX", and every other
                // value, including the default 0, gives "QQ".
                String source = "QQ";
                if (loginType == 2) {
                    source = "WB";
                } else if (loginType == 5) {
                    source = "WX";
                }
                Map<String, Object> params = new HashMap<>();
                // An empty unionid leaves the "unionId" key out of the body instead of sending an
                // empty value.
                if (StringKit.isNotEmpty(unionid)) {
                    params.put("unionId", unionid);
                }
                params.put("userToken", userToken);
                params.put("source", source);
                // This nickName is the trimmed text passed into loginOtherWay, not the EditText
                // field.
                params.put("nickName", nickName);
                // For example, "m" is sent as "1", while "f" or a null value is sent as "0".
                params.put("sex", convertIntoInt(sex));
                params.put("icon",icon);
                return encryptionBody(params);
            }
        };
        VolleyManager.getInstance().addRequest(loginRequest);
    }

    // "m" (male) maps to "1", anything else to "0"
    private String convertIntoInt(String sex) {
        if (!TextUtils.isEmpty(sex) && sex.equals("m")){
            return "1";
        }
        return "0";
    }

    public void showToastDialog(String value) {
        // An empty message shows nothing and leaves mToastDialog pointing at any earlier dialog.
        if (!TextUtils.isEmpty(value)) {
            mToastDialog = MethodUtil.
                    getInstance().showToast(this, value);
        }

    }

    public void dismissToastDialog() {
        if (mToastDialog != null && mToastDialog.isShowing()) {
            mToastDialog.dismiss();
        }
    }

    private static final String AVATAR_TYPE = "AvatarType";

    private void showPhotoDialog(final String type, String origin) {
        // Item order matters: position 0 opens the camera and position 1 opens the gallery in
        // onSelection.
        String[] items = new String[2];
        items[0] = getResources().getString(R.string.camera_get);
        items[1] = getResources().getString(R.string.gallery_get);
        MaterialDialog.Builder dialogBuilder = MaterialDialogUtil
                .getDialogCtrlView(this).getBuilder()
                .cancelable(true).canceledOnTouchOutside(true)
                .items(items);
        dialogBuilder.itemsCallback(new MaterialDialog.ListCallback() {

            @Override
            public void onSelection(MaterialDialog dialog, View itemView,
                                    int position, CharSequence text) {
                if (position == 0) {
                    try {
                        // If no camera app is present, the error is only logged and the avatar
                        // stays unchanged.
                        Intent intentFromCapture = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(mCurrentPhotoFile));
                        startActivityForResult(intentFromCapture,
                                REQUEST_CODE_FOR_CAMERA);
                    } catch (ActivityNotFoundException e) {
                        Log.e("DreamBook",
                                "IMAGE_CAPTURE ActivityNotFoundException error");
                    }
                } else if (position == 1) {
                    try {
                        // Single selection without a camera tile; the chosen path comes back in
                        // the "select_result" list.
                        MultiImageSelector.create().showCamera(false).single()
                                .origin(new ArrayList<String>())
                                .start(AvatarNickNameActivity.this, REQUEST_CODE_FOR_GALLERY);
                    } catch (ActivityNotFoundException e) {
                        Log.e("DreamBook",
                                "Intent.ACTION_GET_CONTENT ActivityNotFoundException error");
                    }

                }
            }
        }).show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results fall straight through to super.onActivityResult.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FOR_CAMERA:
                    DataStatistics.getInstance(this).changeUserHeadImage();
                    // mIconPath keeps the full uncropped photo; cropping only changes the preview.
                    mIconPath = mCurrentPhotoFile.getAbsolutePath();
                    // try to crop the photo; show the returned thumbnail if cropping is unavailable
                    if (!startPhotoZoomNew(this, Uri.fromFile(mCurrentPhotoFile))
                            && data != null) {
                        Bitmap bitmap = data.getParcelableExtra("data");
                        if (bitmap != null) {
                            headView.setImageBitmap(bitmap);
                        }
                    }
                    break;

                case REQUEST_CODE_FOR_GALLERY:
                    DataStatistics.getInstance(this).changeUserHeadImage();
                    if (data != null) {
                        ArrayList<String> result = data.getStringArrayListExtra("select_result");
                        if (null != result && result.size() != 0) {
                            String path = result.get(0);
                            mIconPath = path;
                            // A crop is tried first. The direct preview is used only if that fails
                            // and the path is an existing jpg or png file.
                            if (!startPhotoZoomNew(this, Uri.fromFile(new File(path)))
                                    && !TextUtils.isEmpty(path)
                                    && (path.endsWith("jpg") || path.endsWith("png"))
                                    && new File(path).exists()) {
                                Bitmap bitmap = ARUtil.getInstance().createChangedImage(path);

                                if (bitmap != null) {
                                    int rotate = ARUtil.getInstance().getImageOrientation(path);
                                    // The decoded bitmap is rotated by the orientation ARUtil
                                    // reads from the file; for example, 90 rotates it 90 degrees,
                                    // and values other than 90, 180 and 270 leave it as is.
                                    switch (rotate) {
                                        case 90:
                                            bitmap = ARUtil.getInstance().rotate(bitmap, 90);
                                            break;
                                        case 180:
                                            bitmap = ARUtil.getInstance().rotate(bitmap, 180);
                                            break;
                                        case 270:
                                            bitmap = ARUtil.getInstance().rotate(bitmap, 270);
                                            break;
                                    }
                                }
                                headView.setImageBitmap(bitmap);

                            }
                        } else {
                            Toast.makeText(this, getString(R.string.resource_path_not_found), Toast.LENGTH_SHORT).show();
                            // An empty selection returns before super.onActivityResult is called.
                            return;
                        }

                    }
                    break;
                // The crop result prefers the inline "data" bitmap and otherwise decodes the file
                // at uritempFile. Any decode failure is swallowed and the preview stays as it was;
                // mIconPath is not updated here.
                case 3:// 取得裁剪后的图片
                    if (data != null) {
                        Bitmap bitmap = data.getParcelableExtra("data");
                        if (bitmap != null) {
                            headView.setImageBitmap(bitmap);
                        } else {
                            try {
                                InputStream in = getContentResolver()
                                        .openInputStream(uritempFile);
                                try {
                                    bitmap = BitmapFactory.decodeStream(in);
                                } finally {
                                    if (in != null) {
                                        in.close();
                                    }
                                }
                            } catch (Exception e) {

                            }

                            if (bitmap != null) {
                                headView.setImageBitmap(bitmap);
                            }
                        }
                    }

                    break;
            }
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true only when the crop activity was started, in which case the result arrives with
     * request code 3. It returns false for a null uri or when no activity handles the crop action,
     * and the callers then preview the image themselves.
     */
    public boolean startPhotoZoomNew(Activity activity, Uri uri) {
        if (uri == null) {
            return false;
        }
        boolean success = true;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Requests a square 1:1 crop scaled to 300 by 300 pixels and saved as JPEG.
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // Stored in the field before launching so the result branch knows where to read the
        // cropped file.
        uritempFile = Uri.parse("file:///"
                + Environment.getExternalStorageDirectory().getPath()
                + "/small.jpg");
        intent.putExtra("output", uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        try {
            activity.startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException e) {
            success = false;
        }
        return success;
    }
}
