package com.example.loginapp.ui

import com.google.gson.annotations.SerializedName

// 商城：交易工具详情
data class TradeToolDetail(
    val code: Int = -1,
    val msg: String = "",
    val tool: TradeTool? = null,
    val price: Double? = null,
    val desc: String? = null,
    val alert: String? = null,
    @SerializedName("need_login") val needLogin: Int = 0
)
