/*
 * Holds a redemption reply read by Gson; JSON key type_name fills typeName, and missing keys keep
 * their defaults.
 */
package com.example.loginapp.data

import com.google.gson.annotations.SerializedName

data class RedeemResult(
    val code: Int = -1,
    val msg: String = "",
    val type: Int = 0,
    @SerializedName("type_name") val typeName: String = "",
    val gift: Double = 0.0,
    val rmb: Double = 0.0
)
