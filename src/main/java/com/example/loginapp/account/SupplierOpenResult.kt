package com.example.loginapp.account

/**
 * 进货“开户”返回。
 */
data class SupplierOpenResult(
    val code: Int = -1,
    val msg: String = "",
    val sid: Int = 0,
    val already: Boolean = false,
)
