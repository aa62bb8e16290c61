/*
 * Wraps a request state with optional code, message and payload.
 */
package com.dortefen.authenticator.model

import androidx.annotation.Keep

@Keep
data class UIResponse<T>(
    val stateRequest: RequestState,
    val code: Int = 0,
    val mes: String? = null,
    val data: T? = null
)
