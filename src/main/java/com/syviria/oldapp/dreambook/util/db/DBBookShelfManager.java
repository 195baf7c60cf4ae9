package com.syviria.oldapp.dreambook.util.db;

import android.content.Context;

import com.syviria.oldapp.dreambook.constant.MXRConstant;
import com.syviria.oldapp.dreambook.model.Book;
import com.syviria.oldapp.dreambook.util.FileOperator;
import com.syviria.oldapp.dreambook.util.downloader.DownloadHelper;
import com.syviria.oldapp.dreambook.util.downloader.MXRDownloadManager;

import java.util.List;

/** The shelf's order of the books kept in MXRDBManager, and taking a book off the shelf and disk. */
public class DBBookShelfManager {
    private static DBBookShelfManager sInstance;

    public static synchronized DBBookShelfManager getInstance() {
        if (sInstance == null) {
            sInstance = new DBBookShelfManager();
        }
        return sInstance;
    }

    /** The smallest order index on the shelf; 0 where the shelf is empty. */
    public int getMinOrderIndex(Context context) {
        List<Book> books = MXRDBManager.getInstance(context).getAllBooks();
        return books.isEmpty() ? 0 : books.get(0).getOrderIndex();
    }

    /** The largest order index on the shelf; 0 where the shelf is empty. */
    public int getMaxOrderIndex(Context context) {
        List<Book> books = MXRDBManager.getInstance(context).getAllBooks();
        return books.isEmpty() ? 0 : books.get(books.size() - 1).getOrderIndex();
    }

    /** Keeps the book's order index where the book is kept. */
    public void updateBookOrderIndex(Context context, Book book) {
        Book kept = MXRDBManager.getInstance(context).getBook(book.getGUID());
        if (kept != null) {
            kept.setOrderIndex(book.getOrderIndex());
            MXRDBManager.getInstance(context).updateBook(kept);
        }
    }

    /** Stops the book's download and deletes its row, its folder and its kept progress. */
    public void deleteBookAndData(Context context, String guid) {
        MXRDownloadManager.getInstance(context).ctrlRemoveItem(guid);
        MXRDBManager.getInstance(context).deleteBook(guid);
        DownloadHelper.getInstance().deleteProgressDataByID(guid);
        FileOperator.delFolder(MXRConstant.APP_ROOT_PATH + guid);
    }
}
