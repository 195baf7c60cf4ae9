/*
 * Response of the verifyBookStatus GET, holding one int bookStatus with a getter and a setter.
 */
package com.syviria.oldapp.dreambook.serverapi.model;

public class VerifyBookStatusBook {
    /**
     * bookStatus : 0
     */

    private int bookStatus;

    public int getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(int bookStatus) {
        this.bookStatus = bookStatus;
    }
}
