package com.syviria.oldapp.dreambook.fragment;

import android.support.v4.app.Fragment;

/** The second page of the old home, which the sign-in dialog looks up by its tag. */
public class BookSecondFragment extends Fragment {
}
