/*
 * Fetches the notice through LiveDataBinder and casts its LiveData of nullable UIResponse to the
 * non-null element type that callers observe.
 */
package com.dortefen.authenticator.presenter

import androidx.lifecycle.LiveData
import com.dortefen.authenticator.model.Notice
import com.dortefen.authenticator.model.UIResponse

object AuthPresenter {
    @Suppress("UNCHECKED_CAST")
    fun fetchNotice(api: AuthApi): LiveData<UIResponse<Notice>> =
        LiveDataBinder.bind(api.notice()) as LiveData<UIResponse<Notice>>
}
