/*
 * Redeem response: status code, message, item name, content and points.
 */
package com.example.loginapp.account

data class RedeemResult(
    val code: Int = -1,
    val msg: String = "",
    val name: String = "",
    val content: String = "",
    val point: Int = 0
)
