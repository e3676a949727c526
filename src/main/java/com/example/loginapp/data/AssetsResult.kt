package com.example.loginapp.data

import com.google.gson.annotations.SerializedName

/**
 * 账户资产：rmb / rmbtc / point 积分等。
 */
data class AssetsResult(
    val code: Int = -1,
    val msg: String = "",
    val rmb: Double = 0.0,
    val rmbtc: Double = 0.0,
    val point: Int = 0,
    val freeze: Double = 0.0,
    val withdrawable: Double = 0.0,
    val credit: Double = 0.0,
    @SerializedName("credit_avail")
    val creditAvail: Double = 0.0
)
