package com.syviria.oldapp.dreambook.util;

import android.content.Context;

import com.syviria.oldapp.dreambook.constant.MXRConstant;
import com.syviria.oldapp.dreambook.model.Book;

import java.io.File;

/** DIY books: the books the user makes on this device, whose folder holds the DIY marker list. */
public class DIYUtils {

    /** True for a book the user made here (its DIY default buttons are the user's to edit). */
    public static boolean isMyDiyBook(Context context, Book book) {
        return book != null && new File(MXRConstant.APP_ROOT_PATH + book.getGUID() + MXRConstant.MARKER_CONFIG_PATH).exists();
    }
}
