package com.dortefen.authenticator.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text view whose text cannot be selected or copied. */
class SaftyTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        setTextIsSelectable(false)
        isLongClickable = false
    }
}
