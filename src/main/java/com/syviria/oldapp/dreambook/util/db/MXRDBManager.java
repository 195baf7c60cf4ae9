package com.syviria.oldapp.dreambook.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syviria.oldapp.dreambook.model.SwingEgg;
import com.syviria.oldapp.dreambook.model.User;

/** The app's database: the signed-in user and the books won on the golden-egg page. */
public class MXRDBManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "mxr.db";
    private static final int DB_VERSION = 1;
    private static final String USER = "user";
    private static MXRDBManager sInstance;

    private MXRDBManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized MXRDBManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MXRDBManager(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user (user_id INTEGER PRIMARY KEY, account_type INTEGER, account TEXT, name TEXT,"
                + " full_name TEXT, image_path TEXT, gender INTEGER, age TEXT, authority INTEGER, press_ids TEXT,"
                + " province TEXT, city TEXT, area TEXT, school TEXT, class TEXT, login INTEGER)");
        db.execSQL("CREATE TABLE swing_egg (id TEXT PRIMARY KEY, book_guid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The signed-in user, or null where nobody is signed in. */
    public User getUserIfExist() {
        try (Cursor c = getReadableDatabase().query(USER, null, "login = ?", new String[]{"1"}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            User user = new User();
            user.setUserID(c.getInt(c.getColumnIndexOrThrow("user_id")));
            user.setAccountType(c.getInt(c.getColumnIndexOrThrow("account_type")));
            user.setAccount(c.getString(c.getColumnIndexOrThrow("account")));
            user.setName(c.getString(c.getColumnIndexOrThrow("name")));
            user.setFullName(c.getString(c.getColumnIndexOrThrow("full_name")));
            user.setImagePath(c.getString(c.getColumnIndexOrThrow("image_path")));
            user.setGender(c.getInt(c.getColumnIndexOrThrow("gender")));
            user.setAge(c.getString(c.getColumnIndexOrThrow("age")));
            user.setUserAuthority(c.getInt(c.getColumnIndexOrThrow("authority")));
            user.setUserPressIds(c.getString(c.getColumnIndexOrThrow("press_ids")));
            user.setProvinceID(c.getString(c.getColumnIndexOrThrow("province")));
            user.setCityID(c.getString(c.getColumnIndexOrThrow("city")));
            user.setAreaID(c.getString(c.getColumnIndexOrThrow("area")));
            user.setSchoolID(c.getString(c.getColumnIndexOrThrow("school")));
            user.setClassID(c.getString(c.getColumnIndexOrThrow("class")));
            return user;
        }
    }

    /** Keeps the user and makes them the signed-in one. */
    public void updateUser(User user) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_id", user.getUserID());
        values.put("account_type", user.getAccountType());
        values.put("account", user.getAccount());
        values.put("name", user.getName());
        values.put("full_name", user.getFullName());
        values.put("image_path", user.getImagePath());
        values.put("gender", user.getGender());
        values.put("age", user.getAge());
        values.put("authority", user.getUserAuthority());
        values.put("press_ids", user.getUserPressIds());
        values.put("province", user.getProvinceID());
        values.put("city", user.getCityID());
        values.put("area", user.getAreaID());
        values.put("school", user.getSchoolID());
        values.put("class", user.getClassID());
        values.put("login", 1);
        db.beginTransaction();
        try {
            ContentValues loggedOut = new ContentValues();
            loggedOut.put("login", 0);
            db.update(USER, loggedOut, "user_id != ?", new String[]{String.valueOf(user.getUserID())});
            db.insertWithOnConflict(USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The signed-in user's id, 0 where nobody is signed in. */
    public int getLoginUserID() {
        User user = getUserIfExist();
        return user == null ? 0 : user.getUserID();
    }

    public String getLoginUserName() {
        User user = getUserIfExist();
        return user == null ? "" : user.getName();
    }

    public String getLoginUserImgPath() {
        User user = getUserIfExist();
        return user == null ? "" : user.getImagePath();
    }

    public void syncInsertSwingEggData(SwingEgg swingEgg) {
        ContentValues values = new ContentValues();
        values.put("id", swingEgg.getId());
        values.put("book_guid", swingEgg.getBookGuid());
        getWritableDatabase().insertWithOnConflict("swing_egg", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The golden-egg win of the book, or null where it was not won there. */
    public SwingEgg getSwingEgg(String bookGuid) {
        try (Cursor c = getReadableDatabase().query("swing_egg", null, "book_guid = ?", new String[]{bookGuid},
                null, null, null)) {
            return c.moveToFirst() ? new SwingEgg(c.getString(0), c.getString(1)) : null;
        }
    }
}
