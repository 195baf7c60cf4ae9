/*
 * Single access point for the app's server helper classes. It is a lazily built, double-checked
 * singleton that owns one instance of each helper and forwards each call to the matching one,
 * first rebuilding that helper if its field is null. Two methods do not delegate: checkNetwork
 * inspects connectivity, and getFinalUrl builds an encoded URL. Return values from the helpers,
 * including null, pass straight back to callers.
 */
package com.syviria.oldapp.dreambook.util.server;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.model.Advertising;
import com.syviria.oldapp.dreambook.model.PressBanner;
import com.syviria.oldapp.dreambook.model.User;
import com.syviria.oldapp.dreambook.util.Cryption;

import java.util.List;

import org.kobjects.base64.Base64;

public class ConnectServerFacade {
    /**
     * Must be volatile for double-checked locking, so that other threads never see a partly
     * constructed instance.
     */
    private static volatile ConnectServerFacade mConnectServerFacade = null;
    private OldBookServer mOldBookServer = null;
    private NewBookServer mNewBookServer = null;
    private CoinServer mCoinServer = null;
    private BaseServer mBaseServer = null;
    private BookStoreServer mBookStoreServer = null;
    private DataCollectionServer mDataCollectionServer = null;

    private ConnectServerFacade() {
        mNewBookServer = new NewBookServer();
        mCoinServer = new CoinServer();
        mOldBookServer = new OldBookServer();
        mBaseServer = new BaseServer();
        mBookStoreServer = new BookStoreServer();
        mDataCollectionServer = new DataCollectionServer();
    }

    /**
     * The outer check skips locking once the instance exists. The inner check, made under the
     * lock, stops two threads that both passed the outer check from each building an instance.
     */
    public static ConnectServerFacade getInstance() {
        if (null == mConnectServerFacade) {
            synchronized (ConnectServerFacade.class) {
                if (null == mConnectServerFacade) {
                    mConnectServerFacade = new ConnectServerFacade();
                }
            }
        }
        return mConnectServerFacade;
    }

    /**
     * 检查网络连接
     *
     * @param context
     * @return 已连接的网络信息，没有则返回 null
     */
    public NetworkInfo checkNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // Returns the first CONNECTED entry in the array's order. If two networks are
            // connected, whichever is listed first wins. The result is null when there is no
            // context, no service, no array or no connected network.
            NetworkInfo[] ni = cm.getAllNetworkInfo();
            if (ni != null) {
                for (int i = 0; i < ni.length; i++) {
                    if (ni[i].getState() == NetworkInfo.State.CONNECTED) {
                        return ni[i];
                    }
                }
            }
        }
        return null;
    }

    /**
     * 上传用户登录信息，成功时服务器返回用户信息
     */
    public User uploadUserLoginInfo(String[] datas) {
        if (null == mNewBookServer) {
            mNewBookServer = new NewBookServer();
        }

        return mNewBookServer.uploadUserLoginInfo(datas);
    }

    public static final String ANDROID = "android";

    public boolean sendMail(String mail, String bookid) {
        if (null == mOldBookServer) {
            mOldBookServer = new OldBookServer();
        }
        return mOldBookServer.sendMail(mail, bookid);
    }


    /**
     * Returns OldBookServer's result as is: null when there was no reply, or a possibly partial
     * list if parsing failed.
     */
    public List<Advertising> getAdvertistingData() {
        if (null == mOldBookServer) {
            mOldBookServer = new OldBookServer();
        }
        return mOldBookServer.getAdvertistingData();
    }

    /**
     * Parsing is delegated to BookStoreServer.parseNewBanner.
     */
    public List<PressBanner> parsePressBanner(String json) {
        if (null == mBookStoreServer) {
            mBookStoreServer = new BookStoreServer();
        }
        return mBookStoreServer.parseNewBanner(json);
    }

    /**
     * Appends four hyphen-separated segments to originalUrl, in the order userID, userType,
     * bookID, bookIDstring. Each segment is the string form passed through
     * Cryption.encryption(..., true) and then Base64-encoded. For example, userID 12 becomes
     * Base64(encryption("12", true)).
     */
    public String getFinalUrl(String originalUrl, int userID, String userType, int bookID, String bookIDstring) {
        String url = originalUrl + "-" + Base64.encode(Cryption.encryption(String.valueOf(userID), true)) + "-"
                + Base64.encode(Cryption.encryption(userType, true)) + "-"
                + Base64.encode(Cryption.encryption(String.valueOf(bookID), true)) + "-"
                + Base64.encode(Cryption.encryption(bookIDstring, true));
        return url;
    }

    public String requestServerForHotSearchWords(String method, String[] datas) {
        if (null == mNewBookServer) {
            mNewBookServer = new NewBookServer();
        }
        return mNewBookServer.requestServerForHotSearchWords(method,datas);
    }

    public void getDeviceID(BaseServer.IServerGetDeviceListener listener, String deviceType, String os) {
        if (mBaseServer == null) {
            mBaseServer = new BaseServer();
        }
        // The application's UUID is passed in the imei position; BaseServer generates its own UUID
        // and does not read this argument.
        String uuid = ((MainApplication) MainApplication.getApplication()).getUUID();
        mBaseServer.getDeviceID(listener, deviceType, os, uuid);
    }

    public void getMyCoin(CoinServer.IServerGetTotalCoinListener listener, String version, String deviceID) {
        if (mCoinServer == null)
            mCoinServer = new CoinServer();
        mCoinServer.getMyCoin(listener, version, deviceID);
    }


    public void collectBannerClickData(String[] strings) {
        if (mDataCollectionServer == null)
            mDataCollectionServer = new DataCollectionServer();
        mDataCollectionServer.collectBannerClickData(strings);
    }

    public void collectBookSharedTimesData(Context context, String bookGuid) {
        if (mDataCollectionServer == null)
            mDataCollectionServer = new DataCollectionServer();
        mDataCollectionServer.collectBookSharedTimesData(context, bookGuid);
    }

    /**
     * Sends the reading time stored so far by addBookDurationData and then clears it.
     */
    public void collectBookDurationData(Context context) {
        if (mDataCollectionServer == null)
            mDataCollectionServer = new DataCollectionServer();
        mDataCollectionServer.collectBookDurationData(context);
    }

    /**
     * Stores reading time locally only; nothing is sent until collectBookDurationData is called.
     */
    public void addBookDurationData(Context context, String bookGuid, int readingDuration) {
        if (mDataCollectionServer == null)
            mDataCollectionServer = new DataCollectionServer();
        mDataCollectionServer.addBookDurationData(context, bookGuid, readingDuration);
    }
}
