/*
 * Turns Retrofit calls into LiveData of UIResponse, and attaches observers to LiveData. The first
 * bind enqueues the call and posts LOADING, followed by one SUCCESS or ERROR. The second bind, and
 * the extension function below, register an observer for an owner and return the same LiveData for
 * chaining.
 */
package com.dortefen.authenticator.presenter

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.dortefen.authenticator.model.NetResponse
import com.dortefen.authenticator.model.RequestState
import com.dortefen.authenticator.model.UIResponse
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object LiveDataBinder {
    /** Runs the call: LOADING at once, then SUCCESS with the server's code, or ERROR. */
    fun <T> bind(call: Call<NetResponse<T>>): LiveData<UIResponse<T>?> {
        val data = MutableLiveData<UIResponse<T>?>()
        // postValue works from any thread, so bind can be called from any thread; the callbacks
        // post their outcome the same way.
        data.postValue(UIResponse(RequestState.LOADING))
        call.enqueue(object : Callback<NetResponse<T>> {
            override fun onResponse(call: Call<NetResponse<T>>, response: Response<NetResponse<T>>) {
                // A null body, as on a non-2xx reply, gives ERROR with the HTTP code and
                // errorMessage's text. Any body is SUCCESS carrying the server's own code, even a
                // nonzero one.
                val body = response.body()
                data.postValue(
                    if (body == null) UIResponse(RequestState.ERROR, response.code(), errorMessage(response))
                    else UIResponse(RequestState.SUCCESS, body.code, body.msg, body.data)
                )
            }

            override fun onFailure(call: Call<NetResponse<T>>, t: Throwable) {
                data.postValue(UIResponse(RequestState.ERROR, -1, "网络异常，请检查网络"))
            }
        })
        return data
    }

    /** A refused call's message: the server's msg where its body has one. */
    private fun errorMessage(response: Response<*>): String =
        try {
            // A missing error body is parsed as empty text, which throws JSONException. That case,
            // a missing msg and an empty msg all fall back to the fixed text plus the HTTP code,
            // e.g. one ending in 503.
            JSONObject(response.errorBody()?.string() ?: "").optString("msg")
        } catch (e: JSONException) {
            null
        }.takeUnless { it.isNullOrEmpty() } ?: "服务器错误 ${response.code()}"

    fun <T> bind(data: LiveData<T>, owner: LifecycleOwner, observer: Observer<T>): LiveData<T> {
        data.observe(owner, observer)
        return data
    }
}

fun <T> LiveData<T>.bind(owner: LifecycleOwner, observer: Observer<T>) = LiveDataBinder.bind(this, owner, observer)
