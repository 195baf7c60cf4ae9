package com.syviria.oldapp.dreambook.fragment;

/** A camera reader kind the gallery tells apart; no screen of this build shows one. */
public abstract class HandDrawBookOnLineReadFragment extends OnLineReadFragment {
}
