package com.example.loginapp.ui

// 商城：交易工具分页数据
data class TradeToolsPage(
    val code: Int = -1,
    val msg: String = "",
    val list: List<TradeTool> = emptyList(),
    val total: Int = 0,
    val page: Int = 1,
    val pages: Int = 1
)
