/*
 * Holds one variant of a trade item: its id, name, price and stock, which may be null.
 */
package com.example.loginapp.ui

data class TradeSpec(
    val id: Int = 0,
    val name: String? = null,
    val price: Double = 0.0,
    val stock: Int? = null
)
