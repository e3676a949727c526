package com.example.loginapp.data

import com.google.gson.annotations.SerializedName

/**
 * 登录接口返回模型。
 */
data class LoginResult(
    val code: Int = -1,
    val msg: String = "",
    val zid: Int = 0,
    val user: String = "",
    val power: Int = 0,
    val rmb: Double = 0.0,
    val token: String = "",
    @SerializedName("access_token") val accessToken: String = "",
    @SerializedName("refresh_token") val refreshToken: String = "",
    @SerializedName("expires_in") val expiresIn: Int = 0,
    @SerializedName("refresh_expires_in") val refreshExpiresIn: Int = 0,
    val platform: String = ""
)
