/*
 * Describes one way by numeric type and name, with needed text, an open flag and account details.
 */
package com.example.loginapp.data

import com.google.gson.annotations.SerializedName

/**
 * SerializedName maps snake_case JSON keys such as need_text, has_acct and pay_account onto these
 * camelCase properties.
 */
data class WayItem(
    val type: Int = 0,
    val name: String = "",
    @SerializedName("need_text") val needText: String = "",
    val open: Boolean = false,
    @SerializedName("has_acct") val hasAcct: Boolean = false,
    @SerializedName("pay_name") val payName: String = "",
    @SerializedName("pay_account") val payAccount: String = "",
    val bank: String = "",
    val branch: String = ""
)
