/*
 * Holds one order lookup's reply; order and name may be null, and canRefund reads the JSON key
 * can_refund.
 */
package com.example.loginapp.data

import com.google.gson.annotations.SerializedName

data class OrderDetailResult(
    val code: Int = -1,
    val msg: String = "",
    val order: OrderRow? = null,
    val name: String? = null,
    val selfrefund: Int = 0,
    @SerializedName("can_refund") val canRefund: Int = 0
)
