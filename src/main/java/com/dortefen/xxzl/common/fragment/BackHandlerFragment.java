package com.dortefen.xxzl.common.fragment;

import androidx.fragment.app.Fragment;

/** A fragment offered the back press first: true when it handled it. */
public abstract class BackHandlerFragment extends Fragment {
    public abstract boolean handleBackPress();
}
