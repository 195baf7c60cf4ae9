/*
 * Opens mxr.db through one shared SQLiteOpenHelper, with three tables: user, swing_egg and book.
 * The user table keeps every user who signed in, and the row with login = 1 is the current one.
 * updateUser sets that flag while clearing it on all other rows, and logoutBy clears it without
 * deleting the row. Every signed-in-user getter re-queries through getUserIfExist. Book rows are
 * replaced whole by updateBook or changed one column at a time by updateBookColumn. getAllBooks'
 * order is what DBBookShelfManager reads as the smallest and largest order index.
 */
package com.syviria.oldapp.dreambook.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import com.syviria.oldapp.dreambook.model.Book;
import com.syviria.oldapp.dreambook.model.SwingEgg;
import com.syviria.oldapp.dreambook.model.User;

/** The app's database: the signed-in user, the books won on the golden-egg page and the shelf's books. */
public class MXRDBManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "mxr.db";
    private static final int DB_VERSION = 1;
    private static final String USER = "user";
    private static final String BOOK = "book";
    private static MXRDBManager sInstance;

    private MXRDBManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * This keeps the application context, not the caller's, since the instance lives for the whole
     * process; only the first call's context is used.
     */
    public static synchronized MXRDBManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MXRDBManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * This runs only when mxr.db does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // login is a 0/1 flag; rows stay after sign-out, so the table can hold several users with
        // at most one flagged through updateUser.
        db.execSQL("CREATE TABLE user (user_id INTEGER PRIMARY KEY, account_type INTEGER, account TEXT, name TEXT,"
                + " full_name TEXT, image_path TEXT, gender INTEGER, age TEXT, authority INTEGER, press_ids TEXT,"
                + " province TEXT, city TEXT, area TEXT, school TEXT, class TEXT, login INTEGER)");
        // book_guid is not unique, so a guid won more than once has several rows and getSwingEgg
        // returns whichever the query yields first.
        db.execSQL("CREATE TABLE swing_egg (id TEXT PRIMARY KEY, book_guid TEXT)");
        // Column names here must match the names readBook and updateBook use, since cursor reads
        // go by name and throw where a name is missing.
        db.execSQL("CREATE TABLE book (guid TEXT PRIMARY KEY, name TEXT, cover TEXT, unlock_type INTEGER,"
                + " locked_page TEXT, book_type TEXT, file_list_url TEXT, create_date TEXT, size INTEGER,"
                + " load_state INTEGER, percent REAL, shelf_type INTEGER, load_type INTEGER, order_index INTEGER,"
                + " need_update INTEGER, download_time INTEGER, read_time INTEGER, category INTEGER, vip INTEGER,"
                + " qa_id INTEGER, update_explain TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The signed-in user, or null where nobody is signed in. */
    public User getUserIfExist() {
        // The cursor is closed by try-with-resources on every path, including the null return when
        // no row has login = 1.
        try (Cursor c = getReadableDatabase().query(USER, null, "login = ?", new String[]{"1"}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            User user = new User();
            // The login column itself is not copied into the User.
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
        // Clearing the other users' flags and writing this user's row commit together or not at
        // all, so after success exactly this user id has login = 1.
        db.beginTransaction();
        try {
            ContentValues loggedOut = new ContentValues();
            loggedOut.put("login", 0);
            db.update(USER, loggedOut, "user_id != ?", new String[]{String.valueOf(user.getUserID())});
            // CONFLICT_REPLACE deletes any row with this user_id and inserts the new one, so a
            // returning user's data is overwritten whole.
            db.insertWithOnConflict(USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The signed-in user's id, 0 where nobody is signed in. */
    public int getLoginUserID() {
        // Each call runs a fresh query; 0 means nobody is signed in, which SignInHelper treats as
        // no user.
        User user = getUserIfExist();
        return user == null ? 0 : user.getUserID();
    }

    public int getLoginAccountType() {
        User user = getUserIfExist();
        // This is 0 where nobody is signed in.
        return user == null ? 0 : user.getAccountType();
    }

    /** The signed-in user's age range, "" where nobody is signed in. */
    public String getLoginAge() {
        User user = getUserIfExist();
        // A stored null age and a missing user both give "".
        return user == null || user.getAge() == null ? "" : user.getAge();
    }

    /** Signs the user out; the user's row is kept. */
    public void logoutBy(int userId) {
        ContentValues values = new ContentValues();
        values.put("login", 0);
        // Only the given id's row changes; an id with no row, or a user not signed in, changes
        // nothing.
        getWritableDatabase().update(USER, values, "user_id = ?", new String[]{String.valueOf(userId)});
    }

    /** Keeps the age range on the signed-in user. */
    public void updateUserAge(String age) {
        ContentValues values = new ContentValues();
        values.put("age", age);
        // This updates whatever row has login = 1; with nobody signed in no row changes and the
        // age is not kept.
        getWritableDatabase().update(USER, values, "login = ?", new String[]{"1"});
    }

    public String getLoginUserName() {
        User user = getUserIfExist();
        // "" only when nobody is signed in; a stored null name is returned as null.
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
        // A second win with the same id replaces the earlier row.
        getWritableDatabase().insertWithOnConflict("swing_egg", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The golden-egg win of the book, or null where it was not won there. */
    public SwingEgg getSwingEgg(String bookGuid) {
        try (Cursor c = getReadableDatabase().query("swing_egg", null, "book_guid = ?", new String[]{bookGuid},
                null, null, null)) {
            // Columns are read by position, which with a null column list follows the CREATE order
            // (id, book_guid); reordering that table would swap the values.
            return c.moveToFirst() ? new SwingEgg(c.getString(0), c.getString(1)) : null;
        }
    }

    /** The book kept with this guid, or null. */
    public Book getBook(String guid) {
        try (Cursor c = getReadableDatabase().query(BOOK, null, "guid = ?", new String[]{guid}, null, null, null)) {
            // The guid is the primary key, so at most one row matches.
            return c.moveToFirst() ? readBook(c) : null;
        }
    }

    public boolean isBookExist(String guid) {
        // This reads the whole row only to test for its presence.
        return getBook(guid) != null;
    }

    /** Every book kept, in shelf order. */
    public List<Book> getAllBooks() {
        List<Book> books = new ArrayList<>();
        // Ties in order_index are broken by guid, so equal indexes keep a fixed order; the first
        // and last entries are the shelf's minimum and maximum.
        try (Cursor c = getReadableDatabase().query(BOOK, null, null, null, null, null, "order_index, guid")) {
            while (c.moveToNext()) {
                books.add(readBook(c));
            }
        }
        return books;
    }

    /** Keeps the book, replacing the row of its guid. */
    public void updateBook(Book book) {
        ContentValues values = new ContentValues();
        values.put("guid", book.getGUID());
        values.put("name", book.getBookName());
        values.put("cover", book.getCoverImagePath());
        values.put("unlock_type", book.getUnlockType());
        values.put("locked_page", book.getLockedPage());
        values.put("book_type", book.getBookType());
        values.put("file_list_url", book.getFileListURL());
        values.put("create_date", book.getCreateDate());
        values.put("size", book.getBookSize());
        values.put("load_state", book.getLoadState());
        values.put("percent", book.getDownloadPercent());
        values.put("shelf_type", book.getShelfType());
        values.put("load_type", book.getLoadType());
        values.put("order_index", book.getOrderIndex());
        // Stored as 1 or 0, and read back with == 1, so only 1 means true.
        values.put("need_update", book.isNeedUpdate() ? 1 : 0);
        values.put("download_time", book.getDownloadTime());
        values.put("read_time", book.getReadTime());
        values.put("category", book.getBookCategory());
        values.put("vip", book.getIsVipBook());
        values.put("qa_id", book.getQaId());
        values.put("update_explain", book.getUpdateExplain());
        // A new guid inserts a row; an existing one is deleted and reinserted with these values.
        getWritableDatabase().insertWithOnConflict(BOOK, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Takes the server's data of a kept book (its category). */
    public void syncServerBookData(Book book) {
        // Only the category column is taken from the server's book; other columns keep their
        // values.
        updateBookColumn(book.getGUID(), "category", book.getBookCategory());
    }

    public void updateDownloadPercentForBook(String guid, float percent) {
        // Example: 42.5f is stored as the text "42.5", which the REAL column turns back into 42.5.
        updateBookColumn(guid, "percent", percent);
    }

    public void updateDownloadStateForBook(String guid, int state) {
        updateBookColumn(guid, "load_state", state);
    }

    public void updateShelfTypeToDB(String guid, int shelfType) {
        updateBookColumn(guid, "shelf_type", shelfType);
    }

    public void updateCreateTimeForBook(String guid, String createDate) {
        updateBookColumn(guid, "create_date", createDate);
    }

    public void updateExplainForBook(String guid, String updateExplain) {
        updateBookColumn(guid, "update_explain", updateExplain);
    }

    /** The time the book was last opened, which orders the shelf's last-read page. */
    public void updateReadTimeForBook(String guid, long readTime) {
        updateBookColumn(guid, "read_time", readTime);
    }

    public void deleteBook(String guid) {
        getWritableDatabase().delete(BOOK, "guid = ?", new String[]{guid});
    }

    /**
     * A guid with no row changes nothing and raises no error.
     */
    private void updateBookColumn(String guid, String column, Object value) {
        ContentValues values = new ContentValues();
        // Every value is written as text, and SQLite's INTEGER and REAL affinity turns numeric
        // text back into numbers. A null value becomes the text "null", e.g.
        // updateCreateTimeForBook(guid, null) stores "null".
        values.put(column, String.valueOf(value));
        getWritableDatabase().update(BOOK, values, "guid = ?", new String[]{guid});
    }

    /**
     * The cursor must come from a query with all book columns, since each read looks up its column
     * by name and throws where one is missing.
     */
    private Book readBook(Cursor c) {
        Book book = new Book();
        book.setGUID(c.getString(c.getColumnIndexOrThrow("guid")));
        book.setBookName(c.getString(c.getColumnIndexOrThrow("name")));
        book.setCoverImagePath(c.getString(c.getColumnIndexOrThrow("cover")));
        book.setUnlockType(c.getInt(c.getColumnIndexOrThrow("unlock_type")));
        book.setLockedPage(c.getString(c.getColumnIndexOrThrow("locked_page")));
        book.setBookType(c.getString(c.getColumnIndexOrThrow("book_type")));
        book.setFileListURL(c.getString(c.getColumnIndexOrThrow("file_list_url")));
        book.setCreateDate(c.getString(c.getColumnIndexOrThrow("create_date")));
        book.setBookSize(c.getLong(c.getColumnIndexOrThrow("size")));
        book.setLoadState(c.getInt(c.getColumnIndexOrThrow("load_state")));
        book.setDownloadPercent(c.getFloat(c.getColumnIndexOrThrow("percent")));
        book.setShelfType(c.getInt(c.getColumnIndexOrThrow("shelf_type")));
        book.setLoadType(c.getInt(c.getColumnIndexOrThrow("load_type")));
        book.setOrderIndex(c.getInt(c.getColumnIndexOrThrow("order_index")));
        // need_update is true only where the column holds 1.
        book.setIsNeedUpdate(c.getInt(c.getColumnIndexOrThrow("need_update")) == 1);
        book.setDownloadTime(c.getLong(c.getColumnIndexOrThrow("download_time")));
        book.setReadTime(c.getLong(c.getColumnIndexOrThrow("read_time")));
        book.setBookCategory(c.getInt(c.getColumnIndexOrThrow("category")));
        book.setIsVipBook(c.getInt(c.getColumnIndexOrThrow("vip")));
        book.setQaId(c.getInt(c.getColumnIndexOrThrow("qa_id")));
        book.setUpdateExplain(c.getString(c.getColumnIndexOrThrow("update_explain")));
        return book;
    }
}
