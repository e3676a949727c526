/*
 * A Gson-mapped tool entry whose name, stock and value may be null in JSON; the getters return "",
 * 0 and "" instead.
 */
package com.example.loginapp.data

import com.google.gson.annotations.SerializedName

data class ToolItem(
    val tid: Int = 0,
    @SerializedName("name") private val nameRaw: String? = null,
    @SerializedName("stock") private val stockRaw: Int? = null,
    val isfaka: Int = 0,
    @SerializedName("value") private val valueRaw: String? = null,
    val price: Double? = null
) {
    val name: String get() = nameRaw ?: ""
    val stock: Int get() = stockRaw ?: 0
    val value: String get() = valueRaw ?: ""
}
