package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.constant.MXRConstant.CARD_TYPE;
import com.syviria.oldapp.dreambook.fragment.Card4DRocketOnlineReadFragment;
import com.syviria.oldapp.dreambook.fragment.CardOffLineReadFragment;

/** The card reader host: a book of cards read with the card reader; extra "cardType" (ordinal). */
public class FlashCardsActivity extends BaseARActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        showReader(new CardOffLineReadFragment());
    }

    public CARD_TYPE getCardType() {
        return CARD_TYPE.values()[getIntent().getIntExtra("cardType", 0)];
    }

    /** A card's 360 scene opens the engine's panorama under the camera card reader. */
    @Override
    public void goOnlineFragment() {
        super.goOnlineFragment();
        mReader = null;
        mOnLineReader = new Card4DRocketOnlineReadFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_reader, mOnLineReader).commit();
    }
}
