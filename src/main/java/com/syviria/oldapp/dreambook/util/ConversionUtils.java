/*
 * Converts between the store's StoreBook and the shelf's Book. Each direction builds a new object,
 * lets copy move the BookInfo fields the two types share, then sets the fields whose names differ.
 * StoreBook's publisher and bookDesc, for example, become Book's press name and description.
 */
package com.syviria.oldapp.dreambook.util;

import com.syviria.oldapp.dreambook.model.Book;
import com.syviria.oldapp.dreambook.model.BookInfo;
import com.syviria.oldapp.dreambook.model.StoreBook;

/** Turns a store listing into a shelf book and back (the fields of BookInfo they share). */
public class ConversionUtils {

    public static Book storeBookToBook(StoreBook storeBook) {
        Book book = new Book();
        copy(storeBook, book);
        book.setBookID(storeBook.getBookId());
        book.setSerialNum(storeBook.getSerialNum());
        // Press ID, press name and description are carried only in this direction; bookToStoreBook
        // sets none of them.
        book.setPressID(storeBook.getPressID());
        book.setPressName(storeBook.getPublisher());
        book.setDescription(storeBook.getBookDesc());
        book.setBookMailURL(storeBook.getBookMailUrl());
        return book;
    }

    public static StoreBook bookToStoreBook(Book book) {
        StoreBook storeBook = new StoreBook();
        copy(book, storeBook);
        storeBook.setBookId(book.getBookID());
        storeBook.setSerialNum(book.getSerialNum());
        storeBook.setBookMailUrl(book.getBookMailURL());
        // vipFlag takes the same isVipBook value that copy has already put on the store book.
        storeBook.setVipFlag(book.getIsVipBook());
        return storeBook;
    }

    /**
     * Typed on BookInfo at both ends, so it serves either direction. Download state and percent
     * travel with the book as well.
     */
    private static void copy(BookInfo from, BookInfo to) {
        to.setGUID(from.getGUID());
        to.setBookName(from.getBookName());
        to.setCoverImagePath(from.getCoverImagePath());
        to.setUnlockType(from.getUnlockType());
        to.setLockedPage(from.getLockedPage());
        to.setBookType(from.getBookType());
        to.setFileListURL(from.getFileListURL());
        to.setCreateDate(from.getCreateDate());
        to.setBookSize(from.getBookSize());
        to.setBookPrice(from.getBookPrice());
        to.setBookCategory(from.getBookCategory());
        to.setFreeByScan(from.isFreeByScan());
        to.setQaId(from.getQaId());
        to.setIsVipBook(from.getIsVipBook());
        to.setLoadState(from.getLoadState());
        to.setDownloadPercent(from.getDownloadPercent());
    }
}
