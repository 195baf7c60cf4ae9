package com.syviria.oldapp.dreambook.model;

import java.io.Serializable;

/** A recharge price: the price in yuan and, for coin packages, the server's price list id. */
public class CoinPrice implements Serializable {
    private int mCoinPrice;
    private int mListId;

    public int getCoinPrice() {
        return mCoinPrice;
    }

    public void setCoinPrice(int coinPrice) {
        mCoinPrice = coinPrice;
    }

    public int getListId() {
        return mListId;
    }

    public void setListId(int listId) {
        mListId = listId;
    }
}
