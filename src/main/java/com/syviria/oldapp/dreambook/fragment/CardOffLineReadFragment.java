package com.syviria.oldapp.dreambook.fragment;

/** The reader of a book of cards (FlashCardsActivity): the card, its buttons and the thumbnails. */
public class CardOffLineReadFragment extends OwnReadFragment {
}
