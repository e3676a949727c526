package com.example.loginapp.data

import com.google.gson.annotations.SerializedName

/**
 * 提现申请页数据
 */
data class WithdrawPageResult(
    val code: Int = -1,
    val msg: String = "",
    val open: Boolean = false,
    val withdrawable: Double = 0.0,
    val rmb: Double = 0.0,
    val rmbtc: Double = 0.0,
    val limit: Boolean = false,
    val min: Double = 0.0,
    val rate: Double = 100.0,
    @SerializedName("fee_percent") val feePercent: Double = 0.0,
    val notice: String = "",
    @SerializedName("need_realname") val needRealname: Boolean = false,
    @SerializedName("realname_status") val realnameStatus: Int = 0,
    @SerializedName("way_default") val wayDefault: Int = 0,
    val ways: List<WayItem> = emptyList(),
    val list: List<WithdrawItem> = emptyList()
)
