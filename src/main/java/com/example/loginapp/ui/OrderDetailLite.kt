/*
 * Immutable record of one order: name, number, amount, two status codes, result.
 */
package com.example.loginapp.ui

data class OrderDetailLite(
    val name: String,
    val orderNo: String,
    val money: Double,
    val status: Int,
    val djzt: Int,
    val result: String
)
