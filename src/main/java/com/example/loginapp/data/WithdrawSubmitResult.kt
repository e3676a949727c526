package com.example.loginapp.data

/**
 * 提交提现返回
 */
data class WithdrawSubmitResult(
    val code: Int = -1,
    val msg: String = "",
    val withdrawable: Double = 0.0,
    val rmb: Double = 0.0,
    val rmbtc: Double = 0.0
)
