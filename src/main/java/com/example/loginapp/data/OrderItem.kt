/*
 * One order row; SerializedName maps snake_case JSON keys, and two getters give display-ready
 * money and time.
 */
package com.example.loginapp.data

import com.google.gson.annotations.SerializedName

data class OrderItem(
    val id: Int = 0,
    val tid: Int = 0,
    @SerializedName("order_no") val orderNo: String = "",
    val name: String = "",
    val money: Double? = null,
    val status: Int = 0,
    val djzt: Int = 0,
    val addtime: String? = null,
    @SerializedName("shopimg") val shopImg: String = "",
    @SerializedName("stkey") val stKey: String = "",
    val kind: String = "",
    val payable: Int = 0,
    @SerializedName("trade_no") val tradeNo: String = ""
) {
    /**
     * Null money reads as 0.0.
     */
    val moneySafe: Double get() = money ?: 0.0
    /**
     * Null, empty or blank addtime such as "  " shows as an em dash.
     */
    val addtimeText: String get() = addtime?.takeIf { it.isNotBlank() } ?: "—"
}
