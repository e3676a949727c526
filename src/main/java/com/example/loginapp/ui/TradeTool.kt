/*
 * Describes one product as parsed by Gson, with the JSON key show_stock mapped to showStock. It
 * also works out the sold-out flag and the price label that TradeToolAdapter shows.
 */
package com.example.loginapp.ui

import com.google.gson.annotations.SerializedName

data class TradeTool(
    val tid: Int = 0,
    val cid: Int = 0,
    val name: String? = null,
    val price: Double? = null,
    val shopimg: String? = null,
    val stock: Int? = null,
    val isfaka: Int = 0,
    @SerializedName("show_stock") val showStock: Int = 0,
    val desc: String? = null,
    val alert: String? = null,
    val value: String? = null,
    val specs: List<TradeSpec>? = null
) {
    /**
     * A null stock counts as available, so only 0 or less is sold out.
     */
    val soldOut: Boolean get() = stock != null && stock <= 0
    /**
     * For example, 9.9 gives "¥9.90" and null gives "—".
     */
    val priceText: String get() = price?.let { "¥%.2f".format(it) } ?: "—"
}
