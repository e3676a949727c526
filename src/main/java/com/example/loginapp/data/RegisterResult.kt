/*
 * Holds a registration response parsed with Gson, where SerializedName maps the snake_case access,
 * refresh and expiry keys onto camelCase properties.
 */
package com.example.loginapp.data

import com.google.gson.annotations.SerializedName

data class RegisterResult(
    val code: Int = -1,
    val msg: String = "",
    val zid: Int = 0,
    val token: String = "",
    @SerializedName("access_token") val accessToken: String = "",
    @SerializedName("refresh_token") val refreshToken: String = "",
    @SerializedName("expires_in") val expiresIn: Int = 0,
    @SerializedName("refresh_expires_in") val refreshExpiresIn: Int = 0,
)
