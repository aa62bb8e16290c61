package com.dortefen.authenticator.ui

import android.content.DialogInterface

/** The two buttons' handlers of one dialog. */
data class ClickListenerPair(
    val leftClick: DialogInterface.OnClickListener?,
    val rightClick: DialogInterface.OnClickListener?
)
