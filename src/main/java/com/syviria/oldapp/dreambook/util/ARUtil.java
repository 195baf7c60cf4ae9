package com.syviria.oldapp.dreambook.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import android.support.v4.content.FileProvider;

import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.model.InitAPKInterface;

import com.syviria.oldapp.dreambook.util.server.ServerAddress;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import net.tsz.afinal.http.HttpHandler;

/**
 * The app's shared helpers: the calls to the old .asmx services (plain HTTP: the arguments go as
 * form fields arg0, arg1, ..., the answer is JSON that holds the result under its name) and the
 * book-city template settings.
 */
public class ARUtil {
    private static final String TAG = "ARUtil";
    private static final String PREFS = "ar_util";
    private static ARUtil sInstance;

    public static synchronized ARUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ARUtil();
        }
        return sInstance;
    }

    /** The arguments as the services take them: each encrypted, Base64 on one line. */
    public String[] getArgsValue(String[] datas) {
        String[] values = new String[datas.length];
        for (int i = 0; i < datas.length; i++) {
            values[i] = Cryption.encryptionToStr(datas[i] == null ? "" : datas[i], true);
        }
        return values;
    }

    /** Calls a method of an .asmx service; its result, or null where the call failed. */
    public String connServer(String url, String method, String[] args, String resultName) {
        return connServer4(url, method, args, resultName, 1);
    }

    public String connServer2(String url, String method, String[] args, String resultName) {
        return connServer4(url, method, args, resultName, 1);
    }

    public String connServer3(String url, String method, String[] args, String resultName) {
        return connServer4(url, method, args, resultName, 1);
    }

    /** As connServer, tried up to the given number of times. */
    public String connServer4(String url, String method, String[] args, String resultName, int tries) {
        for (int i = 0; i < tries; i++) {
            String answer = request("POST", url + "/" + method, formOf(args));
            if (answer != null) {
                try {
                    return new JSONObject(answer).optString(resultName, null);
                } catch (Exception e) {
                    Log.w(TAG, method, e);
                }
            }
        }
        return null;
    }

    /** A GET of base/path with the arguments as query; the whole answer, or null. */
    public String connServerGet(String baseUrl, String path, String[] args, String resultName, int tries) {
        for (int i = 0; i < tries; i++) {
            String answer = request("GET", baseUrl + "/" + path + "?" + formOf(args), null);
            if (answer != null) {
                return answer;
            }
        }
        return null;
    }

    private static String formOf(String[] args) {
        StringBuilder form = new StringBuilder();
        try {
            for (int i = 0; i < args.length; i++) {
                form.append(i > 0 ? "&" : "").append("arg").append(i).append('=')
                        .append(URLEncoder.encode(args[i], "UTF-8"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return form.toString();
    }

    private static String request(String method, String url, String form) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ServerAddress.url(url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method);
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            Log.w(TAG, url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The book-city template on show: 1 is the class home, any other a press's page. */
    public int getTempId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("tempId", 1);
    }

    public void setTempId(Context context, int tempId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("tempId", tempId).apply();
    }

    public void setClickHomeBtn(Context context, boolean clicked) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("clickHomeBtn", clicked).apply();
    }

    public void setPublishID(Context context, String publishId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("publishId", publishId).apply();
    }

    /** The suffix that makes a file's address change with its date: "?t=<digits of the date>", "" without one. */
    public String getDateString(String createDate) {
        String digits = createDate == null ? "" : createDate.replaceAll("\\D", "");
        return digits.isEmpty() ? "" : "?t=" + digits;
    }

    /** Whether the bookshelf's guide to the purchase history was shown. */
    public boolean getHasShowGuideBuyHistory(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("guideBuyHistory", false);
    }

    public void setHasShowGuideBuyHistory(Context context, boolean shown) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("guideBuyHistory", shown).apply();
    }

    /** Where the update's APK is downloaded to. */
    public static File apkFile() {
        return new File(MainApplication.getApplication().getCacheDir(), "update.apk");
    }

    /**
     * Downloads the APK in the background into apkFile(), going on from a part an earlier,
     * stopped download left, and starts the system installer when it is whole. The listener hears
     * progress, the end and failures on the main thread; a stopped download tells it nothing more.
     */
    public HttpHandler<File> downloadAPK(final String url, final InitAPKInterface listener) {
        final HttpHandler<File> handler = new HttpHandler<>();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean done = download(url, handler, listener, main);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (handler.isStop()) {
                            Log.i(TAG, "download stopped");
                        } else if (done) {
                            installApk();
                            listener.downloadFinished();
                        } else {
                            listener.downloadFailed();
                        }
                    }
                });
            }
        }).start();
        return handler;
    }

    /** Hands the downloaded APK to the system installer. */
    private static void installApk() {
        Context context = MainApplication.getApplication();
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".update", apkFile()),
                        "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private static boolean download(String url, final HttpHandler<File> handler, final InitAPKInterface listener,
                                    Handler main) {
        File file = apkFile();
        HttpURLConnection connection = null;
        try {
            // A whole APK is an earlier update's, not a part to go on from; a part parses as no package.
            if (file.exists() && MainApplication.getApplication().getPackageManager()
                    .getPackageArchiveInfo(file.getPath(), 0) != null) {
                file.delete();
            }
            long have = file.length();
            connection = (HttpURLConnection) new URL(ServerAddress.url(url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Range", "bytes=" + have + "-");
            int code = connection.getResponseCode();
            if (code == 416) {
                return true;
            }
            boolean resume = code == HttpURLConnection.HTTP_PARTIAL;
            if (!resume && code != HttpURLConnection.HTTP_OK) {
                return false;
            }
            final long total = (resume ? have : 0) + connection.getContentLength();
            long position = resume ? have : 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, resume)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0 && !handler.isStop(); ) {
                    out.write(buffer, 0, n);
                    position += n;
                    final long now = position;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!handler.isStop()) {
                                listener.updateProgressBar(total, now);
                            }
                        }
                    });
                }
            }
            return !handler.isStop();
        } catch (Exception e) {
            Log.w(TAG, url, e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Starts the frame animation the image view shows, where it shows one. */
    public void startAnimDrawable(android.widget.ImageView imageView) {
        if (imageView.getDrawable() instanceof android.graphics.drawable.AnimationDrawable) {
            ((android.graphics.drawable.AnimationDrawable) imageView.getDrawable()).start();
        }
    }

    /** The height of the status bar in pixels, 0 where the system names none. */
    public int getStatusBarHeight(android.app.Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public void startAnimDrawable(android.view.View view) {
        if (view instanceof android.widget.ImageView) {
            startAnimDrawable((android.widget.ImageView) view);
        }
    }

    public void stopAnimDrawable(android.view.View view) {
        if (view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() instanceof android.graphics.drawable.AnimationDrawable) {
            ((android.graphics.drawable.AnimationDrawable) ((android.widget.ImageView) view).getDrawable()).stop();
        }
    }

    /**
     * Plays a prepared player from the range's start (ms) where the range lies in the track (an end
     * of -1 is the track's end); false, leaving it stopped, otherwise. type names the caller (1 =
     * read-through).
     */
    public boolean canMediaPlay(Context context, float startTime, float endTime, int duration,
            android.media.MediaPlayer player, int type) {
        if (startTime >= duration || (endTime != -1 && endTime <= startTime)) {
            return false;
        }
        player.seekTo((int) startTime);
        player.start();
        return true;
    }

    /** True on an x86 (Intel) device, where the AR engine turns anti-aliasing off. */
    public boolean isIntelCpu() {
        return android.os.Build.SUPPORTED_ABIS.length > 0 && android.os.Build.SUPPORTED_ABIS[0].startsWith("x86");
    }

    /** Whether a book is open in a reader now. */
    public void saveIsReading(Context context, boolean reading) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("is_reading", reading).apply();
    }

    public void savePicture(String path, android.graphics.Bitmap bitmap) {
        savePicture(path, bitmap, 100);
    }

    /** Writes the bitmap as a JPEG of this quality, making its folder. */
    public void savePicture(String path, android.graphics.Bitmap bitmap, int quality) {
        java.io.File file = new java.io.File(path);
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, quality, out);
        } catch (java.io.IOException e) {
            Log.e(TAG, "savePicture " + path, e);
        }
    }

    /** A new photo's path in the device's camera folder. */
    public String getImagePathName() {
        return android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM)
                + "/Camera/IMG_" + System.currentTimeMillis() + ".jpg";
    }

    /** The folder of a book's own buttons (ugcConfig.json), ending with "/". */
    public String getCustomBtnJsonPath(String bookPath) {
        return bookPath + "/customBtn/";
    }

    /** The folder of a book's own pages' marker JSON, ending with "/". */
    public String getCustomMarkerJsonPath(String bookPath) {
        return bookPath + "/customMarker/";
    }

    /** The file listing a book's own pages. */
    public String getCustomMarkerConfigPath(String bookPath) {
        return getCustomMarkerJsonPath(bookPath) + "customMarkerConfig.json";
    }

    /** Whether a help page of the reader has not been shown yet. */
    public boolean canShowHelp(Context context, com.syviria.oldapp.dreambook.constant.MXRConstant.HELP_TYPE type) {
        return !context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("help_" + type.name(), false);
    }

    /** Remembers that a help page of the reader was shown. */
    public void saveSharedPreferences(Context context, com.syviria.oldapp.dreambook.constant.MXRConstant.HELP_TYPE type) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("help_" + type.name(), true).apply();
    }

    /** The reader's hint balloons: share, add own content, feedback. */
    public java.util.List<String> getBalloonData(Context context) {
        return java.util.Arrays.asList(context.getResources().getStringArray(com.syviria.oldapp.dreambook.R.array.reader_balloons));
    }

    /** A page image for a thumbnail: decoded at a quarter of its size. */
    public android.graphics.Bitmap createMarkerImage(String path) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inSampleSize = 4;
        return android.graphics.BitmapFactory.decodeFile(path, options);
    }

    /** The width of a thumbnail as tall as the default width, from the first page's proportions. */
    public int calcTheFirstPhotoWidth(com.syviria.oldapp.dreambook.model.CustomBitmap first, int defaultWidth) {
        android.graphics.Bitmap bitmap = first.getBitmap();
        return bitmap == null || bitmap.getHeight() == 0 ? defaultWidth : defaultWidth * bitmap.getWidth() / bitmap.getHeight();
    }

    /** A button's position (-1..1 over the page, y down) in pixels of the fitted page box. */
    public com.syviria.oldapp.dreambook.model.Vector2D getDesPosition(com.syviria.oldapp.dreambook.model.Size box,
            com.syviria.oldapp.dreambook.model.Size markerSize, com.syviria.oldapp.dreambook.model.Vector2D position) {
        return new com.syviria.oldapp.dreambook.model.Vector2D((position.getX() + 1) * box.getWidth() / 2,
                (position.getY() + 1) * box.getHeight() / 2);
    }

    /** Whether the page event of a button also opens a 360-degree scene. */
    public boolean has360SceneAction(java.util.Map<String, java.util.List<com.syviria.oldapp.dreambook.model.BaseAction>> events, String buttonId) {
        if (events == null) {
            return false;
        }
        for (java.util.List<com.syviria.oldapp.dreambook.model.BaseAction> actions : events.values()) {
            boolean hasButton = false;
            boolean hasScene = false;
            for (com.syviria.oldapp.dreambook.model.BaseAction action : actions) {
                hasButton |= buttonId != null && buttonId.equals(action.getID());
                hasScene |= action instanceof com.syviria.oldapp.dreambook.model.SceneImage;
            }
            if (hasButton && hasScene) {
                return true;
            }
        }
        return false;
    }

    /** Crops a picked picture in the system's cropper; false where no cropper is there. */
    public boolean startPhotoZoom(android.app.Activity activity, android.net.Uri uri) {
        android.content.Intent intent = new android.content.Intent("com.android.camera.action.CROP").setDataAndType(uri, "image/*");
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        activity.startActivityForResult(intent, 3);
        return true;
    }

    /** Whether the me screen must ask for the coin balance again when it shows. */
    public boolean getNeedRefreshCoinFlag(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("needRefreshCoin", false);
    }

    public void setNeedRefreshCoinFlag(Context context, boolean need) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("needRefreshCoin", need).apply();
    }

    /** The picture at the path, decoded at most about 480 pixels wide; null where it is no picture. */
    public android.graphics.Bitmap createChangedImage(String path) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, options.outWidth / 480);
        options.inJustDecodeBounds = false;
        return android.graphics.BitmapFactory.decodeFile(path, options);
    }

    /** The degrees (0, 90, 180, 270) a photo's EXIF data says it is turned by. */
    public int getImageOrientation(String path) {
        try {
            switch (new android.media.ExifInterface(path).getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, 0)) {
                case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (java.io.IOException e) {
            return 0;
        }
    }

    /** The bitmap turned by the degrees. */
    public android.graphics.Bitmap rotate(android.graphics.Bitmap bitmap, int degrees) {
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(degrees);
        return android.graphics.Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** A book's name with its full-width brackets and marks made plain, so titles wrap evenly. */
    public String stringFilter(String str) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!").replaceAll("：", ":")
                .replaceAll("[『』]", "").trim();
    }

    /** Whether the book was put on the shelf from its detail page (by collecting or downloading). */
    public boolean getIsAddShelf(Context context, String guid) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("addShelf_" + guid, false);
    }

    public void setIsAddShelf(Context context, boolean added, String guid) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("addShelf_" + guid, added).apply();
    }

    /** Whether the detail page's guide for a kind of book was seen. */
    public boolean getBookDetailGuide(Context context, String bookType) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("detailGuide_" + bookType, false);
    }

    public void setBookDetailGuide(Context context, String bookType) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("detailGuide_" + bookType, true).apply();
    }

    /** The mall page of a hand-drawn book, kept by its GUID. */
    public void saveHandDrawMailURL(Context context, String guid, String url) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("handDrawMail_" + guid, url).apply();
    }

    /** Counts a share of a book on the server; the kind (3: from its detail page) is not sent. */
    public void sendShareStatistics(Context context, int type, String guid) {
        com.syviria.oldapp.dreambook.util.server.ConnectServerFacade.getInstance().collectBookSharedTimesData(context, guid);
    }

    /** Whether the magic-glass experience was had. */
    public boolean getMGExprience(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("mgExprience", false);
    }

    /** The purchased books of a purchase-log answer or file: a JSON array under the log's keys. */
    public java.util.List<com.syviria.oldapp.dreambook.model.PurchaseBook> parsePurchaseBook(String json, Context context) {
        java.util.List<com.syviria.oldapp.dreambook.model.PurchaseBook> books = new java.util.ArrayList<>();
        com.alibaba.fastjson.JSONArray array = com.alibaba.fastjson.JSON.parseArray(json);
        for (int i = 0; array != null && i < array.size(); i++) {
            com.alibaba.fastjson.JSONObject item = array.getJSONObject(i);
            com.syviria.oldapp.dreambook.model.PurchaseBook book = new com.syviria.oldapp.dreambook.model.PurchaseBook();
            book.setGUID(item.getString("bookGUID"));
            book.setBookName(item.getString("bookName"));
            book.setCoverImagePath(item.getString("bookCoverURL"));
            book.setBookDesc(item.getString("bookDESC"));
            book.setPublisherName(item.getString("publisherName"));
            book.setBookSize(item.getLongValue("bookSize"));
            book.setFileListURL(item.getString("bookFilelistURL"));
            book.setUnlockType(item.getIntValue("bookUnlockType"));
            book.setSurplusUnlockTimes(item.getIntValue("surplusUnlockTimes"));
            books.add(book);
        }
        return books;
    }

    /** The file of a book's pages already looked at (their marks are hidden). */
    public String getMarkClickJsonPath(String guid) {
        return com.syviria.oldapp.dreambook.constant.MXRConstant.APP_ROOT_PATH + guid + "/markClick.json";
    }

    /** The first button among the actions of an event; null where it has none. */
    public com.syviria.oldapp.dreambook.model.Button3D getFirstButton3D(java.util.Map<String, java.util.List<com.syviria.oldapp.dreambook.model.BaseAction>> events, String eventKey) {
        java.util.List<com.syviria.oldapp.dreambook.model.BaseAction> actions = events == null ? null : events.get(eventKey);
        if (actions != null) {
            for (com.syviria.oldapp.dreambook.model.BaseAction action : actions) {
                if (action instanceof com.syviria.oldapp.dreambook.model.Button3D) {
                    return (com.syviria.oldapp.dreambook.model.Button3D) action;
                }
            }
        }
        return null;
    }

    /** The audio of the event that holds a button; null where it has none. */
    public com.syviria.oldapp.dreambook.model.BaseAction hasAudioAction(java.util.Map<String, java.util.List<com.syviria.oldapp.dreambook.model.BaseAction>> events, com.syviria.oldapp.dreambook.model.Button3D button3D) {
        for (java.util.List<com.syviria.oldapp.dreambook.model.BaseAction> actions : events.values()) {
            if (actions.contains(button3D)) {
                for (com.syviria.oldapp.dreambook.model.BaseAction action : actions) {
                    if (action instanceof com.syviria.oldapp.dreambook.model.Audio) {
                        return action;
                    }
                }
            }
        }
        return null;
    }

    /** Moves a recorded video into the camera folder, where the gallery finds it. */
    public void moveFileToDCIM(Context context, String path) {
        File target = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM),
                "Camera/" + new File(path).getName());
        target.getParentFile().mkdirs();
        if (!new File(path).renameTo(target)) {
            Log.w(TAG, "could not move " + path);
        }
    }
}
