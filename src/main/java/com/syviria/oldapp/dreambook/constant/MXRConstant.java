package com.syviria.oldapp.dreambook.constant;

import android.os.Environment;

public class MXRConstant {
    public static final String CURRENT_VERSION = "1.2.2";
    public static final String MXR_APPID = "10000000000000000000000000000017";
    public static final int REGION = 0;

    public static final String APP_ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/dreambook/";

    public enum FRAGMENT_TYPE {
        BOOKCITY, BOOKSHELF
    }
}
