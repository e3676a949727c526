package com.example.loginapp.data

import com.google.gson.annotations.SerializedName

/**
 * 求购提交结果；freeze 是冻结金额。
 */
data class SecondBuyResult(
    val code: Int = -1,
    val msg: String = "",
    val id: Int = 0,
    val freeze: Double = 0.0,
    val fee: Double = 0.0,
    @SerializedName("fee_rate") val feeRate: Double = 0.0,
    @SerializedName("fee_min") val feeMin: Double = 0.0,
    @SerializedName("fee_open") val feeOpen: Boolean = true,
    val ttl: Int = 0,
    val auto: Boolean = false,
)
