/*
 * Holds one purchasable option's id, name and price, plus a stock count that may be null.
 */
package com.example.loginapp.ui

data class BuySpec(
    val id: Int,
    val name: String,
    val price: Double,
    val stock: Int?
)
