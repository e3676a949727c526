/*
 * Real-name response with a masked name and a masked ID card number; Gson maps the snake_case
 * keys, and code defaults to -1.
 */
package com.example.loginapp.account

import com.google.gson.annotations.SerializedName

data class RealnameResult(
    val code: Int = -1,
    val msg: String = "",
    @SerializedName("realname_mask") val realnameMask: String = "",
    @SerializedName("idcard_mask") val idcardMask: String = "",
    @SerializedName("realname_status") val realnameStatus: Int = 0
)
