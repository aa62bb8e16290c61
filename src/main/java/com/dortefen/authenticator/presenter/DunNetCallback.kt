package com.dortefen.authenticator.presenter

import com.dortefen.authenticator.model.NetResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Hands every outcome of a call on as a NetResponse: a failure gets code -1 and its reason. */
abstract class DunNetCallback<T> : Callback<NetResponse<T?>> {
    abstract fun onGetResult(result: NetResponse<T?>)

    override fun onResponse(call: Call<NetResponse<T?>>, response: Response<NetResponse<T?>>) {
        onGetResult(response.body() ?: NetResponse(-1, "服务器错误 ${response.code()}", null))
    }

    override fun onFailure(call: Call<NetResponse<T?>>, t: Throwable) {
        onGetResult(NetResponse(-1, "网络异常，请检查网络", null))
    }
}
