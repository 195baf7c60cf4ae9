package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.constant.MXRConstant.CARD_TYPE;
import com.syviria.oldapp.dreambook.fragment.CardOffLineReadFragment;

/** The card reader host: a book of cards read with the card reader; extra "cardType" (ordinal). */
public class FlashCardsActivity extends BaseARActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_mxr_ar);
        ((ViewGroup) findViewById(R.id.fl_content_view)).addView(mUnityLayer.getView());
        showReader(R.id.fl_reader, new CardOffLineReadFragment());
    }

    public CARD_TYPE getCardType() {
        return CARD_TYPE.values()[getIntent().getIntExtra("cardType", 0)];
    }
}
