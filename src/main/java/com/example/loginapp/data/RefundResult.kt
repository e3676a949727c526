package com.example.loginapp.data

/** 退款结果。 */
data class RefundResult(
    val code: Int = -1,
    val msg: String = ""
)
