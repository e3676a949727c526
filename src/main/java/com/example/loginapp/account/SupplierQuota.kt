package com.example.loginapp.account

/**
 * 配额。
 */
data class SupplierQuota(
    val used: Int = 0,
    val max: Int = 0,
    val ok: Boolean = false,
    val msg: String = "",
)
