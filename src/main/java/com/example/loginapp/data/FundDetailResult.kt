/*
 * Fund detail response with status, type, three amounts, a total and a FundItem list, all
 * defaulted.
 */
package com.example.loginapp.data

data class FundDetailResult(
    val code: Int = -1,
    val msg: String = "",
    val type: String = "",
    val rmb: Double = 0.0,
    val rmbtc: Double = 0.0,
    val frozen: Double = 0.0,
    val total: Int = 0,
    val list: List<FundItem> = emptyList()
)
