/*
 * Cancel result; defaults of code -1 and zero amounts mark an unfilled response.
 */
package com.example.loginapp.data

data class SecondCancelResult(
    val code: Int = -1,
    val msg: String = "",
    val id: Int = 0,
    val refund: Double = 0.0,
    val rmb: Double = 0.0
)
