/*
 * Holds a paged order list response: status code, message, items and paging counts.
 */
package com.example.loginapp.data

data class OrdersResult(
    val code: Int = -1,
    val msg: String = "",
    val list: List<OrderItem> = emptyList(),
    val total: Int = 0,
    val page: Int = 1,
    val pages: Int = 1
)
