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

    /** A book's state on the detail page. */
    public enum BOOK_STATE_TYPE {
        UN_KNOW, COLLECT, DOWNLOADED, DOWNLOADING, PAUSE, WAIT, UPDATE, NO_DATA
    }

    /** The kind of account signed in: the university's own accounts read its books free. */
    public enum ACCOUNT2_TYPE {
        NORMAL_ACCOUNT, ECNU_ACCOUNT, ECNU_RELATE_ACCOUNT
    }

    /** The files of book comments and replies written offline, not yet uploaded. */
    public static final String UNUPLOAD_BOOK_COMMENT_DATA_FILE = ".unupload_book_comment";
    public static final String UNUPLOAD_USER_COMMENT_DATA_FILE = ".unupload_user_comment";

    /** The book's own folder, the shared model folder, the screenshots, a DIY book's marker list. */
    public static final String COMMON_PATH = APP_ROOT_PATH + "common/";
    public static final String SCREEN_SHOT_PATH = APP_ROOT_PATH + "screenshot/";
    /** Where the camera writes a new avatar photo. */
    public static final String PHOTO_TAKE_NAME = COMMON_PATH + "avatar_photo.jpg";
    public static final String MARKER_CONFIG_PATH = "/diy_markers.json";

    /** A button's action, with the int code that project.json stores. */
    public enum ACTION_TYPE {
        UN_KNOW(0), DE_ACTION_2D_VIDEO(1), DE_ACTION_AUDIO(2), DE_ACTION_3D_BUTTON(3), DE_ACTION_WEBSITE(4),
        DE_ACTION_2D_IMAGE(5), DE_ACTION_FACE_RECORD(6), DE_ACTION_COMMENT(11);

        private final int mValue;

        ACTION_TYPE(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public enum BOOK_TYPE {
        NORMAL_BOOK, ECNU_BOOK, COLOR_EGG_BOOK
    }

    public enum CARD_TYPE {
        COGNITION, LISTEN, LOOK, BAIKE
    }

    public enum EDIT_TYPE {
        UN_EDIT, EDIT
    }

    public enum HELP_TYPE {
        HELP_02, HELP_07, HELP_08
    }

    public enum UNITY_SHARE_TYPE {
        TAKE_PHOTO, TAKE_PHOTO_SHARE, SHOW_PHOTO
    }

    public enum UNITY_RECORD_TYPE {
        TAKE_PHOTO, TAKE_PHOTO_SHARE, RECORD_VIDEO
    }

    /** What a picked image is for: a new marker picture or a DIY book page. */
    public enum IMAGE_ANIM_TYPE {
        CHANGE_MARKER, ADD_DIY
    }
}
