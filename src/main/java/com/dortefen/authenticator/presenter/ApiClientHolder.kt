/*
 * Declares the app server's endpoints for Retrofit and holds one lazily built client for them.
 * Each call returns a Call whose body is a NetResponse wrapper. Form-encoded POSTs send their
 * arguments as fields, and GETs send them as query parameters. LoginPresenter passes the
 * scan-login calls through LiveDataBinder so that screens can observe them.
 */
package com.dortefen.authenticator.presenter

import com.dortefen.authenticator.model.LoginResult
import com.dortefen.authenticator.model.NetResponse
import com.dortefen.authenticator.model.Notice
import com.dortefen.authenticator.model.Platform
import com.dortefen.authenticator.model.Upgrade
import com.dortefen.authenticator.model.User
import com.dortefen.authenticator.setting.ProjectSetting
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The app server's API. */
interface AuthApi {
    @FormUrlEncoded
    @POST("auth/login")
    fun login(@Field("userName") userName: String, @Field("password") password: String):
            Call<NetResponse<LoginResult?>>

    /**
     * Every argument is non-null, so the caller must supply token, mobile and extra even when
     * empty. The answer is a list of accounts.
     */
    @FormUrlEncoded
    @POST("auth/bindUser")
    fun bindUser(
        @Field("userName") userName: String,
        @Field("password") password: String,
        @Field("deviceType") deviceType: String,
        @Field("token") token: String,
        @Field("mobile") mobile: String,
        @Field("type") type: Int,
        @Field("extra") extra: String
    ): Call<NetResponse<List<LoginResult>?>>

    /**
     * Answers with the same account-list shape as bindUser, so both bind paths can read the result
     * alike.
     */
    @FormUrlEncoded
    @POST("auth/checkCode")
    fun checkCode(
        @Field("secret") secret: String,
        @Field("code") code: String,
        @Field("userName") userName: String,
        @Field("type") type: Int
    ): Call<NetResponse<List<LoginResult>?>>

    @FormUrlEncoded
    @POST("auth/setDefaultUser")
    fun setDefaultUser(@Field("userName") userName: String, @Field("token") token: String?):
            Call<NetResponse<List<LoginResult>?>>

    @GET("auth/userList")
    fun userList(): Call<NetResponse<List<User>>>

    @FormUrlEncoded
    @POST("auth/deleteUser")
    fun deleteUser(@Field("serialNum") serialNum: String): Call<NetResponse<Any>>

    @GET("auth/notice")
    fun notice(): Call<NetResponse<Notice>>

    @GET("auth/platformInfo")
    fun platformInfo(@Query("requestId") requestId: String): Call<NetResponse<Platform>>

    @FormUrlEncoded
    @POST("auth/confirmLogin")
    fun confirmLogin(
        @Field("requestId") requestId: String,
        @Field("serialNum") serialNum: String,
        @Field("deviceKey") deviceKey: String
    ): Call<NetResponse<Any>>

    @GET("auth/upgrade")
    fun upgrade(@Query("version") version: String, @Query("userName") userName: String):
            Call<NetResponse<Upgrade?>>
}

/** The scan login's requests, as the screens observe them. */
class LoginPresenter(private val api: AuthApi) {
    fun getPlatformInfo(requestId: String) = LiveDataBinder.bind(api.platformInfo(requestId))

    fun confirmLogin(requestId: String, serialNum: String, deviceKey: String) =
        LiveDataBinder.bind(api.confirmLogin(requestId, serialNum, deviceKey))
}

/** Builds the Retrofit client once, on the server domain the app's settings give. */
object ApiClientHolder {
    private var api: AuthApi? = null

    /**
     * Synchronized, so concurrent first calls build only one client. The base URL is read once,
     * when that client is built, and later calls return the cached client under the same lock.
     */
    @Synchronized
    fun api(): AuthApi = api ?: Retrofit.Builder()
        .baseUrl(ProjectSetting.HTTP_API_DOMAIN)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(AuthApi::class.java)
        .also { api = it }

    /**
     * Returns a new presenter on each call, and all of them share the one client.
     */
    fun presenter() = LoginPresenter(api())
}
